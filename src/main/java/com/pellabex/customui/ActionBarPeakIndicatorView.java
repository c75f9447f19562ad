/*
 * Draws a level meter: in mode 0, two horizontal bars for the left and right peak levels in dB; in
 * any other mode, a polyline through the last raw buffer it accepted. Callers push data through
 * setPeaks and setRawBuffer, and each setter redraws only when the data belongs to the current
 * mode. setMode clears the stored buffer, so a line from the previous mode is never drawn.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level meter in the editor's action bar. Mode 0 shows the left and right peaks (dB) as two
 * bars; modes 1–3 draw the raw buffer the engine sends for that mode as a line.
 */
public class ActionBarPeakIndicatorView extends View {

    private static final float MIN_DB = -60f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = 0;
    private float leftPeak = MIN_DB;
    private float rightPeak = MIN_DB;
    private float[] rawBuffer;

    public ActionBarPeakIndicatorView(Context context) {
        super(context);
        init();
    }

    public ActionBarPeakIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setColor(Color.GREEN);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2f);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Dropping the old buffer leaves the view blank until a buffer tagged with the new mode
        // arrives.
        rawBuffer = null;
        invalidate();
    }

    public void setPeaks(float left, float right) {
        leftPeak = left;
        rightPeak = right;
        // Peaks are stored in every mode, so switching back to mode 0 shows the latest values.
        if (mode == 0) invalidate();
    }

    /** A buffer of another type than the current mode is ignored. */
    public void setRawBuffer(float[] buffer, int type) {
        if (type != mode || buffer == null) return;
        // The copy keeps the drawn line fixed even if the caller later writes into its own array.
        rawBuffer = buffer.clone();
        invalidate();
    }

    private float level(float db) {
        if (db <= MIN_DB) return 0f;
        // Maps -60..0 dB linearly onto 0..1, so -30 dB gives (-30 + 60) / 60 = 0.5; anything above
        // 0 dB is clamped to 1.
        return Math.min(1f, (db - MIN_DB) / -MIN_DB);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mode == 0) {
            canvas.drawRect(0, 0, w * level(leftPeak), h / 2f, barPaint);
            canvas.drawRect(0, h / 2f, w * level(rightPeak), h, barPaint);
        } else if (rawBuffer != null && rawBuffer.length > 1) {
            // Needs at least two samples; the length - 1 segments span the full width, so 5
            // samples on 200 px gives a step of 50 px.
            float step = w / (float) (rawBuffer.length - 1);
            for (int i = 1; i < rawBuffer.length; i++) {
                // Sample 0 sits on the vertical centre, 1 at the top edge and -1 at the bottom
                // edge.
                float y0 = h / 2f - rawBuffer[i - 1] * h / 2f;
                float y1 = h / 2f - rawBuffer[i] * h / 2f;
                canvas.drawLine((i - 1) * step, y0, i * step, y1, linePaint);
            }
        }
    }
}
