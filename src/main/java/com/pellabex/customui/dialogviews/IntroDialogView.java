package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The box of the editor tutorial (spotlight_layout) that holds a step's text; the tutorial shows
 * and hides it.
 */
public class IntroDialogView extends RelativeLayout {

    public IntroDialogView(Context context) {
        super(context);
    }

    public IntroDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
