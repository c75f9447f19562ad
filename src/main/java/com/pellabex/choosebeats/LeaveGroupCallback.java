/*
 * Receives the outcome of the project copy task started from the group menu. Success makes the app
 * leave the returned group, and failure or error shows a long message.
 */
package com.pellabex.choosebeats;

import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.tasks3.CopyProjectTask;

class LeaveGroupCallback implements CopyProjectTask.CopyProjectCallback {

    final GroupOptionsCallback owner;

    LeaveGroupCallback(GroupOptionsCallback groupOptionsCallback) {
        this.owner = groupOptionsCallback;
    }

    @Override
    public void onSuccess(CollabGroup collabGroup) {
        // The group handed back by the task is the one passed to leaveGroup.
        owner.fragment.app.leaveGroup(collabGroup);
    }

    @Override
    public void onFailure() {
        // Messages need a live activity, so they are skipped once the fragment is detached.
        if (owner.fragment.isAdded() && owner.fragment.getActivity() != null)
            DialogHelper.showMessage(owner.fragment.getActivity(), owner.fragment.getString(R.string.error) + " 673", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError() {
        if (owner.fragment.isAdded() && owner.fragment.getActivity() != null)
            DialogHelper.showMessage(owner.fragment.getActivity(), owner.fragment.getString(R.string.conn_error), Toast.LENGTH_LONG).show();
    }
}
