package com.pellabex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line text field whose keyboard still shows the send action: a multi-line field
 * otherwise gets a new-line key, and the feedback dialog sends on IME_ACTION_SEND.
 */
public class SendEditText extends AppCompatEditText {

    public SendEditText(Context context) {
        super(context);
    }

    public SendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        outAttrs.imeOptions = (outAttrs.imeOptions & ~EditorInfo.IME_MASK_ACTION) | EditorInfo.IME_ACTION_SEND;
        return connection;
    }
}
