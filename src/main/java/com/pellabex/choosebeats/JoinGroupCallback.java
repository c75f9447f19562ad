/*
 * Applies the result of accepting a group invitation. On success the local record moves the user
 * from invited names to added names and member ids, then the app saves it and visible rows are
 * rebound. A failure starts a check, handled by JoinErrorCallback, of whether the group still
 * exists.
 */
package com.pellabex.choosebeats;

import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.tasks3.CheckGroupExistAsync;
import app.tasks3.JoinGroupAsync;

import java.util.ArrayList;

class JoinGroupCallback implements JoinGroupAsync.JoinGroupListener {

    final MyGroupsFragment fragment;
    final CollabGroup group;

    JoinGroupCallback(MyGroupsFragment myGroupsFragment, CollabGroup group) {
        this.fragment = myGroupsFragment;
        this.group = group;
    }

    @Override
    public void onSuccess(CollabGroup joinedGroup) {
        String myUserName = fragment.app.getUserName();
        // The loop removes every copy of the name, because remove drops only the first match.
        while (group.getInvitedNames().contains(myUserName))
            group.getInvitedNames().remove(myUserName);
        if (!group.getAddNames().contains(myUserName))
            group.getAddNames().add(myUserName);
        // Member ids can be null on the record, so an empty list is created before the user's id
        // is added.
        if (group.getMemberIds() == null)
            group.setMemberIds(new ArrayList<String>());
        if (!group.getMemberIds().contains(fragment.app.getCurrentUserId()))
            group.getMemberIds().add(fragment.app.getCurrentUserId());
        fragment.app.updateGroup(group, true, true);
        fragment.rebindVisibleItems();
    }

    @Override
    public void onFailure() {
        new CheckGroupExistAsync(fragment.getActivity(), fragment.app.getApiClient(), true, new JoinErrorCallback(this)).execute(group);
    }

    @Override
    public void onError() {
        if (fragment.isAdded())
            DialogHelper.showMessage(fragment.getContext(), fragment.getString(R.string.error) + " 597", Toast.LENGTH_LONG).show();
    }
}
