package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A loop-behaviour option button of the produce and measures dialogs (loop, one-shot, live
 * play): an icon with its short text, as MyTextImageView draws it. The dialogs select one by
 * alpha and scale.
 */
public class MyImageViewWithText extends MyTextImageView {

    public MyImageViewWithText(Context context) {
        super(context);
    }

    public MyImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
