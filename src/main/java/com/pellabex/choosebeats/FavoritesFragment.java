/*
 * Shows the user's favorite groups in a grid, loading them through an async task in pages of up to
 * ten ids taken from the profile's favorite id list. Loaded groups, the paging offset and the
 * saved scroll position all live on the shared application object, so they survive re-creation of
 * this view. onCreateView wires the list, swipe refresh and scroll listener, and onResume either
 * starts the first fetch or builds the wrapping adapter from groups already loaded. Each fetch
 * appends to the shared list and advances the offset. Scrolling to the end, pulling to refresh and
 * the application's playback callbacks drive further fetches and adapter notifications, while host
 * events go out through FavoritesListener.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapters.ConditionalScaleAnimationAdapter;
import app.tasks3.GetFavoritesAsync2;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FavoritesFragment extends Fragment {

    //region Variables

    private final int minRefreshInterval = 750;

    /**
     * Set before the in-flight and fetchBlocked check, so an attempt rejected there still restarts
     * the 750 ms window.
     */
    private long lastLoadTime;

    private ApplicationClass app;
    private GridLayoutManager layoutManager;
    /**
     * Inner adapter holding the content. Until favorites exist it is set on the list directly with
     * no content, and afterwards it sits inside wrapperAdapter.
     */
    private GroupListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Non-null while a fetch runs. hasLoadTask reads it to stop overlapping fetches, and it is
     * cleared by the task callbacks and by cancelLoad.
     */
    private GetFavoritesAsync2 loadTask;

    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;

    /**
     * Null until setupAdapter builds it. Many paths treat null as "adapter not built yet", and
     * onCreateView resets it so each new view gets a new wrapper.
     */
    private ConditionalScaleAnimationAdapter wrapperAdapter;

    private FavoritesListener listener;

    /**
     * Set by swipe refresh just before fetching, which suppresses the first-load progress bar and
     * the task's own progress. Every early return and task callback clears it, and so does
     * onPositionChanged.
     */
    private boolean loading;

    private final String tag = "Favorite Container Frag";

    private final int pageSize = 10;

    //endregion

    //region Main Methods

    private void fetchFavorites(boolean refresh) {

        // The interval check runs first, so rapid scroll events or pulls collapse into a single
        // attempt.
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < minRefreshInterval) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        // Either an unfinished task or the application-wide fetchBlocked flag cancels the attempt
        // without queuing it.
        if (hasLoadTask() || app.fetchBlocked) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            return;
        }

        // Builds the next page starting at favoritesOffset. With 23 favorite ids and offset 10 it
        // takes indices 10 to 19, and with offset 20 it takes 20 to 22, three ids.
        List<Long> ids = new ArrayList<>();
        List<Long> favoriteIds = app.getUserProfile().getFavorites();

        if (favoriteIds != null) {
            for (int i = app.favoritesOffset, count = 0;
                 i < favoriteIds.size() && count < pageSize;
                 i++, count++) {

                ids.add(favoriteIds.get(i));
            }
        }

        // Ids whose groups are already in the shared list are dropped, so only missing groups are
        // requested.
        if (app.getFavoriteGroups() != null) {
            List<Long> existingIds = new ArrayList<>();

            for (CollabGroup item: app.getFavoriteGroups()) {
                existingIds.add(item.getId());
            }

            ids.removeAll(existingIds);

            //requested favorites are already loaded, just show them
            if (ids.size() == 0 && app.getFavoriteGroups().size() > 0 && wrapperAdapter == null) {
                setupAdapter(app.getFavoriteGroups());

                swipeRefresh.setRefreshing(false);
                loading = false;
                return;
            }
        }

        //nothing left to fetch
        if (ids.size() == 0) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            if (app.getFavoriteGroups() == null || app.getFavoriteGroups().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (!loading) {
            if (app.getFavoriteGroups() == null || app.getFavoriteGroups().size() == 0) {
                //then first time only
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // True only when the host says more can load and no swipe refresh is in progress, because
        // a swipe refresh already shows its own spinner.
        boolean showProgress = listener != null
                && listener.canLoadMore() && !loading;

        loadTask = new GetFavoritesAsync2(
                getActivity(),
                app.getApiClient(),
                ids, showProgress, new GetFavoritesAsync2.GetFavoritesListener() {
                    @Override
                    public void onFailure() {
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        loadTask = null;
                        loading = false;
                        // getString needs an attached fragment, so the error is reported only
                        // while the activity exists.
                        if (getActivity() != null && listener != null) {
                            listener.onErrorMessage(getString(R.string.conn_error) + " 8");
                        }
                    }

                    @Override
                    public void onSuccess(List<CollabGroup> collabGroups) {
                        progressBar.setVisibility(View.GONE);
                        // Guards against results arriving after the fragment lost its activity.
                        // Outside this branch, loadTask and loading are left as they are.
                        if (getActivity() != null
                                && swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                            if (collabGroups != null) {
                                app.addFavoriteGroups(collabGroups);
                                //advance the offset into the favorite ids
                                app.favoritesOffset += collabGroups.size();
                                emptyView.setVisibility(View.GONE);
                            } else {
                                if (app.getFavoriteGroups() == null || app.getFavoriteGroups().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            loadTask = null;
                            loading = false;
                        }
                    }
                });

        // Runs on the shared executor from CoroutineAsyncTask rather than a default one.
        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        // An empty Bundle is attached so getArguments is non-null for callers.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Builds the wrapper once. Later calls only refresh it, and a null or empty list does nothing.
     * The content comes from app.getFavoriteGroups(), so the argument only decides whether
     * anything happens.
     */
    private void setupAdapter(List<CollabGroup> groups) {

        if (groups != null
                && groups.size() > 0) {
            if (wrapperAdapter == null) {
                adapter.setContent(app.getFavoriteGroups(), app.getUserProfile(), 4,
                        new GroupListAdapter.GroupActionListener() {
                    @Override
                    public boolean isActive() {
                        // Lets the adapter skip work once the fragment is no longer added.
                        return isAdded();
                    }

                    @Override
                    public void onPrepareLoad() {
                        if (listener != null) {
                            listener.onItemsChanged();
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // wrapperAdapter is assigned right after setContent returns, so this
                        // callback depends on load failures being reported only after that point.
                        wrapperAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGroupUpload(CollabGroup group) {

                        // Guest users have no stored favorites list, so the toggle is passed on as
                        // a removal without touching the profile.
                        if (app.isGuestMode()) {

                            if (listener != null) {
                                listener.onFavoriteToggled(group, false);
                            }

                        } else {

                            long id = group.getId();

                            boolean changed = false;
                            boolean select = false;
                            // The list is created lazily so the contains and remove calls below
                            // never see null.
                            if (app.getUserProfile().getFavorites() == null) {
                                app.getUserProfile().setFavorites(new ArrayList<Long>());
                            }

                            if (app.getUserProfile().getFavorites()
                                    .contains(id)) {

                                // The primitive id boxes to Long, so remove(Object) is chosen
                                // rather than removal by index.
                                app.getUserProfile().getFavorites()
                                        .remove(id);
                                changed = true;
                            } else {

                                // When the id is absent, it is not added to the list here. Only
                                // select is set, and the host receives added as true. With 99
                                // favorites the toggle proceeds, and at 100 the limit message is
                                // shown and nothing changes.
                                if (app.getUserProfile().getFavorites()
                                        .size() < 100) {
                                    select = true;
                                    changed = true;
                                } else {

                                    DialogHelper.showMessage(
                                            getActivity(),
                                            getString(R.string.too_many_favorites),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            if (changed) {

                                // Rebinds only on-screen rows so their favorite state updates
                                // without a full data reset.
                                rebindVisibleItems();

                                if (listener != null) {
                                    listener.onFavoriteToggled(group, select);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReject(CollabGroup group) {
                        //not used here
                    }

                    @Override
                    public void onAccept(CollabGroup group) {
                        //not used here
                    }

                    @Override
                    public void onCancelLoad() {

                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }

                    @Override
                    public void onGroupLoaded(GroupHandler group) {

                        if (listener != null) {
                            listener.onItemClicked(group);
                        }
                    }

                    @Override
                    public void onLabelChosen(String username) {
                        showConfirmDialog(username);
                    }

                    @Override
                    public void onGroupAction(
                            GroupHandler group,
                            GroupListAdapter.GroupViewHolder holder,
                            int pos,
                            String user) {

                        vibrateOnTouch();

                        // Only touches with a user name attached open the creator dialog.
                        if (user != null) {
                            showConfirmDialog(user);
                        }
                    }
                });

                wrapperAdapter = new ConditionalScaleAnimationAdapter(adapter);
                wrapperAdapter.setFirstOnly(false);

                wrapperAdapter.setDuration(250);
                // With animations enabled the wrapper starts paused, and the scroll listener
                // unpauses it on the first scroll state change. Otherwise animations are switched
                // off for good.
                if (app.animationsEnabled) {
                    wrapperAdapter.setPaused(true);
                } else {
                    wrapperAdapter.setDisabled(true);
                }
                recyclerView.setAdapter(wrapperAdapter);
                // Restores the position that the scroll listener saved on the application object
                // when scrolling last stopped.
                layoutManager.scrollToPositionWithOffset(app.favoritesScrollPosition, 0);

            } else {
                wrapperAdapter.notifyDataSetChanged();
                // On later calls, new rows are announced and the list is nudged 200 pixels down to
                // reveal them.
                recyclerView.smoothScrollBy(0, 200);
            }
        }
    }

    private void updateSpanCount() {
        int orientation = getResources().getConfiguration().orientation;
        // Landscape uses two columns, and any other orientation keeps the single column set in
        // onCreateView.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        }
    }

    private void initSwipeRefresh(View view) {
        this.swipeRefresh = view.findViewById(R.id.SwipeRefreshLayout);
        int color1 = ContextCompat.getColor(getContext(), R.color.knobpurple);
        int color2 = ContextCompat.getColor(getContext(), R.color.selected);
        int color3 = ContextCompat.getColor(getContext(), R.color.lessfadedblack);
        // Only the first two colors cycle in the spinner, and the third is used for its circle
        // background.
        swipeRefresh.setColorSchemeColors(color1, color2);
        swipeRefresh.setProgressBackgroundColorSchemeColor(color3);

        swipeRefresh.setSoundEffectsEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while a previous swipe refresh is still loading.
                if (loading) {
                    return;
                }

                app.resetFavorites(true, false);

                // Paging restarts at the first favorite id.
                app.favoritesOffset = 0;

                if (app.getFavoriteGroups() != null) {

                    // Cached entries keyed by each group's id string are evicted so the refetch
                    // does not reuse stale data.
                    if (app.groupLoader != null && app.groupLoader.getCache() != null) {
                        for (CollabGroup item: app.getFavoriteGroups()) {
                            if (item.getId() != null) {
                                app.groupLoader.getCache().remove(Long.toString(item.getId()));
                            }
                        }
                    }

                    // After clearing, none of the page ids count as already loaded, so
                    // fetchFavorites requests the whole first page again.
                    app.getFavoriteGroups().clear();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
                // Set before the fetch so the first-load progress bar and the task's progress stay
                // hidden behind the refresh spinner.
                loading = true;
                fetchFavorites(true);
            }
        });

        swipeRefresh.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        View parent = (View) swipeRefresh.getParent();
                        // A parent 1200 pixels tall gives 600, so a pull must travel further
                        // before a refresh triggers.
                        Float deltaPaddingFloat = parent.getHeight() * 0.5f;

                        // sets the layout's private float field "mTotalDragDistance" to half the parent height
                        try {
                            Field field = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                            field.setAccessible(true);
                            field.setFloat(swipeRefresh, deltaPaddingFloat);
                        } catch (Exception e) {
                            // If the field cannot be found or set, the layout keeps its default
                            // drag distance.
                            e.printStackTrace();
                        }

                        // Removing the listener makes this adjustment run only on the first layout
                        // pass.
                        swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    //endregion

    //region Helpers

    private void showConfirmDialog(String selectedName) {

        // Tapping one's own name opens no dialog, and the host hears about a name only through
        // onOpenCreators.
        if (!selectedName.equals(app.getUserName())) {
            new OpenCreatorsDialog(getContext(), selectedName).setListener(new OpenCreatorsDialog.OpenCreatorsListener() {
                @Override
                public void onOpenCreators() {
                    if (listener != null) {
                        listener.onNameConfirmed(selectedName);
                    }
                }
            });
        }
    }

    private void vibrateOnTouch() {

        if (getActivity() != null) {

            SharedPreferences preferences = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

            // Vibration is on unless the user turned the preference off, since the default is
            // true.
            if (!preferences.getBoolean("PrefVibOnTouch", true)) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On API 26 and later, a 15 ms one-shot at amplitude 200 is used, and older
                // versions vibrate for 30 ms.
                VibrationEffect effect = VibrationEffect.createOneShot(15, 200);
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(effect);

            } else {

                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
            }
        }
    }

    private boolean hasLoadTask() {
        return loadTask != null;
    }


    public void cancelLoad() {
        if (loadTask != null) {
            // Hides the task's progress before cancelling with interruption, then clears the
            // reference so hasLoadTask lets a new fetch start. onPause calls this.
            loadTask.dismissProgress();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls load more. With 4 visible rows starting at position 6 of
                // 10 items, 4 + 6 >= 10, so the next page is fetched.
                if (dy > 0) {

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

                    if (!hasLoadTask()) {
                        if ((visibleItemCount + firstVisibleItemPos) >= totalItemCount) {
                            fetchFavorites(true);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stores the first fully visible position for setupAdapter to restore after
                    // the view is re-created.
                    app.favoritesScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                }

                if (wrapperAdapter != null) {
                    // Any scroll state change unpauses the wrapper's animations.
                    wrapperAdapter.setPaused(false);
                }
            }
        });
    }

    public void refresh() {
        // Refreshes an existing wrapper, or otherwise tries to build one from groups already held
        // by the application.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        } else if(app != null && app.getFavoriteGroups() != null) {
            setupAdapter(app.getFavoriteGroups());
        }
    }

    public void rebindVisibleItems() {
        if (wrapperAdapter != null) {
            // On an empty list both positions are -1, so the loop runs once at -1 and the bound
            // check skips it.
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int position = start; position <= end; position++) {
                if (position >= 0) {
                    // Binds directly through the inner adapter instead of notifying, which redraws
                    // visible holders without triggering change animations.
                    adapter.onBindViewHolder((GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(position), position);
                }
            }
        }
    }

    public void removeFavorite(CollabGroup group) {

        if (app.getFavoriteGroups() == null) {
            return;
        }

        int index = -1;

        // Removes only the first group whose id matches, and takes its index before removal so the
        // notification points at the right row.
        ListIterator<CollabGroup> it = app.getFavoriteGroups().listIterator();

        while (it.hasNext()) {

            CollabGroup selection = it.next();

            if (selection.getId().equals(group.getId())) {

                index = app.getFavoriteGroups().indexOf(selection);

                it.remove();

                break;
            }
        }

        if (index != -1) {
            // Notifies only when a match was found, with wrapperAdapter expected to exist once
            // groups are listed.
            wrapperAdapter.notifyItemRemoved(index);
        }
    }

    public void removeFavoriteAt(int index) {
        String message = "Search1 Removing Favorite at index = ";
        message += index;

        // Only notifies the wrapper, and the favorites list itself is not changed here.
        if(wrapperAdapter != null) {
            wrapperAdapter.notifyItemRemoved(index);
        }
    }

    //endregion

    //region Lifecycle Methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Reaches only a listener set before attachment, since onDetach clears it.
        if (listener != null) {
            listener.onFragmentAttached();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.groups_rec_view_frag_layout,
                container, false);

        // Registers the playback listener for this view's lifetime, and onDetach removes it.
        app = (ApplicationClass)getActivity().getApplicationContext();
        app.addPlaybackListener(appListener);
        progressBar = view.findViewById(R.id.ProgBar);

        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(getActivity());
        wrapperAdapter = null;
        // The bare adapter has no content yet, and setupAdapter later swaps in the wrapper.
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.NoProjects);

        initSwipeRefresh(view);

        setupScrollListener();

        updateSpanCount();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        app.removePlaybackListener(appListener);
        // Drops the host so callbacks after detachment do not reach it.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running fetch when leaving the screen.
        cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(app != null
                && app.getUserProfile() != null) {
            // A null list means nothing was ever fetched, while a non-null list only needs the
            // adapter built, which setupAdapter skips if the list is empty.
            if(app.getFavoriteGroups() == null) {
                fetchFavorites(true);
            } else if(wrapperAdapter == null){
                setupAdapter(app.getFavoriteGroups());
            }
        }
    }

    //endregion

    //region Interfaces/Listeners

    public interface FavoritesListener {
        void onFragmentAttached();

        void onItemsChanged();

        void onItemClicked(GroupHandler group);

        void onSelectionChanged();

        /**
         * added is false for removals and always false in guest mode.
         */
        void onFavoriteToggled(CollabGroup group, boolean added);

        void onNameConfirmed(String username);

        void onErrorMessage(String message);

        /**
         * Consulted only to decide whether the fetch task shows its own progress.
         */
        boolean canLoadMore();
    }

    public void setListener(FavoritesListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks come from the application object. Only the refresh, position, reset and song
     * callbacks act on this list, and the rest are empty.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener() {

        @Override
        public void onRefreshRequested() {
            // Fetches only when this fragment is visible and nothing is loaded yet.
            if (app != null
                    && isVisible()
                    && (app.getFavoriteGroups() == null
                    || app.getFavoriteGroups().size() == 0)) {
                fetchFavorites(true);
            }
        }

        @Override
        public void onPositionChanged(long id, int position, boolean refreshing) {
            if (app.getFavoriteGroups() != null) {
                if (wrapperAdapter == null
                        || app.getFavoriteGroups().size() <= 0) {
                    setupAdapter(app.getFavoriteGroups());
                    return;
                }

                if (loading) {
                    wrapperAdapter.notifyDataSetChanged();
                    loading = false;
                } else if (refreshing) {
                    wrapperAdapter.notifyItemInserted(position);
                } else {
                    wrapperAdapter.notifyItemRemoved(position);
                    if (wrapperAdapter != null) {
                        adapter.filterByQuery(Long.toString(id));
                    }
                }
            }
        }

        @Override
        public void onPlaybackReset() {

            if (app.getFavoriteGroups() != null) {

                if (wrapperAdapter == null
                        || app.getFavoriteGroups().size() <= 0) {
                    setupAdapter(app.getFavoriteGroups());
                    return;
                }

                // New entries are assumed to arrive at the head, so the list inserts at 0 and
                // jumps to the top.
                wrapperAdapter.notifyItemInserted(0);
                layoutManager.scrollToPosition(0);
            }
        }

        @Override
        public void onVolumeChanged(long id, int position, boolean refresh) {

        }

        @Override
        public void onPanChanged(long id, int position, boolean refresh) {

        }

        @Override
        public void onMuted(long id, int position, boolean refresh) {

        }

        @Override
        public void onSoloed(long id, int position, boolean refresh) {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onEventRecorded(long id, int position, boolean refresh) {

        }

        @Override
        public void onSongLoaded(int songId, String songName) {
            // Resets the adapter's groups before filtering by the song name, then rebinds visible
            // rows. The scroll to the top happens even without a wrapper.
            if (wrapperAdapter != null) {
                if (app.getFavoriteGroups() != null) {
                    adapter.setGroups(app.getFavoriteGroups());
                    adapter.applyQuery(songName);
                }

                rebindVisibleItems();
            }

            layoutManager.scrollToPosition(0);
        }

        @Override
        public void onNamed(int songId, String songName) {

        }

        @Override
        public void onRenamed(int songId, String songName) {

        }

        @Override
        public void onCleared() {

        }

        @Override
        public void onTagged(int songId, String songName) {

        }

        @Override
        public void onRemoved(int songId, String songName) {

        }

        @Override
        public void onLoopNamed(int loopId, String loopName) {

        }

        @Override
        public void onSongChanged() {
            // Rebuilds the adapter when missing or empty, and otherwise reloads the groups and
            // refreshes everything.
            if (app.getFavoriteGroups() != null) {
                if (wrapperAdapter == null
                        || app.getFavoriteGroups().size() <= 0) {
                    setupAdapter(app.getFavoriteGroups());
                    return;
                }

                adapter.setGroups(app.getFavoriteGroups());
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };


    //endregion
}
