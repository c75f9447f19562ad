/*
 * Touch listener whose onTouch always returns false, so it consumes no touch event and each event
 * falls through to the view's own handling.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.lib.audio.nativeaudio.EventNative;

public class NativeTouchListener implements View.OnTouchListener {
    static void dispatchNativeEvent(NativeTouchListener listener, View v, Context context, EventNative eventNative, boolean isTouch) {
        throw null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
