/*
 * Wraps the my_samples_dialog_layout views: both constructors inflate that layout with this view
 * as parent, so its children become this RelativeLayout's own.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

/**
 * Content of a dialog, inflated from my_samples_dialog_layout into this view.
 */
public class MySamplesDialogView extends RelativeLayout {

    public MySamplesDialogView(Context context) {
        super(context);
        inflate(context, R.layout.my_samples_dialog_layout, this);
    }

    public MySamplesDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.my_samples_dialog_layout, this);
    }
}
