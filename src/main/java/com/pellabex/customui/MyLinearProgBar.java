package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor's thin progress line under the action bar: loop caching (a fraction 0–1 through
 * setProg, or a percent 0–100) and the running task's progress (setProgress, a fraction).
 */
public class MyLinearProgBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public MyLinearProgBar(Context context) {
        super(context);
        init();
    }

    public MyLinearProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setColor(Color.WHITE);
    }

    /** Values above 1 are read as a percent. */
    public void setProg(float prog) {
        progress = Math.max(0f, Math.min(1f, prog > 1f ? prog / 100f : prog));
        invalidate();
    }

    public void setProgress(float prog) {
        setProg(prog);
    }

    public float getProg() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), barPaint);
    }
}
