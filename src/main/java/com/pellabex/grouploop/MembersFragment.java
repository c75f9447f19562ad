package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.UserProfile;

/**
 * The members page (page 0): the project's members and their loops.
 */
public class MembersFragment extends Fragment {


    private MembersFragmentCallback listener;
    private GroupHandler project;

    public static MembersFragment newInstance() {
        MembersFragment fragment = new MembersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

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
        return inflater.inflate(R.layout.members_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The open project until the editor hands one over.
        if (project == null) project = ((ApplicationClass) requireActivity().getApplication()).getGroupHandler();
        refreshView();
    }

    public void closeAddFriend() {
        refreshView();
    }

    public void closeMetronome() {
        refreshView();
    }

    public void insertMember(String name) {
        refreshView();
    }

    public boolean isChildOpen() {
        return false;
    }

    public boolean isMetronomeOpen() {
        return false;
    }

    public void onActivityPaused() {
        refreshView();
    }

    public void onShown() {
        refreshView();
    }

    public void popChild() {
        refreshView();
    }

    public void refreshList() {
        refreshView();
    }

    public void refreshMembers() {
        refreshView();
    }

    public void removeFromList(String name) {
        refreshView();
    }

    public void resumeRefresh() {
        refreshView();
    }

    public void setLoopData(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void setProject(GroupHandler project, UserProfile user) {
        this.project = project;
        refreshView();
    }

    public void updateLoop(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    /** Lists the project's members, one a line. */
    private void refreshView() {
        View view = getView();
        if (view != null) {
            StringBuilder names = new StringBuilder();
            if (project != null && project.groupData != null && project.groupData.getMemberIds() != null) {
                for (String name : project.groupData.getMemberIds()) names.append(name).append('\n');
            }
            ((TextView) view.findViewById(R.id.MembersText)).setText(names.toString().trim());
            view.invalidate();
        }
    }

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
