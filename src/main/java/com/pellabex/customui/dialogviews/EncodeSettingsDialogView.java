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
 * Content of a dialog, inflated from encode_settings_dialog_layout into this view.
 */
public class EncodeSettingsDialogView extends RelativeLayout {

    public EncodeSettingsDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become children of this view; the attrs
        // constructor repeats it.
        inflate(context, R.layout.encode_settings_dialog_layout, this);
    }

    public EncodeSettingsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.encode_settings_dialog_layout, this);
    }
}
