/*
 * Shows a paged grid of proposed groups whose list is held by the shared ApplicationClass rather
 * than by the fragment. Each page of ids is read newest-first from the user profile's proposed
 * ids, fetched by a GetFavoritesAsync3 task and appended with app.addProposed. The
 * PlaybackListener registered in onCreateView reacts to list events by rebuilding or notifying the
 * adapters. The GroupListAdapter is wrapped once in a ConditionalScaleAnimationAdapter, created
 * only when the list first has items. Loads start from onResume, pull-to-refresh and scrolling to
 * the end, and user actions reach the host through ProposedListener, given with setListener.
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

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetFavoritesAsync3;
import app.ui.adapters.ConditionalScaleAnimationAdapter;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProposedFragment extends Fragment
{
     private final String title = "Proposed Frag";

     private ApplicationClass app;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
     /**
      * Holds the rows; after setupAdapter it is reached through loopAdapter, which wraps it.
      */
     private GroupListAdapter adapter;
     /**
      * Stays null until setupAdapter first runs with a non-empty list, so many callbacks use a
      * null check here to decide between a first setup and a plain notification.
      */
     private ConditionalScaleAnimationAdapter loopAdapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Non-null only while a fetch is in flight; both task callbacks and cancelLoad set it back to
     * null, and isLoadTaskRunning reads it.
     */
    private GetFavoritesAsync3 loadTask;
    private ProgressBar progressBar;
    private TextView noProjectsText;
    /**
     * Set true by pull-to-refresh before loadProposed runs; while true no centre spinner is shown,
     * canLoadMore is sent as false and onUpdate does a full refresh. Each early return and task
     * callback clears it.
     */
    private boolean loading;
    /**
     * Time of the last loadProposed call that got past the interval check, compared against
     * refreshIntervalMs.
     */
    private long lastLoadTime;

    private final int refreshIntervalMs = 750;

    private final int pageSize = 10;

    /**
     * Stays null until setListener is called and is cleared again in onDetach, so each use is
     * null-checked.
     */
    private ProposedListener listener;



    /**
     * Callbacks to the host: paging permission, load progress, errors, opened items, chosen
     * creators and favorite toggles.
     */
    public interface ProposedListener
    {
        void onAttached();
        boolean canLoadMore();
        void onLoadStarted();
        void showError(String msg);
        void onItemOpened(GroupHandler handler);
        void onCreatorSelected(String creatorName);
        void onDataReady();
        void onFavoriteChanged(CollabGroup group,boolean isFavoriting);
    }


     /**
      * Kept in a field so that onDetach can unregister the same instance that onCreateView
      * registered.
      */
     private ApplicationClass.PlaybackListener dataListener = new ApplicationClass.PlaybackListener() {
        @Override public void onStart() {}
        @Override public void onStop() {}
        @Override public void onPause() {}
        @Override public void onResume() {}
        @Override public void onPosition(long id,int index,boolean isMIDI) {}
        @Override public void onProgress(long id,int index,boolean isMIDI) {}
        @Override public void onTick(long id, int index, boolean isMIDI) {}
        @Override public void onIdle() {}
        @Override public void onSongChanged(int index, String songName) {}
        @Override public void onTrackAdded(int index, String songName) {}
        @Override public void onTrackRenamed(int index, String songName) {}
        @Override public void onTrackMuted(int index, String songName) {}
        @Override public void onLoopStarted() {}
        // Reloads the rows from the app's list, filters them by the given label and rebinds the
        // visible holders, then scrolls to the top in every case.
        @Override public void onSongLoaded(int index, String label) {
            if (loopAdapter != null)
            {
                if (app.getProposedList() != null) {

                    adapter.setGroups(app.getProposedList());
                    adapter.applyQuery(label);
                }
                updateVisibleHolders();
            }

            layoutManager.scrollToPosition(0);
        }

        @Override
        public void onError(int index, String error) {

        }

        @Override
        public void onLoop(long id, int index, boolean isMic) {

        }

        @Override
        public void onSeek(long id, int index, boolean isMic) {

        }

        // With an adapter and a non-empty list, a single insert at position 0 is announced;
        // otherwise setupAdapter builds the adapter, which does nothing while the list is empty.
        @Override public void onRefresh() {
            if (app.getProposedList() != null)
            {
                if (loopAdapter != null && app.getProposedList().size() > 0) {
                    loopAdapter.notifyItemInserted(0);
                    layoutManager.scrollToPosition(0);
                }
                else
                    setupAdapter(app.getProposedList());
            }
        }

        @Override public void onUpdate(long id, int index, boolean isIdAdd) {
            if (app.getProposedList() != null) {
                if (loopAdapter != null && app.getProposedList().size() > 0) {

                    // The first update after a pull-to-refresh redraws the whole list, because the
                    // refresh cleared it, and ends the loading state.
                    if (loading) {
                        loopAdapter.notifyDataSetChanged();
                        loading = false;
                    }
                    else
                    {
                        if (isIdAdd)
                            loopAdapter.notifyItemInserted(index);
                        else {
                            // After a removal the adapter is filtered by the removed id in string
                            // form.
                            loopAdapter.notifyItemRemoved(index);
                            if (loopAdapter != null) {
                                adapter.filterByQuery(Long.toString(id));
                            }

                        }
                    }

                } else
                    setupAdapter(app.getProposedList());
            }
        }

         @Override
         public void onListChanged() {

             if (app.getProposedList() != null)
             {
                 if (loopAdapter != null && app.getProposedList().size() > 0)
                 {
                     // The groups are pushed into the inner adapter before the wrapper is
                     // notified, so the redraw reads the new list.
                     adapter.setGroups(app.getProposedList());
                     loopAdapter.notifyDataSetChanged();
                 }
                 else
                     setupAdapter(app.getProposedList());
             }

         }

         @Override public void loadIfEmpty() {
            // Only loads when the fragment is on screen and the app's list is null or empty.
            if (app != null && isVisible())
            {
                if (app.getProposedList() == null || app.getProposedList().size() == 0)
                    loadProposed(true);
            }
         }
    };



    /**
     * Chains several guards before any fetch is started: the throttle, a running task or
     * app.proposalsBlocked, and the case of no new ids. Every early return stops the refresh
     * indicator and clears loading. The fromApi argument is not read.
     */
    private void loadProposed(boolean fromApi) {

        // Calls closer than refreshIntervalMs (750 ms) to the previous accepted call are dropped;
        // a call at 500 ms is ignored.
        if (System.currentTimeMillis() - lastLoadTime < refreshIntervalMs) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            return;
        }

        // Stamped before the running-task check, so a call that is then rejected still starts a
        // new 750 ms window.
        lastLoadTime = System.currentTimeMillis();



        if (isLoadTaskRunning() || app.proposalsBlocked) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            return;
        }


        final List<Long> ids = new ArrayList<>();

        // The profile's order is reversed below, so the last stored id becomes index 0 of the
        // page.
        List<Long> recents = app.getUserProfile().getProposedIds();
        if (recents != null) {
            // Collections.reverse works on a copy, so the profile's stored order stays. Paging then
            // reads from index proposedOffset. For example, with 25 ids and offset 20 the loop
            // takes indices 20 to 24, only five ids.
            recents = new ArrayList<>(recents);
            Collections.reverse(recents);

            int index = app.proposedOffset;

            // Collect the next page of ids, starting at the current offset
            for (int i = 0; index < recents.size() && i < pageSize; ++i, ++index)
                ids.add(recents.get(index));
        }

        if (app.getProposedList() != null) {
            List<Long> oldIDs = new ArrayList<>();
            for (CollabGroup group : app.getProposedList())
                oldIDs.add(group.getId());

            // Drops ids already shown. If the page was 10 ids and 4 are already in the list, only
            // 6 are fetched.
            ids.removeAll(oldIDs);

            // Nothing new to fetch but items are already loaded and no adapter exists, for example
            // after the view was rebuilt, so only the adapter is set up.
            if (ids.size() == 0 && app.getProposedList().size() > 0 && loopAdapter == null) {
                setupAdapter(app.getProposedList());
                swipeRefresh.setRefreshing(false);
                loading = false;
                return;
            }
        }

        if (ids.size() == 0) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            if (app.getProposedList() == null || app.getProposedList().size() == 0)
                noProjectsText.setVisibility(View.VISIBLE);
            return;
        }

        // The centre spinner is for a first, empty load only; a pull-to-refresh shows its own
        // indicator.
        if (!loading && (app.getProposedList() == null || app.getProposedList().size() == 0))
            progressBar.setVisibility(View.VISIBLE);



        // Paging is allowed only when the host agrees and this is not a pull-to-refresh.
        boolean canLoadMore = listener != null && listener.canLoadMore() && !loading;

        loadTask = new GetFavoritesAsync3(getActivity(), app.getApiClient(), ids, canLoadMore, new GetFavoritesAsync3.FavoritesListener() {
            @Override
            public void onResult(List<CollabGroup> favorites) {

                // The spinner is hidden first; the remaining views are touched only while the
                // fragment still has an activity.
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null || swipeRefresh == null)
                    return;

                swipeRefresh.setRefreshing(false);

                // An empty result counts as an error for the host, and the empty-state text is
                // shown only if nothing was loaded before.
                if (favorites == null || favorites.size() == 0) {

                    if (listener != null)
                        listener.showError(getString(R.string.no_proposed_loops));


                    if (app.getProposedList() == null || app.getProposedList().size() == 0)
                        noProjectsText.setVisibility(View.VISIBLE);
                    loadTask = null;
                    loading = false;
                    return;
                }

                noProjectsText.setVisibility(View.INVISIBLE);

                app.addProposed(favorites);

                // The offset grows by the number of groups returned, not by the number of ids
                // asked for. With offset 10 and 7 results, the next page starts at reversed index
                // 17.
                app.proposedOffset += favorites.size();
                loadTask = null;
                loading = false;
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                loadTask = null;
                loading = false;

                // The empty-state text follows whether any items exist, so an error on a later
                // page keeps the loaded rows visible.
                if (app.getProposedList() != null && app.getProposedList().size() > 0)
                    noProjectsText.setVisibility(View.INVISIBLE);
                else
                    noProjectsText.setVisibility(View.VISIBLE);

                if (listener != null)
                    listener.showError(getString(R.string.conn_error) + " 7");
            }
        });

        loadTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);

    }


    /**
     * The arguments bundle is empty; the fragment gets its data from ApplicationClass.
     */
    public static ProposedFragment newInstance()
    {
        ProposedFragment fragment = new ProposedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first call with a non-empty list wires the inner adapter, wraps it for animation and
     * attaches it; later calls only notify and nudge the list by 200 px. A null or empty list
     * returns at once.
     */
    private void setupAdapter(List<CollabGroup> remIDs) {
        if (remIDs == null || remIDs.size()==0)
            return;

        if (loopAdapter == null) {
            // Passed unchanged to setContent and to the adapter.
            int authMode = 5;
            adapter.setContent(app.getProposedList(), app.getDataModel(), authMode,
                    new GroupListAdapter.GroupActionListener() {
                        @Override
                        public void onGroupUpload(CollabGroup handler) {
                            // While selection is locked no favorite is changed, and the host is
                            // told isFavoriting false.
                            if (app.isSelectionLocked()) {
                                if (listener != null)
                                    listener.onFavoriteChanged(handler, false);

                                return;
                            }

                            long id = handler.getId();

                            boolean success = true;
                            boolean isAdding = true;

                            // Creates the favorites list on first use so that contains and remove
                            // work.
                            if (app.getUserProfile().getFavorites() == null)
                                app.getUserProfile().setFavorites(new ArrayList<>());

                            // A present id is removed and reported as isAdding false. A new id is
                            // refused once 100 favorites exist, with a message and no listener
                            // call.
                            if (app.getUserProfile().getFavorites().contains(id)) {
                                app.getUserProfile().getFavorites().remove(Long.valueOf(id));
                                isAdding = false;
                            } else if (app.getUserProfile().getFavorites().size() >= 100) {
                                success = false;

                                DialogHelper.showMessage(getActivity(), getString(R.string.too_many_favorites), Toast.LENGTH_LONG).show();
                            }

                            if (success) {

                                // Rebinds only the rows on screen so their favorite state redraws
                                // without a full notify.
                                updateVisibleHolders();

                                if (listener != null)
                                    listener.onFavoriteChanged(handler, isAdding);
                            }
                        }

                        @Override
                        public void onGroupAction(GroupHandler groupHandler, GroupListAdapter.GroupViewHolder holder, int authMode, String label) {
                            vibrateOnTouch();


                            if (label != null)
                                showLoopDialog(label);
                        }

                        @Override
                        public void onAccept(CollabGroup handler) {

                        }

                        @Override
                        public void onLoadFailed() {
                            loopAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onPrepareLoad() {

                            if (listener != null)
                                listener.onLoadStarted();

                        }

                        @Override
                        public void onGroupLoaded(GroupHandler handler) {
                            if (listener != null)
                                listener.onItemOpened(handler);
                        }

                        @Override
                        public void onCancelLoad() {
                            if (listener != null)
                                listener.onDataReady();
                        }

                        @Override
                        public void onReject(CollabGroup handler) {

                        }

                        @Override
                        public boolean isActive() {
                            return isAdded();
                        }

                        @Override
                        public void onLabelChosen(String label) {
                            showLoopDialog(label);
                        }
                    });

            // Items animate on every bind, not only the first time, with a 250 ms scale.
            loopAdapter = new ConditionalScaleAnimationAdapter(adapter);
            loopAdapter.setFirstOnly(false);
            loopAdapter.setDuration(250);

            // One animation state is set from app.preferPause; the scroll listener later calls
            // setPaused(false) on each scroll state change.
            if (app.preferPause)
                loopAdapter.setPaused(true);
            else
                loopAdapter.setDisabled(true);

            recyclerView.setAdapter(loopAdapter);

            // Restores the row that was first completely visible when scrolling last stopped, kept
            // in the app across views.
            layoutManager.scrollToPositionWithOffset(app.savedScrollPosition, 0);
        } else {
            loopAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollBy(0, 200);
        }
    }

    private void showLoopDialog(String label)
    {
        // Nothing happens for the user's own name.
        if (!label.equals(app.getUserName()))
        {
            OpenCreatorsDialog loopDialog = new OpenCreatorsDialog(getContext(), label);
            loopDialog.setListener(new OpenCreatorsDialog.OpenCreatorsListener() {
                @Override
                public void onOpenCreators() {
                    if (listener != null)
                        listener.onCreatorSelected(label);
                }
            });
        }
    }

    /**
     * Landscape gives 2 columns; otherwise the 1 column set in onCreateView stays.
     */
    private void configureSpanCount() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
        }
    }
    /**
     * Sets the colours, the refresh handler and a one-off layout hook that changes how far the
     * user must drag.
     */
    private void setupSwipeRefresh(View rootView) {

        swipeRefresh = rootView.findViewById(R.id.SwipeRefreshLayout);

        int accentColor = ContextCompat.getColor(getContext(), R.color.knobpurple);
        int darkAccentColor = ContextCompat.getColor(getContext(), R.color.selected);
        int progressBgColor = ContextCompat.getColor(getContext(), R.color.lessfadedblack);

        swipeRefresh.setColorSchemeColors(accentColor, darkAccentColor);
        swipeRefresh.setProgressBackgroundColorSchemeColor(progressBgColor);
        swipeRefresh.setSoundEffectsEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // A refresh already in progress is not restarted.
                if (loading)
                    return;

                app.markRefreshing(true,false);

                // Starting from offset 0 makes the next page the newest ids again.
                app.proposedOffset = 0;

                if (app.getProposedList() != null)
                {
                    // Cached entries for the current groups are removed by id string before the
                    // list is cleared, so the groups are loaded again.
                    if (app.groupLoader != null && app.groupLoader.getCache() != null)
                    {
                        for (CollabGroup group : app.getProposedList())
                        {
                            if (group.getId() != null)
                                app.groupLoader.getCache().remove(Long.toString(group.getId()));
                        }
                    }

                    app.getProposedList().clear();
                    if (loopAdapter != null)
                        loopAdapter.notifyDataSetChanged();
                }

                // Set before loadProposed so that load skips the centre spinner and paging, and
                // onUpdate then does a full refresh.
                loading = true;

                loadProposed(true);
            }
        });

        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Half the parent's height, which is only known after layout.
                Float progress = ((View)swipeRefresh.getParent()).getHeight() * 0.5f;
                Field declaredField;
                // Sets a private float field of SwipeRefreshLayout to half the parent's height
                try
                {
                    declaredField = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                    declaredField.setAccessible(true);
                    declaredField.setFloat(swipeRefresh,progress);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Removed after the first layout so the field is set only once.
                swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    /**
     * Skipped when the fragment has no activity. The PrefVibOnTouch setting defaults to on; API 26
     * and up get a 15 ms one-shot at amplitude 200, older versions a 30 ms vibration.
     */
    private void vibrateOnTouch()
    {
        if (getActivity() != null)
        {
            SharedPreferences prefs = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            if (prefs.getBoolean("PrefVibOnTouch", true))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } else {
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                }
            }
        }
    }

    /**
     * Cancels with interruption and clears loadTask so that a later load is not refused as
     * running.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.dismissProgress();
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Calls onBindViewHolder directly for each position from first to last visible. Negative
     * positions, returned when nothing is visible, are skipped.
     */
    public void updateVisibleHolders()
    {
        if (loopAdapter != null)
        {
            for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); ++i)
            {
                if (i >= 0) {
                    GroupListAdapter.GroupViewHolder holder = (GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    adapter.onBindViewHolder(holder, i);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only reaches the host when setListener was called before attach.
        if (listener != null)
            listener.onAttached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.groups_rec_view_frag_layout, container, false);
         // The app must be set before the listener is registered and before any load, since both
         // guard code and callbacks read it.
         app = (ApplicationClass) getActivity().getApplicationContext();
         app.addPlaybackListener(dataListener);

        progressBar = rootView.findViewById(R.id.ProgBar);
        recyclerView = rootView.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupListAdapter(getActivity());
        // The plain adapter is attached first; setupAdapter later replaces it with the animated
        // wrapper.
        recyclerView.setAdapter(adapter);

        noProjectsText = rootView.findViewById(R.id.NoProjects);

        // The swipe, scroll and span setup all need layoutManager and recyclerView, which are
        // created above.
        setupSwipeRefresh(rootView);
        addScrollListener();
        configureSpanCount();


        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters the listener so the app stops calling into a detached fragment.
        app.removePlaybackListener(dataListener);

        listener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A running fetch is dropped when the fragment pauses.
        cancelLoad();
    }


    private boolean isLoadTaskRunning() {
        return loadTask != null;
    }


    private void addScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    app.savedScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                if (loopAdapter != null)
                    loopAdapter.setPaused(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging.
                if  (dy <= 0) {
                    return;
                }

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads the next page once the last item is on screen. With 4 children, first
                // visible 6 and 10 items, 4 + 6 reaches 10 and a load starts.
                if (!isLoadTaskRunning() && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loadProposed(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Waits for the app's data model. A null list starts the first load; an existing list
        // without an adapter is only displayed again.
        if (app != null && app.getDataModel() != null) {
            if (app.getProposedList() == null) {
                loadProposed(true);
            } else if (loopAdapter == null) {
                setupAdapter(app.getProposedList());
            }
        }
    }

    /**
     * Must be called for the host to get any callbacks or to allow paging through canLoadMore.
     */
    public void setListener(ProposedListener listener)
    {
        this.listener = listener;
    }

}
