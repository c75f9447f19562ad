package com.pellabex.customui;

import com.pellabex.grouploop.R;

/**
 * On the main thread after the trim was cleared: with refreshUi the bar shows the whole wave
 * again and the wave reloads; without it (a new trim follows at once) nothing is redrawn.
 */
class TrimClearedRunnable implements Runnable {

    private final InstrPropertiesView view;
    private final boolean refreshUi;

    TrimClearedRunnable(InstrPropertiesView view, boolean refreshUi) {
        this.view = view;
        this.refreshUi = refreshUi;
    }

    @Override
    public void run() {
        if (!refreshUi) {
            return;
        }
        view.trimStatusText.setText(view.getContext().getString(R.string.click_to_trim_sample));
        view.sequencerBar.setTrimRange(0, view.waveLength);
        view.loadWaveform();
    }
}
