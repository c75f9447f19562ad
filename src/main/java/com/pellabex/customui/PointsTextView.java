/*
 * Text view whose one addition, setPoints, turns a boxed integer into the label text.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a user's points; a user without points shows 0.
 */
public class PointsTextView extends AppCompatTextView {

    public PointsTextView(Context context) {
        super(context);
    }

    public PointsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The unboxed value goes through String.valueOf: 42 shows "42", and null shows "0" rather than
     * "null".
     */
    public void setPoints(Integer points) {
        setText(String.valueOf(points == null ? 0 : points));
    }
}
