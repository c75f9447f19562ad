package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The circle of the drag-to-match check: filled when it is the piece to drag, outlined when it
 * is the place to drop it.
 */
public class ValidationCircle extends ValidationSquare {

    public ValidationCircle(Context context, boolean isSlot, int color) {
        super(context, isSlot, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2.0f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
