/*
 * Wraps a GoodDialog built in each constructor from the arguments passed straight through; the
 * three constructors differ only in how much of its look they set, the longest also passing two
 * trailing nulls. The answer comes back through one of two listener styles, and both install a
 * GoodDialog.ActionListener, so whichever setter is called last replaces the other.
 */
package com.pellabex.dialogs;

import android.content.Context;

import dialogs.GoodDialog;

/**
 * A message with OK and, when showCancel is set, Cancel: a GoodDialog whose answer comes back as
 * a confirm or a cancel. It shows as soon as it is built.
 */
public class ConfirmDialog {

    /**
     * Separate calls for OK and Cancel.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * One call: true for OK, false for Cancel.
     */
    public interface OnConfirmDialogListener {
        void onConfirm(boolean confirmed);
    }

    private final GoodDialog dialog;

    public ConfirmDialog(Context context, String title, String message, boolean showCancel,
                         boolean backgroundDismissable) {
        dialog = new GoodDialog(context, title, message, showCancel, backgroundDismissable);
    }

    public ConfirmDialog(Context context, String title, String message, boolean showCancel,
                         boolean backgroundDismissable, String cancelText, String okText) {
        dialog = new GoodDialog(context, title, message, showCancel, backgroundDismissable, cancelText, okText);
    }

    public ConfirmDialog(Context context, String title, String message, boolean showCancel,
                         boolean backgroundDismissable, String cancelText, String okText,
                         boolean fadeBackground, int cancelColor, int okColor) {
        dialog = new GoodDialog(context, title, message, showCancel, backgroundDismissable, cancelText,
                okText, fadeBackground, cancelColor, okColor, null, null);
    }

    /**
     * Replaces the OK button's label.
     */
    public void setButtonText(String text) {
        dialog.setOkText(text);
    }

    /**
     * The listener must be non-null; the wrapper calls it on each answer without a check.
     */
    public void setOnConfirmListener(final ConfirmListener listener) {
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Installs its own action listener, replacing one set through setOnConfirmListener, and the
     * reverse also holds.
     */
    public void setOnConfirmDialogListener(final OnConfirmDialogListener listener) {
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm(true);
            }

            @Override
            public void onCancel() {
                listener.onConfirm(false);
            }
        });
    }
}
