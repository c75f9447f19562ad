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

/**
 * This is a simple button that renders a ramp up wave on itself.
 */

public class RampUpWaveButton extends Button {

    //Canvas and canvas attributes
    private boolean selected = false;
    /**
     * Set only in onMeasure, where width is copied from height, or from the measured width when
     * that is smaller, so the drawing stays inside the view.
     */
    private int width, height;

    Paint strokePaint, fillPaint;

    Context context;

    public RampUpWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public RampUpWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Set up button attributes
     */
    private void initPaints(){
        // The fill and outline paints are built once here; onDraw only changes the outline color.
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
        // Three density-independent pixels as whole pixels; at density 2.0 this is 6.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

        // The outline color is picked on every draw, so setSel takes effect on the next redraw.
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

        // The outline is drawn after the fill so it stays on top.
        canvas.drawRoundRect(new RectF(edgePadding,
                    edgePadding,
                    width - edgePadding,
                    height - edgePadding),
                10,
                10,
                strokePaint);

        // Since y grows downward, going from (0.2, 0.8) to (0.8, 0.2) of the size rises from left
        // to right. With a height of 100 the line runs from (20, 80) to (80, 20).
        Point pointA = new Point((int)(width / 5f), (int)(height*0.8f));
        Point pointB = new Point((int)(width*0.8f), (int)(height / 5f));

        Path waveformPath = new Path();
        waveformPath.moveTo(pointA.x, pointA.y);
        waveformPath.lineTo(pointB.x, pointB.y);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int a_width = measureWidth(widthMeasureSpec);
        int a_height = measureHeight(heightMeasureSpec);
        // The measured width is the computed one, but drawing uses the height for both axes, or
        // the width when it is smaller. In a view wider than it is tall, the ramp stays within a
        // square at the left.
        setMeasuredDimension(a_width, a_height);
        height = a_height;
        width = Math.min(height, a_width);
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
