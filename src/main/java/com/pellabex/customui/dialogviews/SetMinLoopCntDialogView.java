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
 * Content of a dialog, inflated from set_min_loop_cnt_dialog_layout into this view.
 */
public class SetMinLoopCntDialogView extends RelativeLayout {

    public SetMinLoopCntDialogView(Context context) {
        super(context);
        // With this as root, the inflated views become children of this view; the attrs
        // constructor repeats it.
        inflate(context, R.layout.set_min_loop_cnt_dialog_layout, this);
    }

    public SetMinLoopCntDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.set_min_loop_cnt_dialog_layout, this);
    }
}
