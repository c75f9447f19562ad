/*
 * Caches an accepted proposed loop on whatever thread runs it, then clears the proposed flag on
 * both the stored loop info and the native loop. Finally it posts a RefreshLoopRunnable to the
 * given handler, which updates the fragment's list entry there.
 */
package com.pellabex.grouploop;

import android.os.Handler;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

import app.model.LoopInfo;

class CacheLoopRunnable implements Runnable {
    final ProposedLoopHandler listener;
    final LoopNative loop;
    final LoopInfo loopInfo;
    final Handler mainHandler;

    @Override
    public void run() {

        loop.CacheLoop(false, false, true, true);
        loopInfo.setIsProposed(false);
        if (loop != null) loop.setIs_proposed(false);

        mainHandler.post(new RefreshLoopRunnable(this));
    }

    CacheLoopRunnable(ProposedLoopHandler proposedLoopHandler, LoopNative loopNative,
                      final LoopInfo loopInfo, Handler handler) {
        this.listener = proposedLoopHandler;
        this.loop = loopNative;
        this.loopInfo = loopInfo;
        this.mainHandler = handler;

    }

}
