/*
 * Shows and sets a volume held in an AutoFloat. fraction() maps the value into 0 … 1 of the range
 * from getMin_val to getMax_val, and onDraw fills that share of the bordered bar. onTouchEvent
 * moves the value by the horizontal drag distance, measured from where the touch started. Until
 * setMasterVol is called, the bar is empty and touches are swallowed.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;

/**
 * The editor toolbar's master volume: a bar filled to the project's master volume. A horizontal
 * drag sets the value of the group's master AutoFloat (setMasterVol) between its min and max.
 */
public class MasterVolButton extends View {

    private AutoFloat masterVol;
    private Paint borderPaint;
    private Paint fillPaint;
    private final RectF rect = new RectF();
    private float downX;
    /**
     * Fill fraction at touch down. Moves add to it, so the bar follows the drag rather than
     * jumping to the finger.
     */
    private float downValue;

    public MasterVolButton(Context context) {
        super(context);
        init();
    }

    public MasterVolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke);
        borderPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.note_len_color));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    public void setMasterVol(AutoFloat masterVol) {
        this.masterVol = masterVol;
        invalidate();
    }

    /** The fraction of the bar filled, 0 … 1. */
    private float fraction() {
        if (masterVol == null) return 0f;
        float min = masterVol.getMin_val();
        float max = masterVol.getMax_val();
        // An empty or inverted range reads as empty instead of dividing by zero or by a negative
        // span.
        if (max <= min) return 0f;
        // Example: min 0, max 2 and value 0.5 give 0.25.
        return Math.max(0f, Math.min(1f, (masterVol.GetValue() - min) / (max - min)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when nothing can be set, so they do not reach views below.
        if (masterVol == null || getWidth() == 0) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = fraction();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With width 200 and a start fraction of 0.25, a 50 px drag right gives 0.5. The
                // next lines turn that back into min + 0.5 × (max − min).
                float f = Math.max(0f, Math.min(1f, downValue + (event.getX() - downX) / getWidth()));
                float min = masterVol.getMin_val();
                masterVol.SetValue(min + f * (masterVol.getMax_val() - min));
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the border's stroke inside the view.
        float inset = borderPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRect(rect.left, rect.top, rect.left + rect.width() * fraction(), rect.bottom, fillPaint);
        canvas.drawRect(rect, borderPaint);
    }
}
