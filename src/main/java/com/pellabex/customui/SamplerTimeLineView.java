package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.TouchOffset;

import java.util.Map;

/**
 * One section of the sampler's time line: a tick per tenth of the section, a longer one at its
 * start. A touch seeks: down starts, a move reports the position in the section (0 … 1); a drag
 * that leaves its start reports the range it spans and stops when lifted, a tap releases.
 */
public class SamplerTimeLineView extends View {

    public interface OnSamplerTimeLineListener {
        void onStart();
        void onProgress(int bitmapIndex, float progress);
        void onStop();
        void onRelease();
        void onRangeChanged(int startBitmapIndex, float startProgress, int endBitmapIndex, float endProgress);
    }

    protected OnSamplerTimeLineListener listener;
    protected Map<Integer, TouchOffset> items;
    protected int itemCount;
    protected double scale;
    protected int index;
    protected final Paint tickPaint = new Paint();
    private float downProgress;
    private boolean dragged;

    public SamplerTimeLineView(Context context) {
        super(context);
        init();
    }

    public SamplerTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        tickPaint.setColor(Color.argb(180, 255, 255, 255));
        tickPaint.setStrokeWidth(1);
    }

    public void setOnSamplerTimeLineListener(OnSamplerTimeLineListener listener) {
        this.listener = listener;
    }

    public void bindData(Map<Integer, TouchOffset> items, int itemCount, double scale, int index) {
        this.items = items;
        this.itemCount = itemCount;
        this.scale = scale;
        this.index = index;
    }

    protected float progressAt(float x) {
        return getWidth() == 0 ? 0 : Math.max(0f, Math.min(1f, x / getWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        float p = progressAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downProgress = p;
                dragged = false;
                listener.onStart();
                listener.onProgress(index, p);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (p != downProgress) dragged = true;
                listener.onProgress(index, p);
                if (dragged) listener.onRangeChanged(index, Math.min(downProgress, p), index, Math.max(downProgress, p));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a drag ends in a stop; a touch that did not move is a tap, a release
                if (dragged) listener.onStop();
                else listener.onRelease();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        for (int i = 0; i < 10; i++) {
            float x = getWidth() * i / 10f;
            canvas.drawLine(x, i == 0 ? 0 : h * 0.6f, x, h, tickPaint);
        }
    }
}
