package com.pellabex.grouploop;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.customui.StyledToast;
import com.pellabex.customui.dialogviews.PassDialogView;
import com.pellabex.dialogs.BaseControlViewDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import fileexplorer.FileExplorerFragment;
import app.instrument.InstrSelectorFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.stats.BluetoothMidiFragment;
import app.model.ActiveMember;
import app.model.CollabGroup;
import pager.SequencerPagerAdapter;
import app.tasks3.CacheLoopsTask;
import app.ui.BitmapCache;
import app.ui.DBMeterFragment;
import app.ui.KeyboardStateDetector;
import app.ui.SongExportHandler;

/**
 * Hosts the sequencer's pages in a vertical view pager (0 members, 1 loop, 2 main editor, 3 song
 * editor) and the overlays drawn above them. Back presses, permission results and lifecycle
 * changes are routed from here to whichever fragment or view is showing.
 */
public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener,
        View.OnTouchListener {
    private static final String BLE_MIDI_FRAGMENT_TAG = "BLEMidiFragTag";
    /**
     * Request codes must stay distinct, because onRequestPermissionsResult switches on them and
     * REQUEST_AUDIO_IMPORT and REQUEST_READ_AUDIO share one branch that is split by code.
     */
    private static final int REQUEST_RECORD_AUDIO = 4;
    private static final int REQUEST_LOCATION_PERMISSION = 10;
    private static final int REQUEST_AUDIO_IMPORT = 13;
    private static final int REQUEST_READ_AUDIO = 14;
    /**
     * A back press within this many milliseconds of lastBackPressTime is ignored.
     */
    private static final int BACK_DEBOUNCE_MS = 400;
    private static final int INTRO_DELAY_MS = 300;
    private SharedPreferences prefs;
    private boolean pendingInstrExplorer = false;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean actionLocked = false;
    private boolean autoScroll = true;
    private boolean backPressLocked = false;
    /**
     * False from onPause until onPostResume. Entries collected in pendingTransactions during that
     * gap are run and cleared in onPostResume.
     */
    private boolean commitImmediately = false;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private long currentPosition = 0;
    /**
     * Set by onSaveInstanceState and cleared in onPostResume. While it is set, onDestroy keeps the
     * engine and samples loaded, and onPause clears foreground state even in multi-window mode.
     */
    private boolean dirty = false;
    private boolean introBlocked = false;
    /**
     * When false, the next onPause releases the pager adapter, and onPostResume then rebuilds it
     * through setupViewPager.
     */
    boolean isDirty = false;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;
    private HeadsetPlugReceiver headsetReceiver;
    private ApplicationClass app;
    private Project project;
    private long startTime;
    private CacheLoopsTask sessionHelper;
    private SongExportHandler mixerView;
    private DBMeterFragment meterFragment;

    private Scrubber scrubber;
    private long lastBackPressTime;
    private long lastActionTime;
    private ProduceDialogHelper dialog;
    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;
    public int selectedIndex;
    private int pendingAction = 0;
    private MyImageView actionImage;
    private MyImageView bottomImage;
    private KeyboardStateDetector drawerPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked audio goes to the instrument selector if it exists, and otherwise to the main
        // editor. Read access is made persistable so the URI stays readable after a restart.
        if (requestCode == 8875 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            Uri audioUri = data.getData();
            ContentResolver resolver = this.getContentResolver();
            resolver.takePersistableUriPermission(audioUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            InstrSelectorFragment instrSelectorFragment = this.getInstrFragment();
            if (instrSelectorFragment != null) instrSelectorFragment.onAudioFilePicked(audioUri);
            else {
                MainEditorFragment mainEditorFragment = this.getMainEditorFragment();
                if (mainEditorFragment != null)
                    mainEditorFragment.onAudioFilePicked(audioUri);
            }
        }

        // Pass any of these to the helpers currently handling them
        if (mixerView != null)
            mixerView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Each check below closes at most one layer and returns, so the order sets which overlay a
        // single press closes first.
        if (viewPager == null) {
            return;
        }
        // While actionLocked is set, back only offers the intro exit dialog and never navigates.
        if (actionLocked) {
            showIntroExitDialog();
            return;
        }

        long now = System.currentTimeMillis();
        // Ignored while backPressLocked is set, or within BACK_DEBOUNCE_MS (400 ms) of the last
        // recorded press.
        if(backPressLocked || now - lastBackPressTime <= BACK_DEBOUNCE_MS)
            return;

        BaseControlViewDialog controlDialog = findViewById(R.id.BaseControlDialogView);
        if (controlDialog != null) {
            controlDialog.close();
            return;
        }

        // Close the drawer menu if it is open
        SequencerDrawerMenu drawerMenu = findViewById(R.id.SeqSlidingDrawer);
        if (drawerMenu != null) {
            closeDrawerMenu();
            return;
        }

        Fragment fxFragment = getFxFragment();
        MyDialogFragment dialogFragment = getMyDialogFragment();

        // With an FX fragment present, only dialog types 1 and 2 are dismissed here. Other types
        // fall through, so the FX fragment closes first.
        if(dialogFragment != null && dialogFragment.isVisible()
                && (fxFragment == null || dialogFragment.getDialogType() == 1 || dialogFragment.getDialogType() == 2))
        {
            dialogFragment.dismissDialog(true);
            return;
        }

        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        RecordTrackFragment recordFragment = getSamplerFragment();

        if(fxFragment != null && fxFragment.isVisible()) // FX fragment is open
        {
            super.onBackPressed(); // pops the FX fragment

            // Pages 1 and 2 turn count-in off once the FX fragment closes, unless the sampler
            // fragment is present.
            if(viewPager.getCurrentItem() == 2 || viewPager.getCurrentItem() == 1) {
                if (mainEditorFragment != null)
                    mainEditorFragment.onFxClosed();

                if (getSamplerFragment() == null) {
                    setCountInEnabled(false);
                }
            } else if (viewPager.getCurrentItem() == 3) {
                // This case for Song Editor Fx
                boolean recordSongAllowed;
                // Groups with an app version of 134 or higher use the three-songs rule. A null or
                // lower version falls back to the song-owner check. Count-in stays enabled only
                // for a permitted user whose song session is not awaiting preview.
                if (project.groupData.getAppVersion() != null && project.groupData.getAppVersion() >= 134) {
                    recordSongAllowed = project.hasThreeSongsBy(app.getCurrentUserId());
                } else {
                    recordSongAllowed = project.isSongOwner(app.getCurrentUserId());
                }
                if (recordSongAllowed) {
                    Project.SongSession songSession = project.songSession;
                    if (songSession != null && songSession.needsPreview) {
                        setCountInEnabled(false);
                    }
                } else {
                    setCountInEnabled(false);
                }
            }
            if (recordFragment != null)
                recordFragment.refreshViews();
            return;
        }

        InstrSelectorFragment instrSelectorFragment = getInstrFragment();
        if (instrSelectorFragment != null && instrSelectorFragment.isVisible()) {
            // Preview events are removed before the mixer check, so they are dropped even when
            // this press only closes the mixer.
            project.removePreviewEvents();

            if (instrSelectorFragment.isMixerShowing()) {
                instrSelectorFragment.closeMixer();
                return;
            }
            pendingAction = 0;
            showMainEditorFragment(0);
            return;
        }

        if (mainEditorFragment != null && mainEditorFragment.isSampleMenuOpen()) {
            mainEditorFragment.closeSampleMenu();
            return;
        }

        LivePianoFragment synthPianoFragment = getSynthPianoFragment();
        // The synth piano is popped only when it does not consume the press itself.
        if (synthPianoFragment != null && synthPianoFragment.isVisible() && !synthPianoFragment.handleBack()) {
            super.onBackPressed();
            return;
        }

        Fragment commentFragment = getCommentFragment();
        if (commentFragment != null && commentFragment.isVisible()) {
            super.onBackPressed();
            return;
        }

        PianoGridFragment2 pianoFragment = getPianoFragment();
        if (pianoFragment != null && pianoFragment.isVisible()) //Close the piano View
        {
            if(pianoFragment.handleBack())
                return;

            pendingAction = 0;
            // Returns to the main editor at the position the piano grid was opened from, not at 0.
            showMainEditorFragment(pianoFragment.getSourcePosition());
            return;
        }

        Fragment synthFragment = getSynthFragment();
        if (synthFragment != null && synthFragment.isVisible()) {
            showMainEditorFragment(0);
            return;
        }

        Fragment aboutFragment = getAboutFragment();
        if(aboutFragment != null && aboutFragment.isVisible()) {
            super.onBackPressed();
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            return;
        }

        // ProduceDialog and ProduceBG are removed together. If either one was present, the press
        // ends here.
        FrameLayout boss = findViewById(R.id.BossFrameLayout);
        boolean showBoss = true;

        PassDialogView view = boss.findViewById(R.id.ProduceDialog);
        if (view != null) {
            boss.removeView(view);
            showBoss = false;
        }
        // Also remove Background
        View view1 = boss.findViewById(R.id.ProduceBG);
        if (view1 != null) {
            boss.removeView(view1);
            showBoss = false;
        }

        if (!showBoss)
            return;

        // Remove the BLE MIDI fragment if it is showing
        BluetoothMidiFragment midiFrag = (BluetoothMidiFragment) getSupportFragmentManager().l0(BLE_MIDI_FRAGMENT_TAG);
        if(midiFrag != null) {
            getSupportFragmentManager().q()
                    .p(midiFrag)
                    .i();
            return;
        }

        int idx = viewPager.getCurrentItem();

        // Pages without their own back handling end in the same choice: a confirm dialog when
        // there are unsaved changes, otherwise handleBackPress.
        switch (idx) {
            case 0: {
                MembersFragment membersFragment = getMembersFragment();

                Fragment addFriendFragment = getAddFriendFragment();

                if (addFriendFragment != null && addFriendFragment.isVisible()) {
                    membersFragment.closeAddFriend();
                    return;
                }

                // The note-length panel is closed but does not end the press, so the members
                // handling below still runs.
                NoteLengthsFragment fragment = this.getNoteLenFragment();
                if (fragment != null) {
                    fragment.setOpen(false);
                }

                if (membersFragment != null && membersFragment.isVisible()) {
                    if (membersFragment.isChildOpen()) {
                        membersFragment.popChild();
                    } else if (membersFragment.isMetronomeOpen()) {
                        membersFragment.closeMetronome();
                    } else if (hasUnsavedChanges()) {
                        showCloseGroupDialog();
                    } else {
                        handleBackPress();
                    }
                } else if (!this.isDestroyed())
                    super.onBackPressed();
                break;
            }
            case 1: { //Loop

                LooperFragment fragment = getLooperFragment();
                boolean handled = false;
                if (fragment != null)
                    handled = fragment.onBackPressed();
                if(!handled) {
                    if (hasUnsavedChanges())
                        showCloseGroupDialog();
                    else
                        handleBackPress();
                }
                break;
            }
            case 2: { // Main Editor
                IntroFragment introFragment = this.getIntroFragment();
                if (introFragment != null && introFragment.isVisible()) // Then Intro Fragment is open
                {
                    super.onBackPressed();
                    break;
                }

                FileExplorerFragment fragment = getFileExplorerFragment();

                if (fragment != null && fragment.isVisible()) {
                    if (fragment.isSelectionMode()) {
                        fragment.setSelectionMode(false);
                    } else {
                        fragment.navigateBack();
                    }
                    break;
                }

                NoteLengthsFragment fragment_noteLen = this.getNoteLenFragment();
                if (fragment_noteLen != null) {
                    fragment_noteLen.setOpen(false);
                }

                //Then sample editor is showing
                Fragment fragment1 = getSampleEditorFragment();
                if (fragment1 != null && fragment1.isVisible()) {
                    showMainEditorFragment(0);
                } else if (recordFragment != null && recordFragment.isVisible()) {
                    // Inside the recorder, the order is: collapse an expanded view when not
                    // recording, then discard a temporary track, and only then leave the sampler
                    // and mark it closed.
                    if (!recordFragment.isRecording() && recordFragment.isExpanded()) {
                        recordFragment.collapse();
                    } else if (project.hasTempRecTrack2()) {
                        pendingAction = 0;
                        recordFragment.discardTempTrack();
                    } else {
                        showMainEditorFragment(0);
                        app.setSamplerOpen(false);
                    }
                } else if (mainEditorFragment != null && mainEditorFragment.isVisible() && !actionLocked) {
                    if (!mainEditorFragment.handleBack()) {
                        if (mainEditorFragment.isDragging()) {
                            mainEditorFragment.cancelDrag();
                        } else if (hasUnsavedChanges()) {
                            showCloseGroupDialog();
                        } else
                            handleBackPress();
                    }
                } else {
                    super.onBackPressed();
                }
                break;
            }
            case 3: { // Song Editor
                SongEditorFragment fragment = getSongEditorFragment();
                if (fragment != null) {
                    if (fragment.handleBack())
                        break;
                }

                Project.SongSession songSession = project.songSession;
                // While the song session awaits preview, back closes the open song instead of
                // leaving. With no song editor, the group is left only when the choose-song
                // fragment exists.
                if (songSession != null && songSession.needsPreview) {
                    if (fragment != null) {
                        fragment.closeSong();
                    } else if (songSession != null && getChooseSongFragment() != null) {
                        if (hasUnsavedChanges())
                            showCloseGroupDialog();
                        else
                            handleBackPress();
                    }
                } else {
                    if (hasUnsavedChanges())
                        showCloseGroupDialog();
                    else
                        handleBackPress();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sequencer);
        //Change color of navigation bar at bottom to black
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        app = (ApplicationClass) getApplicationContext();
        app.setOnEngineListener(engineListener);
        prefs = getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE);

        hideSystemUi();

        // Sustained performance mode exists only from API 24.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            getWindow().setSustainedPerformanceMode(true);

        boolean shouldShowIntro  = initProject();
        if(shouldShowIntro) {
            // The intro is shown INTRO_DELAY_MS (300 ms) after creation. The runnable checks
            // isDestroyed because the activity can finish within that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isDestroyed())
                        showIntroDelayed(SequencerActivity.this);
                }
            }, INTRO_DELAY_MS);
            if(app.isGuestMode())
                FirebaseCrashlytics.getInstance().log("Is Temp Account");
        }
        app.onSequencerCreated();
        // Keyboard visibility is forwarded to the pager. Detection starts in onResume and stops in
        // onPause.
        drawerPresenter = new KeyboardStateDetector(this, new KeyboardStateDetector.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                viewPager.setKeyboardVisible(visible);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(app != null) {
            app.setSequencerActive(false);
            app.clearSequencer();
        }
        new BitmapCache().deleteBitmap(this, "SongBg");
        // The final save is skipped while introBlocked is set, the same condition that guards the
        // save in onPause.
        if(!introBlocked)
            saveAndExit(false);

        k0.a_2.b(this).e(broadcastReceiver);

        app.setOnEngineListener(null);
        prefs = null;

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. That happens when onResume returned before registering, because of missing
        // project data or suspendLifecycle.
        try {
            unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            e.toString();
        }

        if(project != null)
            project.disconnect();

        // The audio engine and native samples are released only if no instance state was saved
        // since the last onPostResume.
        if(!dirty) {
            app.releaseEngine();
            JNISampleManager.flushSamples();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        drawerPresenter.stop();

        // With suspendLifecycle set, pausing only clears selection and foreground state. Saving,
        // disconnecting and adapter release are all skipped, matching the early return in
        // onResume.
        if(app.suspendLifecycle){
            clearSelection();
            app.setInForeground(false);
            return;
        }

        commitImmediately = false;

        // Leaving while actionLocked is set removes the collab group created at startTime. Only
        // the first match is removed, and the iterator's remove avoids a concurrent modification
        // error.
        if (actionLocked) {
            FirebaseCrashlytics.getInstance().log("Left activity while intro was showing, In onPause");
            boolean showIntro = prefs.getBoolean("PrefShowIntro2", true);

            if(app.getGroups() != null) {
                Iterator<CollabGroup> iter = app.getGroups().iterator();
                while (iter.hasNext()) {
                    CollabGroup l = iter.next();
                    if(l.getTimestamp() == startTime) {
                        iter.remove();
                        break;
                    }
                }
            }

            project.pendingEditLoop = null;
            onRecordToggle();

            if(showIntro) {
                prefs.edit().putBoolean("PrefShowIntro2", true).apply();
            }
        }

        app.setContextProvider(null);

        MyDialogFragment fragment = getMyDialogFragment();
        // Dialogs of type 3 survive a pause. All other types are dismissed.
        if(fragment != null && fragment.getDialogType() != 3)
        {
            fragment.dismissDialog(false);
        }

        boolean isMultiWindow = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isMultiWindow = isInMultiWindowMode();
        }

        // In multi-window mode the activity stays visible after pausing, so foreground state is
        // kept unless state was saved or the mixer handler exists.
        if(!isMultiWindow || dirty) {
            if(mixerView == null) {
                clearSelection();
                app.setInForeground(false);
            }
        }

        MembersFragment membersFragment = getMembersFragment();

        if (membersFragment != null)
            membersFragment.onActivityPaused();

        SongEditorFragment songEditor = getSongEditorFragment();
        if (songEditor != null)
            songEditor.setPlaying(false);

        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null && mainEditorFragment.isVisible()) {
            if (mainEditorFragment.isDragging()) {
                mainEditorFragment.cancelDrag();
            }
        }

        if(project != null)
            project.disconnect();

        // The adapter is released only when isDirty is false. onPostResume recreates it when it is
        // null.
        if(!isDirty) {
            if(pagerAdapter != null){
                pagerAdapter.release();
                pagerAdapter = null;
            }
            NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
            if (noteLengthsFragment != null) {
                getSupportFragmentManager().q()
                        .p(noteLengthsFragment)
                        .i();
            }
            pendingTransactions.clear();
        }

        if(app.connectionManager != null) {
            app.connectionManager.setListener(null);
        }

        // Saves only when the intro is not blocking and the loop and group data are both loaded.
        if(!introBlocked) {
            if(project != null && project.loopData != null && project.groupData != null)
                project.save(this, true, "", true, true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        commitImmediately = true;
        // Entries queued while commitImmediately was false are run once, in order, and then
        // cleared.
        if(pendingTransactions.size() > 0) {
            for(androidx.fragment.app.z_2 entry : pendingTransactions) {
                entry.h();
            }
            pendingTransactions.clear();
        }

        if(pagerAdapter == null) {
            setupViewPager();
        }

        // A resume after onSaveInstanceState clears the saved-state mark, so a later onDestroy
        // releases the engine again.
        dirty = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // Only the first result is checked, because each request here asks for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // hasPendingSave takes precedence over hasLoopChanges. The loop path waits 500
                    // ms before continuing.
                    if(hasPendingSave) {
                        initDrawer();
                    } else if (hasLoopChanges) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRecordAudioGranted(SequencerActivity.this);
                            }
                        }, 500);
                    }
                } else {
                    // A denial clears isDirty, so the next onPause releases the pager adapter. The
                    // dialog offers to ask again with the same request code.
                    isDirty = false;
                    new GoodDialog(SequencerActivity.this, getString(R.string.need_rec_title),getString(R.string.need_rec_desc), true, false)
                        .setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Pull up BLE fragment now
                    BluetoothMidiFragment midiFrag = (BluetoothMidiFragment) getSupportFragmentManager().l0(BLE_MIDI_FRAGMENT_TAG);
                    if(midiFrag != null) {
                        // From API 31 the MIDI fragment asks for Bluetooth permissions. Older
                        // versions ask for location instead.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            midiFrag.requestBluetoothPermissions();
                        else
                            midiFrag.requestLocationPermission();
                    }
                }else{
                    // Location permission denied
                    new GoodDialog(SequencerActivity.this, getString(R.string.location_permission_title),getString(R.string.location_permission_desc), true, false)
                            .setActionListener(new GoodDialog.ActionListener() {
                                @Override
                                public void onConfirm() {
                                    // Request again
                                    ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                break;
            case REQUEST_AUDIO_IMPORT:
            case REQUEST_READ_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    if (requestCode == REQUEST_AUDIO_IMPORT) {
                        InstrSelectorFragment fragment = this.getInstrFragment();

                        if (fragment != null)
                            fragment.openFileExplorer();
                        else {
                            pendingInstrExplorer = true;
                        }
                    } else if (requestCode == REQUEST_READ_AUDIO){
                        MainEditorFragment fragment = this.getMainEditorFragment();

                        if (fragment != null) {
                            fragment.openFileExplorer();
                        } else {
                            isLooping = true;
                        }
                    }
                } else {
                    // permission denied
                    Handler handler = new Handler();
                    // On denial, a dialog appears after 750 ms offering the app's system settings
                    // page. If no activity handles that intent, the general applications settings
                    // page is opened instead.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Offer to open the app's system settings so the permission can be granted there
                            new GoodDialog(SequencerActivity.this, getString(R.string.read_audio_files), getString(R.string.read_audio_files_desc), true, false)
                                    .setActionListener(new GoodDialog.ActionListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent;
                                            try {
                                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + "com.pellabex.grouploop"));
                                                SequencerActivity.this.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                SequencerActivity.this.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }, 750);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerPresenter.start();
        // Without a project, loaded loop data, a current loop or a current group, the activity
        // saves and exits instead of resuming. None of the setup below runs in that case.
        if(project == null || project.loopData == null || project.getCurrentLoop() == null || app.getCurrentGroup() == null) {
            showStyledToast(getString(R.string.stuff_changed));
            saveAndExit(false);
        } else {
            // Cleared again in onPause, so the provider only hands out this activity while it is
            // resumed.
            app.setContextProvider(new ApplicationClass.ContextProvider() {
                @Override
                public Context getContext() {
                    return SequencerActivity.this;
                }
            });

            // With suspendLifecycle set, only foreground state is restored. Receivers are not
            // registered on this path.
            if(app.suspendLifecycle){
                app.setInForeground(true);
                return;
            }

            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            this.registerReceiver(headsetReceiver, filter);
            final IntentFilter intentFilter = new IntentFilter("BroadCastNotification");
            k0.a_2.b(this).c(broadcastReceiver, intentFilter);

            if(app != null)
                app.setSequencerActive(true);
            lastActionTime = System.currentTimeMillis();

            app.setInForeground(true);
            app.refreshState(false, false);

            if (app.isLoggedIn()) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    StyledToast.makeText(this, getString(R.string.auth_error) + " 31", 1).show();
                    saveAndExit(false);
                } else {
                    // Forces a token refresh on each resume. A failed refresh leaves the stored
                    // token unchanged.
                    user.getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String idToken = task.getResult().c();
                                        app.setIdToken(idToken);
                                    }
                                }
                            });
                }
            }

            if (project != null)
                project.connect();

            setupMidiInput();

            // Update the Last seen info to show actively in group
            ActiveMember activeMember = new ActiveMember();
            activeMember.setUserId(app.getCurrentUserId());
            activeMember.setLastSeen(System.currentTimeMillis());

            // The active-members list is created on first use. The user is added only if no entry
            // with the same user id exists.
            if(project.groupData.getActiveMembers() == null) {
                project.groupData.setActiveMembers(new ArrayList<>());
            }

            boolean alreadyInList = false;
            for(ActiveMember a1 : project.groupData.getActiveMembers()) {
                if(a1.getUserId().equals(app.getCurrentUserId())) {
                    alreadyInList = true;
                    break;
                }
            }

            if(!alreadyInList)
                project.groupData.getActiveMembers().add(activeMember);

            app.syncGroup();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that state was saved. onPause and onDestroy read this flag, and onPostResume
        // clears it.
        dirty = true;
    }
}
