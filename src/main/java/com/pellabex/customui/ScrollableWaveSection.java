package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One strip of the recorder's scrolling waveform: the peak values it is given (one per pixel
 * column, the strip's width stretched by a fifth into the next strip) drawn mirrored about the
 * middle. Null clears the strip.
 */
public class ScrollableWaveSection extends View {

    private final Paint wavePaint = new Paint();
    private int[] frames;
    private int position;

    public ScrollableWaveSection(Context context) {
        super(context);
        init();
    }

    public ScrollableWaveSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStrokeWidth(1);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setWaveSectionFrames(int[] frames) {
        this.frames = frames;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null || frames.length == 0) return;
        int max = 1;
        for (int f : frames) max = Math.max(max, Math.abs(f));
        float mid = getHeight() / 2f;
        float step = (getWidth() * 1.2f) / frames.length;
        for (int i = 0; i < frames.length; i++) {
            float h = Math.abs(frames[i]) / (float) max * mid;
            float x = i * step;
            canvas.drawLine(x, mid - h, x, mid + h, wavePaint);
        }
    }
}
