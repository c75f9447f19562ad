/*
 * Draws a balance knob: a knob image, a gradient arc that grows from twelve o'clock toward the
 * left or right, a fading halo of thinner arcs along it, and a pointer line from the center.
 * setBalKnobsFake stores the value and requests a redraw. At 0.5 the arc is empty and the pointer
 * points up; at 0 both swing fully left, and at 1 fully right. onMeasure caches the size, onLayout
 * builds the arc gradient from the cached height, and onDraw reads both, relying on the view
 * system measuring before layout.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BigBalanceKnob extends View {

    private Drawable knobDrawable;
    private int measuredHeight;
    private int measuredWidth;

    Paint pointerPaint;
    Paint arcPaint;

    private int strokeWidth;
    private float value;

    private void initPaints(Context context){

        // One dp converted to pixels and truncated, so a 2.75 density screen gives 2; every stroke
        // width and the halo step are scaled from it.
        strokeWidth = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // Arc pointer
        pointerPaint = new Paint();
        pointerPaint.setStrokeWidth(strokeWidth);
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(ContextCompat.getColor(getContext(), R.color.smartknob));
        pointerPaint.setStyle(Paint.Style.STROKE);

        // Arc circle around center
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth * 3);

        knobDrawable = ContextCompat.getDrawable(context,R.drawable.balance_knob);
    }

    /** Java constructor. */
    public BigBalanceKnob(Context context){
        super(context);
        initPaints(context);
    }

    /** XML constructor. */
    public BigBalanceKnob(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        initPaints(context);
    }

    /**
     * Rebuilds the arc shader on every layout pass from the height cached by onMeasure: a vertical
     * gradient from mid-height up to the top, mirrored beyond that band.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] colors = getColors();
        Shader rangeGradient = new LinearGradient(0,measuredHeight/2,0,0, colors,null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        rangeGradient.setLocalMatrix(matrix);
        arcPaint.setShader(rangeGradient);
    }

    private int[] getColors(){

        return new int[]{ -10353483, -16544029 };
    }

    /** Make the measures this view is supposed to do by itself. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);

        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
        // Cached because onLayout and onDraw size everything from these two fields.
        this.measuredHeight = getMeasuredHeight();
        this.measuredWidth = width;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // All sizes are fractions of the width. A 300 px view gets a 120 px knob radius, a 100 px
        // arc radius and a 72 px pointer. centerX uses integer division, so a width of 301 centers
        // at 150.
        float circleRadius = measuredWidth / 3.0f;
        float knobRadius = measuredWidth / 2.5f;
        float centerX = measuredWidth/2;
        float centerY = measuredHeight/2.0f;
        knobDrawable.setBounds((int) (centerX - knobRadius), (int) (centerY - knobRadius),
                (int) (centerX + knobRadius), (int) (centerY + knobRadius));

        knobDrawable.draw(c);

        // Canvas angles run clockwise from three o'clock, so 270 is twelve o'clock. Value 0.5
        // sweeps 0, value 1 sweeps +90 to three o'clock, and value 0 sweeps -90 to nine o'clock.
        float sweepAngle = -180f * (0.5f - value);

        RectF arcRectF = new RectF();

        arcPaint.setAlpha(255);
        arcPaint.setStrokeWidth(strokeWidth / 1.5f);
        arcRectF.set(centerX - circleRadius,centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

        c.drawArc(arcRectF, 270, sweepAngle, false, arcPaint);

        //draw faded halo around circle
        float maxHalo = 160;
        // With a 3 px strokeWidth the step is 160 / 16.5, about 9.7. Rings are drawn inward one
        // pixel at a time until alpha reaches one step. Drawing then restarts just outside the arc
        // at 160 minus a step and moves outward until alpha runs out. Each new alpha applies to
        // the next ring, so the first ring uses the 255 set earlier.
        float fadePx = maxHalo / (5.5f * strokeWidth);
        boolean down = true;
        arcPaint.setStrokeWidth(1.5f);
        float alpha = maxHalo;
        float radius = circleRadius - strokeWidth / 2;
        while(alpha > 0) {
            if(down) {
                arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                c.drawArc(arcRectF, 270, sweepAngle, false, arcPaint);

                alpha -= fadePx;
                radius--;
                if(alpha <= fadePx) {
                    alpha = maxHalo - fadePx;
                    radius = circleRadius  + strokeWidth / 2;
                    down = false;
                }
            }
            else {
                arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                c.drawArc(arcRectF, 270, sweepAngle, false, arcPaint);

                alpha -= fadePx;
                radius++;
            }
            arcPaint.setAlpha((int)alpha);
        }

        //draw pointer in the circle
        double angle = value * Math.toRadians(180);
        float radiusMultiplier = 0.6f;
        float endpointX = centerX - (float)Math.cos(angle) * (knobRadius * radiusMultiplier);
        float endpointY = centerY - (float)Math.sin(angle) * (knobRadius * radiusMultiplier);
        c.drawLine(endpointX,endpointY, centerX, centerY, pointerPaint);
    }

    /**
     * Stores the value without clamping and schedules a redraw.
     */
    public void setBalKnobsFake(float val){

        value = val;

        invalidate();
    }

    /** @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec */
    private int measureWidth(int measureSpec) {
        // EXACTLY returns the spec size. AT_MOST returns min(size plus padding, size), which is
        // the size itself: 400 with 16 + 16 padding gives min(432, 400) = 400. UNSPECIFIED returns
        // size plus padding.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY){
            // We were told how big to be
            result = specSize;
        }
        else {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST){
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /** @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY){
            // We were told how big to be
            result = specSize;
        }
        else {
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST){
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
