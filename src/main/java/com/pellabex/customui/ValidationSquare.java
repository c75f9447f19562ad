package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The square of the drag-to-match check: filled when it is the piece to drag, outlined when it
 * is the place to drop it.
 */
public class ValidationSquare extends View {

    protected final Paint paint;

    public ValidationSquare(Context context, boolean isSlot, int color) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(isSlot ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
