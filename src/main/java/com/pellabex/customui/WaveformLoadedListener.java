package com.pellabex.customui;

import waveform.WaveformLoader;

/** Once the wave is loaded, the instrument panel sets its bar, if the panel is ready for it. */
class WaveformLoadedListener implements WaveformLoader.WaveformListener {

    private final InstrPropertiesView view;

    WaveformLoadedListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onWaveformLoaded() {
        if (view.waveformReady) {
            view.onWaveformLoaded();
        }
    }
}
