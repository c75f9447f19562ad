/*
 * Shows live wave data: setData stores an array and redraws, and onDraw draws one vertical stroke
 * per value, mirrored about the middle, or a flat middle line without data. setWaiting(true)
 * clears the data and makes setData ignore arrays until waiting is turned off.
 */
package com.pellabex.customui.buttons.livebuttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The recorder's live line: draws the wave data the engine sends while recording (setData), one
 * vertical stroke per value around the middle; while waiting it draws a flat line and keeps no
 * data.
 */
public class RecordLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] data;
    private boolean waiting = false;

    public RecordLine(Context context) {
        super(context);
        init(context);
    }

    public RecordLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        // One density unit, so the stroke is 1 dp wide on any screen.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.MainColorWhiteIsh));
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        if (waiting)
            data = null;
        invalidate();
    }

    public boolean isWaiting() {
        return waiting;
    }

    /**
     * Dropped while waiting, so the flat line stays until setWaiting(false).
     */
    public void setData(float[] data) {
        if (waiting)
            return;
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        if (data == null || data.length == 0) {
            canvas.drawLine(0, mid, getWidth(), mid, paint);
            return;
        }
        // Strokes are spaced evenly from x=0: 200 values across 400 px give one every 2 px, the
        // last at 398.
        float step = getWidth() / (float) data.length;
        for (int i = 0; i < data.length; i++) {
            // Magnitude is capped at 1 and scaled to half the height. In a 100 px view, 0.5 draws
            // from 25 to 75 and -2 draws 0 to 100.
            float h = Math.min(1f, Math.abs(data[i])) * mid;
            float x = i * step;
            canvas.drawLine(x, mid - h, x, mid + h, paint);
        }
    }
}
