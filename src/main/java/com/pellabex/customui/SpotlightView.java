package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor tutorial's backdrop: the background bitmap it is given under a dark mask, with a
 * clear rectangle (setDrawRect) over the part of the screen a step explains. setDrawMask(false)
 * leaves the mask out.
 */
public class SpotlightView extends View {

    private Bitmap bgBitmap;
    private RectF drawRect;
    private boolean drawMask = true;
    private final Paint maskPaint = new Paint();
    private final Paint clearPaint = new Paint();

    public SpotlightView(Context context) {
        super(context);
        init();
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.argb(170, 0, 0, 0));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
    }

    /** The width to make the background bitmap; at least 1 so a bitmap can be made before layout. */
    public int getViewWidth() {
        return Math.max(1, getWidth());
    }

    public int getViewHeight() {
        return Math.max(1, getHeight());
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    public void setDrawRect(RectF rect) {
        drawRect = rect;
        drawMask = true;
        invalidate();
    }

    public void setDrawMask(boolean drawMask) {
        this.drawMask = drawMask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgBitmap != null) canvas.drawBitmap(bgBitmap, 0, 0, null);
        if (!drawMask) return;
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (drawRect != null) canvas.drawRect(drawRect, clearPaint);
    }
}
