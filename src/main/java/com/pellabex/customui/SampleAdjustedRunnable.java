package com.pellabex.customui;

/**
 * On the main thread after the time/pitch adjustment ran: a new sample reloads the wave; when the
 * engine refused it, the adjust knobs go back to the middle.
 */
class SampleAdjustedRunnable implements Runnable {

    private final InstrPropertiesView view;
    private final boolean applied;

    SampleAdjustedRunnable(InstrPropertiesView view, boolean applied) {
        this.view = view;
        this.applied = applied;
    }

    @Override
    public void run() {
        if (applied) {
            view.loadWaveform();
        } else {
            view.resetAdjustKnobs();
        }
    }
}
