package com.pellabex.customui;

import android.content.Context;
import android.widget.Toast;

/**
 * The editor's short notice: a plain toast with the given text and duration.
 */
public class StyledToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
