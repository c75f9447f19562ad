package com.pellabex.customui.buttons.waveforms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

import java.util.Random;

/**
 * This is a simple button that renders a noise wave on itself.
 */

public class NoiseWaveButton extends Button {

    //Canvas and canvas attributes
    private boolean selected = false;
    private int width, height;
    /**
     * One level per wave point after the start. It stays all zero until the first onLayout, so a
     * draw before that runs the line along the top edge.
     */
    float[] noiseLevels;

    Paint strokePaint, fillPaint;

    Context context;

    public NoiseWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public NoiseWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Set up button attributes
     */
    private void initPaints(){
        // Sized 11 to match both the onLayout loop and the 11 points drawn in onDraw.
        noiseLevels = new float[11];

        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(context, 2131099851));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2f);

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, 2131099841));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1f);
    }

    /**
     * Draw waveform button
     * @param canvas Canvas on which to draw the button
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Three density-independent pixels as whole pixels; at density 1.5 the 4.5 is truncated to
        // 4.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

        // The outline color is chosen on every draw, so setSel takes effect on the next redraw.
        if (selected) {
            strokePaint.setColor(ContextCompat.getColor(context, 2131099845));
        } else {
            strokePaint.setColor(ContextCompat.getColor(context, 2131099851));
        }

        //Draw round rectangle representing button
        canvas.drawRoundRect(new RectF(edgePadding,
                        edgePadding,
                        width - edgePadding,
                        height - edgePadding),
                10,
                10,
                fillPaint);

        // The outline is drawn after the fill so it stays visible on top.
        canvas.drawRoundRect(new RectF(edgePadding,
                        edgePadding,
                        width - edgePadding,
                        height - edgePadding),
                10,
                10,
                strokePaint);

        //Start at the origin of the wave with a line
        Point lastPoint = new Point((int)(width / 5f), (int)(height*0.8f));
        Path waveformPath = new Path();
        waveformPath.moveTo(lastPoint.x, lastPoint.y);

        // This span runs from 0.2 to 0.8 of the width, and points step by a twelfth of it. A width
        // of 120 gives a span of 72, steps of 6 and x from 30 to 90, so the last point stops short
        // of the right end.
        float waveformDisplayLength = (width * 0.8f) - (width / 5f);

        //For each of the 11 data points in the waveform, add a line
        for (int i = 1; i < 12; i++){
            waveformPath.lineTo((width / 5f) + ((float)i/12f)*waveformDisplayLength,
                                noiseLevels[i-1]);
        }

        canvas.drawPath(waveformPath, strokePaint);
    }

    /**
     * Set whether this button should display in the "selected" color or the "default" color
     * @param select Select status. True if the button should display in the selected color.
     */
    public void setSel(boolean select){
        selected = select;
        // postInvalidate only schedules a redraw, so this may be called off the UI thread.
        postInvalidate();
    }

    /**
     * On layout, set up random levels to display
     * @param changed whether the layout has changed
     * @param left Left position
     * @param top Top position
     * @param right Right position
     * @param bottom Bottom position
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Levels are drawn afresh on every layout pass, so the zigzag changes each time layout
        // runs, not on each draw.
        Random rand = new Random();
        for (int i = 0; i < 11; i++){
            float lowerBound, upperBound;
            // Even points fall in the lower band and odd points in the upper one (y grows
            // downward), so the line alternates. With a height of 100, even levels are 60 to 79
            // and odd ones 20 to 39.
            if (i % 2 == 0) {
                lowerBound = height * 0.6f;
                upperBound = height * 0.8f;
            } else {
                lowerBound = height / 5f;
                upperBound = height * 0.4f;
            }

            // nextInt needs a positive bound, so each band must span a whole pixel after
            // truncation. A height of 2 or less gives a bound of 0 and throws
            // IllegalArgumentException.
            float nextLevel = (float) rand.nextInt(((int) upperBound) - (int) lowerBound) + lowerBound;
            noiseLevels[i] = nextLevel;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidth(widthMeasureSpec);
        int a_height = measureHeight(heightMeasureSpec);
        // Both measured sides take the height, so the view is always square.
        setMeasuredDimension(a_height, a_height);
        height = a_height;
        width = height;
    }

    /**
     * Custom width measuring
     * @param measureSpec Dimensional measurements to be used
     * @return Desired width
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY keeps the offered size. Otherwise padding is added and, under AT_MOST, capped at
        // the offered size.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingLeft() + specSize + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Custom height measuring
     * @param measureSpec Dimensional measurements to be used
     * @return Desired height
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rule as measureWidth, using top and bottom padding.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
