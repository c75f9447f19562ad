/*
 * Refreshes the fragment with the session's manager, or loads song data when it has no song, and
 * does nothing once the fragment is null or not added.
 */
package com.pellabex.grouploop;

class DelayedFragmentUpdate implements Runnable {
    final FragmentUpdateRunnable runnable;

    public void run() {
        if ((runnable.fragment == null) || (!runnable.fragment.isAdded())) {
            return;
        }

        if (runnable.fragment.hasSong()) {
            runnable.fragment.setSongStateAndRefresh(runnable.nowPlaying.manager);
        } else {
            runnable.fragment.loadSongData(runnable.nowPlaying.manager, true);
        }
    }

    DelayedFragmentUpdate(FragmentUpdateRunnable r) {
        runnable = r;
    }
}
