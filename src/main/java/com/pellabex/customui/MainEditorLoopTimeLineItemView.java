package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One beat of the main editor's time line: a beat line or a measure label, and the beat's number.
 * A tap selects the beat (a tap on the last row, the open end, adds one); a horizontal drag
 * reports the change with the view's width and the fraction moved; the lift ends it.
 */
public class MainEditorLoopTimeLineItemView extends View {

    public interface OnMainBeatViewListener {
        void onSelect(int position);
        void onLoopChanged(int position, int width, float xFactor);
        void onTimelineRelease();
        void onReorder(int from, int to);
        void onTimelineChanged(boolean added);
    }

    private OnMainBeatViewListener listener;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint();
    private float zoom = 1f;
    private int trackCount;
    private int position;
    private boolean selected;
    private boolean last;
    private boolean measureLine;
    private String measureLabel;
    private boolean drawBeatLine;
    private int lineNum;
    private int count;
    private boolean bounded;
    private float downX;
    private boolean dragging;

    public MainEditorLoopTimeLineItemView(Context context) {
        super(context);
        initPaints();
    }

    public MainEditorLoopTimeLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        selectedPaint.setColor(Color.argb(70, 255, 255, 255));
    }

    public void init(float zoom, int trackCount) {
        this.zoom = zoom;
        this.trackCount = trackCount;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener listener) {
        this.listener = listener;
    }

    public void setState(int position, boolean selected, boolean last) {
        this.position = position;
        this.selected = selected;
        this.last = last;
    }

    public void setMeasureLine(boolean measureLine) {
        this.measureLine = measureLine;
    }

    /** A measure's label at the beat's start; null for none. */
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

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > getWidth() * 0.1f) dragging = true;
                if (dragging && getWidth() > 0)
                    listener.onLoopChanged(position, getWidth(), (event.getX() - downX) / getWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (last) listener.onTimelineChanged(true);
                    else listener.onSelect(position);
                }
                listener.onTimelineRelease();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onTimelineRelease();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (selected) canvas.drawRect(0, 0, getWidth(), h, selectedPaint);
        if (bounded) canvas.drawRect(0, h * 0.85f, getWidth(), h, selectedPaint);
        if (measureLine || measureLabel != null) canvas.drawLine(0, 0, 0, h, linePaint);
        else if (drawBeatLine) canvas.drawLine(0, h * 0.5f, 0, h, linePaint);
        textPaint.setTextSize(h * 0.35f);
        if (measureLabel != null) canvas.drawText(measureLabel, h * 0.1f, h * 0.4f, textPaint);
        else if (lineNum > 0) canvas.drawText(Integer.toString(lineNum), h * 0.1f, h * 0.4f, textPaint);
        if (last) canvas.drawText("+", getWidth() / 2f, h * 0.7f, textPaint);
    }
}
