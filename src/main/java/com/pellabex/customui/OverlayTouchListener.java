package com.pellabex.customui;

import android.view.MotionEvent;
import android.view.View;

/** Takes every touch on the instrument panel's blocking overlay, so nothing under it is used. */
class OverlayTouchListener implements View.OnTouchListener {

    private final InstrPropertiesView view;

    OverlayTouchListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
