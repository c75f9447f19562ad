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
 * Content of a dialog, inflated from time_sig_picker_dialog_layout into this view.
 */
public class TimeSigPickerDialogView extends RelativeLayout {

    public TimeSigPickerDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become children of this view; the attrs
        // constructor repeats it.
        inflate(context, R.layout.time_sig_picker_dialog_layout, this);
    }

    public TimeSigPickerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.time_sig_picker_dialog_layout, this);
    }
}
