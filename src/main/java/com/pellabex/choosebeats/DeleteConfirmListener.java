/*
 * Confirming the delete dialog removes the user from the group, reaching the fragment, group and
 * user name through the leave listener's owner.
 */
package com.pellabex.choosebeats;

import dialogs.GoodDialog;

class DeleteConfirmListener implements GoodDialog.ActionListener {

    final LeaveConfirmListener owner;

    DeleteConfirmListener(LeaveConfirmListener leaveConfirmListener) {
        this.owner =leaveConfirmListener;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        owner.owner.fragment.removeMemberFromGroup(owner.owner.collab, owner.owner.userName);
    }
}
