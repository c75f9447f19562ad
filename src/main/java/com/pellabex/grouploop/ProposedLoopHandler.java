/*
 * Handles the proposal dialog's choices for the looper. Reject removes the loop through the
 * fragment. Accept either caches the loop on a new thread through CacheLoopRunnable, whose posted
 * refresh updates the list entry later, or clears the proposed flags and updates the entry at
 * once. It reads the fragment's private state through LooperFragment's static accessors.
 */
package com.pellabex.grouploop;

import android.os.Handler;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

import app.model.LoopInfo;
import app.user.UserInteractionTracker;

import dialogs.ProposedLoopDialog2;

class ProposedLoopHandler implements ProposedLoopDialog2.ProposedLoopListener {
    final LooperFragment fragment;

    @Override
    public void onReject(LoopInfo loopInfo) {

        fragment.removeLoop(loopInfo);
    }

    @Override
    public void onUserNameSelected(String userName) {
        // The looper has no member page of its own to open for a name picked in the dialog.
    }

    public void onRenameLoop(String name) {

        if (LooperFragment.getListener(fragment) != null)
        {
            LooperFragment.getListener(fragment).onRenameLoop(name);
        }
    }

    @Override
    public void onAccept(LoopInfo loopInfo) {

        LoopNative loop = LooperFragment.getGroup(fragment).getLoopWithId(loopInfo.getId());

        // Caching needs the loop to exist, be neither cached nor caching, and PrefCacheLoops to be
        // on; the Handler is bound to the thread calling onAccept, where the refresh is later
        // posted.
        if (loop != null && !loop.getIs_cached() && !loop.getIs_caching() && LooperFragment.getPrefs(fragment).getBoolean("PrefCacheLoops", true)) {
            Handler mainHandler = new Handler();

            new Thread(new CacheLoopRunnable(this, loop, loopInfo, mainHandler)).start();
        } else {
            loopInfo.setIsProposed(false);
            if (loop != null) loop.setIs_proposed(false);
            fragment.updateLoopEntry(loopInfo);
        }

        MembersFragment membersFragment = (MembersFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("MembersFragTag");

        if (membersFragment != null) {
            membersFragment.insertMember(loopInfo.getUserName());
        }

        // Only proposals with a creator id add 5 to that creator's interaction count with the
        // current user.
        if (loopInfo.getCreatorId() != null) {
            new UserInteractionTracker().incrementInteraction(fragment.getActivity(), null, loopInfo.getCreatorId(),
                    LooperFragment.getApp(fragment).getCurrentUserId(), 5);
        }
    }

    ProposedLoopHandler(LooperFragment looperFragment) {
        this.fragment = looperFragment;
    }
}
