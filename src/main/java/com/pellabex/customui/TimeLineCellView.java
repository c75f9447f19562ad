package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One cell of an editor's time line (the main editor's beats, the piano roll's steps): a beat line
 * or a measure label with the beat's number, a bar when it is within the bounds, shaded while
 * selected.
 */
public abstract class TimeLineCellView extends View {

    final Paint linePaint = new Paint();
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint selectedPaint = new Paint();
    private String measureLabel;
    private boolean drawBeatLine;
    private int lineNum;
    private int count;
    private boolean bounded;

    TimeLineCellView(Context context) {
        super(context);
        initPaints();
    }

    TimeLineCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        selectedPaint.setColor(Color.argb(70, 255, 255, 255));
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

    /** Draws the cell; a measure line runs the full height. */
    void drawCell(Canvas canvas, boolean selected, boolean measureLine) {
        float h = getHeight();
        if (selected) canvas.drawRect(0, 0, getWidth(), h, selectedPaint);
        if (bounded) canvas.drawRect(0, h * 0.85f, getWidth(), h, selectedPaint);
        if (measureLine || measureLabel != null) canvas.drawLine(0, 0, 0, h, linePaint);
        else if (drawBeatLine) canvas.drawLine(0, h * 0.5f, 0, h, linePaint);
        textPaint.setTextSize(h * 0.35f);
        if (measureLabel != null) canvas.drawText(measureLabel, h * 0.1f, h * 0.4f, textPaint);
        else if (lineNum > 0) canvas.drawText(Integer.toString(lineNum), h * 0.1f, h * 0.4f, textPaint);
    }
}
