package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

/**
 * The triangle of the drag-to-match check: filled when it is the piece to drag, outlined when it
 * is the place to drop it.
 */
public class ValidationTriangle extends ValidationSquare {

    private final Path path = new Path();

    public ValidationTriangle(Context context, boolean isSlot, int color) {
        super(context, isSlot, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        path.reset();
        path.moveTo(getWidth() / 2.0f, inset);
        path.lineTo(getWidth() - inset, getHeight() - inset);
        path.lineTo(inset, getHeight() - inset);
        path.close();
        canvas.drawPath(path, paint);
    }
}
