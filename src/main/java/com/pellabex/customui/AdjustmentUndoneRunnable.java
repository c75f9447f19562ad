package com.pellabex.customui;

/** On the main thread after the time/pitch adjustment was undone (and reverse turned off). */
class AdjustmentUndoneRunnable implements Runnable {

    private final InstrPropertiesView view;

    AdjustmentUndoneRunnable(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.resetAdjustKnobs();
        view.refreshReverseAndSync();
        view.loadWaveform();
    }
}
