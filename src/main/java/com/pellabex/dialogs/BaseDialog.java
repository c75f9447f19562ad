package com.pellabex.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the app's dialogs are built on: a plain android.app.Dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
