/*
 * Draws a labeled control: a knob image with a value arc, a fading halo of thinner arcs, a pointer
 * with a dot at its tip, value text at the top and a label near the bottom. setLabel picks between
 * two arcs: one that sweeps clockwise from nine o'clock, and a bipolar one that grows left or
 * right from twelve o'clock. It can also hide the knob. setVal formats a percentage, while
 * setValueLabel takes caller text; both store the value and request a redraw, and nothing is drawn
 * until one has run. onMeasure caches the size, onLayout derives shaders and text sizes from it,
 * and onDraw reads all of it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BigControlView extends View {

    private Rect textBounds;
    private RectF arcBounds;
    private Drawable knobDrawable;
    private int measuredHeight;
    private int measuredWidth;

    Paint pointerPaint;
    Paint arcPaint;
    Paint centerArcPaint;
    Paint valueTextPaint;
    Paint labelTextPaint;

    private String valueText;
    private String labelText;

    private int strokeWidth;
    private float value;

    /**
     * Set only by setLabel, and it also decides how setVal formats its text, so setLabel must run
     * before setVal for the percentage to match the arc.
     */
    private boolean bipolar = false;
    private boolean showKnob = true;
    /**
     * Stays false until setVal or setValueLabel runs; until then onDraw draws nothing, not even
     * the label.
     */
    private boolean hasValue = false;

    /** Java constructor. */
    public BigControlView(Context context){
        super(context);
        initViews(context);
    }

    /** XML constructor. */
    public BigControlView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        initViews(context);
    }

    private void initViews(Context context){

        textBounds = new Rect();
        arcBounds = new RectF();

        // One dp converted to pixels and truncated; arc widths, halo steps and the pointer dot are
        // scaled from it.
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

        // Copied after arcPaint's style and width are set, so the bipolar arc starts with the same
        // stroke settings; each paint gets its own shader in onLayout.
        centerArcPaint = new Paint(arcPaint);

        knobDrawable = ContextCompat.getDrawable(context,R.drawable.balance_knob);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        valueTextPaint = new Paint();

        valueTextPaint.setColor(ContextCompat.getColor(context, R.color.control_views));
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setTypeface(tf);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        labelTextPaint = new Paint();
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setColor(ContextCompat.getColor(context, R.color.control_views));
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        labelTextPaint.setTypeface(tf);
        labelTextPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shaders and text sizes depend on the size cached by onMeasure, so they are recomputed on
     * every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int[] colorsNorm = getColorsNorm();
        // Horizontal gradient across the full width for the left-anchored arc, so its color shifts
        // as it sweeps. getColorsNorm holds getColorsCenter's two colors in reverse order.
        Shader normShader = new LinearGradient(0,0, measuredWidth, 0, colorsNorm,null, Shader.TileMode.MIRROR);
        Matrix matrixNorm = new Matrix();
        normShader.setLocalMatrix(matrixNorm);
        arcPaint.setShader(normShader);

        int[] colorsCenter = getColorsCenter();
        // Vertical gradient from mid-height to the top for the bipolar arc, mirrored outside that
        // band.
        Shader centerShader = new LinearGradient(0,measuredHeight/2,0,0, colorsCenter,null, Shader.TileMode.MIRROR);
        Matrix centerMatrix = new Matrix();
        centerShader.setLocalMatrix(centerMatrix);
        centerArcPaint.setShader(centerShader);

        // Value text is 13% of the width, 39 px in a 300 px view.
        valueTextPaint.setTextSize(measuredWidth * 0.13f);

        // Labels of up to seven characters use 15% of the width, and each extra character takes
        // off 0.00362. A 12-character label gets 0.15 - 5 * 0.00362 = 0.1319, about 39.6 px at 300
        // px wide. With no label, the paint keeps its default size.
        if(labelText != null){
            float incrementSize = 0.00362f;
            float changeSize = 0.0f;
            float normal = 0.15f;

            float result =  (float)labelText.length() - 7;

            if(result > 0){

                changeSize = normal - result * incrementSize;
            }
            else{

                changeSize = normal;
            }

            labelTextPaint.setTextSize(measuredWidth * changeSize);
        }
    }

    private int[] getColorsNorm(){

        return new int[]{-16544029,-10353483};
    }

    private int[] getColorsCenter(){

        return new int[]{ -10353483, -16544029 };
    }

    /** Make the measures this view is supposed to do by itself. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);

        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
        this.measuredHeight = getMeasuredHeight();
        this.measuredWidth = width;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        if(hasValue) {
            if(showKnob){

                if (!bipolar) {

                    drawLeftArcKnob(c);
                } else {

                    drawCenterArcKnob(c);
                }
            }

            if (valueText != null) {
                valueTextPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
                // The baseline sits at the text's own height, which puts the value at the top;
                // CENTER alignment centers it horizontally.
                c.drawText(valueText, measuredWidth / 2, textBounds.height(), valueTextPaint);
            }

            if (labelText != null) {
                labelTextPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                // The baseline sits one text-height above the bottom edge; textBounds is reused
                // for both strings.
                c.drawText(labelText, measuredWidth / 2, measuredHeight - textBounds.height(), labelTextPaint);
            }
        }
    }

    private void drawLeftArcKnob(Canvas c){

        //draw circle
        float circleRadius = measuredWidth / 3.0f;
        float knobRadius = measuredWidth / 2.5f;
        float centerX = measuredWidth/2;
        // The vertical center comes from the width, so this knob fills the top width-by-width
        // square whatever the view's height.
        float centerY = measuredWidth/2.0f;
        knobDrawable.setBounds((int) (centerX - knobRadius), (int) (centerY - knobRadius),
                (int) (centerX + knobRadius), (int) (centerY + knobRadius));

        knobDrawable.draw(c);

        // Sweeps clockwise from nine o'clock (180 in canvas angles). Value 0.5 sweeps 90 to twelve
        // o'clock and value 1 sweeps 180 to three o'clock, matching the pointer below.
        float sweepAngle = 180f * value;

        RectF arcRectF = new RectF();

        arcPaint.setAlpha(255);
        arcPaint.setStrokeWidth(strokeWidth / 2f);
        arcRectF.set(centerX - circleRadius,centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

        c.drawArc(arcRectF, 180, sweepAngle, false, arcPaint);

        //draw faded halo around circle
        float maxHalo = 160;
        // With a 3 px strokeWidth the step is about 26.7, against about 9.7 in the bipolar halo,
        // so this halo has fewer rings and fades faster. Rings move inward one pixel at a time
        // until alpha reaches one step, then restart just outside at 160 minus a step and move
        // outward. Each new alpha applies to the next ring.
        float fadePx = maxHalo / (2 * strokeWidth);
        boolean down = true;
        arcPaint.setStrokeWidth(1.5f);
        float alpha = maxHalo;
        float radius = circleRadius - strokeWidth / 2;
        while(alpha > 0) {
            if(down) {
                arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                c.drawArc(arcRectF, 180, sweepAngle, false, arcPaint);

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
                c.drawArc(arcRectF, 180, sweepAngle, false, arcPaint);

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
        // The dot at the pointer tip uses the value text paint, so it takes that color and filled
        // style; its radius is 0.8 of strokeWidth.
        c.drawCircle(endpointX,endpointY, strokeWidth * 0.8f, valueTextPaint);
    }

    private void drawCenterArcKnob(Canvas c){

        float circleRadius = measuredWidth / 3.0f;
        float knobRadius = measuredWidth / 2.5f;
        float centerX = measuredWidth/2;
        // Unlike drawLeftArcKnob, the vertical center is half the height, so the knob is centered
        // in the whole view.
        float centerY = measuredHeight/2.0f;
        knobDrawable.setBounds((int) (centerX - knobRadius), (int) (centerY - knobRadius),
                (int) (centerX + knobRadius), (int) (centerY + knobRadius));

        knobDrawable.draw(c);

        // Sweeps from twelve o'clock (270): 0 at value 0.5, -90 toward nine o'clock at value 0,
        // +90 toward three o'clock at value 1. The pointer uses the same mapping, so both end on
        // the same side.
        float sweepAngle = -180f * (0.5f - value);

        RectF arcRectF = new RectF();

        centerArcPaint.setAlpha(255);
        centerArcPaint.setStrokeWidth(strokeWidth / 1.5f);
        arcRectF.set(centerX - circleRadius,centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

        c.drawArc(arcRectF, 270, sweepAngle, false, centerArcPaint);

        //draw faded halo around circle
        float maxHalo = 160;
        float fadePx = maxHalo / (5.5f * strokeWidth);
        boolean down = true;
        centerArcPaint.setStrokeWidth(1.5f);
        float alpha = maxHalo;
        float radius = circleRadius - strokeWidth / 2;
        while(alpha > 0) {
            if(down) {
                arcRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                c.drawArc(arcRectF, 270, sweepAngle, false, centerArcPaint);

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
                c.drawArc(arcRectF, 270, sweepAngle, false, centerArcPaint);

                alpha -= fadePx;
                radius++;
            }
            centerArcPaint.setAlpha((int)alpha);
        }

        //draw pointer in the circle
        double angle = value * Math.toRadians(180);
        float radiusMultiplier = 0.6f;
        float endpointX = centerX - (float)Math.cos(angle) * (knobRadius * radiusMultiplier);
        float endpointY = centerY - (float)Math.sin(angle) * (knobRadius * radiusMultiplier);
        c.drawLine(endpointX,endpointY, centerX, centerY, pointerPaint);
        c.drawCircle(endpointX,endpointY, strokeWidth * 0.8f, valueTextPaint);
    }

    /**
     * @param label  is text name that will be drawn at bottom of the view
     * @param showKnob  if set to true will draw a knob in background
     * @param bipolar  if set to true, the arc will be drawn from center
     * **/
    public void setLabel(String label, boolean showKnob, boolean bipolar){

        // Only stores the fields, with no relayout or redraw, so a new label's text size is
        // computed on the next layout pass.
        this.labelText = label;
        this.bipolar = bipolar;
        this.showKnob = showKnob;
    }

    /**
     * @param number value of fraction of knob to set
     * will be from 0 to 1
     * when bipolar is enabled 0.5 is center, 0 is left and 1 is right
     * **/
    public void setVal(float number){
        // Lets onDraw start drawing. In bipolar mode the number is mapped to -1..1 around 0.5
        // before formatting, so 0.25 becomes (0.5 - 0.25) / 0.5 * -1 = -0.5 and shows -50 %, while
        // 0.75 shows 50 %. Otherwise 0.333 shows 33 %.
        hasValue = true;
        float actualValue = 0.0f;
        if(bipolar) {

            if (number < 0.5) {
                actualValue = ((0.5f - number) / 0.5f) * -1;
            } else if (number > 0.5f) {
                actualValue = (number - 0.5f) / 0.5f;
            }
            else
                actualValue = 0.0f;

            // The int cast truncates toward zero, so a bipolar 0.499 maps to -0.2 and shows 0, and
            // 0.999 in the other mode shows 99.
            int accurateNum = (int) (actualValue * 100.0f);
            valueText = Integer.toString(accurateNum);
        }
        else{
            int accurateNum = (int) (number * 100.0f);
            valueText = Integer.toString(accurateNum);
        }

        valueText += " %";
        // The raw number is stored, not the mapped -1..1 value, because both draw routines expect
        // 0 to 1.
        this.value = number;
        invalidate();
    }

    /**
     * puts both the value (.5 = 50%, 1.0 = 100%) and its String representation
     * **/
    public void setValueLabel(float value, String valueString) {
        // Stores the value for drawing and shows valueString exactly as given, without the percent
        // suffix setVal adds.
        hasValue = true;
        this.value = value;
        valueText = valueString;
        invalidate();
    }

    /** @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec */
    private int measureWidth(int measureSpec) {
        // EXACTLY gives the spec size. AT_MOST gives min(size plus padding, size), which is the
        // size. UNSPECIFIED gives size plus horizontal padding.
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
        // Same rules as measureWidth, using top and bottom padding.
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
