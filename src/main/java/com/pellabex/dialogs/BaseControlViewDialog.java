package com.pellabex.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A control panel laid over the sequencer screen (id BaseControlDialogView); back closes it
 * before anything else.
 */
public class BaseControlViewDialog extends FrameLayout {

    public BaseControlViewDialog(Context context) {
        super(context);
    }

    public BaseControlViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the panel off the screen it was added to. */
    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
