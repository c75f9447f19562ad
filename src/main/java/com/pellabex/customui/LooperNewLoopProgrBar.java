package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The progress bar under the looper's current-loop row: one cell per measure of the loop, the
 * playing measure and 16th beat filled. The looper's length (setMeasures' second value) caps the
 * cells drawn.
 */
public class LooperNewLoopProgrBar extends View {

    private final Paint cellPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int loopMeasures = 1;
    private int looperMeasures = 1;
    private boolean isCurrentLoop;
    private int currentMeasure = -1;
    private float beat16th;

    public LooperNewLoopProgrBar(Context context) {
        super(context);
        init();
    }

    public LooperNewLoopProgrBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cellPaint.setColor(Color.argb(60, 255, 255, 255));
        fillPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void setMeasures(int loopMeasures, int looperMeasures) {
        this.loopMeasures = Math.max(1, loopMeasures);
        this.looperMeasures = Math.max(1, looperMeasures);
        invalidate();
    }

    public void setIsCurrentLoop(boolean isCurrentLoop) {
        this.isCurrentLoop = isCurrentLoop;
    }

    /** A playback tick: the playing measure of the current loop and the 16th within it (0 … 15). */
    public void updateBeat(int currentMeasure, float beat16th, float beat32nd) {
        this.currentMeasure = currentMeasure;
        this.beat16th = beat16th;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cells = Math.min(loopMeasures, looperMeasures);
        float cellW = getWidth() / (float) cells;
        float gap = cellW * 0.04f;
        for (int i = 0; i < cells; i++) {
            float left = i * cellW + gap, right = (i + 1) * cellW - gap;
            canvas.drawRect(left, 0, right, getHeight(), cellPaint);
            if (isCurrentLoop && currentMeasure >= 0 && i == currentMeasure % cells) {
                float f = Math.max(0f, Math.min(1f, (beat16th + 1) / 16f));
                canvas.drawRect(left, 0, left + (right - left) * f, getHeight(), fillPaint);
            }
        }
    }
}
