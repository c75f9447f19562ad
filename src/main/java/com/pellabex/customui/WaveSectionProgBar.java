package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.grouploop.TouchOffset;

import java.util.Map;

/**
 * The play position over one strip of the recorder's waveform. Only the strip holding the
 * position gets a value (setCurrentProg, 0 … 1 of the strip); -1 draws nothing. A strip with a
 * marker in the sections map shows it at its offset.
 */
public class WaveSectionProgBar extends View {

    private final Paint progPaint = new Paint();
    private final Paint markPaint = new Paint();
    private Map<Integer, TouchOffset> sections;
    private int position;
    private boolean showProgress;
    private float currentProg = -1f;

    public WaveSectionProgBar(Context context) {
        super(context);
        init();
    }

    public WaveSectionProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progPaint.setColor(Color.RED);
        progPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        markPaint.setColor(Color.argb(150, 255, 255, 255));
    }

    public void setSections(Map<Integer, TouchOffset> sections, int count, double sectionDuration, boolean showProgress, int position) {
        this.sections = sections;
        this.showProgress = showProgress;
        this.position = position;
    }

    public void setCurrentProg(float prog) {
        currentProg = prog;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections != null && sections.get(position) != null) {
            float x = sections.get(position).getOffsetX() * getWidth();
            canvas.drawLine(x, 0, x, getHeight(), markPaint);
        }
        if (showProgress && currentProg >= 0) {
            float x = currentProg * getWidth();
            canvas.drawLine(x, 0, x, getHeight(), progPaint);
        }
    }
}
