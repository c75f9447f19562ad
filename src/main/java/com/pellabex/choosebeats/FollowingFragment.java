/*
 * Shows the groups from followed creators in a RecyclerView and keeps them in step with the list
 * that ApplicationClass holds. Loads come from onResume, from scrolling to the end and from
 * pull-to-refresh, and all of them pass through fetchFromServer. That method runs a
 * GetFavoritesAsync task, and a successful load appends its groups to the application's following
 * list. The screen is redrawn from that shared list through displayItems and the PlaybackListener
 * callbacks, not from the task result. loadTask, refreshing and lastLoadTime together decide
 * whether a new load may start, and setListener must run before attach for the host to hear about
 * it.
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

import app.ui.adapters.SlideScaleAnimationAdapter;
import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import app.tasks3.GetFavoritesAsync;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The list lives in ApplicationClass, not in this fragment, so a recreated view can show the
 * groups again without a network call.
 */
public class FollowingFragment extends Fragment {

    private final String logTag = "Following Frag";

    /**
     * Set in onCreateView from the activity's application context; it holds the following list,
     * the paging counters and the saved scroll position.
     */
    private ApplicationClass app;

    private RecyclerView recyclerView;
    /**
     * Starts with one column, and configureSpanForOrientation switches it to two in landscape.
     */
    private GridLayoutManager layoutManager;
    /**
     * Holds the rows and their binding; the animation wrapper only decorates it, so data changes
     * go to this adapter.
     */
    private GroupListAdapter beatAdapter;
    /**
     * Stays null until the first non-empty list is shown, and the code uses null here to mean that
     * no content has been built yet.
     */
    private SlideScaleAnimationAdapter wrapperAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Non-null only while a fetch is running; success, failure and cancelLoad set it back to null.
     */
    private GetFavoritesAsync loadTask;
    private ProgressBar progressBar;
    private TextView noProjectsView;
    /**
     * True from a pull-to-refresh until it finishes; it hides the centre progress bar, turns off
     * load-more and makes the next playback change redraw every row.
     */
    private boolean refreshing;
    private FollowingListener callback;
    /**
     * Time of the last fetch that got past the throttle check, in milliseconds.
     */
    private long lastLoadTime;
    // Minimum time between two loads
    private final int throttleMillis = 750;

    /**
     * Host activity hooks; the fragment only forwards events to them and does nothing with their
     * results except isLoadMoreEnabled.
     */
    public interface FollowingListener {
        boolean isLoadMoreEnabled();
        void onFavoriteChanged(CollabGroup group, boolean isFavorite);
        void onOpenCreator(String username);
        void onGroupSelected(GroupHandler handler);
        void onUpgradeRequired();
        void onLoginRequired();
        void onFragmentAttached();
    }


    public FollowingFragment() {
    }

    /**
     * Passes an empty arguments bundle, since the fragment reads everything from ApplicationClass.
     */
    public static FollowingFragment newInstance() {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // This fires only if setListener ran before this attach. onDetach clears the callback, so
        // a later attach needs setListener again.
        if(callback!=null) {
            callback.onFragmentAttached();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.groups_rec_view_frag_layout, container, false);
        
        // Get the app
        app = (ApplicationClass) getActivity().getApplicationContext();
        // Add listener
        app.addPlaybackListener(appListener);

        // Get the progress bar
        progressBar = rootView.findViewById(R.id.ProgBar);

        // Init the recyclerView
        recyclerView = rootView.findViewById(R.id.RecyclerView);
        // Row changes never change the RecyclerView's own size, so layout can skip measuring it
        // again.
        recyclerView.setHasFixedSize(true);

        layoutManager =  new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // The plain adapter is set first so the list has an adapter before any data arrives;
        // displayItems later replaces it with the animation wrapper.
        beatAdapter = new GroupListAdapter(getActivity());
        recyclerView.setAdapter(beatAdapter);

        // Empty-state text
        noProjectsView = rootView.findViewById(R.id.NoProjects);

        // Pull refresh
        setupRefreshLayout(rootView);

        // Scroll listener
        setupScrollListener();

        // Config view for device orientation
        configureSpanForOrientation();

        return rootView;
    }

    /**
     * Undoes the listener added in onCreateView and drops the host callback, so the host must call
     * setListener again after a later attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        app.removePlaybackListener(appListener);
        callback = null;
    }

    /**
     * Stops a running fetch and clears loadTask, so the next onResume or scroll can start a new
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelLoad();
    }

    /**
     * Runs only with a signed-in profile. A null list means nothing was ever loaded, so it
     * fetches; a list with no wrapper adapter means the view was rebuilt, so it shows the cached
     * groups. With an empty list and no wrapper, displayItems does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(app != null && app.getUserProfile()!= null) {
            if (app.getFollowingGroups() == null) {
                fetchFromServer(true);
            } else if (wrapperAdapter == null) {
                displayItems(app.getFollowingGroups());
            }

        }
    }

    private boolean isLoading() {
        return loadTask != null;
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Saved on idle so displayItems can scroll back here when it builds the
                    // adapter.
                    app.followingScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                }
                // Any scroll state change, idle included, pauses the animation wrapper; only
                // displayItems sets it running again, and only once.
                if(wrapperAdapter != null) {
                    wrapperAdapter.setPaused(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastItems = layoutManager.findFirstVisibleItemPosition();

                    // Load the next page when the end of the list is reached
                    if (!isLoading()) {
                        // For example, 5 visible rows starting at position 15 in a 20-item list
                        // gives 20 >= 20, so the next page is fetched; the 750 ms throttle stops
                        // repeats while the user keeps scrolling.
                        if ((visibleItemCount + pastItems) >= totalItemCount) {
                            fetchFromServer(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Every early return turns off the swipe spinner and the refreshing flag so a refused pull
     * does not stay stuck. A call refused by the throttle leaves lastLoadTime alone: after a load
     * at 1000, a call at 1500 is refused and one at 1800 goes ahead.
     */
    private void fetchFromServer(final boolean isNewPage) {
        long now = System.currentTimeMillis();
        if(now - lastLoadTime < throttleMillis) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // Set before the other checks, so a call that passes the throttle but is then refused
        // still starts a new 750 ms window.
        lastLoadTime = now;
        // No fetch while one is running, without an API client, in guest mode or while the app is
        // updating.
        if(isLoading() || app.getApiClient() == null || app.isGuestMode() || app.isUpdating) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        if(loadTask != null) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            return;
        }
        // The centre progress bar appears only for a first, empty load; a pull-to-refresh already
        // shows the swipe spinner.
        if(!refreshing && (app.getFollowingGroups() == null || app.getFollowingGroups().size() == 0)) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        // Load-more is requested only when the host allows it and this is not a pull-to-refresh.
        boolean doLoadMore = callback != null && callback.isLoadMoreEnabled() && !refreshing;
        loadTask = new GetFavoritesAsync(getActivity(), app.getApiClient(), doLoadMore, new GetFavoritesAsync.GetFavoritesCallback() {
            @Override
            public void onSuccess(List<CollabGroup> favorites) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // An empty page keeps the existing list on screen; the empty-state text appears
                // only when nothing at all has been loaded.
                if (favorites != null && favorites.size() > 0) {
                    app.addFollowingGroups(favorites);
                    noProjectsView.setVisibility(View.GONE);
                } else if (app.getFollowingGroups() == null || app.getFollowingGroups().size() == 0) {
                    noProjectsView.setVisibility(View.VISIBLE);
                }
                loadTask = null;
                refreshing = false;
            }

            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                refreshing = false;
                loadTask = null;
            }
        });
        // Runs on the shared task executor.
        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Dismisses the task's loading UI before cancelling it with interrupt, then frees the slot.
     */
    public void cancelLoad() {
        if(loadTask != null) {
            loadTask.dismissLoading();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Content is always taken from app.getFollowingGroups(), and every caller passes that same
     * list. The first non-empty call builds the adapter, and later ones only notify the adapter
     * and nudge the scroll. An empty list only redraws an adapter that already exists.
     */
    private void displayItems(List<CollabGroup> displayGroupHandlers) {

        if(displayGroupHandlers != null && displayGroupHandlers.size() > 0) {
            if(wrapperAdapter == null) {

                beatAdapter.setContent(app.getFollowingGroups(), app.getUserProfile(), 6, new GroupListAdapter.GroupActionListener() {
                    @Override
                    public void onGroupAction(GroupHandler handler, GroupListAdapter.GroupViewHolder takeViewHolder, int takeIndex, String authorUsername) {
                        vibrateOnTouch();
                        if(handler != null) {
                            String username = handler.groupData.getCreator();
                            showRenameDialog(username);
                        }
                    }
                    @Override
                    public void onGroupUpload(CollabGroup group) {
                        if(app.isGuestMode()) {
                            if(callback != null) {
                                callback.onFavoriteChanged(group, false);
                            }
                            return;
                        }
                        boolean continueAction = false;
                        boolean favorited = false;
                        long id = group.getId();
                        // A profile without a favorites list gets an empty one first so contains
                        // and size can be called.
                        if(app.getUserProfile().getFavorites() == null) {
                            app.getUserProfile().setFavorites(new ArrayList<Long>());
                        }
                        // The id is removed locally as a boxed Long, so List.remove(Object) runs
                        // instead of remove(int index). In the adding branch the id is not put in
                        // the local list here; only the host is told, with favorited true.
                        if(app.getUserProfile().getFavorites().contains(id)) {
                            // Remove from the user's favorites
                            app.getUserProfile().getFavorites().remove(Long.valueOf(id));
                            continueAction = true;
                        } else {
                            // The cap is 100: with 99 favorites the add goes ahead, and with 100
                            // the user sees a message and nothing is sent.
                            if(app.getUserProfile().getFavorites().size() < 100) {
                                favorited = true;
                                continueAction = true;
                            } else {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.too_many_favorites),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // Visible rows are rebound so the new favorite state shows right away.
                        if(continueAction) {
                            refreshVisibleItems();
                            if(callback != null) {
                                callback.onFavoriteChanged(group, favorited);
                            }
                        }

                    }

                    @Override
                    public void onLabelChosen(String username) {
                        showRenameDialog(username);
                    }

                    @Override
                    public void onReject(CollabGroup group) {
                    }

                    @Override
                    public void onAccept(CollabGroup group) {
                    }

                    @Override
                    public void onGroupLoaded(GroupHandler handler) {
                        if(callback != null) {
                            callback.onGroupSelected(handler);
                        }
                    }

                    @Override
                    public void onPrepareLoad() {
                        if(callback != null) {
                            callback.onLoginRequired();
                        }
                    }

                    @Override
                    public void onCancelLoad() {
                        if(callback != null) {
                            callback.onUpgradeRequired();
                        }
                    }

                    @Override
                    public boolean isActive() {
                        return isAdded();
                    }

                    @Override
                    public void onLoadFailed() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
                );

                // From here on the wrapper is the RecyclerView's adapter, while beatAdapter keeps
                // the data and the binding.
                wrapperAdapter = new SlideScaleAnimationAdapter(beatAdapter);

                wrapperAdapter.setFirstOnly(false);
                wrapperAdapter.setDuration(250);
                // Animations run only when the app setting allows them; otherwise the wrapper is
                // disabled.
                if(app.animationsEnabled) {
                    wrapperAdapter.setPaused(false);
                } else {
                    wrapperAdapter.setDisabled(true);
                }

                recyclerView.setAdapter(wrapperAdapter);
                // Returns to the position saved by the scroll listener.
                layoutManager.scrollToPositionWithOffset(app.followingScrollPosition, 0);
            } else {
                wrapperAdapter.notifyDataSetChanged();
                // After a new page is appended, scrolls down 200 pixels so the new rows come into
                // view.
                recyclerView.smoothScrollBy(0, 200);
            }

        } else {
            if(wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebinds the holders on screen directly instead of notifying the adapter, so no item
     * animation runs.
     */
    public void refreshVisibleItems() {
        if(wrapperAdapter != null) {
            for(int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                // Positions are -1 when nothing is visible; in that case the loop runs once with i
                // = -1 and binds nothing.
                if(i >= 0) {
                    beatAdapter.onBindViewHolder((GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(i), i);
                }
            }
        }
    }

    /**
     * Must be called before onAttach for onFragmentAttached to fire, and again after each detach.
     */
    public void setListener(FollowingListener callback) {
        this.callback = callback;
    }

    // region handle orientation changes
    private void configureSpanForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        }
    }
    // endregion handle orientation changes

    private void setupRefreshLayout(View rootView) {
        refreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
        int refreshFeedback = R.color.knobpurple;
        int refreshFeedback2 = R.color.selected;
        int refreshBackground = R.color.lessfadedblack;
        int color1 = ContextCompat.getColor(getContext(), refreshFeedback);
        int color2 = ContextCompat.getColor(getContext(), refreshFeedback2);
        int color3 = ContextCompat.getColor(getContext(), refreshBackground);
        refreshLayout.setColorSchemeColors(color1, color2);
        refreshLayout.setProgressBackgroundColorSchemeColor(color3);
        refreshLayout.setSoundEffectsEnabled(true);
        // Set on refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshing) {
                    return;
                }
                app.resetFollowing(true, false);
                app.followingPage = 0;
                app.followingOffset = 0;
                if (app.getFollowingGroups() != null) {
                    if (app.groupLoader != null && app.groupLoader.getCache() != null) {
                        for (CollabGroup g : app.getFollowingGroups()) {
                            if (g.getId() != null) {
                                app.groupLoader.getCache().remove(Long.toString(g.getId()));
                            }
                        }
                    }
                    app.getFollowingGroups().clear();
                    if (wrapperAdapter != null) {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
                refreshing = true;
                fetchFromServer(true);
            }
        });
        // Set the pull distance that triggers a refresh to half the parent's height
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a 1600-pixel-tall parent sets the pull distance to 800 pixels.
                Float default_trigger_amount = ((View) refreshLayout.getParent()).getHeight() * 0.5f;
                try {
                    // The library's private field is written through reflection; if that fails,
                    // the exception is printed and the default distance stays.
                    Field mDistanceToTriggerSync = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                    mDistanceToTriggerSync.setAccessible(true);
                    mDistanceToTriggerSync.setFloat(refreshLayout, default_trigger_amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Nothing happens for the signed-in user's own name. For anyone else, confirming in the dialog
     * asks the host to open that creator.
     */
    private void showRenameDialog(final String username) {
        if(!username.equals(app.getUserName())) {
            OpenCreatorsDialog dialog = new OpenCreatorsDialog(getContext(), username);
            dialog.setListener(new OpenCreatorsDialog.OpenCreatorsListener() {
                @Override
                public void onOpenCreators() {
                    if(callback != null) {
                        callback.onOpenCreator(username);
                    }
                }
            });
        }
    }

    /**
     * Obeys the stored vibrate-on-touch setting, which is on by default; API 26 and up get a 15 ms
     * one-shot at amplitude 200, and older versions a 30 ms vibration.
     */
    private void vibrateOnTouch() {
        if(getActivity() != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences("com.pellabex.grouploop",
                    Context.MODE_PRIVATE);
            boolean vibOnTouch = sharedPref.getBoolean("PrefVibOnTouch", true);
            if(vibOnTouch) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
                            VibrationEffect.createOneShot(15, 200));
                } else {
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                }
            }
        }
    }

    /**
     * Registered in onCreateView and removed in onDetach; only the following-list and connection
     * events do anything here.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener() {
        @Override
        public void onTrendingUserChanged(int position, String username) {

        }

        @Override
        public void onFavoritesUserChanged(int position, String username) {

        }

        @Override
        public void onTopUserChanged(int position, String username) {

        }

        @Override
        public void onNewestUserChanged(int position, String username) {

        }

        @Override
        public void onFollowingUserChanged(int position, String username) {
            if(wrapperAdapter != null) {
                if (app.getFollowingGroups() != null) {
                    beatAdapter.setGroups(app.getFollowingGroups());
                    beatAdapter.applyQuery(username);
                }
                refreshVisibleItems();
            }
            layoutManager.scrollToPosition(0);
        }

        @Override
        public void onFeaturedUserChanged(int position, String username) {

        }

        @Override
        public void onNewestUpdated() {

        }

        @Override
        public void onTopUpdated() {

        }

        @Override
        public void onLoggedIn() {

        }

        @Override
        public void onLoggedOut() {

        }

        @Override
        public void onConnected() {
            if(app != null && isVisible()) {
                if(app.getFollowingGroups() == null || app.getFollowingGroups().size() == 0) {
                    fetchFromServer(true);
                }
            }
        }

        @Override
        public void onTrendingUpdated() {

        }

        @Override
        public void onTopPlaybackChanged(long itemId, int position, boolean isPlaying) {

        }

        @Override
        public void onFeaturedPlaybackChanged(long itemId, int position, boolean isPlaying) {

        }

        @Override
        public void onTrendingPlaybackChanged(long itemId, int position, boolean isPlaying) {

        }

        @Override
        public void onNewestPlaybackChanged(long itemId, int position, boolean isPlaying) {

        }

        @Override
        public void onFavoritesPlaybackChanged(long itemId, int position, boolean isPlaying) {

        }

        @Override
        public void onFollowingPlaybackChanged(long itemId, int position, boolean isPlaying) {
            if(app.getFollowingGroups() != null) {
                if (wrapperAdapter != null && app.getFollowingGroups().size() > 0) {
                    if(refreshing) {
                        wrapperAdapter.notifyDataSetChanged();
                        refreshing = false;
                    } else {
                        if (isPlaying) {
                            wrapperAdapter.notifyItemChanged(position);
                        } else {
                            //not playing
                            wrapperAdapter.notifyItemChanged(position);
                            if (wrapperAdapter != null) {
                                beatAdapter.filterByQuery(Long.toString(itemId));
                            }
                        }
                    }
                } else {
                    displayItems(app.getFollowingGroups());
                }
            }
        }

        @Override
        public void onFavoritesUpdated() {
        }

        @Override
        public void onFollowingUpdated() {
            if(app.getFollowingGroups() != null) {
                if (wrapperAdapter != null && app.getFollowingGroups().size() > 0) {
                    beatAdapter.setGroups(app.getFollowingGroups());
                    wrapperAdapter.notifyDataSetChanged();
                } else {
                    displayItems(app.getFollowingGroups());
                }
            }
        }

        @Override
        public void onFeaturedUpdated() {

        }
    };
}
