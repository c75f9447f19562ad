package com.pellabex.customui.buttons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A screen title that doubles as its back button; the screen sets the click listener.
 */
public class BackButtonTitle extends AppCompatTextView {

    public BackButtonTitle(Context context) {
        super(context);
    }

    public BackButtonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
