/*
 * Reports on a group check started after a failed join. A group that no longer exists is removed
 * from the list with a matching message. An error, or a group that still exists, yields the
 * generic error message, and each message needs a listener.
 */
package com.pellabex.choosebeats;

import com.pellabex.grouploop.R;

import app.tasks3.CheckGroupExistAsync;

class JoinErrorCallback implements CheckGroupExistAsync.CheckGroupExistListener {
    final JoinGroupCallback owner;

    JoinErrorCallback(JoinGroupCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onError() {
        if (owner.fragment.listener != null)
            owner.fragment.listener.onMessage(owner.fragment.getString(R.string.error));
    }

    @Override
    public void onResult(boolean doesGroupExist) {
        if (!doesGroupExist) {
            owner.fragment.removeGroupFromList(owner.group);
            if (owner.fragment.listener != null)
                owner.fragment.listener.onMessage(owner.fragment.getString(R.string.group_no_exist));
        } else {
            if (owner.fragment.listener != null)
                owner.fragment.listener.onMessage(owner.fragment.getString(R.string.error));
        }
    }
}
