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
 * Content of a dialog, inflated from save_changes_dialog_layout into this view.
 */
public class SaveChangesDialogView extends RelativeLayout {

    public SaveChangesDialogView(Context context) {
        super(context);
        // Passing this as root attaches the layout's views here, so both constructors build one
        // tree.
        inflate(context, R.layout.save_changes_dialog_layout, this);
    }

    public SaveChangesDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.save_changes_dialog_layout, this);
    }
}
