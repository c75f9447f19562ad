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
 * Content of a dialog, inflated from share_dialog_layout into this view.
 */
public class ShareDialogView extends RelativeLayout {

    public ShareDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become its children; the other constructor
        // matches.
        inflate(context, R.layout.share_dialog_layout, this);
    }

    public ShareDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_dialog_layout, this);
    }
}
