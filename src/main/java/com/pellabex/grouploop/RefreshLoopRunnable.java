/*
 * Runs on the handler CacheLoopRunnable posts to, handing that runnable's loop info to the
 * fragment's updateLoopEntry once caching is done.
 */
package com.pellabex.grouploop;

class RefreshLoopRunnable implements Runnable {
    final CacheLoopRunnable cacheRunnable;

    @Override
    public void run() {

        cacheRunnable.listener.fragment.updateLoopEntry(cacheRunnable.loopInfo);
    }

    RefreshLoopRunnable(CacheLoopRunnable cacheLoopRunnable) {
        this.cacheRunnable = cacheLoopRunnable;
    }
}
