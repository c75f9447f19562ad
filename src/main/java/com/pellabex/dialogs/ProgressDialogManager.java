/*
 * Wraps a DonutProgressDialog behind generic progress-dialog calls, forwarding each to that
 * dialog. Several names map to different operations: cancel hides the wave, hide shows it,
 * setTitle sets the bottom text and setMessage sets the connecting text. The dialog's dismiss hook
 * is installed only by setListener, so dismissals before that call are not reported as
 * onCancelled.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.pellabex.grouploop.R;

public class ProgressDialogManager {

    private DonutProgressDialog dialog;

    public interface OnProgressCancelledListener {
        void onCancelled();
    }

    private OnProgressCancelledListener listener;

    public ProgressDialogManager(Context context) {
        dialog = new DonutProgressDialog(context,
                R.style.MyProgressDialogTheme);
    }

    public void setListener(OnProgressCancelledListener listener) {
        this.listener = listener;
        // Every dismissal of the dialog, not just a user cancel, is reported as onCancelled. The
        // listener is read at dismiss time, so a later setListener call replaces it.
        dialog.setDismissListener(new DonutProgressDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (ProgressDialogManager.this.listener != null)
                    ProgressDialogManager.this.listener.onCancelled();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.hideWave();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setMessage(String message) {
        dialog.setConnectingText(message);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setCanceledOnTouchOutside(boolean val) {
        dialog.setCanceledOnTouchOutside(val);
    }

    public void setCancelable(boolean val) {
        dialog.setCancelable(val);
    }

    public void setTitle(String title) {
        dialog.setBottomText(title);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.showWave();
    }

    public void setProgress(int value) {
        dialog.setProgress(value);
    }


}
