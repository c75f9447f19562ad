/*
 * Holds one time-line cell's position and flags, turns touches into listener calls, and draws
 * through the inherited drawCell. A tap either selects the cell or, on the last cell, reports an
 * added beat. A drag reports its horizontal fraction on every move, and any lift or cancel reports
 * onTimelineRelease.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * One beat of the main editor's time line: a beat line or a measure label, and the beat's number.
 * A tap selects the beat (a tap on the last row, the open end, adds one); a horizontal drag
 * reports the change with the view's width and the fraction moved; the lift ends it.
 */
public class MainEditorLoopTimeLineItemView extends TimeLineCellView {

    public interface OnMainBeatViewListener {
        void onSelect(int position);
        void onLoopChanged(int position, int width, float xFactor);
        void onTimelineRelease();
        void onReorder(int from, int to);
        void onTimelineChanged(boolean added);
    }

    private OnMainBeatViewListener listener;
    private float zoom = 1f;
    private int trackCount;
    private int position;
    private boolean selected;
    private boolean last;
    private boolean measureLine;
    private float downX;
    private boolean dragging;

    public MainEditorLoopTimeLineItemView(Context context) {
        super(context);
    }

    public MainEditorLoopTimeLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(float zoom, int trackCount) {
        this.zoom = zoom;
        this.trackCount = trackCount;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stores state without invalidating, so it shows at the next redraw.
     */
    public void setState(int position, boolean selected, boolean last) {
        this.position = position;
        this.selected = selected;
        this.last = last;
    }

    public void setMeasureLine(boolean measureLine) {
        this.measureLine = measureLine;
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
                // The threshold is a tenth of the cell width, e.g. 12 px on a 120 px cell; once
                // passed, the gesture stays a drag until lift.
                if (Math.abs(event.getX() - downX) > getWidth() * 0.1f) dragging = true;
                if (dragging && getWidth() > 0)
                    listener.onLoopChanged(position, getWidth(), (event.getX() - downX) / getWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap on the last cell reports an added beat instead of selecting it.
                    if (last) listener.onTimelineChanged(true);
                    else listener.onSelect(position);
                }
                // Release is reported after every lift, whether it was a tap or a drag.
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
        drawCell(canvas, selected, measureLine);
        // The plus sign marks the open end, drawn with the inherited textPaint.
        if (last) canvas.drawText("+", getWidth() / 2f, getHeight() * 0.7f, textPaint);
    }
}
