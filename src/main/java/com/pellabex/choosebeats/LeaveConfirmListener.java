/*
 * Acts on a confirmed leave. A user missing from the added names gets no action. The only
 * remaining member is asked again before the group is deleted, and any other member is removed at
 * once.
 */
package com.pellabex.choosebeats;

import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

class LeaveConfirmListener implements GoodDialog.ActionListener {
    final GroupOptionsCallback owner;

    @Override
    public void onCancel() {
    }


    LeaveConfirmListener(GroupOptionsCallback groupOptionsCallback) {
        owner = groupOptionsCallback;
    }

    @Override
    public void onConfirm() {
        if (owner .collab.getAddNames().contains(owner.userName)) {

            // With a single added name, leaving would empty the group, so a second dialog asks to
            // delete it; DeleteConfirmListener then calls the same removal method.
            if (owner.collab.getAddNames().size() == 1) {

                if (owner.fragment.isAdded()) {
                    GoodDialog deleteDialog = new GoodDialog(
                            owner.fragment.getActivity(),
                            owner.fragment.getString(R.string.delete_group),
                            owner.fragment.getString(R.string.delete_group_desc),
                            true,
                            false,
                            owner.fragment.getString(R.string.cancel),
                            owner.fragment.getString(R.string.delete));
                    deleteDialog.setActionListener(new DeleteConfirmListener(this));
                }

            } else {
                owner.fragment.removeMemberFromGroup(owner.collab, owner.userName);
            }
        }
    }
}
