/*
 * Launcher activity that sends a signed-in user to a tabbed home, and anyone else to an intro or a
 * login screen, each shown as a fragment in MainContainer. The fifteen home tabs build their
 * screens in showTab, and most screen listeners lead to shared helpers: openProject loads a
 * project and starts the sequencer, favoriteChanged updates favourites, and showUserProjects lists
 * one user's projects. The chats, settings and sequencer run as activities for result, and
 * onActivityResult turns their answers into a user's projects, a cover crop or the MIDI tab.
 * Sign-in goes through Firebase by e-mail or a Facebook e-mail, then the server profile, and a
 * profile without a user name passes through the user-name screen before the home.
 */
package com.pellabex.choosebeats;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.autosave.FollowFileHandler;
import app.autosave.GroupDiskWriter;
import app.autosave.RestoreAutoSavedTask;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;
import app.stats.BluetoothMidiFragment;
import app.stats.StatsFragment;
import app.trash.TrashFrag;
import app.tasks3.CheckUserNameAsync;
import app.tasks3.CreateNewUserTask;
import app.tasks3.GetGroupTask;
import app.tasks3.GetUserTask;
import app.tasks3.GetUserTask2;
import app.tasks3.SafeSearchTask;
import app.tasks3.UploadCoverPhotoTask;
import app.tasks3.UpdateUserFavsAsync;
import app.tasks3.UpdateUserNameTask;
import app.tasks3.WaitForDownloadAsync;
import app.tasks.GetLoginPhotoFromURLAsync;
import app.tasks3.LoadDataTypesAsync;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;

import bandpass.endpoint.BandpassClient;

import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pellabex.chats.ChatActivity;
import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.dialogs.CropImageDialog;
import com.pellabex.followers.AddFriendsFragment;
import com.pellabex.followers.FriendGroupsFragment;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.settings.SettingsActivity;
import com.pellabex.followers.FollowingFragment;
import com.pellabex.followers.RootFragment;
import com.pellabex.grouploop.R;
import com.pellabex.login.ForgotPasswordFragment;
import com.pellabex.login.LoginFragment;
import com.pellabex.login.SignUpFragment;
import com.pellabex.login.TermsFragment;
import com.pellabex.login.UserNameFragment;
import com.pellabex.login.ValidationFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import com.pellabex.utils.LangSupportActivity;

/**
 * Launcher and home. A new user sees the login flow: LoginFragment and the screens it leads to.
 */
public class MainActivity extends LangSupportActivity implements LoginFragment.LoginListener,
        SignUpFragment.SignUpListener, ForgotPasswordFragment.ForgotPasswordListener,
        ValidationFragment.ValidationCallbacks,
        UserNameFragment.UserNameCallbacks, RootFragment.RootTabListener,
        FriendGroupsFragment.FriendGroupsListener, TermsFragment.TermsListener {

    /** The home's tabs, in their order. */
    private static final int TAB_DISCOVER = 0;
    private static final int TAB_JOINED = 1;
    private static final int TAB_MY_PROJECTS = 2;
    private static final int TAB_FAVORITES = 3;
    private static final int TAB_FOLLOWING = 4;
    private static final int TAB_PROPOSED = 5;
    private static final int TAB_NOTIFICATIONS = 6;
    private static final int TAB_FRIENDS = 7;
    private static final int TAB_FIND_USERS = 8;
    private static final int TAB_STATS = 9;
    private static final int TAB_FEEDBACK = 10;
    private static final int TAB_MIDI = 11;
    private static final int TAB_CHATS = 12;
    private static final int TAB_SETTINGS = 13;
    private static final int TAB_TRASH = 14;

    /**
     * Titles in the same order as the TAB_ constants. showHome adds one tab per entry, so a tab's
     * position equals its constant, and showTab switches on it. A new tab needs both a title here
     * and a case in showTab.
     */
    private static final int[] TAB_TITLES = {R.string.discover, R.string.joined, R.string.projects,
            R.string.favorites, R.string.following, R.string.proposed_loops, R.string.notifications,
            R.string.friends, R.string.search, R.string.points, R.string.feedback, R.string.midi,
            R.string.message_notif, R.string.settings, R.string.trash};

    /**
     * Request codes for startActivityForResult. onActivityResult checks REQUEST_COVER and
     * REQUEST_SETTINGS by code, while the user-projects extras are honoured whatever the code.
     */
    private static final int REQUEST_SEQUENCER = 1;
    private static final int REQUEST_CHATS = 2;
    private static final int REQUEST_COVER = 3;
    private static final int REQUEST_SETTINGS = 4;

    /**
     * Kept from the sign-up form until the validation screen calls onCompleted, which creates the
     * Firebase account with them.
     */
    private String signUpEmail, signUpPassword;
    /**
     * A server profile that has no user name yet, from e-mail sign-up, login or Facebook.
     * onSubmit(String) clones it to check a name, then hands it to UpdateUserNameTask.
     */
    private UserProfile newUser;
    /**
     * Looked up by position in showHome. Its icon is the new-message dot, which showTab clears
     * when the friends tab is shown.
     */
    private TabLayout.Tab friendsTab;
    // The project whose cover photo is being picked, and the list showing it.
    private GroupHandler coverGroup;
    private MyGroupsFragment coverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        // A screen is chosen only on a fresh start. After recreation the fragment manager restores
        // the fragment that was shown.
        if (savedInstanceState == null) {
            // A profile already on the application means a signed-in user. The token is refreshed,
            // the home shown, any push in the launch intent handled, and an unfinished session
            // restored, in that order, so the push and the restore act on a built home.
            if (((ApplicationClass) getApplication()).getUserProfile() != null) {
                fetchIdToken();
                showHome();
                handlePushExtras(getIntent());
                restoreAutoSaved();
            } else if (getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE).getBoolean("PrefShowMainIntro2", true)) {
                showIntro();
            } else {
                showLogin();
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof LoginFragment) {
            // A recreated activity (the language pick) restores the login screen without its listener.
            ((LoginFragment) getSupportFragmentManager().findFragmentById(R.id.MainContainer)).setListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushExtras(intent);
    }

    /** A tapped push notification opens the area it tells of. */
    private void handlePushExtras(Intent intent) {
        // Pushes act only while the home tabs are visible, and showHome is what makes them
        // visible. While the tabs are hidden, the extras are ignored.
        if (intent == null || findViewById(R.id.HomeTabs).getVisibility() != View.VISIBLE) {
            return;
        }
        if (intent.getBooleanExtra("GcmGoToFriends", false)) {
            ((TabLayout) findViewById(R.id.HomeTabs)).selectTab(friendsTab);
        } else if (intent.getBooleanExtra("GcmNotificiation", false)) {
            // The notifications tab is selected first. Then a project id opens that project, or,
            // failing that, the pushed message text is shown.
            selectTab(TAB_NOTIFICATIONS);
            String groupId = intent.getStringExtra("GcmGoToGroupId");
            if (groupId != null && groupId.length() > 0) {
                openPushedProject(Long.parseLong(groupId));
            } else if (intent.getStringExtra("GcmMessage") != null) {
                showMessage(intent.getStringExtra("GcmMessage"));
            }
        }
        // Reached on every push that gets past the check above, including a plain launch into the
        // home from onCreate, so a stored announcement also shows then.
        showAnnouncement();
    }

    /** An announcement the push service stored while the app was in the background, shown once. */
    private void showAnnouncement() {
        SharedPreferences prefs = getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE);
        if (!prefs.getBoolean("GcmNotifAncmnt", false)) {
            return;
        }
        // The flag is cleared before the dialog shows, so the announcement appears once even when
        // it is dismissed without an answer.
        prefs.edit().putBoolean("GcmNotifAncmnt", false).apply();
        String message = prefs.getString("GcmMessage", "");
        // Without the update flag, only the message is shown. With it, the dialog offers Cancel
        // and Update, and Update opens this package's store page.
        if (!prefs.getBoolean("GcmNotifAncmtUpdate", false)) {
            new ConfirmDialog(this, getString(R.string.hey), message, false, true);
            return;
        }
        new ConfirmDialog(this, getString(R.string.hey), message, true, true, getString(R.string.cancel),
                getString(R.string.update)).setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** A project's news: the project is read from the server and its loops loaded, then it opens. */
    private void openPushedProject(long groupId) {
        final ApplicationClass app = (ApplicationClass) getApplication();
        new GetGroupTask(this, app.getApiClient(), groupId, true, new GetGroupTask.Listener() {
            @Override
            public void onLoaded(CollabGroup group) {
                if (group == null) {
                    showMessage(getString(R.string.error_locating_file));
                    return;
                }
                // The last argument is 1 when the signed-in user created the project and 2
                // otherwise. Example: a project created by the current user gives 1, and anyone
                // else's gives 2.
                app.groupLoader.load(group, null, null, group.getCreator() != null
                        && group.getCreator().equals(app.getUserName()) ? 1 : 2);
                // Waits until the loader's cache holds the project under its id as a string, then
                // opens the handler the way a tapped card does.
                new WaitForDownloadAsync(MainActivity.this, app.groupLoader.getCache(), Long.toString(group.getId()),
                        new WaitForDownloadAsync.DownloadWaitCallback() {
                    @Override
                    public void onLoaded(GroupHandler handler) {
                        openProject(handler);
                    }

                    @Override
                    public void onNotFound() {
                        showMessage(getString(R.string.error_locating_file));
                    }

                    @Override
                    public void onCanceled() {
                        showMessage(getString(R.string.load_canceled));
                    }
                }).execute();
            }

            @Override
            public void onFailed() {
                showMessage(getString(R.string.need_network_conn));
            }
        }).execute();
    }

    /** A chat message came in: the friends tab is marked until it is opened. */
    public void showNewMessageIndicator() {
        // No dot is set while the friends tab is selected, since its screen is already showing.
        if (friendsTab != null && !friendsTab.isSelected()) {
            friendsTab.setIcon(R.drawable.blue_dot);
        }
    }

    /**
     * Each screen replaces the content of MainContainer. Only screens passed true here can be left
     * with Back.
     */
    private void show(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).commit();
        }
    }

    /** The home: the tabs below, each showing its area in the container. */
    private void showHome() {
        // Empties the whole back stack first, so Back from the home cannot return to the login,
        // terms or user-name screens.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        TabLayout tabs = findViewById(R.id.HomeTabs);
        // Listeners go before the tabs are removed, so removing and re-adding tabs on a second
        // call does not run showTab for the old selection or double the tabs.
        tabs.clearOnTabSelectedListeners();
        tabs.removeAllTabs();
        for (int title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        friendsTab = tabs.getTabAt(TAB_FRIENDS);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting shows the tab's screen again. For the chats and settings tabs, that
                // starts their activity again.
                showTab(tab.getPosition());
            }
        });
        tabs.setVisibility(View.VISIBLE);
        // TabLayout selects the first tab added to an empty layout, before the listener above
        // exists, so the first screen is shown here directly. A position of -1 falls back to the
        // discover tab.
        showTab(tabs.getSelectedTabPosition() < 0 ? 0 : tabs.getSelectedTabPosition());
    }

    private void showTab(int position) {
        switch (position) {
            case TAB_DISCOVER:
                showDiscover();
                break;
            case TAB_JOINED:
                showJoined();
                break;
            case TAB_MY_PROJECTS:
                showMyProjects();
                break;
            case TAB_FAVORITES:
                showFavorites();
                break;
            case TAB_FOLLOWING:
                showFollowingFeed();
                break;
            case TAB_PROPOSED:
                showProposed();
                break;
            case TAB_NOTIFICATIONS:
                showNotifications();
                break;
            case TAB_FRIENDS:
                // Showing the friends area clears the new-message dot set by
                // showNewMessageIndicator.
                friendsTab.setIcon(null);
                show(RootFragment.newInstance(0), false);
                break;
            case TAB_FIND_USERS:
                show(RootFragment.newInstance(1), false);
                break;
            case TAB_STATS:
                showStats();
                break;
            case TAB_FEEDBACK:
                showFeedback();
                break;
            case TAB_MIDI:
                showMidi();
                break;
            case TAB_CHATS:
                // The chats and settings open as activities and show nothing in the container,
                // which keeps the previous screen. Reselecting the tab opens the activity again.
                startActivityForResult(new Intent(this, ChatActivity.class), REQUEST_CHATS);
                break;
            case TAB_SETTINGS:
                startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
                break;
            case TAB_TRASH:
                showTrash();
                break;
        }
    }

    /**
     * Selecting a tab fires the listener from showHome, so this also shows its screen. Selecting
     * the tab that is already selected reshows it through onTabReselected.
     */
    private void selectTab(int position) {
        TabLayout tabs = findViewById(R.id.HomeTabs);
        tabs.selectTab(tabs.getTabAt(position));
    }

    /**
     * The lists' load-more checks use this, so only the list on the selected tab keeps paging.
     */
    private boolean isTabShown(int position) {
        return ((TabLayout) findViewById(R.id.HomeTabs)).getSelectedTabPosition() == position;
    }

    private void showMessage(String message) {
        DialogHelper.showMessage(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A project card was opened: the project's loops go into an engine group of its own beside a
     * new loop to edit (a restored project edits its autosaved loop), then the handler and its
     * project go on the app, where the sequencer takes them.
     */
    private void openProject(final GroupHandler groupHandler) {
        if (groupHandler == null) {
            return;
        }
        final ApplicationClass app = (ApplicationClass) getApplication();
        // Each opened project gets a new GroupNative before its loops are loaded.
        groupHandler.setGroupNative(this, new GroupNative());
        // A restored project keeps its autosaved edit loop. Otherwise the new loop is named by
        // counting on from the existing loops: with three loops it is the loop string followed by
        // 4.
        if (!groupHandler.isRestoring) groupHandler.setEditLoop(new LoopInfo().setMeasures(1).setUserName(app.getUserName())
                .setLoopName(getString(R.string.loop) + " " + (groupHandler.getLoopList().size() + 1))
                .setDateCreated(System.currentTimeMillis()).setAppVersion(136).setOfflineAction(0)
                .setType(0).setPlayType(0).setIsSaved(false).setIsProposed(false).setEditVersion(0), true);
        GroupLoopTransfer transfer = new GroupLoopTransfer(this, groupHandler);
        // Only a completed load puts the handler and project on the application and starts the
        // sequencer. An error, a cancel, a missed loop or no loops shows a message instead, and
        // the upload callbacks do nothing here.
        transfer.setListener(new GroupLoopTransfer.TransferListener() {
            public void onLoadComplete() {
                app.setGroupHandler(groupHandler);
                app.setCurrentGroup(groupHandler.groupData);
                startActivityForResult(new Intent(MainActivity.this, SequencerActivity.class), REQUEST_SEQUENCER);
            }
            public void onError(String alertMsg) { showMessage(getString(R.string.error) + alertMsg); }
            public void onCanceled() { showMessage(getString(R.string.load_canceled)); }
            public void onUploadComplete(LoopInfo loop, CollabGroup group, SongDetails song) { }
            public void onLoopMissed() { showMessage(getString(R.string.missing_loops_desc)); }
            public void onIntroFailed() { }
            public void onNoLoops() { showMessage(getString(R.string.no_loops)); }
            public void onUploadStarted() { }
        });
        transfer.startLoadTask(true, false);
    }

    /** A session that ended without its exit save (PrefAutoSaveChk still set) is opened again from its autosave. */
    private void restoreAutoSaved() {
        // Runs on a signed-in launch and after each login that reaches the home. A failed restore
        // is silent.
        if (!getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE).getBoolean("PrefAutoSaveChk", false)) {
            return;
        }
        new RestoreAutoSavedTask(this, null, ((ApplicationClass) getApplication()).getApiClient(),
                new RestoreAutoSavedTask.RestoreCallback() {
            @Override
            public void onRestored(GroupHandler group) {
                openProject(group);
            }

            @Override
            public void onRestoreFailed() {
            }
        }).execute();
    }

    /**
     * A project was marked or unmarked as a favourite in one of the lists: the user's favourites
     * change here and on the server, and the Favorites tab loads them anew.
     */
    private void favoriteChanged(CollabGroup group, boolean added) {
        ApplicationClass app = (ApplicationClass) getApplication();
        UserProfile user = app.getUserProfile();
        // Without a profile or a project id, nothing changes locally or on the server.
        if (user == null || group == null || group.getId() == null) {
            return;
        }
        if (user.getFavorites() == null) {
            user.setFavorites(new ArrayList<Long>());
        }
        // An id already present is not added again, and removing an absent id changes nothing.
        // Example: with favourites [4, 9], adding 9 leaves [4, 9], and removing 4 leaves [9].
        if (added && !user.getFavorites().contains(group.getId())) {
            user.getFavorites().add(group.getId());
        } else if (!added) {
            user.getFavorites().remove(group.getId());
        }
        // The local list and the Favorites reset do not wait for the server, and the server's
        // answer is not acted on.
        app.resetFavorites(true, false);
        new UpdateUserFavsAsync(this, app.getApiClient(), added, false, group.getId(),
                new UpdateUserFavsAsync.UpdateUserFavsListener() {
            @Override
            public void onSuccess(CollabGroup beat) {
            }

            @Override
            public void onFailure() {
            }
        }).execute(user);
    }

    /** The projects of one user, as the sequencer and the chats ask for on their return. */
    private void showUserProjects(String userId, String userName) {
        // Pushed on the back stack, so Back returns to the tab's screen. Callers pass whichever of
        // the id or the name they have and null for the other.
        show(FriendGroupsFragment.newInstance(userId, userName, true), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read whatever the request code, so any activity that returns one of these extras opens
        // that user's projects.
        if (resultCode == RESULT_OK && data != null && (data.getStringExtra("OpenProjectsUsername") != null
                || data.getStringExtra("OpenProjectsUserId") != null)) {
            showUserProjects(data.getStringExtra("OpenProjectsUserId"), data.getStringExtra("OpenProjectsUsername"));
        }
        // onCoverSet sets coverGroup before starting the picker. A cancelled pick returns a result
        // other than OK, so nothing happens.
        if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null && data.getData() != null && coverGroup != null) {
            cropCover(data.getData(), coverGroup.groupData);
        }
        // The settings' MIDI row: the home's Bluetooth MIDI screen.
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
            selectTab(TAB_MIDI);
        }
    }

    /**
     * The picked image is cropped for the project's cover, checked with safe search and uploaded;
     * the project's card then shows it.
     */
    private void cropCover(Uri image, final CollabGroup group) {
        // The picked content is copied into one fixed cache file, overwritten on each pick,
        // because the crop dialog is given a file path.
        File picked = new File(getCacheDir(), "cover_pick");
        try (InputStream in = getContentResolver().openInputStream(image); OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // If the copy fails, an error shows and no crop dialog opens.
            showMessage(getString(R.string.error));
            return;
        }
        CropImageDialog cropDialog = new CropImageDialog(this, true, group);
        cropDialog.setImagePath(picked.getAbsolutePath());
        cropDialog.setListener(new CropImageDialog.CropResultListener() {
            @Override
            public void onImageSaved(File cropped) {
                // The cropped file goes through the safe-search check first. Only an image it
                // passes is uploaded, using the path that the check returns.
                new SafeSearchTask(MainActivity.this, cropped, true, new SafeSearchTask.SafeSearchCallback() {
                    @Override
                    public void onSafe(String imagePath) {
                        new UploadCoverPhotoTask(MainActivity.this, group, imagePath, new UploadCoverPhotoTask.UploadCoverPhotoListener() {
                            @Override
                            public void onUploadSuccess() {
                                coverChanged(group);
                            }

                            @Override
                            public void onUploadFailure() {
                                showMessage(getString(R.string.conn_error));
                            }
                        }).execute();
                    }

                    @Override
                    public void onUnsafe() {
                        showMessage(getString(R.string.not_allowed));
                    }

                    @Override
                    public void onError() {
                        showMessage(getString(R.string.error));
                    }
                }).execute();
            }

            @Override
            public void onDismissed(boolean result) {
            }
        });
    }

    /** The project's cover changed: the device's copy is written and its card shows the new one. */
    private void coverChanged(CollabGroup group) {
        // The project is written to the device, the application's copy is updated, and then the
        // visible cards of the list that asked are rebound, if that list is still attached.
        new GroupDiskWriter(this, group).saveGroupQuick(false);
        ((ApplicationClass) getApplication()).updateGroup(group, true, true);
        if (coverList != null && coverList.isAdded()) {
            coverList.rebindVisibleItems();
        }
    }

    private void showDiscover() {
        DiscoverFragment discoverFragment = DiscoverFragment.newInstance();
        discoverFragment.setListener(new DiscoverFragment.DiscoverListener() {
            @Override
            public void onDataChanged() {
            }

            @Override
            public void onProjectClicked(GroupHandler groupHandler) {
                openProject(groupHandler);
            }

            @Override
            public void onListEmpty() {
            }

            @Override
            public void onFavoriteToggled(CollabGroup group, boolean added) {
                favoriteChanged(group, added);
            }

            /* The creator's projects, asked for from a card's creator. */
            @Override
            public void onCreatorSelected(String creatorName) {
                showUserProjects(null, creatorName);
            }

            @Override
            public void onError(String msg) {
                showMessage(msg);
            }

            @Override
            public boolean isActive() {
                // Discover only counts as active while its tab is selected.
                return isTabShown(TAB_DISCOVER);
            }

            @Override
            public void onAttached() {
            }
        });
        show(discoverFragment, false);
    }

    private void showJoined() {
        GroupsFragment groupsFragment = GroupsFragment.newInstance();
        groupsFragment.setListener(new GroupsFragment.FragmentListener() {
            @Override
            public void showMessage(String msg) {
                MainActivity.this.showMessage(msg);
            }

            @Override
            public boolean hasCache() {
                // Joined has a cache once the application holds a groups list, even an empty one.
                return ((ApplicationClass) getApplication()).getGroups() != null;
            }

            @Override
            public void onRefreshRequested() {
            }

            @Override
            public void onGroupSelected(GroupHandler handler) {
                openProject(handler);
            }

            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onFavoriteToggled(CollabGroup group, boolean isFavorite) {
                favoriteChanged(group, isFavorite);
            }

            @Override
            public void onAttached() {
            }

            @Override
            public void onRenamed(String newName) {
            }
        });
        show(groupsFragment, false);
    }

    private void showMyProjects() {
        MyGroupsFragment myGroupsFragment = MyGroupsFragment.newInstance(null);
        myGroupsFragment.setListener(new MyGroupsFragment.Listener() {
            @Override
            public void onGroupLoaded(GroupHandler group) {
                openProject(group);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onLoadPrepared() {
            }

            @Override
            public void onLoadCancelled() {
            }

            @Override
            public void onFavoriteChanged(CollabGroup group, boolean isFavorite) {
                favoriteChanged(group, isFavorite);
            }

            /* The cover key goes, here and on the server. */
            @Override
            public void onCoverRemoved(final GroupHandler group) {
                // The cover key is cleared and the card updated at once. The server call runs on
                // its own thread, off the UI thread, and only a failure comes back to the UI
                // thread, as a message.
                final BandpassClient api = ((ApplicationClass) getApplication()).getApiClient();
                group.groupData.setProjectImageBlobKey(null);
                // Recorded so that coverChanged rebinds this list's cards.
                coverList = myGroupsFragment;
                coverChanged(group.groupData);
                new Thread(() -> {
                    try {
                        api.newUpdateProjectCoverPhoto(group.groupData).execute();
                    } catch (IOException e) {
                        runOnUiThread(() -> showMessage(getString(R.string.conn_error)));
                    }
                }).start();
            }

            /* An image is picked with the system picker; the result is cropped and uploaded (cropCover). */
            @Override
            public void onCoverSet(GroupHandler group) {
                // Both stay set until the picker returns to onActivityResult, which crops for
                // coverGroup and lets coverChanged refresh coverList.
                coverGroup = group;
                coverList = myGroupsFragment;
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_COVER);
            }

            @Override
            public void onAttached() {
            }

            @Override
            public void onMessage(String message) {
                showMessage(message);
            }

            @Override
            public void onCreatorSelected(String creatorName) {
                showUserProjects(null, creatorName);
            }
        });
        show(myGroupsFragment, false);
    }

    private void showFavorites() {
        FavoritesFragment favoritesFragment = FavoritesFragment.newInstance();
        favoritesFragment.setListener(new FavoritesFragment.FavoritesListener() {
            @Override
            public void onFragmentAttached() {
            }

            @Override
            public void onItemsChanged() {
            }

            @Override
            public void onItemClicked(GroupHandler group) {
                openProject(group);
            }

            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onFavoriteToggled(CollabGroup group, boolean added) {
                favoriteChanged(group, added);
            }

            @Override
            public void onNameConfirmed(String username) {
                showUserProjects(null, username);
            }

            @Override
            public void onErrorMessage(String message) {
                showMessage(message);
            }

            @Override
            public boolean canLoadMore() {
                return isTabShown(TAB_FAVORITES);
            }
        });
        show(favoritesFragment, false);
    }

    private void showFollowingFeed() {
        // Written in full because the followers package's FollowingFragment, used for the friends
        // area, is imported under the same simple name.
        com.pellabex.choosebeats.FollowingFragment followingFragment = com.pellabex.choosebeats.FollowingFragment.newInstance();
        followingFragment.setListener(new com.pellabex.choosebeats.FollowingFragment.FollowingListener() {
            @Override
            public boolean isLoadMoreEnabled() {
                return isTabShown(TAB_FOLLOWING);
            }

            @Override
            public void onFavoriteChanged(CollabGroup group, boolean isFavorite) {
                favoriteChanged(group, isFavorite);
            }

            @Override
            public void onOpenCreator(String username) {
                showUserProjects(null, username);
            }

            @Override
            public void onGroupSelected(GroupHandler handler) {
                openProject(handler);
            }

            /* The store's upgrade offer, asked for as a project's loops are fetched; billing answers unpaid here. */
            @Override
            public void onUpgradeRequired() {
                ((ApplicationClass) getApplication()).startPurchase();
            }

            /* Each card tap asks first: only a guest is sent to sign in. */
            @Override
            public void onLoginRequired() {
                // A signed-in user's tap goes on without a login screen.
                if (((ApplicationClass) getApplication()).isGuestMode()) {
                    showLogin();
                }
            }

            @Override
            public void onFragmentAttached() {
            }
        });
        show(followingFragment, false);
    }

    private void showProposed() {
        ProposedFragment proposedFragment = ProposedFragment.newInstance();
        proposedFragment.setListener(new ProposedFragment.ProposedListener() {
            @Override
            public void onAttached() {
            }

            @Override
            public boolean canLoadMore() {
                return isTabShown(TAB_PROPOSED);
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void showError(String msg) {
                showMessage(msg);
            }

            @Override
            public void onItemOpened(GroupHandler handler) {
                openProject(handler);
            }

            /* The creator's projects, asked for from a card's creator. */
            @Override
            public void onCreatorSelected(String creatorName) {
                showUserProjects(null, creatorName);
            }

            @Override
            public void onDataReady() {
            }

            @Override
            public void onFavoriteChanged(CollabGroup group, boolean isFavoriting) {
                favoriteChanged(group, isFavoriting);
            }
        });
        show(proposedFragment, false);
    }

    private void showNotifications() {
        NotificationFragment notificationFragment = NotificationFragment.newInstance();
        notificationFragment.setListener(new NotificationFragment.NotificationListener() {
            @Override
            public void onBackClicked() {
                // Back from the notifications returns to the discover tab.
                selectTab(TAB_DISCOVER);
            }

            @Override
            public void onItemSelected(long groupID, String groupName) {
                ApplicationClass app = (ApplicationClass) getApplication();
                // An id of zero or less, or one not among the application's groups, does nothing.
                // Otherwise ownership picks the tab. Example: project 42, created by the signed-in
                // user, selects My projects; anyone else's project selects Joined.
                CollabGroup group = groupID > 0 ? app.findGroup(groupID) : null;
                if (group != null) {
                    selectTab(app.getUserName() != null && app.getUserName().equals(group.getCreator())
                            ? TAB_MY_PROJECTS : TAB_JOINED);
                }
            }

            @Override
            public void onItemDismissed(String groupName) {
            }
        });
        show(notificationFragment, false);
    }

    /** The projects deleted on this device, each to be restored. */
    private void showTrash() {
        TrashFrag trashFrag = new TrashFrag();
        // The trash's callback switches to the My projects tab.
        trashFrag.setTrashListener(() -> selectTab(TAB_MY_PROJECTS));
        show(trashFrag, false);
    }

    private void showFeedback() {
        FeedbackFragment feedbackFragment = FeedbackFragment.newInstance();
        feedbackFragment.setListener(new FeedbackFragment.SentListener() {
            @Override
            public void onSent() {
                // After feedback is sent, the home returns to the discover tab.
                selectTab(TAB_DISCOVER);
            }
        });
        show(feedbackFragment, false);
    }

    private void showMidi() {
        BluetoothMidiFragment midiFragment = BluetoothMidiFragment.newInstance();
        midiFragment.setListener(new BluetoothMidiFragment.ConnectionListener() {
            @Override
            public void onBackPressed() {
                selectTab(TAB_DISCOVER);
            }

            @Override
            public void release() {
            }

            @Override
            public void onDeviceSelected(BluetoothDevice device) {
                ApplicationClass app = (ApplicationClass) getApplication();
                // Without a MIDI handler on the application, the chosen device is not opened.
                if (app.midiHandler != null) {
                    app.midiHandler.openBluetoothDevice(device);
                }
            }
        });
        show(midiFragment, false);
    }

    /** The user's points and loop counts, read anew from the server each time the screen shows. */
    private void showStats() {
        final StatsFragment statsFragment = StatsFragment.newInstance();
        statsFragment.setListener(new StatsFragment.StatsListener() {
            @Override
            public void onBack() {
                ((TabLayout) findViewById(R.id.HomeTabs)).selectTab(friendsTab);
            }

            @Override
            public void onResumeRequested() {
                final ApplicationClass app = (ApplicationClass) getApplication();
                if (app.getUserProfile() == null) {
                    return;
                }
                new GetUserTask(MainActivity.this, app.getApiClient(), app.getServerVersion(), new GetUserTask.GetUserListener() {
                    @Override
                    public void onSuccess(UserProfile userData) {
                        // A returned profile whose user name is "0" is not stored. The fragment is
                        // then bound to whichever profile the application holds.
                        if (!"0".equals(userData.getUserName())) {
                            app.setUserProfile(userData);
                        }
                        // The screen may have been left while the request ran, so it is bound only
                        // while added. On failure, the stored profile is shown instead.
                        if (statsFragment.isAdded()) {
                            statsFragment.bindUserData(app.getUserProfile());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (statsFragment.isAdded()) {
                            statsFragment.bindUserData(app.getUserProfile());
                        }
                    }
                }).execute(app.getUserName());
            }

            /* A recently viewed project opens, loaded as its card loads it. */
            @Override
            public void onRecentProjectSelected(long projectId, String title) {
                final ApplicationClass app = (ApplicationClass) getApplication();
                final CollabGroup group = app.findGroup(projectId);
                if (group == null) {
                    showMessage(getString(R.string.error_locating_file));
                    return;
                }
                // loadSync runs on a worker thread, and its handler is opened back on the UI
                // thread, where openProject ignores a null one.
                new Thread(() -> {
                    final GroupHandler handler = app.groupLoader.loadSync(group, 0);
                    runOnUiThread(() -> openProject(handler));
                }).start();
            }
        });
        show(statsFragment, false);
    }

    private void showLogin() {
        LoginFragment loginFragment = LoginFragment.newInstance();
        loginFragment.setListener(this);
        show(loginFragment, false);
    }

    /** The app's intro tour, shown once to a new user before the login screen. */
    private void showIntro() {
        IntroFragment introFragment = IntroFragment.newInstance();
        introFragment.setListener(new IntroFragment.IntroListener() {
            @Override
            public void onSkip() {
                onDone();
            }

            @Override
            public void onDone() {
                // Clearing the preference makes later launches skip the intro and go straight to
                // login.
                getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE).edit().putBoolean("PrefShowMainIntro2", false).apply();
                showLogin();
            }

            @Override
            public void onInteraction() {
            }

            @Override
            public void onIntroStep() {
            }

            @Override
            public void onViewDestroyed() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onDetached() {
            }
        });
        show(introFragment, false);
    }

    /* LoginListener */
    @Override
    public void onStarted() {
    }

    @Override
    public void onLogin(String userName, String password) {
        // The user name field is used as the Firebase e-mail.
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(userName, password);
        // With the activity passed, the listener is tied to its lifecycle and removed if the
        // activity stops before sign-in completes.
        signIn.addOnCompleteListener(this, done -> {
        if (!signIn.isSuccessful()) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
            // A missing account is recognised by the exception's message text, and it is marked on
            // the login screen only while that screen is shown. Any other failure gets a generic
            // toast.
            if (signIn.getException() != null && String.valueOf(signIn.getException().getMessage()).contains("no user record")
                    && shown instanceof LoginFragment) {
                ((LoginFragment) shown).showEmailNotFound();
            } else {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        fetchIdToken();
        ApplicationClass app = (ApplicationClass) getApplication();
        // The server profile is looked up by the same name. A profile without a user name means
        // the user has never picked one, so the user-name screen comes next instead of the home.
        new GetUserTask2(this, userName, new UserProfile(), true, app.getApiClient(), app.getServerVersion(),
                new GetUserTask2.GetUserListener() {
            @Override
            public void onUserFound(UserProfile user) {
                if (user == null) {
                    Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                } else if (user.getUserName() == null) {
                    newUser = user;
                    showUserName();
                } else {
                    ((ApplicationClass) getApplication()).setUserProfile(user);
                    showHome();
                    restoreAutoSaved();
                }
            }

            @Override
            public void onUserNotFound(UserProfile user) {
                Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
        }).execute();
        });
    }

    @Override
    public void onSignUp(String userName, String password) {
        SignUpFragment signUpFragment = SignUpFragment.newInstance(userName, password);
        signUpFragment.setListener(this);
        show(signUpFragment, true);
    }

    /* Guest mode: no account, so no user name; the terms are accepted first (TermsFragment mode 0). */
    @Override
    public void onSkip() {
        // Guest mode passes through the terms screen before the home.
        showTerms(0);
    }

    @Override
    public void onLanguageChanged() {
        // Recreates the activity so the chosen language's resources load. onCreate then links the
        // restored login screen back to this listener.
        recreate();
    }

    @Override
    public void onForgotPassword(String email) {
        ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance(email);
        forgotPasswordFragment.setListener(this);
        show(forgotPasswordFragment, true);
    }

    /* 1 the Facebook icon, 2 the Google icon: the terms screen in that mode. */
    @Override
    public void onSocialLogin(int type) {
        showTerms(type);
    }

    private void showTerms(int mode) {
        // Pushed on the back stack, so onCancel pops back to the login screen.
        TermsFragment termsFragment = TermsFragment.newInstance(mode);
        termsFragment.setListener(this);
        show(termsFragment, true);
    }

    /* TermsListener */
    @Override
    public void onAccept() {
        // Every terms mode ends here in the home. No profile is set on the way.
        showHome();
    }

    /* No Google sign-in here: the account goes on through the e-mail sign-up. */
    @Override
    public void onContinue() {
        onSignUp(null, null);
    }

    @Override
    public void onCancel() {
        // Pops only the top screen, which is the terms screen when cancelled from there.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoading(boolean hide) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // The terms screen's Blocker view covers it while loading. If another screen is shown, or
        // its view is gone, nothing happens.
        if (shown instanceof TermsFragment && shown.getView() != null) {
            shown.getView().findViewById(R.id.Blocker).setVisibility(hide ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Facebook gave the account's e-mail and picture: its picture is fetched, then the user with
     * that e-mail signs in, or a new one is made and picks a user name.
     */
    @Override
    public void onFacebookLogin(LoginResult loginResult, final String email, String dpURL) {
        if (loginResult == null || email == null) {
            onLoading(false);
            showMessage(getString(R.string.login_error));
            return;
        }
        // Without a picture URL the lookup runs at once. A failed picture fetch still signs in,
        // only without a picture.
        if (dpURL == null) {
            findFacebookUser(email, null);
            return;
        }
        new GetLoginPhotoFromURLAsync(this, dpURL, new GetLoginPhotoFromURLAsync.Callback() {
            @Override
            public void onSuccess(String result) {
                findFacebookUser(email, result);
            }

            @Override
            public void onFailure() {
                findFacebookUser(email, null);
            }
        }).execute();
    }

    private void findFacebookUser(String email, String picture) {
        // The profile to find or create carries the e-mail, the Facebook flag and the fetched
        // picture, which may be null.
        final UserProfile sent = new UserProfile();
        sent.setUserEmail(email);
        sent.setFb(true);
        sent.setPicture(picture);
        final ApplicationClass app = (ApplicationClass) getApplication();
        new GetUserTask2(this, email, sent, true, app.getApiClient(), app.getServerVersion(),
                new GetUserTask2.GetUserListener() {
            @Override
            public void onUserFound(UserProfile user) {
                onLoading(false);
                if (user == null) {
                    showMessage(getString(R.string.login_error));
                } else if (user.getUserName() == null) {
                    newUser = user;
                    showUserName();
                } else {
                    app.setUserProfile(user);
                    showHome();
                    restoreAutoSaved();
                }
            }

            @Override
            public void onUserNotFound(UserProfile user) {
                // A null user ends with an error. A non-null one leads to an account created from
                // the same profile, and then the user-name screen.
                if (user == null) {
                    onLoading(false);
                    showMessage(getString(R.string.login_error));
                    return;
                }
                new CreateNewUserTask(sent, app.getApiClient(), new CreateNewUserTask.CreateNewUserListener() {
                    @Override
                    public void onUserCreated(UserProfile user) {
                        // The user-name screen is pushed over the terms screen, and the terms
                        // screen's blocker is left as it was.
                        newUser = user;
                        showUserName();
                    }

                    @Override
                    public void onUserError(UserProfile user) {
                        onLoading(false);
                        showMessage(getString(R.string.login_error));
                    }

                    @Override
                    public void onUserAborted() {
                        onLoading(false);
                        showMessage(getString(R.string.login_error));
                    }

                    @Override
                    public void onTooManyAccounts(UserProfile user) {
                        onLoading(false);
                        showMessage(getString(R.string.login_error));
                    }
                }).execute();
            }
        }).execute();
    }

    /* SignUpListener */
    @Override
    public void onSubmit(String email, String password) {
        // Kept for onCompleted, since the validation screen returns no values.
        signUpEmail = email;
        signUpPassword = password;
        ValidationFragment validationFragment = ValidationFragment.newInstance();
        validationFragment.setListener(this);
        show(validationFragment, true);
    }

    /* SignUpListener, ForgotPasswordListener, ValidationCallbacks, UserNameCallbacks */
    @Override
    public void onBack() {
        // Shared by several login screens; each pops itself back to the one before.
        getSupportFragmentManager().popBackStack();
    }

    /* ForgotPasswordListener: the user confirms, then the reset e-mail goes out. */
    @Override
    public void onSendEmail(final String email, String sendEmail, String sendEmailDialog) {
        DialogHelper.showConfirmDialog(this, sendEmailDialog, sendEmail, new DialogHelper.ResultListener() {
            @Override
            public void onConfirm() {
                // The confirmation closes before the request is sent. On success the
                // forgot-password screen pops back to login, and a missing account is recognised
                // by the message text.
                DialogHelper.dismissDialog();
                FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        getSupportFragmentManager().popBackStack();
                    } else if (task.getException() != null && String.valueOf(task.getException().getMessage()).contains("no user record")) {
                        showMessage(getString(R.string.email_no_exist));
                    } else {
                        showMessage(getString(R.string.auth_error));
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /* ValidationCallbacks: the human check passed, so the account is created. */
    @Override
    public void onCompleted() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(signUpEmail, signUpPassword).addOnCompleteListener(this, created -> {
        // Any creation failure is shown as an e-mail already in use. The validation screen is
        // popped first, back to the sign-up form.
        if (!created.isSuccessful()) {
            getSupportFragmentManager().popBackStack();
            showEmailTaken();
            return;
        }
        fetchIdToken();
        UserProfile profile = new UserProfile();
        profile.setUserEmail(signUpEmail);
        // The server profile starts with only the e-mail. On success the user picks a name, and on
        // any failure the top screen is popped.
        new CreateNewUserTask(profile, ((ApplicationClass) getApplication()).getApiClient(),
                new CreateNewUserTask.CreateNewUserListener() {
            @Override
            public void onUserCreated(UserProfile user) {
                newUser = user;
                showUserName();
            }

            @Override
            public void onUserError(UserProfile user) {
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onUserAborted() {
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onTooManyAccounts(UserProfile user) {
                getSupportFragmentManager().popBackStack();
            }
        }).execute();
        });
    }

    /** The signed-in account's id token, which the file calls send as "theToken". */
    private void fetchIdToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // Passing true forces Firebase to refresh the token rather than reuse a cached one. A
        // failed fetch leaves the stored token unchanged.
        user.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                ((ApplicationClass) getApplication()).setAuthToken(task.getResult().getToken());
            }
        });
    }

    private void showUserName() {
        UserNameFragment userNameFragment = UserNameFragment.newInstance(null);
        userNameFragment.setListener(this);
        show(userNameFragment, true);
    }

    private void showEmailTaken() {
        // Runs the queued pop first, so the sign-up form is the shown fragment when it is looked
        // up and marked.
        getSupportFragmentManager().executePendingTransactions();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (shown instanceof SignUpFragment) {
            ((SignUpFragment) shown).showEmailTaken();
        }
    }

    /* RootTabListener: the followers area's pages report their start and stop; a started page
     * gets its list: 0 the users followed, 2 the followers. */
    @Override
    public void onTabStarted(int tabType) {
        Fragment root = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // A page is built only while RootContainer is empty, so a page that starts again keeps the
        // child it already has.
        if (!(root instanceof RootFragment)
                || root.getChildFragmentManager().findFragmentById(R.id.RootContainer) != null) {
            return;
        }
        // Type 1 gets the add-friends list. Any other type gets the following list.
        if (tabType == 1) {
            AddFriendsFragment addFriendsFragment = AddFriendsFragment.newInstance(false);
            addFriendsFragment.setListener(new AddFriendsFragment.AddFriendsListener() {
                public void onInviteUser(String userEmail, UserProfile ud) { }
                /* Following someone else changes the Following feed: it loads anew. */
                public void onFollowChanged(String userEmail, boolean openProfiles) {
                    ((ApplicationClass) getApplication()).resetFollowing(true, false);
                }
                public void onShowProjects(String userEmail, String userID) {
                    showUserProjects(userID, null);
                }
                public void refresh() { }
            });
            root.getChildFragmentManager().beginTransaction().replace(R.id.RootContainer, addFriendsFragment).commit();
            return;
        }
        final ApplicationClass app = (ApplicationClass) getApplication();
        FollowingFragment followingFragment = FollowingFragment.newInstance(false);
        followingFragment.setListener(new FollowingFragment.FollowingListener() {
            public void onUserSelected(String userId) {
                showUserProjects(null, userId);
            }

            /* The server already dropped (or added) the user: the follow file follows. */
            public void onFollowToggled(String userId, boolean newFollowStatus) {
                // Only the stored list changes: the user is removed, then put first when now
                // followed. Example: with [a, b, c], following c gives [c, a, b], and unfollowing
                // b gives [a, c]. A load error skips the save.
                new LoadDataTypesAsync(MainActivity.this, app.getUserProfile().getFollowingDataId(), false, app.getApiClient(), new LoadDataTypesAsync.DataTypesListener() {
                    public void onLoaded(List<String> following) {
                        if (following != null) {
                            following.remove(userId);
                            if (newFollowStatus) following.add(0, userId);
                            new FollowFileHandler(MainActivity.this).saveAsync(following);
                        }
                    }
                    public void onError() { }
                }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
            }

            /* The users followed, from the follow file or else the server (none without an account). */
            public void onResumed() {
                if (app.getUserProfile() == null) {
                    followingFragment.setUsernames(null);
                    return;
                }
                new LoadDataTypesAsync(MainActivity.this, app.getUserProfile().getFollowingDataId(), false, app.getApiClient(), new LoadDataTypesAsync.DataTypesListener() {
                    public void onLoaded(List<String> following) {
                        // The page may have been replaced before the list arrives, so it is filled
                        // only while still added.
                        if (followingFragment.isAdded()) followingFragment.setUsernames(following);
                    }
                    public void onError() { }
                }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
            }
        });
        root.getChildFragmentManager().beginTransaction().replace(R.id.RootContainer, followingFragment).commit();
    }

    @Override
    public void onTabStopped(int tabType) {
    }

    /* FriendGroupsListener: a user's projects, shown from the friends area. */
    @Override
    public void onBeatSelected(GroupHandler groupHandler) {
        openProject(groupHandler);
    }

    @Override
    public void onBeatFavoriteChanged(CollabGroup group, boolean isFavorite) {
        favoriteChanged(group, isFavorite);
    }

    @Override
    public void onSelectionEnded() {
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onFriendPrepared() {
    }

    @Override
    public void onNeedsRefreshChanged(boolean needsRefresh) {
    }

    /* ValidationCallbacks, UserNameCallbacks */
    @Override
    public void onRelease() {
    }

    /* UserNameCallbacks */
    @Override
    public void onShowInfo(String title, String desc) {
        new ConfirmDialog(this, title, desc, false, true);
    }

    @Override
    public void onSubmit(final String userName) {
        final BandpassClient api = ((ApplicationClass) getApplication()).getApiClient();
        // The asked name goes on a clone, so newUser keeps no name until the check passes.
        UserProfile asked = newUser.clone();
        asked.setUserName(userName);
        new CheckUserNameAsync(this, asked, api, new CheckUserNameAsync.CheckUserNameListener() {
            @Override
            public void onSuccess(UserProfile user) {
                // A null user, or one without a name, means the name was refused. That is shown
                // only while the user-name screen is still displayed.
                if (user == null || user.getUserName() == null) {
                    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
                    if (shown instanceof UserNameFragment) {
                        ((UserNameFragment) shown).showUsernameTaken();
                    }
                    return;
                }
                // The task gets newUser and the name separately. The profile it returns becomes
                // the application's, and showHome clears the login screens off the back stack.
                new UpdateUserNameTask(MainActivity.this, false, newUser, api, userName,
                        new UpdateUserNameTask.UpdateUserNameListener() {
                    @Override
                    public void onSuccess(UserProfile userData) {
                        ((ApplicationClass) getApplication()).setUserProfile(userData);
                        showHome();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }
}
