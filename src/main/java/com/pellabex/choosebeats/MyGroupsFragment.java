/*
 * Shows the user's collaboration groups in a grid with pull-to-refresh and paged loading, and
 * turns row actions into background tasks. The group lists live in the application object. The
 * fragment registers a playback listener there and updates its adapters when groups are added,
 * updated, reloaded or filtered. Page loads run through a ListMyProjectsTask held in loadTask, and
 * a new load starts only while that field is null. The plain GroupListAdapter is installed first
 * and replaced by an animating wrapper once groups and a user profile exist. Results, messages and
 * loading state go to the host through the Listener.
 */
package com.pellabex.choosebeats;

import androidx.recyclerview.widget.GridLayoutManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapters.RotationAnimationAdapter;
import app.tasks.CoroutineAsyncTask;
import app.model.CollabGroup;
import app.model.UserProfile;
import app.tasks3.GetUserAsync2;
import app.tasks3.JoinGroupAsync;
import app.tasks3.ListMyProjectsTask;
import app.tasks3.RejectGroupAsync;
import app.tasks3.RemoveGroupAsync;
import app.tasks3.RemoveMemberTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.GroupMenuDialog;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MyGroupsFragment extends Fragment {

    private SharedPreferences prefs;
    /**
     * Animating wrapper around groupsAdapter. It stays null until setupAdapter finds groups, and
     * many callbacks test it to decide between a targeted notify and a full setup.
     */
    private RotationAnimationAdapter wrapperAdapter;
    GroupListAdapter groupsAdapter;
    private RecyclerView recyclerView;
    private TextView noProjectsText;

    /**
     * The running page load, or null; isLoadingNow reports only whether this is set.
     */
    private ListMyProjectsTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Time of the last loadGroups call, compared with refreshIntervalMs so that calls less than
     * 750 ms apart stop the pull spinner.
     */
    private long lastRefreshTime = 0;
    private final int refreshIntervalMs = 750;
    ApplicationClass app;
    private GridLayoutManager layoutManager;
    private String paramGroupName;
    private boolean pendingAdapterSetup = false;

    /**
     * Host callbacks. onDetach clears this, so every use checks for null.
     */
    Listener listener;
    private Context context;

    private final String tag = "My Groups Frag";
    /**
     * Registered with the application in onCreateView and removed in onDetach; the group events
     * are the only ones that do anything here.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener() {

        @Override public void onSongChanged() {

        }

        @Override public void onLoopsLoaded() {

        }

        @Override public void onLoopsCleared() {

        }

        // When the app reports that it has no groups, a load starts with 16 as the task delay.
        @Override public void onGroupsEmpty() {
            if (app != null && (app.getGroups() == null || app.getGroups().size() == 0))
                loadGroups(16);
        }

        @Override public void onTrackAdded(long id, int position, boolean isFavorite) {

        }

        // With a wrapper and groups, one insert at position 0 is announced and the grid scrolls to
        // the top; otherwise the adapter is built from scratch.
        @Override public void onGroupsAdded() {
            if (app.getGroups() != null) {
                if (wrapperAdapter != null && app.getGroups().size() > 0) {
                    wrapperAdapter.notifyItemInserted(0);
                    layoutManager.scrollToPosition(0);
                } else {
                    setupAdapter(false);
                }
            }
        }

        @Override
        public void onTrackRemoved(long id, int position, boolean isFavorite) {

        }

        @Override
        public void onTrackMoved(long id, int position, boolean isFavorite) {

        }

        @Override
        public void onTrackChanged(long id, int position, boolean isFavorite) {

        }

        @Override
        public void onRecordingStarted() {

        }

        @Override
        public void onGroupUpdated(long id, int updatedPosition, boolean removed) {
            // A removed group is announced at its position. A changed group is redrawn, and the
            // adapter is filtered by the group id as text. With no wrapper or an empty list,
            // setupAdapter runs instead.
            if (app.getGroups() != null) {
                if (wrapperAdapter!= null && app.getGroups().size() > 0) {
                    if (removed) {
                        wrapperAdapter.notifyItemRemoved(updatedPosition);
                    } else {
                        wrapperAdapter.notifyItemChanged(updatedPosition);
                        if (wrapperAdapter != null) {
                            groupsAdapter.filterByQuery(Long.toString(id));
                        }
                    }

                } else
                    setupAdapter(false);
            }

        }

        @Override
        public void onGroupsReloaded() {
            // A reload hands the new list to the adapter and redraws every row.
            if (app.getGroups() != null) {
                if (wrapperAdapter != null && app.getGroups().size() > 0) {
                    groupsAdapter.setGroups(app.getGroups());
                    wrapperAdapter.notifyDataSetChanged();
                } else
                    setupAdapter(false);
            }

        }

        @Override
        public void onFilterChanged(int filterId, String filterValue) {
            // The adapter gets the full group list back before the query is applied, so each
            // filter starts from all groups, and visible rows are rebound afterward.
            if (wrapperAdapter != null) {
                if (app.getGroups() != null) {
                    groupsAdapter.setGroups(app.getGroups());
                    groupsAdapter.applyQuery(filterValue);
                }
                rebindVisibleItems();
            }
        }

        @Override public void onStateChanged(int stateId, String stateName) {

        }

        @Override public void onModeChanged(int modeId, String modeName) {

        }

        @Override
        public void onVolumeChanged(int volumeId, String volumeName) {

        }

        @Override
        public void onLabelChanged(int labelId, String labelName) {

        }

        @Override
        public void onMixerChanged(int mixerStateId, String mixerStateName) {

        }

        @Override
        public void onTrackSelected(long mixerTrackId, int mixerTrackState, boolean isSelected) {

        }

        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackStopped() {

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param groupName value stored under the "param3" argument.
     * @return A new instance of MyGroupsFragment.
     */
    public static MyGroupsFragment newInstance(String groupName) {
        MyGroupsFragment fragment = new MyGroupsFragment();
        Bundle args = new Bundle();
        // onCreate reads this value back into paramGroupName.
        args.putString("param3", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With more than one added name, the member's name is removed and the leave request runs. With
     * one name or none, the whole group is deleted instead. Example: names [a, b] and removeName a
     * leave [b] and call leaveGroup.
     */
    void removeMemberFromGroup(CollabGroup group, String removeName) {

        if (group.getAddNames().size() > 1) {
            // The local cover file is the group id plus .jpg in the app's cover folder, and it is
            // deleted only for a saved group that has an id.
            if (!group.getIsNewGroup() && group.getId() != null) {

                String coverArtPath = app.getCoverDir() + "/" + Long.toString(group.getId()) + ".jpg";
                File toRemove = new File(coverArtPath);
                if (toRemove.exists())
                     toRemove.delete();
            }
            // The loop removes every copy of the name, not just the first.
            while (group.getAddNames().contains(removeName))
                group.getAddNames().remove(removeName);
            leaveGroup(group);
        } else {
            deleteGroup(group);
        }
    }

    private void verifyGroup(final CollabGroup group) {

        // Accepting an invitation needs a network connection; without one a message is shown and
        // no request is sent.
        if (!app.isNetworkAvailable()) {
            DialogHelper.showMessage(getActivity(), getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }

        // JoinGroupCallback updates the local group on success or checks whether it still exists
        // on failure.
        new JoinGroupAsync(getActivity(), null, false, app.getApiClient(), true, new JoinGroupCallback(this, group)).execute(group);
    }

    private void showRenameDialog(final String name) {

        // The user's own name opens nothing. Any other name opens a dialog whose open-creators
        // choice passes the name to the listener.
        if (name.equals(app.getUserName()))
            return;
        final OpenCreatorsDialog openCreatorsDialog = new OpenCreatorsDialog(getContext(), name);
        openCreatorsDialog.setListener(new OpenCreatorsDialog.OpenCreatorsListener() {

            @Override
            public void onOpenCreators() {
                if (listener != null)
                    listener.onCreatorSelected(name);
            }
        });
    }

    //--------------Helper Methods---------------

    private void showGroupOptions(GroupHandler groupHandler, GroupListAdapter.GroupViewHolder holder, int position) {
        CollabGroup group = groupHandler.groupData;
        String myUserName = app.getUserName();

        GroupMenuDialog menu = new GroupMenuDialog(getActivity(), groupHandler);
        // The callback keeps the row holder and position so that a later rename or leave acts on
        // the same row.
        menu.setListener(new GroupOptionsCallback(this, groupHandler, holder, position, group, myUserName));
    }

    private void leaveGroup(final CollabGroup group) {
        // Sends the request to remove the current user, and a successful request refreshes the
        // stored user profile.
        new RemoveMemberTask(getActivity(), app.getApiClient(), app.getUserName(), true, new RemoveMemberTask.RemoveMemberCallback() {

            @Override
            public void onFailed(Context context) {
                if (getActivity() != null)
                    DialogHelper.showMessage(getActivity(), getString(R.string.error) + "  50", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSucceeded(Context context) {
                fetchUserInfo(context);
            }

        }).execute(group);
        // The row is removed right after the task starts, without waiting for the server's answer.
        removeGroupFromList(group);
    }

    private void setupSwipeRefresh(View rootView){
        swipeRefresh = rootView.findViewById(R.id.SwipeRefreshLayout);

        int spinnerColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.knobpurple);
        int arrowColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.selected);
        int bgColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.lessfadedblack);

        swipeRefresh.setColorSchemeColors(spinnerColor, arrowColor);
        swipeRefresh.setProgressBackgroundColorSchemeColor(bgColor);
        swipeRefresh.setSoundEffectsEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull asks the app to refresh its groups, then clears and reloads this list.
                app.refreshGroups(true, false);
                refreshAllGroups();
            }
        });

        // The parent's height is known only after layout, so the trigger distance is set during
        // the first global layout pass.
        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

             @Override
             public void onGlobalLayout() {

                 View parent = (View) swipeRefresh.getParent();
                 int parentHeight = parent.getHeight();

                 // Pull distance needed to trigger a refresh: half of the parent's height
                 float customTrigger = parentHeight * 0.50f;

                 // The drag distance is a private field of SwipeRefreshLayout, so it is set by
                 // reflection. Example: a 1600 px parent gives an 800 px pull. If the field cannot
                 // be set, the exception is printed and the library's default distance stays.
                 try {
                     java.lang.reflect.Field triggerField = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                     triggerField.setAccessible(true);
                     triggerField.setFloat(swipeRefresh, customTrigger);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }

                 // Remove listener to prevent repeated calls
                 swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
             }
        });
    }

    /**
     * Portrait keeps the single column set in onCreateView, and landscape switches to two.
     */
    private void configureSpanCount(){
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            layoutManager.setSpanCount(2);
    }

    private void attachScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first fully visible position is saved whenever scrolling stops, and
                    // setupAdapter restores it when the wrapper is built.
                    app.savedScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                }
                // Every scroll state change unpauses the wrapper's animations, including those
                // paused when reduceAnimations is on.
                if (wrapperAdapter != null)
                    wrapperAdapter.setPaused(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging triggers only on downward scrolls that reach the end. Example: 6 children
                // shown from position 14 of 20 items gives 6 + 14 >= 20, so the next page loads,
                // unless a load is running or the filtered list is already the size of the
                // profile's project feed.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoadingNow() && (visibleItemCount + pastVisibleItems >= totalItemCount)) {
                        if (app.getFilteredGroups() != null) {
                            if (app.getUserProfile().getMyProjectsFeed() != null && app.getFilteredGroups().size() != app.getUserProfile().getMyProjectsFeed().size())
                                loadGroups(16);
                        }

                    }
                }
            }

        });
    }

    private boolean isLoadingNow() {
        return loadTask != null;
    }
    private void vibrateOnTouch() {
        // Vibrates on row actions while the PrefVibOnTouch setting, on by default, stays on. API
        // 26 and later use a 15 ms one-shot at amplitude 200, and older versions a 30 ms
        // vibration.
        if (getActivity() != null && prefs.getBoolean("PrefVibOnTouch", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
            } else {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    private void deleteGroup(final CollabGroup group) {
        // Starts the delete request, then removes the row and shows a message straight away. Only
        // the failure message and the profile refresh wait for the result.
        new RemoveGroupAsync(getActivity(), false, new RemoveGroupAsync.RemoveGroupListener() {

            @Override
            public void onFailure(Context context) {
                if (isAdded() && listener != null)
                    listener.onMessage(getString(R.string.conn_error) + " 2");
            }

            @Override
            public void onSuccess(Context context) {
                fetchUserInfo(context);
            }
        }).execute(group);
        removeGroupFromList(group);
        if (listener != null)
            listener.onMessage(getString(R.string.good_riddance));
    }

    private void fetchUserInfo(Context context) {

        // The application is taken from the context handed back by the task, not from the
        // fragment. A null profile leaves the stored one in place.
        final ApplicationClass application = (ApplicationClass)context.getApplicationContext();
        new GetUserAsync2(context, application.getApiClient(), application.getUserName(), new GetUserAsync2.GetUserCallback() {

            @Override
            public void onSuccess(UserProfile userProfile) {
                if (userProfile != null) {
                    application.setUserProfile(userProfile);
                }
            }

            @Override
            public void onFailure() {
            }

        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[] {});

    }

    private void confirmMembership(final CollabGroup group) {

        // Rejects an invitation. A network connection is required, and the row is removed only
        // after the server reports success.
        if (!app.isNetworkAvailable()) {
            DialogHelper.showMessage(getActivity(), getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }

        new RejectGroupAsync(getActivity(), app.getApiClient(), true, new RejectGroupAsync.RejectGroupListener() {

            @Override
            public void onSuccess() {
                removeGroupFromList(group);
            }

            @Override
            public void onFailure() {
                if (listener != null)
                    listener.onMessage(getString(R.string.error));
            }

        }).execute(group);
    }

    /**
     * Restarts from the first page. Any running load is cancelled, the paging cursor and offset
     * are reset, and cached entries for the current groups are dropped. Then both lists are
     * emptied and redrawn, and a fresh load begins.
     */
    public void refreshAllGroups() {
        if (isLoadingNow())
            cancelLoad();

        app.groupsCursor = null;
        app.groupsOffset = 0;

        if (app.getGroups() != null) {
            // Cache keys are group ids as text, so they are removed while the list still holds the
            // groups, before it is cleared.
            if (app.groupLoader != null && app.groupLoader.getCache() != null) {
                for (CollabGroup group : app.getGroups()) {
                    if(group.getId() != null)
                        app.groupLoader.getCache().remove(Long.toString(group.getId()));
                }
            }
            app.getGroups().clear();
        }
        if(app.getFilteredGroups() != null)
            app.getFilteredGroups().clear();

        if (wrapperAdapter != null)
            wrapperAdapter.notifyDataSetChanged();

        loadGroups(16);
    }

    /**
     * Removes the first group with a matching id from the app list and announces that position to
     * the wrapper; with no match, nothing is announced.
     */
    public void removeGroupFromList(CollabGroup group) {

        if (app.getGroups() == null)
            return;

        ListIterator<CollabGroup> it = app.getGroups().listIterator();
        int idx = -1;

        while (it.hasNext()) {
            CollabGroup next = it.next();

            if (next.getId().equals(group.getId())) {
                // The index is read before it.remove(), while the item is still in the list.
                idx = app.getGroups().indexOf(next);
                it.remove();
                break;
            }
        }

        if (idx != -1)
            wrapperAdapter.notifyItemRemoved(idx);
    }

    /**
     * Binds the on-screen rows again so they show changed data without a full redraw.
     */
    public void rebindVisibleItems() {

        if (groupsAdapter == null)
            return;

        // Nothing is rebound until the wrapper exists and there is at least one group.
        if (wrapperAdapter == null || app == null || app.getGroups() == null || app.getGroups().size() <= 0)
            return;

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        for (int i = start; i <= end; i++) {

            // RecyclerView.NO_POSITION (-1) and positions not below getItemCount() are skipped.
            if (i == RecyclerView.NO_POSITION || i >= groupsAdapter.getItemCount()) {
                continue;
            }

            // A row can be visible but have no holder attached yet, and such rows are skipped.
            GroupListAdapter.GroupViewHolder holder = (GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

            if (holder != null)
                groupsAdapter.onBindViewHolder(holder, i);
        }
    }

    //-------------Callbacks---------------

    public interface Listener {
        /**
         * The host implements these, and the fragment calls them for load progress, favorites,
         * covers, messages and creator picks.
         */
        void onGroupLoaded(GroupHandler group);
        void onLoadingChanged(boolean isLoading);
        void onLoadPrepared();
        void onLoadCancelled();
        void onFavoriteChanged(CollabGroup group, boolean isFavorite);
        void onCoverRemoved(GroupHandler group);
        void onCoverSet(GroupHandler group);
        void onAttached();
        void onMessage(String message);
        void onCreatorSelected(String creatorName);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //--------------System Methods-------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is used for the favorites-limit message, and a listener set before
        // attachment is told that attachment happened.
        this.context = context;
        if (listener != null)
            listener.onAttached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Requires arguments such as those built by newInstance, and reads the name back from
        // param3.
        paramGroupName = getArguments().getString("param3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.groups_rec_view_frag_layout, container, false);
        // The playback listener registered next reads app, so app must be set before it.
        app = (ApplicationClass) getActivity().getApplicationContext();
        app.addPlaybackListener(appListener);

        prefs = getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The plain adapter goes in first, and setupAdapter later replaces it with the animating
        // wrapper.
        groupsAdapter = new GroupListAdapter(getActivity());
        recyclerView.setAdapter(groupsAdapter);
        noProjectsText = view.findViewById(R.id.NoProjects);

        setupSwipeRefresh(view);
        attachScrollListener();

        configureSpanCount();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the app and clears the listener, so later task callbacks find listener
        // null.
        app.removePlaybackListener(appListener);
        listener = null;
    }

    @Override
    public void onDestroy() {
            super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels any running load, and onResume starts a new one if the list is still
        // empty.
        cancelLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no groups loaded, or none left, a load starts unless the active group is a new one.
        // With groups, the adapter is built once.
        if (app.getGroups() == null || app.getGroups().size() == 0) {
            if (app.getGroupHandler() == null || !app.getGroupHandler().groupData.getIsNewGroup())
                loadGroups(16);
        } else if (wrapperAdapter == null){
            setupAdapter(true);
        }

    }

    public void setupAdapter(boolean pausing) {

        if (groupsAdapter == null)
            return;

        // Without a user profile, only pendingAdapterSetup is set and no adapter is built.
        if (app.getUserProfile() == null) {
            pendingAdapterSetup = true;
            return;
        }

        if (app.getGroups() != null && app.getGroups().size() > 0) {

            // Row events come back into this fragment: long presses open the menu, and favorites,
            // invitations and load events are handled below.
            groupsAdapter.setContent(app.getGroups(), app.getUserProfile(), 1, new GroupListAdapter.GroupActionListener() {

                @Override
                public void onGroupAction(GroupHandler groupHandler, GroupListAdapter.GroupViewHolder holder, int position, String action) {
                    vibrateOnTouch();

                    if (groupHandler != null) {
                        showGroupOptions(groupHandler, holder, position);
                    }
                }

                @Override
                public void onGroupUpload(CollabGroup group) {
                    boolean updateFavorites = false;
                    boolean isFavorite = false;

                    // In selection mode the group is reported with false and favorites are
                    // untouched.
                    if (app.isSelectionMode()) {
                        if (listener != null)
                            listener.onFavoriteChanged(group, false);
                    } else {

                        long groupId = group.getId();
                        if (app.getUserProfile().getFavorites() == null)
                            app.getUserProfile().setFavorites(new ArrayList<Long>());

                        if (app.getUserProfile().getFavorites().contains(groupId)) {
                            // groupId is a long, so remove boxes it to Long and removes the value,
                            // not an index. Removal is the only change this code makes to the
                            // favorites list.
                            app.getUserProfile().getFavorites().remove(groupId);
                            updateFavorites = true;
                        } else {
                            // Adding is reported only while fewer than 100 favorites exist. At 100
                            // or more, a message is shown and the listener hears nothing.
                            if (app.getUserProfile().getFavorites().size() < 100) {
                                updateFavorites = true;
                                isFavorite = true;
                            } else {
                                DialogHelper.showMessage(context, getString(R.string.too_many_favorites), Toast.LENGTH_LONG).show();
                            }

                        }
                        if (updateFavorites) {
                            if (listener != null)
                                listener.onFavoriteChanged(group, isFavorite);
                            rebindVisibleItems();
                        }
                    }
                }

                @Override
                public void onLabelChosen(String labelName) {
                    showRenameDialog(labelName);
                }

                @Override
                public void onReject(CollabGroup groupToTakeAction) {
                    confirmMembership(groupToTakeAction);
                }

                @Override
                public void onAccept(CollabGroup group) {
                    verifyGroup(group);
                }

                @Override
                public boolean isActive() {
                    return isAdded();
                }

                @Override public void onPrepareLoad() {
                    if (listener != null)
                        listener.onLoadPrepared();
                }

                @Override
                public void onGroupLoaded(GroupHandler group) {
                    if (listener != null)
                        listener.onGroupLoaded(group);
                }

                @Override
                public void onLoadFailed() {
                    // A failed row load restarts the whole list from the first page.
                    refreshAllGroups();
                }

                @Override
                public void onCancelLoad() {
                    if (listener != null)
                        listener.onLoadCancelled();
                }
            });

            wrapperAdapter = new RotationAnimationAdapter(groupsAdapter);
            wrapperAdapter.setFirstOnly(false);
            wrapperAdapter.setDuration(250);

            // reduceAnimations pauses the wrapper, and otherwise the wrapper is disabled.
            if (app.reduceAnimations)
                wrapperAdapter.setPaused(true);
            else
                wrapperAdapter.setDisabled(true);

            recyclerView.setAdapter(wrapperAdapter);
            // Restores the position saved by the scroll listener when scrolling last stopped.
            layoutManager.scrollToPositionWithOffset(app.savedScrollPosition, 0);
        } else {
            if (wrapperAdapter != null)
                wrapperAdapter.notifyDataSetChanged();
        }

    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.dismissProgress();
            loadTask.cancel(true);
            // Clearing loadTask is what lets the next loadGroups call start a load.
            loadTask = null;
        }

    }

    public void pauseLoad() {
        if (loadTask != null) {
            // Hides the progress display but leaves the task running, so loadTask stays set.
            loadTask.dismissProgress();
        }
    }

    public void showSpinner() {
        if (loadTask != null)
            loadTask.showProgress();
    }

    /**
     * Starts one page load, passing the delay to the task. A positive delay returned with the
     * results chains another call; for example, onResult with delayMs 16 clears loadTask and calls
     * loadGroups(16).
     */
    public void loadGroups(int delay) {
        // Views and getActivity are needed below, so an unattached fragment does nothing.
        if (!isAdded() || isDetached())
            return;

        long now = System.currentTimeMillis();
        // Calls less than 750 ms apart stop the pull spinner, and the timestamp is updated either
        // way.
        if (now - lastRefreshTime < refreshIntervalMs)
            swipeRefresh.setRefreshing(false);

        lastRefreshTime = now;

        // No load starts while one is running, in selection mode, or when the network is up but
        // the server is marked unreachable.
        if (isLoadingNow() || app.isSelectionMode() || (app.isNetworkAvailable() && !app.serverReachable)) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (loadTask != null) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Hide the empty-list message while loading
        if (noProjectsText.getVisibility() == View.VISIBLE && isAdded()) {
            noProjectsText.setVisibility(View.INVISIBLE);
            noProjectsText.setText(getString(R.string.no_projects));
            noProjectsText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.new_white));
        }

        // True only when PrefShowMainIntro2 has been stored as false, because a missing preference
        // reads as true.
        boolean shouldShow = !prefs.getBoolean("PrefShowMainIntro2", true);

        loadTask = new ListMyProjectsTask(getActivity(), app.getApiClient(), delay, shouldShow, new ListMyProjectsTask.ProjectsCallback() {

            @Override
            public void onResult(List<CollabGroup> groups, int delayMs) {
                swipeRefresh.setRefreshing(false);
                // Non-empty results are appended through the app, which fires onGroupsAdded on the
                // playback listener.
                if (groups != null && groups.size() > 0) {
                    app.addGroups(groups);
                    noProjectsText.setVisibility(View.GONE);
                } else if ((app.getGroups() == null || app.getGroups().size() == 0) && (app.getGroups() == null || app.getGroups().size() == 0)) {
                    noProjectsText.setVisibility(View.VISIBLE);
                    noProjectsText.setOnClickListener(null);
                }
                // loadTask is cleared before the chained call, or that call would see a running
                // load and return.
                loadTask = null;
                if (listener != null)
                    listener.onLoadingChanged(false);

                if (delayMs > 0) {
                    loadGroups(delayMs);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {
                swipeRefresh.setRefreshing(false);
                loadTask = null;
                // Only when the server is marked unreachable does an error message appear and the
                // listener hear loading true.
                if (!app.serverReachable && getActivity() != null && isAdded()) {

                    DialogHelper.showMessage(getActivity(), getString(R.string.conn_error) + " 14", Toast.LENGTH_LONG).show();

                    if (listener != null)
                        listener.onLoadingChanged(true);
                }
            }
        });

        // Runs on the shared task executor with no parameters.
        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[]{});

    }

}
