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
 * Content of a dialog, inflated from open_creators_groups_dialog_layout into this view.
 */
public class OpenCreatorsGroupsDialogView extends RelativeLayout {

    public OpenCreatorsGroupsDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become children of this view; the attrs
        // constructor repeats this step.
        inflate(context, R.layout.open_creators_groups_dialog_layout, this);
    }

    public OpenCreatorsGroupsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.open_creators_groups_dialog_layout, this);
    }
}
