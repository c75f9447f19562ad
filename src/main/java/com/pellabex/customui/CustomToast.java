/*
 * Static helpers that build toasts and set up a one-button alert whose answers are passed on to a
 * caller's AlertListener.
 */
package com.pellabex.customui;

import android.content.Context;
import android.widget.Toast;

import dialogs.GoodDialog;

/**
 * The transfer's notices: plain and error toasts, and an alert with one button that reports OK,
 * or cancel when tapped away.
 */
public class CustomToast {

    public interface AlertListener {
        void onOk();
        void onCancel();
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * Builds the same plain toast as makeText, with the same text and duration.
     */
    public static Toast makeErrorText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * The dialog's confirm and cancel are forwarded to onOk and onCancel; a null listener is
     * allowed and then the answers are dropped.
     */
    public static void showAlert(Context context, String message, String okText, final AlertListener listener) {
        GoodDialog dialog = new GoodDialog(context, message, null, false, true, null, okText);
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (listener != null) listener.onOk();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }
        });
    }
}
