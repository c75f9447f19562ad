/*
 * Inflates one fixed layout into itself at construction and adds no fields or methods to
 * RelativeLayout.
 */
package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

/**
 * Content of a dialog, inflated from edit_time_pitch_dialog_layout into this view.
 */
public class EditTimePitchDialogView extends RelativeLayout {

    public EditTimePitchDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become children of this view; the attrs
        // constructor repeats it.
        inflate(context, R.layout.edit_time_pitch_dialog_layout, this);
    }

    public EditTimePitchDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.edit_time_pitch_dialog_layout, this);
    }
}
