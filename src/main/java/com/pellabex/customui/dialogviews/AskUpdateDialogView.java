/*
 * Inflates one fixed layout into itself when built and adds no fields or methods to
 * RelativeLayout.
 */
package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

/**
 * Content of a dialog, inflated from ask_update_dialog_layout into this view.
 */
public class AskUpdateDialogView extends RelativeLayout {

    public AskUpdateDialogView(Context context) {
        super(context);
        // Passing this as root attaches the layout's views here; both constructors give the same
        // tree.
        inflate(context, R.layout.ask_update_dialog_layout, this);
    }

    public AskUpdateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ask_update_dialog_layout, this);
    }
}
