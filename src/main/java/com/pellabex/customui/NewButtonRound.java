package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image button of the dialogs (OK and the like); its look comes from the layout.
 */
public class NewButtonRound extends AppCompatImageView {

    public NewButtonRound(Context context) {
        super(context);
    }

    public NewButtonRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewButtonRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
