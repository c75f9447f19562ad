/*
 * Shows a paged, searchable grid of discover results under three tabs (projects, tags, users),
 * keeping the list itself, the page cursor, the scroll position and the search text in the
 * application object so they outlive the view. A refresh picks the loader for the selected tab and
 * runs it on a shared executor. When it finishes, the callback either builds the animated adapter
 * chain or appends the page, and saves the next cursor. A new search from the keyboard, the tag
 * dropdown, a tab switch, the minimum-loop dialog or the debounced text watcher nulls the cursor
 * and clears the list before refreshing, while reaching the bottom of the list fetches again. The
 * application's playback listener pushes list changes in, and a host-supplied listener receives
 * clicks, favourites, creator choices and errors.
 */
package com.pellabex.choosebeats;

import androidx.recyclerview.widget.GridLayoutManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapters.SlideScaleAnimationAdapter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.tasks3.DiscoverProjectsAsync;
import app.tasks3.DiscoverTagsAsync;
import app.tasks3.DiscoverUsersAsync;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.DiscoverTabsView;
import com.pellabex.customui.SortOptionsMinLoopsView;
import com.pellabex.dialogs.MinLoopCountDialog;
import com.pellabex.dialogs.OpenCreatorsDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class DiscoverFragment extends Fragment
{
    /**
     * Callbacks the host supplies through setListener; isActive is also consulted by refresh when
     * deciding whether a request continues from the stored cursor.
     */
    public interface DiscoverListener
    {
        void onDataChanged();
        void onProjectClicked(GroupHandler groupHandler);
        void onListEmpty();
        void onFavoriteToggled(CollabGroup group, boolean added);
        void onCreatorSelected(String creatorName);
        void onError(String msg);
        boolean isActive();
        void onAttached();
    }
    private final String logTag =  "Discover Frag";

    /**
     * Debounce delay for typed searches on the project and user tabs; each keystroke restarts this
     * wait.
     */
    public static int searchDelayMs = 750;
    /**
     * Page size handed to every loader along with the stored cursor.
     */
    private final int pageSize = 18;

    private ApplicationClass app;
    private DiscoverListener listener;

    private GroupListAdapter listAdapter;
    private RecyclerView recyclerView;
    private SlideScaleAnimationAdapter resultsAdapter;
    private GridLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefresh;

    private ProgressBar progressBar;
    private TextView noProjectsView;
    private SortOptionsMinLoopsView minLoopsView;

    private AutoCompleteTextView searchField;
    /**
     * Set while a pull-to-refresh reload is in progress and cleared by every completion path; it
     * suppresses the centre progress bar and forces a fresh (non-continuing) request.
     */
    private boolean loading;

    private DiscoverTabsView tabLayout;

    /**
     * At most one of these three task fields is non-null at a time, because refresh returns early
     * while any is set; each completion callback nulls its own field.
     */
    private DiscoverProjectsAsync projectTask;
    private DiscoverTagsAsync tagTask;
    private DiscoverUsersAsync userTask;

    private SharedPreferences prefs;

    /**
     * Builds the fragment with an empty argument bundle; the host still has to call setListener to
     * receive events.
     */
    public static DiscoverFragment newInstance()
    {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Listener registered with the application in onCreateView and removed in onDetach, so the
     * list reacts to changes made elsewhere in the app.
     */
    private ApplicationClass.PlaybackListener appListener = new ApplicationClass.PlaybackListener()
    {
        @Override
        public void onComplete()
        {
        }
        @Override
        public void onTagGroupsLoaded()
        {
            // Only a visible fragment with an empty list starts a fetch here, so tag groups
            // loading in the background do not trigger requests for a hidden tab.
            if (app == null || !isVisible())
                return;

            if (app.getDiscoverGroups() == null || app.getDiscoverGroups().size()==0)
                refresh(true);
        }
        @Override
        public void onGroupProgress(long groupId, int selection, boolean allDone)
        {
        }
        @Override
        public void onGenreFilterChanged(int selection, String genre)
        {
            if (resultsAdapter != null)
            {
                if (app.getDiscoverGroups() != null)
                {
                    // The full list is handed over again before the genre query is applied, so
                    // each filter starts from all loaded groups rather than from the previous
                    // filtered subset.
                    listAdapter.setGroups(app.getDiscoverGroups());
                    listAdapter.applyQuery(genre);
                }

                refreshVisibleItems();
            }
            // Jumps back to the top after a filter change so the user does not land partway down a
            // shorter list.
            layoutManager.scrollToPosition(0);
        }
        @Override
        public void onTrackTagsAdded(int selection, String genre)
        {
        }
        @Override
        public void onFavoritesInactive()
        {
        }
        @Override
        public void onFavoriteRemoved(int selection, String genre)
        {
        }
        @Override
        public void onFavoritesActive()
        {
        }
        @Override
        public void onDownloadDone(long groupId, int selection, boolean allDone)
        {
        }
        @Override
        public void onVisualPull()
        {
        }
        @Override
        public void onPullTransFull()
        {
        }
        @Override
        public void onGroupsChanged()
        {
            if (app.getDiscoverGroups()!= null)
            {
                // With a non-empty list and an existing adapter a full rebind is enough; otherwise
                // the adapter chain is built from scratch.
                if (resultsAdapter != null && app.getDiscoverGroups().size() > 0)
                {
                    listAdapter.setGroups(app.getDiscoverGroups());
                    resultsAdapter.notifyDataSetChanged();
                }
                else
                    setupAdapter();
            }
        }
        @Override
        public void onTrackTagsRemoved(int selection, String genre)
        {
        }
        @Override
        public void onUploadFail(long groupId, int selection, boolean allDone)
        {
        }
        @Override
        public void onUploadDone(long groupId, int selection, boolean allDone)
        {
        }
        @Override
        public void onPaused()
        {
        }
        @Override
        public void onDownloadFail(long groupId, int selection, boolean allDone)
        {
        }
        @Override
        public void onGroupChanged(long groupId, int selection, boolean allDone)
        {
            if (app.getDiscoverGroups()!= null)
            {
                if (resultsAdapter != null && app.getDiscoverGroups().size() > 0)
                {
                    // allDone reports an insertion at selection; any other case is treated as a
                    // removal at that position followed by a filter on the group id.
                    if (allDone)
                        resultsAdapter.notifyItemInserted(selection);
                    else
                    {
                        resultsAdapter.notifyItemRemoved(selection);

                        if (resultsAdapter != null)
                            listAdapter.filterByQuery(Long.toString(groupId));
                    }
                }
                else
                    setupAdapter();
            }
        }
        @Override
        public void onResumed()
        {
        }
        @Override
        public void onGenreChanged(int selection, String genre)
        {
        }
        @Override
        public void onFavoritesReordered(int selection, String genre)
        {
        }
    };

    private void setupScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // The first fully visible position is saved only when scrolling stops;
                // setupAdapter restores it with scrollToPositionWithOffset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    app.discoverScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Any scroll state change lifts the animation pause that setupAdapter may have
                // applied.
                if (resultsAdapter != null)
                    resultsAdapter.setPaused(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. Example: 6 children visible, first
                // visible position 12, 18 items in total gives 6 + 12 = 18 ≥ 18, so another page
                // is requested unless a task is already running.
                if(dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastItemsVisible = layoutManager.findFirstVisibleItemPosition();

                    if (!isBusy() )
                    {
                        if ((visibleItemCount + pastItemsVisible) >= totalItemCount)
                            refresh(true);  //  load more
                    }
                }
            }
        });
    }

    private boolean isBusy()
    {
        // True while any search task is still running.
        return projectTask != null
                || tagTask != null
                || userTask != null;
    }

    /** Cancels all background tasks and dismisses loading overlays. */
    public void cancelTasks()
    {
        // Each task dismisses its loading overlay before being cancelled, and its field is nulled
        // so isBusy turns false and a later refresh is not blocked by a cancelled task.
        if (projectTask != null)
        {
            projectTask.dismissLoading();
            projectTask.cancel(true);
            projectTask = null;
        }

        if (tagTask != null)
        {
            tagTask.dismissLoading();
            tagTask.cancel(true);
            tagTask = null;
        }

        if (userTask != null)
        {
            userTask.dismissLoading();
            userTask.cancel(true);
            userTask = null;
        }
    }

    /** Cancels pending searches and running tasks. */
    public void cancelPending()
    {
        cancelTasks();
        handler.removeCallbacks(delayedSearch);
    }

    /**
     * Entry point for every fetch. It returns early while a task runs or the application locks
     * discovery, then dispatches on the selected tab with the trimmed search text.
     */
    public void refresh(boolean more)
    {
        if (isBusy() || app.discoverLocked)
        {
            // Stops the pull indicator and clears loading, so a blocked pull does not leave the
            // spinner running.
            swipeRefresh.setRefreshing(false);

            loading = false;
            return;
        }

        // Caps memory use: once the list holds more than 200 groups the oldest 100 are dropped
        // from the front. Example: 210 items become 110.
        if (app.getDiscoverGroups()!= null && app.getDiscoverGroups().size() > 200)
        {
            for(int i = 0 ; i <  100; i++)
                app.getDiscoverGroups().remove(0);

            resultsAdapter.notifyDataSetChanged();
        }

        // Recovers the application reference if refresh runs before onCreateView has set it.
        if (app == null && getActivity() != null)
            app = (ApplicationClass) getActivity().getApplicationContext();

        // A guest has no profile and still sees the public projects.
        if (app == null || (app.getUserProfile() == null && !app.isGuestMode()))
            return;

        final int currentTab = tabLayout.getSelectedTabPosition();

        // The centre progress bar appears only for an empty list and only when the pull indicator
        // is not already showing (loading false).
        if (!loading && (app.getDiscoverGroups() == null || app.getDiscoverGroups().size() == 0))
            progressBar.setVisibility(View.VISIBLE);

        noProjectsView.setVisibility(View.INVISIBLE);

        boolean loadMore = false;

        // Continuing from the cursor needs an active host, a non-empty list and no pull reload.
        // Example: 18 items shown and loading false gives loadMore true, while a pull reload sets
        // loading true first and so always starts fresh.
        if (listener != null && listener.isActive() && app.getDiscoverGroups() != null
                && app.getDiscoverGroups().size() > 0 && !loading)
            loadMore = true;

        final String searchQuery = searchField.getText().toString().trim();

        switch (currentTab)
        {
            case 0:
                loadProjects(loadMore, searchQuery);
                break;
            case 1:
                loadTags(loadMore, searchQuery);
                break;
            case 2:
                loadUsers(loadMore, searchQuery);
                break;
        }
    }

    /** Loads project-search results. */
    private void loadProjects(boolean more, final String searchQuery)
    {
        // A detached fragment cannot supply a context or strings, so the request is dropped and
        // loading cleared.
        if (getActivity() == null || !isAdded())
        {
            loading = false;
            return;
        }

        BandpassClient client = app.getApiClient();

        if (client == null)
        {
            loading = false;
            return;
        }

        // The stored cursor is passed together with the continue flag and the page size; the
        // callback later replaces the cursor with the one the server returns.
        projectTask = new DiscoverProjectsAsync(getActivity(), client, searchQuery,
                more, app.discoverCursor, pageSize,
                new DiscoverProjectsAsync.DiscoverProjectsCallback()
                {
                    @Override
                    public void onResults(List<CollabGroup> results, String nextCursor)
                    {
                        // On success the indicators are hidden before the results are applied; the
                        // task field is nulled only afterwards.
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        showResults(results, nextCursor, searchQuery);
                        projectTask = null;
                        loading = false;
                    }

                    @Override
                    public void onFailure()
                    {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        projectTask = null;

                        // The error string needs an attached activity, and each loader appends its
                        // own suffix to the shared connection-error text.
                        if (getActivity() != null && listener != null)
                            listener.onError(getString(R.string.conn_error) + " 10");
                        loading = false;
                    }
                });
        projectTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /** Loads tag-search results. */
    private void loadTags(boolean more, final String searchQuery)
    {
        if (getActivity() == null || !isAdded())
        {
            loading = false;
            return;
        }

        // Unlike the other two loaders, this one is handed the client from getApiClient without a
        // null check.
        tagTask = new DiscoverTagsAsync(getActivity(), app.getApiClient(), searchQuery,
                more, app.discoverCursor, pageSize,
                new DiscoverTagsAsync.DiscoverTagsCallback()
                {
                    @Override
                    public void onResults(List<CollabGroup> results, String nextCursor)
                    {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        showResults(results, nextCursor, searchQuery);
                        tagTask = null;
                        loading = false;
                    }

                    @Override
                    public void onFailure()
                    {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        tagTask = null;

                        if (getActivity() != null && listener != null)
                            listener.onError(getString(R.string.conn_error) + " 11");

                        loading = false;
                    }
                });
        tagTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /** Loads user-search results. */
    private void loadUsers(boolean more, final String searchQuery)
    {
        if (getActivity() == null || !isAdded())
        {
            loading = false;
            return;
        }

        BandpassClient client = app.getApiClient();

        if (client == null)
        {
            loading = false;
            return;
        }

        userTask = new DiscoverUsersAsync(getActivity(), client, searchQuery,
                more, app.discoverCursor, pageSize,
                new DiscoverUsersAsync.DiscoverUsersCallback()
                {
                    @Override
                    public void onSuccess(List<CollabGroup> results, String nextCursor)
                    {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        showResults(results, nextCursor, searchQuery);
                        userTask = null;
                        loading = false;
                    }

                    @Override
                    public void onFailure()
                    {
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        userTask = null;

                        if (getActivity() != null && listener != null)
                            listener.onError(getString(R.string.conn_error) + " 24");

                        loading = false;
                    }
                });
        userTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /** Stores cursor for the next page and feeds new results into the adapter. */
    private void showResults(List<CollabGroup> results, String nextCursor, String searchQuery)
    {
        // Only a non-empty page advances the cursor. An empty page leaves the cursor and the list
        // as they are and shows the empty-state text only when nothing at all is loaded.
        if (results != null && results.size() > 0)
        {
            app.discoverCursor = nextCursor;

            // A null resultsAdapter marks a fresh search (set by clearResults or a pull reload),
            // so the page seeds the list and the adapter chain is built; otherwise the page is
            // appended.
            if (resultsAdapter == null)
            {
                app.addDiscoverGroups(results);
                setupAdapter();
            }
            else
                appendResults(results);
        }
        else if ((app.getDiscoverGroups() == null || app.getDiscoverGroups().size() == 0) && isAdded())
        {
            // Empty-state text includes the query when there is one.
            if (searchQuery != null && searchQuery.length() > 0)
                noProjectsView.setText(getString(R.string.no_projects) + ":\n\"" + searchQuery + "\"");
            else
                noProjectsView.setText(getString(R.string.no_projects));

            noProjectsView.setVisibility(View.VISIBLE);
        }
    }

    /** Inserts new items into the backing list and animates the change. */
    private void appendResults(List<CollabGroup> results)
    {
        // The previous size is read before adding, so it is the first inserted position. Example:
        // 18 existing items plus 18 new ones notifies positions 18 to 35.
        int addedCount = results.size();
        int prevCount = 0;

        if (app.getDiscoverGroups() != null)
            prevCount = app.getDiscoverGroups().size();

        app.addDiscoverGroups(results);

        resultsAdapter.notifyItemRangeInserted(prevCount, addedCount);

        // Nudges the grid 200 pixels down so the newly added rows come into view.
        recyclerView.smoothScrollBy(0, 200);
    }

    /** Clears the backing list and removes all items from the adapter. */
    private void clearResults()
    {
        // The size is captured before clearing so the removal notice covers exactly the items that
        // were there.
        int size = 0;

        if (app.getDiscoverGroups() != null)
        {
            size = app.getDiscoverGroups().size();
            app.getDiscoverGroups().clear();
        }

        if (resultsAdapter != null)
            resultsAdapter.notifyItemRangeRemoved(0, size);

        resultsAdapter = null; // Will be rebuilt in showResults.
    }

    private void setupAdapter()
    {
        // setContent needs the list adapter created in onCreateView, so before the view exists
        // this does nothing.
        if (listAdapter == null)
            return;

        listAdapter.setContent(app.getDiscoverGroups(), app.getUserProfile(),
                3,
                new GroupListAdapter.GroupActionListener() {
                    @Override
                    public void onAccept(CollabGroup group) {}

                    @Override
                    public void onReject(CollabGroup group) {}

                    @Override
                    public void onLoadFailed()
                    {
                        // A failed item load redraws the whole list through the animation wrapper.
                        resultsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelLoad()
                    {
                        if (listener != null)
                            listener.onListEmpty();
                    }

                    @Override
                    public void onGroupLoaded(GroupHandler groupHandler)
                    {
                        // The keyboard is hidden before the host opens the project, so it does not
                        // stay over the next screen.
                        InputMethodManager imm = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);

                        if (listener != null)
                            listener.onProjectClicked(groupHandler);
                    }

                    @Override
                    public void onGroupUpload(CollabGroup group)
                    {
                        // Guests keep no favourites; the host is told the group was not added and
                        // nothing else changes.
                        if (app.isGuestMode())
                        {
                            if (listener != null)
                                listener.onFavoriteToggled(group, false);

                            return;
                        }

                        boolean changed = false;
                        boolean added = false;
                        long id = group.getId();

                        // A missing favourites list is replaced with an empty one so the contains
                        // and size checks below cannot fail.
                        if (app.getUserProfile().getFavorites() == null)
                            app.getUserProfile().setFavorites(new ArrayList<>());

                        // An id already present is removed. Otherwise the change goes ahead only
                        // while fewer than 100 favourites exist: at 99 it continues with added
                        // true, and at 100 a message is shown and nothing is reported.
                        if (app.getUserProfile().getFavorites().contains(id))
                        {
                            app.getUserProfile().getFavorites().remove(id);
                            changed = true;
                        }
                        else
                        {
                            if (app.getUserProfile().getFavorites().size() < 100)
                            {
                                changed = true;
                                added = true;
                            }
                            else
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.too_many_favorites), Toast.LENGTH_LONG).show();
                        }

                        if (changed)
                        {
                            // After a change the rows on screen are rebound so their favourite
                            // state is redrawn, and then the host gets the id and the direction of
                            // the change.
                            refreshVisibleItems();

                            if (listener != null)
                                listener.onFavoriteToggled(group, added);
                        }
                    }

                    @Override
                    public void onGroupAction(GroupHandler groupHandler,
                                              GroupListAdapter.GroupViewHolder vh,
                                              int actionId, String message)
                    {
                        // Touch feedback comes first, then a non-null message is treated as a
                        // creator name to offer.
                        vibrateOnTouch();

                        if (message != null)
                            promptForName(message);
                    }

                    @Override
                    public void onLabelChosen(String groupName)
                    {
                        promptForName(groupName);
                    }

                    @Override
                    public void onPrepareLoad()
                    {
                        if (listener != null)
                            listener.onDataChanged();
                    }

                    @Override
                    public boolean isActive()
                    {
                        // Lets the adapter skip work once this fragment is no longer added.
                        return isAdded();
                    }
                });

        // The animation wrapper is the adapter actually set on the RecyclerView; notifications go
        // through it while the data lives in listAdapter.
        resultsAdapter = new SlideScaleAnimationAdapter(listAdapter);
        resultsAdapter.setFirstOnly(false);
        resultsAdapter.setDuration(250);

        // When the application asks for paused animations the wrapper starts paused and the first
        // scroll event resumes it; otherwise animations are disabled.
        if(app.pauseAnimations)
        {
            resultsAdapter.setPaused(true);
        }
        else
        {
            resultsAdapter.setDisabled(true);
        }

        recyclerView.setAdapter(resultsAdapter);
        // Restores the position saved by the scroll listener, so a rebuilt list reopens where the
        // user left it.
        layoutManager.scrollToPositionWithOffset(app.discoverScrollPosition, 0);
    }

    private void applyOrientation()
    {
        Configuration configuration = getResources().getConfiguration();
        // Portrait keeps the single column set in onCreateView; landscape switches to two.
        switch (configuration.orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutManager.setSpanCount(2);
                break;
        }
    }

    private void setupSwipeRefresh(View view)
    {
        swipeRefresh = view.findViewById(R.id.SwipeRefreshLayout);

        int primaryColor =  ContextCompat.getColor(getContext(), R.color.knobpurple);
        int secondaryColor =  ContextCompat.getColor(getContext(), R.color.selected);
        int backgroundColor =  ContextCompat.getColor(getContext(), R.color.lessfadedblack);

        // Colours come from resources and need a context, so this setup must run while the
        // fragment is attached.
        swipeRefresh.setColorSchemeColors(primaryColor, secondaryColor);
        swipeRefresh.setProgressBackgroundColorSchemeColor(backgroundColor);
        swipeRefresh.setSoundEffectsEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // A second pull while a reload is running is ignored.
                if (loading)
                    return;

                // Reloading starts from the first page: the state is reset and the cursor cleared
                // before the fetch.
                app.resetDiscoverState(true, false);
                app.discoverCursor = null;

                if (app.getDiscoverGroups() != null)
                {
                    // Cached entries for the current groups are evicted by their id strings, so
                    // the reload does not reuse stale cached data; groups without an id are
                    // skipped.
                    if (app.groupLoader != null && app.groupLoader.getCache() != null)
                    {
                        for (CollabGroup group : app.getDiscoverGroups())
                        {
                            if (group.getId() != null)
                                app.groupLoader.getCache().remove(Long.toString(group.getId()));
                        }
                    }

                    app.getDiscoverGroups().clear();

                    if (resultsAdapter != null)
                        resultsAdapter.notifyDataSetChanged();
                }

                // Dropping the wrapper makes showResults build a fresh adapter chain for the first
                // page.
                resultsAdapter = null;

                // Setting loading before refresh makes it skip the centre progress bar and request
                // a first page instead of a continuation.
                loading = true;
                refresh(true);
            }
        });

        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                // Half the parent's height, e.g. 600 for a 1200-pixel parent, is written by
                // reflection into the layout's field "mTotalDragDistance".
                float distanceToTriggerSync = ((View)swipeRefresh.getParent()).getHeight() * 0.50f;
                try {
                    Field mDistanceToTriggerSync = SwipeRefreshLayout
                            .class
                            .getDeclaredField("mTotalDragDistance");
                    mDistanceToTriggerSync.setAccessible(true);
                    mDistanceToTriggerSync.setFloat(swipeRefresh, distanceToTriggerSync);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The listener removes itself so the drag distance is set once, after the first
                // layout gives the parent a real height.
                swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setupSearchViews(View v)
    {
        searchField = v.findViewById(R.id.Search);
        searchField.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchField.setDropDownBackgroundResource(R.color.lessfadedblack);
        // Restores the text saved in onPause, so a recreated view shows the last query.
        searchField.setText(app.discoverSearchText);

        minLoopsView = v.findViewById(R.id.MinLoops);
        minLoopsView.setLoopCnt(app.getMinLoopCount());

        tabLayout = v.findViewById(R.id.TabLayout);

        // Set the search hint and suggestions for the current tab once the user is known.
        if (app.getUserProfile() != null)
            updateSearchAdapter();

        tabLayout.setOnDiscoverTabsListener(new DiscoverTabsView.OnDiscoverTabsListener() {
            @Override
            public void onTabSelected(int position)
            {
                // The last chosen tab is kept in preferences under "PrefDiscover" with 1 as the
                // default. Only a change of tab clears the list and fetches again; reselecting the
                // same tab just notifies the host and resets the hint.
                int savedTab = prefs.getInt("PrefDiscover", 1);

                if (savedTab != position)
                {
                    app.discoverCursor = null;
                    clearResults();
                    prefs.edit().putInt("PrefDiscover", position).apply();
                    refresh(true);
                }

                if (listener != null)
                    listener.onDataChanged();

                updateSearchAdapter();
            }
        });

        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tabLayout.getSelectedTabPosition())
                {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        });

        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a tag from the dropdown starts a new search from the first page.
                app.discoverCursor = null;
                clearResults();
                refresh(true);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    int tab = tabLayout.getSelectedTabPosition();

                    // Tag searches are lowercased before searching. Setting the text fires the
                    // watcher, but on this tab it only reacts to empty text, so this change does
                    // not cause a second refresh.
                    if (tab == 1)
                    {
                        v.setText(v.getText().toString().toLowerCase());
                        searchField.dismissDropDown();
                    }

                    app.discoverCursor = null;
                    clearResults();
                    refresh(true);

                    // Returning true consumes the search action.
                    return true;
                }

                return false;
            }
        });

        minLoopsView.setOnSortLoopCntListener(new SortOptionsMinLoopsView.LoopCountListener() {
            @Override
            public void onLoopCountSelected()
            {
                showLoopCountDialog();
            }
        });
    }

    public void showLoopCountDialog()
    {
        // The dialog starts at the current minimum loop count; a new selection is stored in the
        // application, shown in the sort view, and the search restarts from the first page.
        MinLoopCountDialog loopCountDialog = new MinLoopCountDialog(getActivity(),
                app.getMinLoopCount());
        loopCountDialog.setListener(new MinLoopCountDialog.LoopCountListener() {
            @Override
            public void onLoopCountSelected(int loopCnt)
            {
                app.setMinLoopCount(loopCnt);
                minLoopsView.setLoopCnt(loopCnt);

                // New min loops → full reset of results and cursor.
                app.discoverCursor = null;
                clearResults();
                refresh(true);
            }

            @Override
            public void onDismissed()
            {
            }
        });
    }

    public void updateSearchAdapter()
    {
        // Each tab sets its own hint; only the tag tab gets dropdown suggestions, taken from the
        // genre_tags string array.
        switch (tabLayout.getSelectedTabPosition())
        {
            case 0:
                searchField.setAdapter(null);
                searchField.setHint(getString(R.string.search) + " " + getString(R.string.projects));
                break;
            case 1:
                String[] labels = getResources().getStringArray(R.array.genre_tags);
                ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.autocompletetextview_dropdown, labels);
                searchField.setAdapter(autoCompleteAdapter);
                searchField.setHint(getString(R.string.search) + " " + getString(R.string.tags));
                break;
            case 2:
                searchField.setAdapter(null);
                searchField.setHint(getString(R.string.search) + " " + getString(R.string.users));
                break;
        }
    }

    private void promptForName(final String name)
    {
        // The user's own name is ignored, so no creator prompt is built for it.
        if( name.equals(app.getUserName()))
            return;

        OpenCreatorsDialog openCreatorsDialog = new OpenCreatorsDialog(getContext(), name);
        // Choosing to open creators passes the captured name to the host.
        openCreatorsDialog.setListener(new OpenCreatorsDialog.OpenCreatorsListener() {
            @Override
            public void onOpenCreators()
            {
                if (listener!= null)
                    listener.onCreatorSelected(name);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A listener set before attachment is told when the fragment attaches.
        if (listener != null)
            listener.onAttached();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.discover_frag_layout_2, container, false);

        // The application reference, its playback listener and the preferences are set up first,
        // because the setup calls below read from them.
        app = (ApplicationClass) getActivity().getApplicationContext();
        app.addPlaybackListener(appListener);

        prefs = getActivity()
                .getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        progressBar = v.findViewById(R.id.DiscoverProgBar);
        noProjectsView = v.findViewById(R.id.NoProjects);

        recyclerView = v.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // The plain list adapter is set until setupAdapter replaces it with the animation wrapper.
        listAdapter = new GroupListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);

        // Search views come before swipe and scroll setup; the scroll listener relies on the
        // layout manager created just above.
        setupSearchViews(v);
        setupSwipeRefresh(v);
        setupScrollListener();

        applyOrientation();

        return v;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // The text watcher is removed here as well as re-added in onStart, so a detached fragment
        // no longer reacts to text changes.
        searchField.removeTextChangedListener(searchWatcher);

        // Unregistering stops the application from calling into this fragment after detachment.
        if (app != null)
            app.removePlaybackListener(appListener);

        listener = null;
    }

    public void refreshVisibleItems()
    {
        // Nothing is rebound until the adapter chain exists and the list holds items.
        if (listAdapter == null || recyclerView == null
                || resultsAdapter == null || app.getDiscoverGroups().size() <= 0)
            return;

        // Rebind only the items currently on screen.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last  = layoutManager.findLastVisibleItemPosition();

        for (int i = first; i <= last; i++)
        {
            // A find-visible result of -1 (no visible item) is skipped, so an empty layout binds
            // nothing.
            if (i < 0)
                continue;

            GroupListAdapter.GroupViewHolder vh = (GroupListAdapter.GroupViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            listAdapter.onBindViewHolder(vh, i);
        }
    }

    /** Removes an item by group ID and notifies the adapter. */
    public void removeItem(CollabGroup item)
    {
        if (app.getDiscoverGroups() == null)
            return;

        int idx = -1;

        for (ListIterator<CollabGroup> iterator = app.getDiscoverGroups().listIterator();
             iterator.hasNext(); )
        {
            CollabGroup group = iterator.next();
            // Ids are compared with equals, and the loop stops at the first match, so only one
            // entry with that id is removed.
            if (group.getId().equals(item.getId()))
            {
                // The index is taken before iterator.remove so it is the position the adapter
                // still knows about.
                idx = app.getDiscoverGroups().indexOf(group);
                iterator.remove();
                break;
            }
        }

        if (idx != -1)
            resultsAdapter.notifyItemRemoved(idx);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A guest has no profile and still gets the list.
        if (app != null && (app.getUserProfile() != null || app.isGuestMode()))
        {
            // With no list a fetch starts; with a list but no adapter the chain is rebuilt from
            // the stored groups without a request.
            if (app.getDiscoverGroups() == null)
                refresh(true);
            else if (resultsAdapter == null)
                setupAdapter();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Persist the current search text into the app singleton.
        if (searchField != null && searchField.getText() != null && app != null)
            app.discoverSearchText = searchField.getText().toString();

        // Cancelling here stops callbacks from touching a paused view and nulls the task fields,
        // so the next refresh is not blocked.
        cancelTasks();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Removing before adding keeps a single registration across repeated start calls.
        searchField.removeTextChangedListener(searchWatcher);
        searchField.addTextChangedListener(searchWatcher);
    }

    public void setListener(DiscoverListener listener)
    {
        this.listener = listener;
    }


    /** Debounces searches while typing; the tag tab reloads only when the text is cleared. */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count)
        {
            int selectedTab = tabLayout.getSelectedTabPosition();

            switch(selectedTab)
            {
                // Projects and users debounce: each keystroke cancels the pending search and any
                // running task, then schedules a new one. Keys typed less than 750 ms apart lead
                // to a single search for the final text.
                case 0:
                    cancelPending();
                    handler.postDelayed(delayedSearch, searchDelayMs);
                    break;

                case 1:
                    // The tag tab reloads immediately only when the field becomes empty; other tag
                    // searches start from the dropdown or the search key.
                    if (cs.length() == 0) {
                        app.discoverCursor = null;
                        clearResults();
                        refresh(true);
                    }
                    break;
                case 2:
                    cancelPending();
                    handler.postDelayed(delayedSearch, searchDelayMs);
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };

    /**
     * Created with the constructing thread's looper; it runs the delayed search and is cleared
     * through cancelPending.
     */
    final Handler handler = new Handler();

    Runnable delayedSearch = new Runnable() {
        @Override
        public void run()
        {
            int selectedTab = tabLayout.getSelectedTabPosition();

            // Tabs 0 and 2 start a fresh first-page search; tab 1 does nothing here.
            switch(selectedTab)
            {
                case 0:
                    app.discoverCursor = null;
                    clearResults();
                    refresh(true);
                    break;
                case 1:
                    break;
                case 2:
                    app.discoverCursor = null;
                    clearResults();
                    refresh(true);
                    break;
            }
        }
    };

    private void vibrateOnTouch()
    {
        if (getActivity()== null)
            return;

        // Touch vibration is on unless the "PrefVibOnTouch" preference turns it off.
        boolean vibOnTouch = prefs.getBoolean("PrefVibOnTouch", true);

        if (vibOnTouch)
        {
            // Android O and later use a one-shot effect of 15 ms at amplitude 200; older versions
            // call the legacy 30 ms vibrate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                VibrationEffect vibrationEffect;

                vibrationEffect = VibrationEffect.createOneShot(15, 200);

                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrationEffect);
            }
            else
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }
}
