/*
 * Shows the project's members and invited names in a RecyclerView and opens two child panels over
 * it through the activity's fragment manager. setProject stores the project and user and, once
 * onCreateView has made the adapter, builds the rows from the group data. Adapter callbacks send a
 * member tap to showMemberLoops, an empty-slot tap to showAddFriend and a tap while adding to
 * closeAddFriend. An invite runs on a background task. On success it records the name in the group
 * data, closes the panel and rebuilds the rows. The host hears through MembersFragmentCallback
 * when the view is ready and when loops, profiles or the project change.
 */
package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.followers.AddFriendsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The members page (page 0): the project's members, then the invited ones, then an empty slot
 * whose tap opens the add-friend panel, where a user is invited. A member's tap opens that
 * member's loops. Both panels are children over the page, in the activity's fragments under
 * "AddFriendFragTag" and "MemberLoopsFragTag".
 */
public class MembersFragment extends Fragment {

    /**
     * Every way in to the panels looks them up by these tags: adding, closing, popping and
     * isChildOpen. Both constants must stay as they are for those lookups to keep finding the
     * panels.
     */
    private static final String AddFriendFragTag = "AddFriendFragTag";
    private static final String MemberLoopsFragTag = "MemberLoopsFragTag";

    /**
     * May be null; every call through it is guarded.
     */
    private MembersFragmentCallback listener;
    /**
     * Null until a setter supplies it; showMemberLoops, showAddFriend and the list rebuilds return
     * early while it is null.
     */
    private GroupHandler project;
    private UserProfile user;
    private ApplicationClass app;
    private MemberListAdapter adapter;
    /**
     * Row keys rebuilt from scratch by buildList and handed to the adapter.
     */
    private final List<String> memberIds = new ArrayList<>();

    /**
     * Stores an empty argument bundle; the fragment reads nothing from it.
     */
    public static MembersFragment newInstance() {
        MembersFragment fragment = new MembersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before the view is created, or the onReady call in onViewCreated is skipped.
     */
    public void setCallback(MembersFragmentCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.members_fragment, container, false);
        // Cached here, so inviteMember can reach the API client only after the view exists.
        app = (ApplicationClass) getActivity().getApplicationContext();
        RecyclerView recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Until this runs the adapter is null, so setProject and refreshMembers only store values
        // and build nothing.
        adapter = new MemberListAdapter(getActivity());
        adapter.setListener(new MemberListAdapter.MemberListListener() {
            @Override
            public void onMemberSelected(String userId, String memberName) {
                // Only the member name goes on to the loops panel; the userId is not used here.
                showMemberLoops(memberName);
            }

            @Override
            public void onMemberChanged(String userId, String memberName) {
            }

            @Override
            public void onMemberTapped() {
                showAddFriend();
            }

            @Override
            public void onMemberTapWhileAdding() {
                closeAddFriend();
            }

            @Override
            public void onExpandToggled() {
                // Redraws the existing rows without rebuilding them from the group data.
                refreshList();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the adapter is in place, so a host that calls setProject from onReady gets
        // the rows built.
        if (listener != null) listener.onReady();
    }

    /**
     * The rows: a header, the members, the invited names not yet members, and the empty slot.
     */
    private void buildList() {
        // Cleared first so that repeated builds do not stack duplicate rows.
        memberIds.clear();
        memberIds.add("*");
        // Null member or invited lists are skipped rather than failing.
        if (project.groupData.getMemberIds() != null) memberIds.addAll(project.groupData.getMemberIds());
        if (project.groupData.getInvitedNames() != null) {
            for (String name : project.groupData.getInvitedNames()) {
                // An invited name already in the list is not added twice. For example, members [a,
                // b] and invited [b, c] give rows ["*", a, b, c, "2"].
                if (!memberIds.contains(name)) memberIds.add(name);
            }
        }
        // Added after all the names so that the empty slot is the last row.
        memberIds.add("2");
        adapter.setData(memberIds, project.groupData.getActiveMembers(), project, null, user);
        adapter.notifyDataSetChanged();
    }

    /** A member's loops, over the page; a comment on a loop opens the loop CommentFragment. */
    private void showMemberLoops(String memberName) {
        // Does nothing when detached or before a project is set.
        if (getActivity() == null || project == null) return;
        final UserLoopsFragment loopsFragment = UserLoopsFragment.newInstance(memberName, null);
        // commitNow attaches the panel synchronously, so setListener and showLoops act on an
        // attached fragment.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.root_frame_members, loopsFragment, MemberLoopsFragTag).commitNow();
        // A tag change opens that member's profile, dismissal reports a project change, and a loop
        // choice passes its id on to the host.
        loopsFragment.setListener(new UserLoopsFragment.UserLoopsListener() {
            @Override
            public void onTagChanged(String member) {
                if (listener != null) listener.onOpenProfile(member);
            }

            @Override
            public void onDismissed() {
                if (listener != null) listener.onProjectChanged();
            }

            @Override
            public void onLoopChanged(long loopId) {
                if (listener != null) listener.onLoopSelected(loopId);
            }

            @Override
            public void release() {
            }

            @Override
            public void resume() {
            }
        });
        loopsFragment.showLoops(project, user);
    }

    /** The add-friend panel: a user found there is invited to the project. */
    public void showAddFriend() {
        if (getActivity() == null || project == null) return;
        AddFriendsFragment addFriendsFragment = AddFriendsFragment.newInstance(true);
        addFriendsFragment.setListener(new AddFriendsFragment.AddFriendsListener() {
            @Override
            public void onInviteUser(String userEmail, UserProfile ud) {
                // Uses the found profile's user name, and falls back to the typed email when no
                // profile came back.
                inviteMember(ud != null ? ud.getUserName() : userEmail);
            }

            @Override
            public void onFollowChanged(String userEmail, boolean openProfiles) {
            }

            @Override
            public void onShowProjects(String userEmail, String userID) {
            }

            @Override
            public void refresh() {
            }
        });
        // commitNow makes the panel's view exist before focusSearchInput runs on it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.root_frame_members, addFriendsFragment, AddFriendFragTag).commitNow();
        addFriendsFragment.focusSearchInput();
    }

    /**
     * Invites the user on the server; the name then shows among the invited and the panel closes,
     * its action button reset as the note-length panel's dismissPanel() does.
     */
    private void inviteMember(final String memberName) {
        // The network call runs on the task executor, away from the main thread. Its result
        // arrives in onPostExecute.
        new CoroutineAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Only IOException is turned into a false result; any other exception is not
                    // caught here.
                    app.getApiClient().newInviteMember(project.groupData).setInviterName(app.getUserName())
                            .setInviterUserId(app.getCurrentUserId()).setMemberName(memberName).execute();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean invited) {
                // On failure the group data is left unchanged, and the error message shows only if
                // the fragment is still attached.
                if (!invited) {
                    if (getActivity() != null) DialogHelper.showMessage(getActivity(), getString(R.string.conn_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // The invited list is created on first use, so the add below has somewhere to go.
                if (project.groupData.getInvitedNames() == null) project.groupData.setInvitedNames(new ArrayList<String>());
                project.groupData.getInvitedNames().add(memberName);
                // The host activity is cast to SequencerActivity; the panel step is skipped when
                // detached or when no panel exists.
                NoteLengthsFragment panel = getActivity() != null ? ((SequencerActivity) getActivity()).getNoteLenFragment() : null;
                if (panel != null) panel.dismissPanel();
                closeAddFriend();
                // Rebuilds every row from the group data, which now holds the new invited name.
                insertMember(memberName);
            }
        }.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Hides the keyboard before removing the panel. commitAllowingStateLoss lets the removal go
     * ahead even after the activity has saved its state.
     */
    public void closeAddFriend() {
        if (getActivity() == null) return;
        Fragment addFriend = getActivity().getSupportFragmentManager().findFragmentByTag(AddFriendFragTag);
        if (addFriend != null) {
            ((AddFriendsFragment) addFriend).hideKeyboard();
            getActivity().getSupportFragmentManager().beginTransaction().remove(addFriend).commitAllowingStateLoss();
        }
    }

    /**
     * Only redraws the rows.
     */
    public void closeMetronome() {
        refreshList();
    }

    public void insertMember(String name) {
        if (adapter != null && project != null) buildList();
    }

    /**
     * True while either panel is attached to the activity.
     */
    public boolean isChildOpen() {
        return getActivity() != null && (getActivity().getSupportFragmentManager().findFragmentByTag(MemberLoopsFragTag) != null
                || getActivity().getSupportFragmentManager().findFragmentByTag(AddFriendFragTag) != null);
    }

    public boolean isMetronomeOpen() {
        return false;
    }

    public void onActivityPaused() {
        refreshList();
    }

    /** The page shows: the list refreshed, the panel's action button given this page's icon. */
    public void onShown() {
        refreshList();
        NoteLengthsFragment panel = getActivity() != null ? ((SequencerActivity) getActivity()).getNoteLenFragment() : null;
        if (panel != null) panel.updateActionButtonIcon();
    }

    /** Closes the panel on top: the add-friend panel, else the member's loops. */
    public void popChild() {
        // The add-friend panel is checked first, so with both open it is closed first; one panel
        // closes per call.
        if (getActivity() == null) return;
        Fragment child = getActivity().getSupportFragmentManager().findFragmentByTag(AddFriendFragTag);
        if (child == null) child = getActivity().getSupportFragmentManager().findFragmentByTag(MemberLoopsFragTag);
        if (child != null) getActivity().getSupportFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
    }

    /**
     * Redraws the current rows; changes to the group's member lists need refreshMembers to appear.
     */
    public void refreshList() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void refreshMembers() {
        if (adapter != null && project != null) buildList();
    }

    public void removeFromList(String name) {
        // Removes the first matching row only, and redraws only when a row was removed.
        if (memberIds.remove(name) && adapter != null) adapter.notifyDataSetChanged();
    }

    public void resumeRefresh() {
        refreshList();
    }

    /**
     * Swaps the project and redraws, but keeps the rows from the last build.
     */
    public void setLoopData(GroupHandler project) {
        this.project = project;
        refreshList();
    }

    /**
     * Before onCreateView this only stores the values; the rows are built by a later setProject or
     * refreshMembers call.
     */
    public void setProject(GroupHandler project, UserProfile user) {
        this.project = project;
        this.user = user;
        if (adapter != null) buildList();
    }

    public void updateLoop(GroupHandler project) {
        this.project = project;
        refreshList();
    }

    /**
     * Of these, only onReady, onOpenProfile, onProjectChanged and onLoopSelected are called in
     * this class.
     */
    public interface MembersFragmentCallback {
        void onMembersUpdated(String name);
        void onShare();
        void onOpenProfile(String groupName);
        void onSideSwipe(boolean isRightSwipe);
        void onMasterToggle(boolean isMaster);
        void onPageStep(boolean isNext);
        void onProjectChanged();
        void onJoined();
        void onReady();
        void onLoopSelected(long loopIdx);
    }
}
