/*
 * Handles the choices from one group's menu dialog, using the fragment, group, row holder,
 * position and user name captured when the menu opened. Cover changes go to the fragment's
 * listener and rename goes to the list adapter. Copy starts a project copy task whose result
 * arrives in LeaveGroupCallback. Leave opens a confirmation dialog whose listener reads these same
 * fields through this object.
 */
package com.pellabex.choosebeats;

import com.pellabex.dialogs.GroupMenuDialog;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.CopyProjectTask;

import dialogs.GoodDialog;

class GroupOptionsCallback implements GroupMenuDialog.GroupMenuListener {

    final String userName;
    final int position;
    final GroupListAdapter.GroupViewHolder holder;
    final GroupHandler group;
    final CollabGroup collab;
    final MyGroupsFragment fragment;

    GroupOptionsCallback(MyGroupsFragment fragment, GroupHandler groupHandler, GroupListAdapter.GroupViewHolder viewHolder, int adapterPosition, CollabGroup groupData, String username) {
        this.fragment = fragment;
        this.group = groupHandler;
        this.holder = viewHolder;
        this.position = adapterPosition;
        this.collab = groupData;
        this.userName = username;
    }

    @Override
    public void onRemoveCover() {
        // Cover events are dropped when the fragment has no listener.
        if (fragment.listener != null)
            fragment.listener.onCoverRemoved(group);
    }

    @Override
    public void onCopy(GroupHandler targetGroup) {

        // The copy task is built with the fragment's activity, so nothing starts while the
        // fragment is detached.
        if (fragment.isAdded() && fragment.getActivity() != null) {

            new CopyProjectTask(fragment.getActivity(), targetGroup.groupData, new LeaveGroupCallback(this)).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[]{});
        }
    }

    @Override
    public void onSetCover() {

        if (fragment.listener != null)
            fragment.listener.onCoverSet(group);
    }

    @Override
    public void onRename() {
        fragment.groupsAdapter.renameGroup(group.groupData, holder, position);
    }

    @Override
    public void onLeave() {
        GoodDialog dialog = new GoodDialog(fragment.getActivity(), fragment.getString(R.string.leave_this_group), fragment.getString(R.string.are_you_sure_leave), true, false, fragment.getString(R.string.cancel), fragment.getString(R.string.leave));
        // LeaveConfirmListener reads collab, userName and fragment from this object when the user
        // confirms.
        dialog.setActionListener(new LeaveConfirmListener(this));

    }
}
