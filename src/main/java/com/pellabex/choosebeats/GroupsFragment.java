/*
 * Shows the current user's collaboration groups in a RecyclerView and keeps it in step with the
 * group list that ApplicationClass owns and shares with the adapter. refreshGroups starts a
 * ListMemberProjectsAsync page load and appends results through app.addGroups. The registered
 * playback listener reacts to the application's group-change callbacks by redrawing, inserting or
 * removing rows. showGroups builds the animated adapter chain once the list first has content. Row
 * actions (accept, reject, favourite, menu) run join, reject, leave and member-removal tasks that
 * edit the shared list. loadTask marks a load in flight, and refreshing marks a user-started
 * refresh; onCreateView must run before any of this because it sets app and every view field.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapters.ConditionalScaleAnimationAdapter;

import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.GroupMenuDialog;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.UserProfile;

import app.tasks3.CheckGroupExistAsync;
import app.tasks3.CopyProjectTask;
import app.tasks3.GetUserAsync2;
import app.tasks3.JoinGroupAsync;
import app.tasks3.ListMemberProjectsAsync;
import app.tasks3.RejectGroupAsync;
import app.tasks3.RemoveGroupAsync;
import app.tasks3.RemoveMemberTask;

/**
 * Fragment hosting the groups list; it talks to its host only through FragmentListener and to the
 * rest of the app through the ApplicationClass instance stored in app.
 */
public class GroupsFragment extends Fragment {

    /**
     * Callbacks to the hosting screen. The reference is set by setListener and cleared in
     * onDetach, which is why every call site checks it for null first.
     */
    public interface FragmentListener {
        void showMessage(String msg);
        boolean hasCache();
        void onRefreshRequested();
        void onGroupSelected(GroupHandler handler);
        void onSelectionCleared();
        void onFavoriteToggled(CollabGroup group, boolean isFavorite);
        void onAttached();
        void onRenamed(String newName);
    }

    private final String tag = "Joined Frag";
    private ApplicationClass app;

    private FragmentListener listener;
    /**
     * Non-null exactly while a list load is in flight. isLoading reads it, and the task's
     * callbacks and cancelLoad set it back to null.
     */
    private ListMemberProjectsAsync loadTask;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private TextView emptyView;
    private GroupListAdapter adapter;
    /**
     * Animated wrapper around adapter. It stays null until showGroups first sees a non-empty list,
     * and many methods treat null here as "the list has not been shown yet".
     */
    private ConditionalScaleAnimationAdapter groupAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set only through setLoading. The swipe handler sets it to true before loading, and a
     * finished load or any early exit of refreshGroups sets it back. While true, the cache is
     * skipped and the centre progress bar stays hidden.
     */
    private boolean refreshing;
    private long lastRefreshTime;
    /**
     * Debounce window for refreshGroups. If a call is accepted at 10,000 ms, a call at 10,500 ms
     * is dropped (500 < 750) and one at 10,800 ms goes through.
     */
    private final int refreshDelayMs = 750;

    public GroupsFragment() {
    }

    /**
     * Arguments bundle is empty; the fragment reads all its data from the application object.
     */
    public static GroupsFragment newInstance() {

        GroupsFragment fragment = new GroupsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered in onCreateView and removed in onDetach. Only the group-list callbacks below do
     * anything; the playback ones are left empty.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener() {
        public void onRecordEvent(long tick, int combinedMeasure, boolean countIn) {

        }

        public void onLoopEvent(long ms, int index, boolean newPass) {

        }

        public void onSoundEvent(long tick, final int col, boolean primary) {

        }

        public void onNoteEvent(long tick, int channel, boolean on) {

        }

        public void onMidiEvent(long tick, int i, boolean qm) {

        }

        public void onInit() {

        }

        public void onStop() {

        }

        public void onPause() {

        }

        public void onResume() {

        }

        public void onIdle() {

        }

        public void onFlush() {

        }

        public void onMessage(int resId, String info) {

        }

        public void onWarning(int resId, String info) {

        }

        public void onFailure(int resId, String info) {

        }

        public void onProgress(int resId, String info) {

        }

        public void onStatusChanged(int status, String description) {

        }

        public void onLoopsEmpty() {

            // Starts a load only when the application has no groups yet, so an empty-loop signal
            // does not re-fetch a list that is already filled.
            if ((app != null) && (app.getGroups() == null || app.getGroups().size() == 0)) {
                refreshGroups(true);
            }
        }

        public void onGroupsUpdated() {

            // With the chain built and a non-empty list, the adapter gets the current list and
            // every row is redrawn. Otherwise showGroups runs: it builds the chain on the first
            // non-empty list and does nothing on an empty one.
            if(app.getGroups()!=null) {

                if (groupAdapter != null && app.getGroups().size()>0) {
                    adapter.setGroups(app.getGroups());
                    groupAdapter.notifyDataSetChanged();
                } else {
                    showGroups(app.getGroups());
                }
            }
        }

        @Override
        public void onScrollToTop() {
            if(app.getGroups()!=null) {
                // Treats the change as one new row at position 0, announces the insertion and
                // scrolls there so the new row is seen.
                if (groupAdapter != null && app.getGroups().size()>0) {
                    groupAdapter.notifyItemInserted(0);
                    layoutManager.scrollToPosition(0);
                } else {
                    showGroups(app.getGroups());
                }
            }
        }


        public void onRefreshComplete(int restoredPosition, String query) {
            // Re-applies the list and the search query to the adapter, then rebinds only the rows
            // on screen. The scroll back to the top runs whether or not the chain exists.
            if (groupAdapter != null) {
                if (app.getGroups() != null) {
                    adapter.setGroups(app.getGroups());
                    adapter.applyQuery(query);
                }
                refreshVisibleRows();
            }

            layoutManager.scrollToPosition(0);
        }

        public void onPositionChanged(long tick, int index, boolean allInOne) {

            if(app.getGroups()!=null) {

                if (groupAdapter != null && app.getGroups().size() > 0) {

                    // A pending user refresh turns into a full redraw and clears the refreshing
                    // flag. Otherwise allInOne picks between announcing an insertion and a removal
                    // at index.
                    if (refreshing) {
                        groupAdapter.notifyDataSetChanged();
                        setLoading(false);
                    } else if (allInOne) {
                        groupAdapter.notifyItemInserted(index);
                    } else {

                        groupAdapter.notifyItemRemoved(index);

                        if (groupAdapter != null) {
                            // The tick is passed as its decimal text as the filter query, so tick
                            // 42 filters by "42".
                            adapter.filterByQuery(Long.toString(tick));
                        }
                    }
                } else {
                    showGroups(app.getGroups());
                }
            }
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // listener is still null on first attach unless setListener ran before the fragment was
        // attached, since onDetach clears it.
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.groups_rec_view_frag_layout, container, false);

        // The application object must be an ApplicationClass or this cast throws; the same
        // instance backs app.getGroups() for the adapter.
        app = ((ApplicationClass) getActivity().getApplicationContext());
        app.addPlaybackListener(appListener);

        progressBar = view.findViewById(R.id.ProgBar);

        recyclerView = view.findViewById(R.id.RecyclerView);
        // Row changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds on updates.
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // Plain adapter at first; showGroups later replaces it with the
        // ConditionalScaleAnimationAdapter wrapping this same object.
        adapter = new GroupListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.NoProjects);

        setupSwipeRefresh(view);
        setupScrollListener();
        // Only landscape changes the layout manager here; portrait keeps the 1 passed to the
        // GridLayoutManager constructor.
        setLandscapeColumns();

        return view;
    }

    /**
     * Listeners depend on recyclerView and layoutManager, so this must run after both are created
     * in onCreateView.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Saved only when scrolling stops; showGroups uses this position to restore
                    // the list when the chain is built. The value is -1 when no item is fully
                    // visible.
                    app.groupsScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                }

                if(groupAdapter!=null) {
                    // Any change of scroll state unpauses the row animations that showGroups
                    // paused when app.pauseAnimations was set.
                    groupAdapter.setPaused(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only react if scrolling DOWNWARD (away from top)
                if (dy > 0 ) {

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading()) {
                        // Fires when the last loaded row is on screen. For example, 5 visible
                        // children starting at position 15 with 20 items gives 20 >= 20, so the
                        // next page is requested. refreshGroups also debounces, so repeated scroll
                        // events do not stack loads.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {


                            refreshGroups(true);

                        }
                    }
                }
            }
        });
    }

    private boolean isLoading() {
        return loadTask != null;
    }

    private void setupSwipeRefresh(View view) {
        refreshLayout = view.findViewById(R.id.SwipeRefreshLayout);

        int progressPrimary = ContextCompat.getColor(getContext(), R.color.knobpurple);    // spinner color
        int progressSecondary = ContextCompat.getColor(getContext(), R.color.selected); // secondary highlight
        int progressBackground = ContextCompat.getColor(getContext(), R.color.lessfadedblack); // background circle color

        refreshLayout.setColorSchemeColors(progressPrimary, progressSecondary);
        refreshLayout.setProgressBackgroundColorSchemeColor(progressBackground);
        refreshLayout.setSoundEffectsEnabled(true);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Make sure we're not already refreshing
                if (refreshing) {
                    return;
                }

                // Reset paging and refresh state
                app.resetGroupPaging(true, false);
                app.groupsCursor = null;
                app.groupsPage = 0;

                if (app.getGroups() != null) {
                    // Evicts each listed group from the loader cache, using its id as a decimal
                    // string key, so reloaded groups are not served from stale cache entries.
                    // Groups with a null id are skipped.
                    if (app.groupLoader != null && app.groupLoader.getCache() != null) {
                        for (CollabGroup group : app.getGroups())
                            if (group.getId() != null) {
                                app.groupLoader.getCache().remove(Long.toString(group.getId()));
                            }
                    }
                    // Clears the shared list in place, then tells the wrapper so the rows vanish
                    // before the reload.
                    app.getGroups().clear();
                    if(groupAdapter!=null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                }

                // Setting refreshing first makes refreshGroups skip the cache and keep the centre
                // progress bar hidden, since the swipe spinner is already showing.
                setLoading(true);
                refreshGroups(true);
            }
        });

        // Runs after the first layout, when the parent's height is known, and removes itself at
        // the end so it runs only once.
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View parent = ((View) refreshLayout.getParent());
                float height = parent.getHeight();
                // A parent 1600 px tall gives an 800 px pull before a refresh fires.
                float targetTrigger = height * 0.5f; // half of the parent's height
                try {
                    // Private field of SwipeRefreshLayout, set by reflection
                    Field dragField = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                    dragField.setAccessible(true);
                    dragField.setFloat(refreshLayout, targetTrigger);
                } catch (Exception e) {
                    // If the field cannot be found or set, the layout keeps its default pull
                    // distance.
                    e.printStackTrace();
                }
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setLandscapeColumns() {
        Configuration config = getResources().getConfiguration();
        // Landscape gets two columns; portrait keeps the single span set in onCreateView.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        }
    }


    private void joinGroup(CollabGroup group) {
        // Network is checked first, so no join request is sent while offline.
        if (!app.isNetworkAvailable()) {
            DialogHelper.showMessage(getActivity(), getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
        } else {
            JoinGroupAsync task = new JoinGroupAsync(getActivity(), null, false,
                    app.getApiClient(), true, new JoinGroupAsync.JoinGroupListener() {
                        @Override
                        public void onSuccess(CollabGroup joined) {

                            // On success, the local group is edited to show the user as a member
                            // without re-fetching it. The returned group object is not used.
                            String user = app.getUserName();

                            // List.remove(Object) drops only the first match, so the loop repeats
                            // until no copy of the name is left in the invited names.
                            while (group.getInvitedNames().contains(user)) {
                                group.getInvitedNames().remove(user);
                            }

                            if (!group.getAddNames().contains(user)) {
                                group.getAddNames().add(user);
                            }

                            // The email is added only when a member-id list already exists, and
                            // never twice.
                            if (group.getMemberIds() != null && !group.getMemberIds().contains(app.getUserProfile().getUserEmail())) {
                                group.getMemberIds().add(app.getUserProfile().getUserEmail());
                            }

                            // Copies the user's current picture onto their membership entry if one
                            // is present; findMembership creates an empty list when there is none.
                            MemberProfile profile = findMembership(user, group);

                            if (profile != null) {
                                profile.setPicture(app.getUserProfile().getPicture());
                            }

                            // Pushes the edited group to the application, then rebinds the visible
                            // rows so the invitation row shows the new state.
                            app.updateGroup(group, true, true);

                            refreshVisibleRows();
                        }

                        @Override
                        public void onFailure() {

                            // The callback may arrive after the fragment is gone, so nothing runs
                            // unless it is still added and has an activity.
                            if (isAdded() && getActivity() != null) {
                                CheckGroupExistAsync task = new CheckGroupExistAsync(getActivity(), app.getApiClient(), true, new CheckGroupExistAsync.CheckGroupExistListener() {
                                    @Override
                                    public void onResult(boolean reallyExists) {

                                        // Tells apart a failed join on a group that still exists
                                        // (generic error) from one whose group is gone. Only a
                                        // group that is gone is dropped from the list.
                                        if (reallyExists) {
                                            if (listener != null) {
                                                listener.showMessage(getString(R.string.error));
                                            }
                                        } else {

                                            removeFromList(group);

                                            if (listener != null) {
                                                listener.showMessage(getString(R.string.group_no_exist));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                        if (listener != null) {
                                            listener.showMessage(getString(R.string.error));
                                        }
                                    }
                                });

                                task.execute(group);
                            }
                        }

                        @Override
                        public void onError() {
                            if (isAdded()) {
                                DialogHelper.showMessage(getContext(), getString(R.string.error) + " 598", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

            task.execute(group);
        }
    }

    private void leaveGroup(CollabGroup group) {

        // Sends the request to remove the whole group; a success reloads the user profile through
        // the callback's context.
        RemoveGroupAsync removeTask = new RemoveGroupAsync(getActivity(), false, new RemoveGroupAsync.RemoveGroupListener() {
            @Override
            public void onFailure(Context context) {
                if (isAdded()) {

                    if (listener != null) {
                        listener.showMessage(getString(R.string.conn_error) + " 9");
                    }
                }
            }

            @Override
            public void onSuccess(Context context) {
                loadUserInfo(context);
            }
        });

        removeTask.execute(group);
        // The row is removed before the server answers, and a failure only shows a message, so the
        // row stays removed.
        removeFromList(group);       /// Go ahead and update the UI for the user

        if (listener != null) {
            listener.showMessage(getString(R.string.good_riddance));
        }
    }


    /**
     * The adapter chain is built once, on the first call with a non-empty result. The plain
     * adapter set in onCreateView is then replaced by the ConditionalScaleAnimationAdapter. A null or empty result
     * does nothing. Rows are filled from app.getGroups(); result only decides whether anything
     * happens.
     */
    private void showGroups(List<CollabGroup> result) {

        if (result != null && result.size() > 0) {
            if (groupAdapter == null) {
                // Binds the adapter to the shared list and the current user profile, and wires row
                // events back into this fragment.
                adapter.setContent(app.getGroups(), app.getUserProfile(), 2, new GroupListAdapter.GroupActionListener() {
                    @Override
                    public void onLoadFailed() {
                        // A row that failed to load is redrawn by rebinding the visible rows, not
                        // by a full data-set change.
                        refreshVisibleRows();
                    }

                    @Override
                    public void onGroupLoaded(GroupHandler groupHandler) {
                        if (listener != null) {
                            listener.onGroupSelected(groupHandler);
                        }
                    }

                    @Override
                    public void onPrepareLoad() {
                        if (listener != null) {
                            listener.onSelectionCleared();
                        }
                    }

                    @Override
                    public void onCancelLoad() {
                        if (listener != null) {
                            listener.onRefreshRequested();
                        }
                    }

                    // Toggles a favourite despite the callback's name. Guest mode makes no change
                    // and reports it as not favourited.
                    @Override
                    public void onGroupUpload(CollabGroup group) {

                        if (app.isGuestMode()) {
                            if (listener != null) {
                                listener.onFavoriteToggled(group, false);
                            }
                            return;
                        }

                        boolean updateAdapter = false;
                        boolean added = false;

                        long id = group.getId();

                        // The favourites list is created on first use, so the checks below never
                        // see null.
                        if (app.getUserProfile().getFavorites() == null) {
                            app.getUserProfile().setFavorites(new ArrayList<>());
                        }

                        if (app.getUserProfile().getFavorites().contains(id)) {

                            // The id is boxed so List.remove(Object) is called; passing a bare
                            // long would pick remove(int index) instead.
                            app.getUserProfile().getFavorites().remove(Long.valueOf(id));
                            updateAdapter = true;

                        } else if (app.getUserProfile().getFavorites().size() < 100) {

                            updateAdapter = true;
                            added = true;
                        } else {
                            DialogHelper.showMessage(getActivity(), getString(R.string.too_many_favorites), Toast.LENGTH_LONG).show();
                        }

                        if (updateAdapter) {
                            refreshVisibleRows();   // refresh UI

                            if (listener != null) {
                                listener.onFavoriteToggled(group, added);
                            }
                        }
                    }

                    @Override
                    public boolean isActive() {
                        // Lets the adapter check whether the fragment is still added before acting
                        // on results it receives later.
                        return isAdded();
                    }

                    @Override
                    public void onAccept(CollabGroup group) {

                        vibrateOnTouch();
                        joinGroup(group);
                    }

                    @Override
                    public void onReject(CollabGroup group) {

                        vibrateOnTouch();
                        hideGroup(group);
                    }

                    @Override
                    public void onGroupAction(GroupHandler groupHandler, GroupListAdapter.GroupViewHolder holder, int position, String action) {

                        vibrateOnTouch();

                        if (groupHandler != null) {
                            showGroupActions(groupHandler, holder, position);
                        }
                    }

                    @Override
                    public void onLabelChosen(String label) {

                        renameGroup(label);
                    }
                });

                groupAdapter = new ConditionalScaleAnimationAdapter(adapter);
                // Every bind animates, not only the first appearance of a row, and each animation
                // lasts 250 ms.
                groupAdapter.setFirstOnly(false);
                groupAdapter.setDuration(250);

                // Animations start paused when the app asks for it and resume on the next scroll
                // state change. Otherwise they are disabled.
                if (app.pauseAnimations) {
                    groupAdapter.setPaused(true);
                } else {
                    groupAdapter.setDisabled(true);
                }

                recyclerView.setAdapter(groupAdapter);

                // Restores the first fully visible position saved by the scroll listener.
                layoutManager.scrollToPositionWithOffset(app.groupsScrollPosition, 0);
            } else {
                // Later calls with content redraw every row and scroll the list 200 pixels further
                // down.
                groupAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollBy(0, 200);
            }
        }
    }

    /**
     * Linear search by member name that returns the first matching profile, or null. If the group
     * has no member list yet, an empty one is set on it so callers can add to it later.
     */
    public MemberProfile findMembership(String user, CollabGroup group) {

        MemberProfile match = null;

        List<MemberProfile> profiles = group.getMemberInfoList();

        if (profiles != null) {
            for (MemberProfile profile : group.getMemberInfoList()) {
                if (profile.getMemberName().equals(user)) {
                    match = profile;
                    break;
                }
            }
        } else {
            group.setMemberInfoList(new ArrayList<>());
        }

        return match;
    }

    /**
     * Declines an invitation. Unlike leaving or member removal, the row is removed only after the
     * server reports success.
     */
    private void hideGroup(CollabGroup group) {
        if (!app.isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
        } else {

            RejectGroupAsync task = new RejectGroupAsync(getActivity(), app.getApiClient(), true, new RejectGroupAsync.RejectGroupListener() {
                @Override
                public void onSuccess() {
                    removeFromList(group);
                }

                @Override
                public void onFailure() {

                    if (listener != null) {
                        listener.showMessage(getString(R.string.error));
                    }
                }
            });

            task.execute(group);
        }
    }

    /**
     * Rebinds each visible holder directly through the inner adapter instead of notifying changes,
     * so no change animation runs. The last position is read again on every pass.
     */
    public void refreshVisibleRows() {
        if (groupAdapter != null) {
            int first = layoutManager.findFirstVisibleItemPosition();


            for (int i = first; i <= layoutManager.findLastVisibleItemPosition(); i++) {
                // Skips -1, which the layout manager returns when no item is visible.
                if (i >= 0) {
                    GroupListAdapter.GroupViewHolder holder = (GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    adapter.onBindViewHolder(holder, i);
                }
            }
        }
    }

    /**
     * Removes the first group whose id equals the given one from the shared list, then tells the
     * wrapper which position went away. If nothing matches, removedIdx stays -1 and no
     * notification is sent.
     */
    public void removeFromList(CollabGroup group) {

        int removedIdx = -1;

        if (app.getGroups() != null) {

            ListIterator<CollabGroup> iterator = app.getGroups().listIterator();

            while (iterator.hasNext()) {
                CollabGroup oldGroup = iterator.next(); // must be called before you can call remove

                if(oldGroup.getId().equals(group.getId())) {

                    // The index is taken before iterator.remove(), while the element is still in
                    // the list, so it matches the adapter position being removed.
                    removedIdx = app.getGroups().indexOf(oldGroup);

                    iterator.remove();
                    break;
                }
            }
        } else {
            // With no list there is nothing to remove and no adapter notification to send.
            return;
        }

        if (removedIdx != -1) {
            groupAdapter.notifyItemRemoved(removedIdx);
        }
    }

    /**
     * Short haptic tick for row actions. The preference defaults to on when it has never been set.
     */
    private void vibrateOnTouch() {

        if (getActivity() == null) {
            return;
        }

        SharedPreferences p = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        if(p.getBoolean("PrefVibOnTouch", true)) {

            // API 26 and up use a 15 ms one-shot with amplitude 200 (the allowed range is 1 to
            // 255); older versions use a plain 30 ms vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15,200));
            } else {
                ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }

    }

    /**
     * group and userName are captured when the menu opens and are used later by the leave
     * confirmation, even if the handler's data changes in between.
     */
    private void showGroupActions(GroupHandler groupHandler, GroupListAdapter.GroupViewHolder holder, int position) {

        CollabGroup group = groupHandler.groupData;
        String userName = app.getUserName();

        GroupMenuDialog dialog = new GroupMenuDialog(getActivity(), groupHandler);
        dialog.setListener(new GroupMenuDialog.GroupMenuListener() {
            @Override
            public void onCopy(GroupHandler groupHandler) {

                if (isAdded() && getActivity() != null) {
                    // A copy of the group is created in the background; on success the new group
                    // is added to the application's list.
                    CopyProjectTask task = new CopyProjectTask(getActivity(), groupHandler.groupData, new CopyProjectTask.CopyProjectCallback() {
                        @Override
                        public void onSuccess(CollabGroup group) {
                            app.addGroup(group);
                        }

                        @Override
                        public void onFailure() {

                            if (isAdded() && getActivity() != null) {
                                DialogHelper.showMessage(getActivity(), getString(R.string.error) + " 674", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError() {

                            if (isAdded() && getActivity() != null) {
                                DialogHelper.showMessage(getActivity(), getString(R.string.conn_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Runs on the shared task executor rather than the default serial one.
                    task.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }

            }

            @Override
            public void onRename() {
                // Renaming is handled inline by the adapter on this holder and position.
                adapter.renameGroup(groupHandler.groupData, holder, position);
            }

            @Override
            public void onSetCover() {


            }

            @Override
            public void onRemoveCover() {


            }

            @Override
            public void onLeave() {


                // First confirmation. The remaining steps run only if the user is among the
                // group's added names.
                new GoodDialog(getActivity(), getString(R.string.leave_this_group), getString(R.string.are_you_sure_leave),
                        true, false, getString(R.string.cancel), getString(R.string.leave))
                        .setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {

                                if (group.getAddNames().contains(userName)) {

                                    // When the user is the only added name, a second dialog warns
                                    // that the group will be deleted; the dialog is shown only
                                    // while the fragment is still added.
                                    if (group.getAddNames().size() == 1) {

                                        if (isAdded()) {

                                            new GoodDialog(getActivity(), getString(R.string.delete_group),
                                                    getString(R.string.delete_group_desc),
                                                    true, false,
                                                    getString(R.string.cancel), getString(R.string.delete)).setActionListener(new GoodDialog.ActionListener() {
                                                @Override
                                                public void onConfirm() {

                                                    removeFromGroup(group, userName);

                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                        }
                                    } else {

                                        // With other added names, the user's removal goes ahead
                                        // without the second dialog.
                                        removeFromGroup(group, userName);
                                    }
                                }
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    /**
     * Chooses the request by member count, not by the callee's name. Names [a, b] with user a
     * become [b] and go through deleteGroup, which removes one member. Names [a] go through
     * leaveGroup, which removes the whole group.
     */
    private void removeFromGroup(CollabGroup group, String userName) {

        if (group.getAddNames().size() > 1) {
            // The loop strips every copy of the name, since remove(Object) drops only one each
            // time.
            while (group.getAddNames().contains(userName)) {
                group.getAddNames().remove(userName);
            }

            deleteGroup(group);

        } else {
            leaveGroup(group);
        }
    }

    private void deleteGroup(CollabGroup group) {

        // Removes the current user as a member on the server; a success reloads the user profile.
        RemoveMemberTask task = new RemoveMemberTask(getActivity(),
                app.getApiClient(), app.getUserName(), true, new RemoveMemberTask.RemoveMemberCallback() {
            @Override
            public void onFailed(Context context) {
                if (getActivity() != null) {
                    DialogHelper.showMessage(getActivity(), getString(R.string.error) + "  50", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSucceeded(Context context) {
                loadUserInfo(context);
            }
        });

        task.execute(group);

        // The row is removed at once, whatever the server answers later.
        removeFromList(group);            /// Go ahead and update the UI for the user
    }

    private void loadUserInfo(Context context) {

        // The local app hides the field and is resolved from the callback's context, so this does
        // not use the fragment's own state.
        ApplicationClass app = ((ApplicationClass) context.getApplicationContext());

        GetUserAsync2 getUserAsync = new GetUserAsync2(context, app.getApiClient(), app.getUserName(), new GetUserAsync2.GetUserCallback() {
            @Override
            public void onSuccess(UserProfile profile) {

                // The profile is replaced only with a non-null result, and failures are ignored,
                // so the old profile stays in place.
                if (profile != null) {
                    app.setUserProfile(profile);
                }
            }

            @Override
            public void onFailure() {

            }

        });

        getUserAsync.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }


    private void renameGroup(final String newLabel) {

        // A label equal to the user's own name is ignored.
        if (newLabel.equals(app.getUserName())) {
            return;
        }

        // Builds an OpenCreatorsDialog for the label; only when it reports onOpenCreators is the
        // label forwarded to the host as a rename.
        new OpenCreatorsDialog(getContext(), newLabel).setListener(new OpenCreatorsDialog.OpenCreatorsListener() {
            @Override
            public void onOpenCreators() {

                if (listener != null) {
                    listener.onRenamed(newLabel);
                }
            }
        });
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }
    /**
     * Dismisses the task's progress, cancels it with interruption and forgets it, so isLoading is
     * false and the next refresh can start a new load.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.dismissProgress();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing runs before onCreateView has set app or before a user profile exists. With no
        // list it loads; with a list but no chain it shows what is already there.
        if(app!=null && app.getUserProfile() != null) {
            if (app.getGroups() == null) {
                refreshGroups(true);
            } else {

                if (groupAdapter == null) {
                    showGroups(app.getGroups());
                }
            }
        }
    }

     private void refreshGroups(boolean paginate) {

        // The timestamp is stored before the other checks, so a call rejected by them still starts
        // a new debounce window.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < refreshDelayMs) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        lastRefreshTime = now;

        // Every early exit also stops the swipe spinner and clears refreshing, so the user is
        // never left with a spinner that does not end.
        if (isLoading() || app.getApiClient() == null || app.isGuestMode() || app.groupsLoadDisabled) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        if (loadTask != null) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }

        // Show spinner only if not refreshing
        if (!refreshing && (app.getGroups() == null || app.getGroups().size() == 0)) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Cached results are allowed only when the host has a cache and the load was not started
        // by a pull to refresh.
        boolean cache = listener != null && listener.hasCache() && !refreshing;

        loadTask = new ListMemberProjectsAsync(getActivity(), app.getApiClient(), cache, new ListMemberProjectsAsync.ListMembersListener() {

            @Override
            public void onSuccess(List<CollabGroup> result) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                // A non-empty page is appended to the application's list. An empty page shows the
                // empty view only when the app still has no groups, so later empty pages leave a
                // filled list alone.
                if (result != null && result.size() > 0) {
                    app.addGroups(result);
                    emptyView.setVisibility(View.GONE);
                } else if ((app.getGroups() == null || app.getGroups().size() == 0)
                        && (app.getGroups() == null || app.getGroups().size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // loadTask is cleared before the flag so the next scroll or refresh sees no load
                // in flight.
                loadTask = null;
                setLoading(false);
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                loadTask = null;
                setLoading(false);
            }
         });
        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Only stores the flag; the spinner and progress bar are handled by the callers.
     */
    private void setLoading(boolean value) {
        refreshing = value;

    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any load still in flight is cancelled and forgotten when the fragment pauses; onResume
        // or a later scroll starts a new one.
        cancelLoad();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the application's group callbacks and drops the host reference; the app field
        // itself stays set.
        app.removePlaybackListener(appListener);
        listener = null;
    }
}
