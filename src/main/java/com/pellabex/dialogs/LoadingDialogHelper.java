/*
 * Wraps a SpinnerProgressDialog tied to an Activity, holding a title and message and applying them
 * only when show() runs, after the dialog is shown. Both show and dismiss do nothing once the
 * activity is destroyed.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;

import com.pellabex.grouploop.R;

public class LoadingDialogHelper {
    private SpinnerProgressDialog dialog;
    private String title, message;
    private Activity activity;

    public LoadingDialogHelper(Context context) {
        if (context == null)
            return;
        // The context is cast directly, so it must be an Activity.
        activity = (Activity) context;
        dialog = new SpinnerProgressDialog(context, R.style.MyProgressDialogTheme);

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            if (activity.isDestroyed()) {
                return;
            }
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            if (activity.isDestroyed()) {
                return;
            }
            dialog.show();
            if (title != null)
                dialog.setTopText(title);
            if (message != null)
                dialog.setBottomText(message);

        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        // This is only stored. A dialog already on screen shows it after the next show() call.
        this.title = title;
    }
}
