/*
 * Draws a custom button face: a rounded rectangle inset from the edges, filled and then outlined,
 * with a small plus sign above five evenly spaced horizontal lines. onMeasure makes the view
 * square, sized by the measured height, and stores that side in width and height. onDraw reads
 * those fields for every coordinate, so the drawing depends on a measure pass having run first.
 * setSel sets the selected flag and queues a redraw, and onDraw then picks the outline colour from
 * that flag.
 */
package com.pellabex.customui.buttons.waveforms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

/**
 * This is a simple button that renders a Karplus String wave on itself.
 */

public class KarplusStringWaveButton extends Button {

    //Canvas and canvas attributes
    private boolean selected = false;
    /**
     * Side length of the square drawing area in pixels; onMeasure sets both to the same value, and
     * both are 0 until it runs.
     */
    private int width, height;

    Paint strokePaint, fillPaint;

    Context context;

    public KarplusStringWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public KarplusStringWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Set up button attributes
     */
    private void initPaints(){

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
        // Insets the rectangle 3 dp from each edge, converted to pixels and truncated; at a
        // density factor of 2 this is 6 px.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

        // The colour is set again on every draw because one stroke paint serves both selection
        // states and is shared by all the shapes below.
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

        // The outline is drawn after the fill so the fill does not cover it; both use the same
        // rectangle and 10 px corner radii.
        canvas.drawRoundRect(new RectF(edgePadding,
                edgePadding,
                width - edgePadding,
                height - edgePadding),
                10,
                10,
                strokePaint);

        float leftX = (width / 5f);
        float rightX = (width * .8f);
        float topY = (height * .4f);
        float bottomY = (height * .8f);
        float lengthY = bottomY - topY;

        // At a height of 100 this is 38 - 20 = 18, the length of each bar of the plus sign.
        float topBottomBarLength = (height * 0.38f) - (height / 5f);

        // Vertical bar of the plus sign, centred horizontally; at 100 px it runs from (50, 20) to
        // (50, 38).
        canvas.drawLine(width / 2f,
                height / 5f,
                width / 2f,
                (height / 5f) + topBottomBarLength,
                strokePaint);

        // Horizontal bar crossing the vertical one at its midpoint; at 100 px it runs from (41,
        // 29) to (59, 29).
        canvas.drawLine((width / 2f) - (topBottomBarLength / 2f),
                (height / 5f) + (topBottomBarLength / 2f),
                (width / 2f) + (topBottomBarLength / 2f),
                (height / 5f) + (topBottomBarLength / 2f),
                strokePaint);

        //lines under the title bar
        for (int i = 0; i < 5; i++){
            // Used as the y of each line; with topY 40 and lengthY 40, the five lines sit at y =
            // 40, 48, 56, 64 and 72, so none reaches bottomY.
            float xLocation = topY + ((float)i/5f) * lengthY;
            canvas.drawLine(leftX,
                    xLocation,
                    rightX,
                    xLocation,
                    strokePaint);
        }

    }

    /**
     * Set whether this button should display in the "selected" color or the "default" color
     * @param select Select status. True if the button should display in the selected color.
     */
    public void setSel(boolean select){
        selected = select;
        // postInvalidate only queues a redraw, so it may be called off the UI thread; the new
        // colour appears on the next onDraw.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureWidth(widthMeasureSpec);
        int a_height = measureHeight(heightMeasureSpec);
        // Both measured sides are the computed height, so the view is square whatever width it was
        // offered; this replaces the size set by super.onMeasure.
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

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Outside EXACTLY, padding is added to the offered size, and under AT_MOST the sum is
            // capped back to it. For example, AT_MOST 120 with 8 px padding per side gives
            // min(136, 120) = 120, while UNSPECIFIED keeps the full sum.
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

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same rule as measureWidth with top and bottom padding; this value becomes both sides
            // of the view.
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
