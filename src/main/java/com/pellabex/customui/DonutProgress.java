/*
 * Keeps a progress value clamped to 0 to 100 and a caption, and redraws on each change. onDraw
 * draws an arc whose sweep is proportional to the progress, the percentage at the centre, and the
 * caption below it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * A ring that fills with the progress, 0 to 100, with the percentage in its middle and a line of
 * text below it.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String innerBottomText = "";

    public DonutProgress(Context context) {
        super(context);
        init(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setProgress(int progress) {
        // Clipped into 0 to 100, so 130 shows a full ring and "100%".
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setInnerBottomText(String text) {
        innerBottomText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Insets the arc by the stroke width on every side so the thick stroke stays inside the
        // view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at -90 degrees, the top, and sweeps clockwise: 45% gives 162 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        float cy = getHeight() / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, cy, textPaint);
        // Caption sits 1.5 text heights under the percentage's baseline: at 16 dp and density 2
        // the size is 32 px, so 48 px lower.
        canvas.drawText(innerBottomText, getWidth() / 2f, cy + textPaint.getTextSize() * 1.5f, textPaint);
    }
}
