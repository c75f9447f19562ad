/*
 * Lets the user find someone to message or to add to a conversation. The friendIds list backs a
 * FriendSearchAdapter wrapped in a ScaleAnimationAdapter: with an empty query it holds the ids the
 * user follows, loaded by LoadDataTypesAsync. Each text change resets paging, cancels pending
 * work, reloads that list and schedules a GetUserNameAsync search after searchDelay ms. The task
 * reports back through onUsersLoaded or onError, which append result emails plus a "**" load-more
 * row, or turn a "*" progress row back into "**". onCreateView creates the lists and the text
 * watcher, and setupAdapter must run after it, because it uses recyclerView and those lists.
 * Picking a user passes the block checks, then a confirmation dialog, and ends in
 * onInviteRequested on the host.
 */
package com.pellabex.chats;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetUserNameAsync;
import app.tasks3.LoadDataTypesAsync;
import app.model.UserProfile;
import app.ui.adapters.ScaleAnimationAdapter;
import app.user.UserDataLoader;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersFragment extends Fragment implements GetUserNameAsync.UserNameListener {

    private FriendSearchAdapter resultsAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ScaleAnimationAdapter animationAdapter;
    private EditText searchField;
    private TextView title;
    private ApplicationClass app;
    private SearchUsersListener listener;
    /**
     * The running search, kept so cancelSearch can stop it; it is cleared when the task reports
     * back.
     */
    private GetUserNameAsync searchTask;
    private boolean showFriendsOnly;
    private boolean addMode;
    /**
     * cursor is the paging token from the last page and is reset to null on each text change, so a
     * new query starts from its first page; query is the current field text.
     */
    private String cursor, query;
    private boolean loading;
    private final String tag = "NewChatFriendFrag";
    /**
     * Page size; a page of this many results adds a load-more row.
     */
    private final int limit = 6;

    private List<String> friendIds;
    private List<UserProfile> results;
    final Handler handler = new Handler();
    /**
     * Debounce delay in ms between the last keystroke and the search.
     */
    public static int searchDelay = 750;

    /**
     * Skips the search for an empty query or when there is no API client; otherwise starts a task
     * for the current query at the current cursor.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (query.length() > 0) {
                if (app != null && app.getApiClient() != null) {
                    // Search for users matching the current query.
                    searchTask = new GetUserNameAsync(app.getApiClient(), app.getUserProfile(), limit, cursor, SearchUsersFragment.this);
                    searchTask.execute(query);
                }
            }
        }
    };

    /**
     * The keys "param1" and "param2" must match those read in onCreate.
     */
    public static SearchUsersFragment newInstance(boolean showFriendsOnly, boolean addMode) {
        SearchUsersFragment fragment = new SearchUsersFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", showFriendsOnly);
        args.putBoolean("param2", addMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always empties the list first. The following ids are fetched back only for an empty query
     * and a user with a following data id, so for a typed query the list stays empty until results
     * arrive.
     */
    private void loadFollowing(UserProfile user) {
        friendIds.clear();
        if (animationAdapter != null) {
            animationAdapter.notifyDataSetChanged();
        }

        if (user.getFollowingDataId() != null) {
            if (query == null || query.length() == 0) {
                new LoadDataTypesAsync(getActivity(), user.getFollowingDataId(), false, app.getApiClient(), new LoadDataTypesAsync.DataTypesListener() {
                    @Override
                    public void onLoaded(List<String> following) {
                        // A query typed while they loaded lists its search results, not them.
                        if (query != null && query.length() > 0) return;
                        if (following != null) {
                            friendIds.addAll(following);
                            animationAdapter.notifyDataSetChanged();
                        } else {
                            if (getActivity() != null) {
                                // A null result shows a "not following anyone" message, but only
                                // while the fragment still has an activity.
                                DialogHelper.showMessage(getActivity(), getString(R.string.not_following_anyone), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Stops both the running task and any search still waiting in the handler. Because every
     * keystroke calls it, typing "a" then "b" 200 ms apart runs a single search for "ab" 750 ms
     * after the "b".
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        handler.removeCallbacks(searchRunnable);
    }

    private void setupTextWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Order matters: paging and pending work are reset before the new query is read, and
            // the delayed search is posted last, after loadFollowing has emptied the list it will
            // fill.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursor = null;
                loading = false;
                cancelSearch();

                query = searchField.getText().toString();

                if (results != null) {
                    results.clear();
                }

                loadFollowing(app.getUserProfile());

                handler.postDelayed(searchRunnable, searchDelay);
            }
        });
    }

    /**
     * The adapter holds the list objects passed here, so a later reassignment of results in
     * onUsersLoaded does not change the profile list it reads.
     */
    public void setupAdapter(UserDataLoader imageLoader) {
        resultsAdapter = new FriendSearchAdapter(getActivity(), friendIds, results, imageLoader);

        resultsAdapter.setListener(new FriendSearchAdapter.FriendSearchListener() {
            @Override
            public void onLoadMore() {
                loading = true;

                // Assumes the tapped load-more row is the last entry; turning "**" into "*"
                // changes that row to the progress type before the next page is fetched with the
                // stored cursor.
                friendIds.remove(friendIds.size() - 1);
                friendIds.add("*");
                animationAdapter.notifyItemChanged(friendIds.size() - 1);

                handler.postDelayed(searchRunnable, 2);
            }

            @Override
            public void onUserChosen(String userName, String userId, UserProfile user) {

                // A null user, one that is neither listed nor cached, skips both checks. Otherwise
                // the choice is refused when the user blocks interaction, or when they accept
                // messages only from friends and the current user's friends list is null or holds
                // neither their email nor their name.
                if (user != null) {
                    if (user.getBlockInteraction() != null && user.getBlockInteraction()) {
                        DialogHelper.showMessage(getContext(), getString(R.string.user_blocked_interaction), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (user.getFriendsOnlyMessage() != null && user.getFriendsOnlyMessage()
                            && (app.getUserProfile().getFriends() == null ||
                            (!app.getUserProfile().getFriends().contains(user.getUserEmail()) && !app.getUserProfile().getFriends().contains(user.getUserName())))) {
                        DialogHelper.showMessage(getContext(), getString(R.string.user_blocked_interaction), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                String title = addMode ? getString(R.string.add_user) : getString(R.string.new_message);
                // Builds, for example, the add-to-conversation prompt followed by " name?" in add
                // mode, or the new-message prompt in the same form otherwise.
                String message = (addMode ? getString(R.string.add_user_to_convo) : getString(R.string.new_message_desc)) + " " + userName + "?";

                new GoodDialog(getActivity(), title, message, true, true).setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        if (listener != null) {
                            listener.onInviteRequested(userName, userId, addMode);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onProfileOpened(String projectId, String userId) {
                // Acts only when the dialog supplied a project id, and then passes the user id on,
                // not the project id.
                if (projectId != null) {
                    if (listener != null) {
                        listener.onUserSelected(userId);
                    }
                }
            }
        });

        // Row changes are notified through this wrapper, which fronts the results adapter in the
        // RecyclerView.
        animationAdapter = new ScaleAnimationAdapter(resultsAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator2(new OvershootInterpolator());
        animationAdapter.setDuration(300);

        recyclerView.setAdapter(animationAdapter);

        // Fills the list with the following ids straight away, before any text is typed.
        loadFollowing(app.getUserProfile());
    }

    @Override
    public void onUsersLoaded(List<UserProfile> users, String cursor) {
        searchTask = null;

        results = users;
        this.cursor = cursor;

        updateFriendIds();
    }

    private void updateFriendIds() {
        // Removes the trailing "*" progress row before new entries are appended, so it never sits
        // between pages.
        if (friendIds != null && friendIds.size() > 0 && friendIds.get(friendIds.size() - 1).equals("*")) {
            friendIds.remove(friendIds.size() - 1);

            animationAdapter.notifyDataSetChanged();
        }

        if (results != null && results.size() > 0) {

            int before = friendIds.size();

            for (UserProfile user : results) {
                new StringBuilder().append("Search2223 adding user id = ").append(user.getUserEmail()).append("  for user = ").append(user.getUserName());

                // Skips emails already listed, so a user returned again appears only once (the
                // followed users, listed by name, show only for an empty query).
                if (!friendIds.contains(user.getUserEmail())) {
                    friendIds.add(user.getUserEmail());
                }
            }

            // Example with limit 6: a page of 6 appends six emails and a "**" row, while a page of
            // 4 adds none, which ends paging. An empty page only removes the progress row.
            if (results.size() >= limit) {
                friendIds.add("**");
            }

            animationAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onError() {
        searchTask = null;
        // Also clears the loading flag set when a page was requested.
        loading = false;

        // Turn a trailing "*" progress row back into a "**" load-more row so the page can be retried.
        if (friendIds != null && friendIds.size() > 0 && friendIds.get(friendIds.size() - 1).equals("*")) {
            friendIds.set(friendIds.size() - 1, "**");
            if (animationAdapter != null) {
                animationAdapter.notifyItemChanged(friendIds.size() - 1);
            }
        }
    }

    public SearchUsersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement SearchUsersListener leaves listener null; every
            // listener call in this class is null-checked, so its callbacks are then skipped.
            listener = (SearchUsersListener) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing arguments leave both flags false.
            showFriendsOnly = getArguments().getBoolean("param1");
            addMode = getArguments().getBoolean("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.search_users_frag_layout, container, false);

        // The application object must be an ApplicationClass, or this cast throws
        // ClassCastException.
        app = (ApplicationClass) getActivity().getApplicationContext();

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "roboto_light.ttf");

        recyclerView = v.findViewById(R.id.RecyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        searchField = v.findViewById(R.id.Search);
        title = v.findViewById(R.id.Title);

        if (addMode) {
            title.setText(getString(R.string.add_user));
        }

        searchField.setTypeface(typeFace);

        BackButtonTitle backButton = v.findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        // Created before the text watcher is added, because every text change reads and clears it.
        friendIds = new ArrayList<>();

        setupTextWatcher();

        results = new ArrayList<>();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reports the add mode to the host before the reference is dropped.
        if (listener != null) {
            listener.onAddModeChanged(addMode);
        }

        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listener != null) {
            listener.onSearchResumed();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels before super, so a pending delayed search cannot run once the fragment is being
        // destroyed.
        cancelSearch();
        super.onDestroy();
    }

    /**
     * Implemented by the host activity and picked up in onAttach.
     */
    public interface SearchUsersListener {

        void onBack();

        void onUserSelected(String user);

        void onSearchResumed();

        void onInviteRequested(String userName, String userId, boolean addMode);

        void onAddModeChanged(boolean addMode);

    }

}
