/*
 * Consumes every touch on the views it is attached to: onTouch returns true, so the view's own
 * touch handling never runs for those events.
 */
package com.pellabex.dialogs;

import android.view.MotionEvent;
import android.view.View;

public class DisabledTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    static void handleTouch(DisabledTouchListener disabledTouchListener, View view) {
        throw null;
    }
}
