package com.pellabex.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A control panel laid over the editor (id BaseControlDialogView) as a dialog: while it is there
 * the back key closes it, which takes it off its parent.
 */
public class BaseControlViewDialog extends FrameLayout {

    public interface OnCloseListener {
        void onClosed();
    }

    private OnCloseListener closeListener;

    public BaseControlViewDialog(Context context) {
        super(context);
    }

    public BaseControlViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void close() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (closeListener != null) closeListener.onClosed();
    }
}
