package com.pellabex.customui;

/**
 * While the instrument panel records live, moves its bar with the loop's play position and posts
 * itself again; stopLiveRecording removes it.
 */
class PlaybackRunnable implements Runnable {

    private static final long INTERVAL_MS = 30;
    private final InstrPropertiesView view;

    PlaybackRunnable(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.track == null || !view.getIsPlaying()) {
            return;
        }
        view.onPlayPosition(view.track.getLoop().getLive_play_buf_pos());
        view.uiHandler.postDelayed(this, INTERVAL_MS);
    }
}
