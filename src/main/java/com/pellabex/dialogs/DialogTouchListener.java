/*
 * Declares an abstract View.OnTouchListener for dialogs, with a static helper that takes a
 * listener, a view and a context.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public abstract class DialogTouchListener implements View.OnTouchListener {

    static void handleTouch(DialogTouchListener listener, final View view, Context context) {
        throw null;
    }

}
