package com.pellabex.customui;

/** On the main thread after the engine reversed the sample: the labels and the wave follow. */
class ReverseAppliedRunnable implements Runnable {

    private final InstrPropertiesView view;

    ReverseAppliedRunnable(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshReverseAndSync();
        view.loadWaveform();
    }
}
