package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pellabex.grouploop.TouchOffset;

import java.util.Map;

/**
 * One section of the sampler's trim bar. Touching the first section near its left edge drags the
 * trim start, the last section near its right edge the trim end (as a fraction of the section),
 * and the lift stops the drag; elsewhere it seeks like the time line. While looping the bar is
 * drawn in the loop colour.
 */
public class SamplerTrimBarView extends SamplerTimeLineView {

    public interface OnSamplerTimeLineListener extends SamplerTimeLineView.OnSamplerTimeLineListener {
        void onLeftTrimChanged(int bitmapIndex, float offset);
        void onRightTrimChanged(int bitmapIndex, float offset);
    }

    private OnSamplerTimeLineListener trimListener;
    private boolean looping;
    /** 1 while the trim start is dragged, 2 for the trim end, 0 otherwise. */
    private int trimming;
    private final Paint barPaint = new Paint();

    public SamplerTrimBarView(Context context) {
        super(context);
    }

    public SamplerTrimBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSamplerTimeLineListener(OnSamplerTimeLineListener listener) {
        super.setOnSamplerTimeLineListener(listener);
        trimListener = listener;
    }

    public void bindData(Map<Integer, TouchOffset> items, int itemCount, double scale, boolean looping, int index) {
        bindData(items, itemCount, scale, index);
        this.looping = looping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trimListener == null) return super.onTouchEvent(event);
        float p = progressAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (index == 0 && p < 0.15f) trimming = 1;
            else if (index == itemCount - 1 && p > 0.85f) trimming = 2;
            else trimming = 0;
        }
        if (trimming == 0) return super.onTouchEvent(event);
        // the sampler moves the trim start on the right-trim report and the end on the left-trim one
        if (trimming == 1) trimListener.onRightTrimChanged(index, p);
        else trimListener.onLeftTrimChanged(index, p);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            trimming = 0;
            trimListener.onStop();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        barPaint.setColor(looping ? Color.argb(90, 80, 200, 120) : Color.argb(60, 255, 255, 255));
        canvas.drawRect(0, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, barPaint);
        super.onDraw(canvas);
    }
}
