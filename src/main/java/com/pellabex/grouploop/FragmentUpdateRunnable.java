/*
 * run schedules a DelayedFragmentUpdate 100 ms later; its Handler is created inside run, so run
 * needs a thread with a looper.
 */
package com.pellabex.grouploop;

import android.os.Handler;

/**
 * Posts a fragment update with a short delay.
 */
class FragmentUpdateRunnable implements Runnable {
    final GroupHandler.SongSession nowPlaying;
    final SongEditorFragment fragment;

    FragmentUpdateRunnable(GroupHandler.SongSession nowPlaying, SongEditorFragment frag) {
        this.nowPlaying = nowPlaying;
        fragment = frag;
    }
    public void run() {
        new Handler().postDelayed(new DelayedFragmentUpdate(this), 100);
    }
}
