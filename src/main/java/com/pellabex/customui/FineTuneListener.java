package com.pellabex.customui;

import android.view.View;

/**
 * The fine tune knob of the instrument panel. The knob keeps its own value while it spins; the
 * release tells the screen the track's properties changed.
 */
class FineTuneListener implements CustomFreeSpinKnob.OnFreeSpinKnobListener {

    private final InstrPropertiesView view;

    FineTuneListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onValueChanged(View v, boolean higher, int id) {
    }

    @Override
    public void onReleased(View v, float value) {
        if (view.trackListener != null) {
            view.trackListener.onPropertiesChanged();
        }
    }
}
