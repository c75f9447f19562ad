package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One step of the piano roll's time line: a measure label, a beat line and number, the step
 * highlighted while it is the selected one. A tap selects the step; a vertical drag reports a
 * value (0 at the bottom, 1 at the top) for it; the lift ends the scroll.
 */
public class PianoRollTimeLineView extends View {

    public interface OnSongEditorTimeLineListener {
        void onValueChanged(int id, int position, float value);
        void onScrollEnd();
        void onSpanChanged(int id, int span);
        void onItemSelected(int id);
    }

    private OnSongEditorTimeLineListener listener;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();
    private int position;
    private boolean highlighted;
    private float eventHeight;
    private boolean bounded;
    private String measureLabel;
    private boolean drawBeatLine;
    private int lineNum;
    private int count;
    private boolean moved;

    public PianoRollTimeLineView(Context context) {
        super(context);
        initPaints();
    }

    public PianoRollTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        highlightPaint.setColor(Color.argb(70, 255, 255, 255));
    }

    public void setOnSongEditorTimeLineListener(OnSongEditorTimeLineListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position, boolean highlighted) {
        this.position = position;
        this.highlighted = highlighted;
    }

    public void setEventHeight(float eventHeight) {
        this.eventHeight = eventHeight;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public void setMeasureLine(String label) {
        this.measureLabel = label;
    }

    public void setDrawBeatLine(boolean drawBeatLine) {
        this.drawBeatLine = drawBeatLine;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (getHeight() > 0)
                    listener.onValueChanged(position, position, Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) listener.onItemSelected(position);
                listener.onScrollEnd();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onScrollEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (highlighted) canvas.drawRect(0, 0, getWidth(), h, highlightPaint);
        if (bounded) canvas.drawRect(0, h * 0.85f, getWidth(), h, highlightPaint);
        if (measureLabel != null) canvas.drawLine(0, 0, 0, h, linePaint);
        else if (drawBeatLine) canvas.drawLine(0, h * 0.5f, 0, h, linePaint);
        textPaint.setTextSize(h * 0.35f);
        if (measureLabel != null) canvas.drawText(measureLabel, h * 0.1f, h * 0.4f, textPaint);
        else if (lineNum > 0) canvas.drawText(Integer.toString(lineNum), h * 0.1f, h * 0.4f, textPaint);
    }
}
