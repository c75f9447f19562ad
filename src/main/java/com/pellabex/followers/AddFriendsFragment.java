/*
 * Searches other users page by page and lets the signed-in user follow them or, in invite mode,
 * invite them. Each text change cancels any pending or running search and posts searchRunnable
 * after searchDelayMs. That runnable starts a GetUserNameAsync for pageSize users at the current
 * cursor. Results come back through onUsersLoaded or onError, and onUsersLoaded stores the next
 * cursor and passes the page to appendUsers. appendUsers replaces or extends the users list that
 * FriendsAdapter2 renders from the same reference. Tapping the trailing "**" row sets loadingMore
 * and reruns the search with the saved cursor.
 */
package com.pellabex.followers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetUserNameAsync;
import app.tasks3.UpdateLoopTypeAsync;
import app.user.UserDataLoader;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the search task's callbacks, so onUsersLoaded and onError run with this fragment as
 * the listener passed in searchRunnable.
 */
public class AddFriendsFragment extends Fragment implements GetUserNameAsync.UserNameListener {

    private final String tag = "Add Friends Frag";

    private ApplicationClass app;
    private UserDataLoader userStore;
    private RecyclerView recyclerView;
    private FriendsAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The displayed list, shared by reference with the adapter; it holds sorted profiles and, when
     * another page may exist, a "**" sentinel profile at its end.
     */
    private ArrayList<UserProfile> users;
    private EditText searchInput;
    /**
     * Query of the latest text change; a response is applied only while the field still holds this
     * text.
     */
    private String searchQuery;
    /**
     * Paging token: null for the first page of a query, otherwise the nextCursor of the last
     * response.
     */
    private String cursor;
    private boolean inviteMode = false;
    /**
     * Only a text change resets this, so once a load-more has run, every later response for the
     * same query is appended rather than replacing the list.
     */
    private boolean loadingMore = false;
    private AddFriendsListener listener;
    /**
     * Holds emails, since the adapter and onFollowRequested compare it with getUserEmail; null
     * until setInvitedUsernames is called.
     */
    private List<String> invitedUsernames;
    /**
     * Keyed by email, not name, and rebuilt on each applied response, so it covers only the latest
     * page.
     */
    private Map<String, UserProfile> usersByName;
    private ProgressBar progressBar;
    /**
     * Sent with every request; appendUsers compares the fetched count with it to decide whether
     * another page may exist.
     */
    private final int pageSize = 5;
    private TextView noResultsView;
    /**
     * Debounce delay in milliseconds; static, so changing it affects every instance of this
     * fragment.
     */
    public static int searchDelayMs = 750;

    /**
     * Kept so cancelPendingSearch can cancel it; cleared when either callback arrives.
     */
    private GetUserNameAsync currentRequest;

    public AddFriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface AddFriendsListener {
        void onInviteUser(String userEmail, UserProfile userProfile);
        void onFollowChanged(String userEmail, boolean openProfiles);
        void onShowProjects(String userEmail, String userID);
        void refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless arguments were set, so the fragment must be built through
        // newInstance.
        inviteMode = getArguments().getBoolean(ARG_PARAM2);
    }

    /**
     * Storing the mode in the arguments bundle lets onCreate read it back, also after the system
     * recreates the fragment.
     */
    public static AddFriendsFragment newInstance(boolean inviteMode) {
        AddFriendsFragment fragment = new AddFriendsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM2, inviteMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.add_friend_fragment_layout, container, false);
        // The application object supplies the data loader, API client, signed-in profile and
        // blocked flag used throughout.
        app = (ApplicationClass)getActivity().getApplicationContext();
        userStore = app.getUserDataLoader();
        noResultsView = v.findViewById(R.id.tvNoMatching);

        searchInput = v.findViewById(R.id.etUserNameFriendSearch);
        progressBar = v.findViewById(R.id.ProgBar);
        usersByName = new HashMap<>();

        recyclerView = v.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Must exist before setupAdapter, which hands this same reference to the adapter;
        // appendUsers later mutates it in place.
        users = new ArrayList<>();

        // Both modes list the users found; invite mode's rows offer Invite instead of follow.
        setupAdapter();
        setupSearchWatcher();

        return v;
    }

    /**
     * When loadingMore is set, the new page goes after the existing rows, minus the trailing
     * sentinel, and a sentinel is added again if the page was full. Otherwise the new page replaces the list. The
     * current user is always removed, matched by email. Sorting is case-insensitive by name within
     * each page, so the whole list is sorted only page by page.
     */
    private void appendUsers(ArrayList<UserProfile> inUserArray) {
        int fetchedCount = inUserArray == null ? 0 : inUserArray.size();

        if (loadingMore) {
            // append the results and add the ** again

            if (inUserArray != null) {
                if (users.get(users.size() - 1).equals("**")) {
                    // remove the last one so we can append
                    users.remove(users.size() - 1);
                }

                // make sure we are not in the array
                Iterator iterator = inUserArray.iterator();
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing inside a for-each loop would raise.
                while (iterator.hasNext()) {
                    UserProfile userProfile = (UserProfile) iterator.next();
                    if (userProfile.getUserEmail().equals(app.getUserProfile().getUserEmail())) {
                        iterator.remove();
                    }
                }

                // Example: compareToIgnoreCase puts "bob" before "Carl", although plain compareTo
                // would put "Carl" first because 'C' sorts before 'b'.
                Collections.sort(inUserArray, new Comparator<UserProfile>() {
                    public int compare(UserProfile one, UserProfile other) {
                        return one.getUserName().compareToIgnoreCase(other.getUserName());
                    }
                });

                // Example: an appended page of 5 with a cursor adds 5 rows and a new sentinel; a
                // page of 3 adds 3 rows and none, so the list ends without a load-more row.
                users.addAll(inUserArray);
                // On append, the sentinel is added again only for a full page with a cursor.
                if (fetchedCount == pageSize && cursor != null) {
                    UserProfile dummyUd = new UserProfile();
                    dummyUd.setUserName("**");
                    users.add(dummyUd);
                }
            }

        } else {
            // set the array

            if (inUserArray != null) {
                // onUsersLoaded has already cleared the list for a non-append response, so this
                // clear repeats it.
                users.clear();

                // make sure we are not in the array
                Iterator iterator = inUserArray.iterator();
                while (iterator.hasNext()) {
                    UserProfile userProfile = (UserProfile) iterator.next();
                    if (userProfile.getUserEmail().equals(app.getUserProfile().getUserEmail())) {
                        iterator.remove();
                    }
                }

                Collections.sort(inUserArray, new Comparator<UserProfile>() {
                    public int compare(UserProfile one, UserProfile other) {
                        return one.getUserName().compareToIgnoreCase(other.getUserName());
                    }
                });

                users.addAll(inUserArray);
            }


            // Only this branch shows the empty view; it is hidden again by the next non-empty text
            // change, not by a later result.
            if (users.size() == 0) {
                noResultsView.setVisibility(View.VISIBLE);
            } else {
                // The count is taken before the current user is removed, so a page of 5 that
                // contained the user still gets a load-more row.
                if (fetchedCount == 5) {
                    UserProfile dummyUd = new UserProfile();
                    dummyUd.setUserName("**");
                    users.add(dummyUd);
                }
            }

        }

        // A full refresh, because rows may have been removed, added and reordered in one call.
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {

        // invitedUsernames is normally still null here; the adapter substitutes an empty list
        // until setInvitedUsernames passes the real one.
        adapter = new FriendsAdapter2(getActivity(), userStore, users, invitedUsernames, inviteMode);
        adapter.setListener(new FriendsAdapter2.FriendActionListener() {
            @Override
            public void onInvite(String userEmail) {

                // Falls back to the loader's cache because the tapped row may come from an earlier
                // page no longer in usersByName.
                UserProfile userProfile = usersByName.get(userEmail);

                if (userProfile == null) {
                    userProfile = userStore.getCachedUser(userEmail);
                }

                if (userProfile != null) {
                    // getBlockInteraction returns a Boolean, so the null check prevents unboxing a
                    // null.
                    if (userProfile.getBlockInteraction() != null && userProfile.getBlockInteraction()) {
                        com.pellabex.customui.DialogHelper.showMessage(getContext(), getString(R.string.user_blocked_interaction), Toast.LENGTH_LONG).show();
                        return;
                    }

                }


                // Also reached when no profile was found, in which case the listener receives
                // null.
                if (listener != null) {
                    listener.onInviteUser(userEmail, userProfile);
                }
            }

            @Override
            public void onFollowChanged(String userEmail, boolean openProfiles) {

                // Follow actions are dropped entirely while the app reports this account as
                // blocked.
                if (app.isBlocked()) {
                    return;
                }
                if (listener != null) {
                    listener.onFollowChanged(userEmail, false);
                }
            }

            @Override
            public void onFollowRequested(String userEmail, boolean isOut) {


                if (app.isBlocked()) {
                    return;
                }
                // Emails already in the invited list are ignored.
                if (invitedUsernames == null || !invitedUsernames.contains(userEmail)) {

                    // isOut is false for a confirmed follow-button tap, which starts the loop-type
                    // update here; it is true when the follow came from the user info dialog,
                    // which skips that update.
                    if (!isOut) {

                        UpdateLoopTypeAsync updateLoopTypeAsync = new UpdateLoopTypeAsync(getActivity(), app.getUserProfile().getUserEmail(), userEmail, app.getApiClient(), new UpdateLoopTypeAsync.LoopTypeCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                                // The failure can arrive after the fragment has left its activity,
                                // so the message is shown only while attached.
                                if (getActivity() != null) {
                                    DialogHelper.showMessage(getActivity(), (getString(R.string.error) + " 220"), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        updateLoopTypeAsync.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                    }


                    // The host is told right after the request starts, not when it finishes, with
                    // openProfiles true for both paths.
                    if (listener != null) {
                        listener.onFollowChanged(userEmail, true);
                    }
                }
            }

            @Override
            public void onLoadMore() {

                // Set before the request so onUsersLoaded and appendUsers append instead of
                // replacing.
                loadingMore = true;
                adapter.setHideLoadMore(true);
                // The sentinel is the last row, so rebinding it applies the hidden text while the
                // spinner shows.
                adapter.notifyItemChanged(users.size() - 1);
                progressBar.setVisibility(View.VISIBLE);

                // Reuses searchRunnable with the saved cursor and current query after 2 ms,
                // bypassing the typing debounce.
                handler.postDelayed(searchRunnable, 2);
            }

            @Override
            public void onShowProjects(String userName, String userID) {
                if (listener != null) {
                    listener.onShowProjects(userName, userID);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, where searchRunnable then
     * runs.
     */
    final Handler handler = new Handler();
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {


            // An empty query sends nothing, so clearing the field leaves the last results on
            // screen.
            if (searchQuery.length() > 0) {

                if (app != null && app.getApiClient() != null) {
                    // The cursor read here is null for a fresh query and the saved token on load
                    // more, which selects the page returned.
                    currentRequest = new GetUserNameAsync(app.getApiClient(), app.getUserProfile(), pageSize, cursor, AddFriendsFragment.this);
                    currentRequest.execute(searchQuery);
                }


            }

        }
    };

    /**
     * Stops both the delayed runnable and the running task; a result that still arrives for older
     * text is dropped by the query check in onUsersLoaded.
     */
    public void cancelPendingSearch() {
        if (currentRequest != null) {
            currentRequest.cancel(true);   // mark task as canceled
            currentRequest = null;
        }
        handler.removeCallbacks(searchRunnable);
    }

    private void setupSearchWatcher() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Resets paging so the next response replaces the list starting from the first
                // page.
                cursor = null;
                loadingMore = false;
                cancelPendingSearch();

                searchQuery = searchInput.getText().toString();

                if (searchQuery.length() > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    noResultsView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                // Each keystroke restarts the delay; typing "a" then "ab" within 750 ms sends a
                // single request, for "ab".
                handler.postDelayed(searchRunnable, searchDelayMs);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the host reload its own state each time the fragment becomes visible again.
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Key for the invite-mode flag, written by newInstance and read by onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Requires the adapter, which exists only after onCreateView. The same
     * list reference is shared with the adapter.
     */
    public void setInvitedUsernames(List<String> invitedUsernames) {
        this.invitedUsernames = invitedUsernames;
        adapter.setExcludedUsernames(invitedUsernames);
    }

    /**
     * Optional: every use checks for null, so without a listener row actions change only local UI.
     */
    public void setListener(AddFriendsListener addFriendsListener) {
        listener = addFriendsListener;
    }

    public void focusSearchInput() {

        // Waits 250 ms, then focuses the field and asks for the soft keyboard; the attach check
        // covers a detach during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) {
                    return;
                }

                searchInput.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 250);


    }

    @Override
    public void onError() {

        // Clearing the task keeps cancelPendingSearch from cancelling a finished request; the old
        // rows stay while the empty view appears.
        currentRequest = null;

        progressBar.setVisibility(View.GONE);
        noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUsersLoaded(List<UserProfile> users, String nextCursor) {

        currentRequest = null;
        cursor = nextCursor;
        // A fresh query empties the view at once, before the text check below may discard the
        // response.
        if (!loadingMore) {
            this.users.clear();
            adapter.notifyDataSetChanged();
        }

        // Drops a trailing sentinel before appending, checking only lists longer than three rows.
        if (this.users != null && this.users.size() > 3 && this.users.get(this.users.size() - 1).getUserName().equals("**")) {
            this.users.remove(this.users.size() - 1);
        }

        if (adapter != null) {
            // Re-enables the load-more text for the next sentinel row.
            adapter.setHideLoadMore(false);
        }

        progressBar.setVisibility(View.GONE);

        if (users == null) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {

            // Applies the response only if the field still holds the query it was made for,
            // discarding replies to older text.
            if (searchInput.getText().toString().equals(searchQuery)) {
                usersByName.clear();
                // The copy lets appendUsers filter and sort without changing the list the task
                // returned.
                ArrayList<UserProfile> tmpList = new ArrayList<>();
                for (UserProfile userProfile : users) {
                    tmpList.add(userProfile);
                    usersByName.put(userProfile.getUserEmail(), userProfile);
                }

                appendUsers(tmpList);
            }

        }
    }


}
