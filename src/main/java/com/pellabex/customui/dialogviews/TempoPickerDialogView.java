package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

/**
 * The tempo picker's content: backdrop, BPM field with arrows and tap button, lock row, Cancel
 * and OK, inflated from tempo_picker_dialog_layout into this view.
 */
public class TempoPickerDialogView extends RelativeLayout {

    public TempoPickerDialogView(Context context) {
        super(context);
        inflate(context, R.layout.tempo_picker_dialog_layout, this);
    }

    public TempoPickerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tempo_picker_dialog_layout, this);
    }
}
