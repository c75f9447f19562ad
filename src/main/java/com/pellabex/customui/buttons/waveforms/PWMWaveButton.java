/*
 * Draws a custom button face: a rounded rectangle inset from the edges, filled then outlined, with
 * a pulse train traced as one stroked path. The path is made of horizontal and vertical segments
 * between a low line at 80% of the height and a high line at 20%. onMeasure makes the view square
 * using the measured height and stores the side in width and height, which onDraw uses for every
 * point. Nothing meaningful is drawn before a measure pass. setSel stores the selected flag and
 * queues a redraw, and onDraw reads the flag to choose the outline colour shared by the rectangle
 * and the waveform.
 */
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
 * This is a simple button that renders a pulse width modulation wave on itself.
 */

public class PWMWaveButton extends Button {

    //Canvas and canvas attributes
    private boolean selected = false;
    /**
     * Side of the square drawing area in pixels; onMeasure sets both together, and both are 0
     * before it runs.
     */
    private int width, height;

    Paint strokePaint, fillPaint;

    Context context;

    public PWMWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public PWMWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Set up button attributes
     */
    private void initPaints(){
        strokePaint = new Paint();
        // onDraw resets this colour from the selected flag before any drawing, so the value set
        // here is replaced on every pass.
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
        // 3 dp inset for the rectangle, converted to pixels and truncated toward zero.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

        // The colour is chosen on each draw because one stroke paint is shared by both selection
        // states.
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

        // The outline is drawn after the fill so the fill does not paint over it.
        canvas.drawRoundRect(new RectF(edgePadding,
                        edgePadding,
                        width - edgePadding,
                        height - edgePadding),
                10,
                10,
                strokePaint);

        // Points alternate between the low y at 80% and the high y at 20% of the height, truncated
        // to whole pixels. At 100 px the path runs (20,80), (20,20), (25,20), (25,80), (30,80),
        // (30,20), (35,20), (35,80), (50,80), (50,20), (80,20), (80,80). This gives two 5 px
        // pulses, a 15 px low gap and a 30 px pulse.
        Point originPoint = new Point((int)(width / 5f), (int)(height*0.8f));       //1
        Point point1 = new Point((int)(width / 5f), (int)(height / 5f));            //2
        Point point2 = new Point((int)(width*0.25f), (int)(height / 5f));           //3
        Point point3 = new Point((int)(width*0.25f), (int)(height*0.8f));           //4
        Point point4 = new Point((int)(width*0.3f), (int)(height*0.8f));            //5
        Point point5 = new Point((int)(width*0.3f), (int)(height / 5f));            //6
        Point point6 = new Point((int)(width*0.35f), (int)(height / 5f));           //7
        Point point7 = new Point((int)(width*0.35f), (int)(height*0.8f));           //8
        Point point8 = new Point((int)(width*0.5f), (int)(height*0.8f));            //9
        Point point9 = new Point((int)(width*0.5f), (int)(height / 5f));            //10
        Point point10 = new Point((int)(width*0.8f), (int)(height / 5f));           //11
        Point point11 = new Point((int)(width*0.8f), (int)(height*0.8f));           //12

        Path waveformPath = new Path();
        // The path starts on the low line at the left edge of the waveform area, so its first
        // segment is a rising edge.
        waveformPath.moveTo(originPoint.x, originPoint.y);

        //Add lines to their respective locations
        waveformPath.lineTo(point1.x, point1.y);
        waveformPath.lineTo(point2.x, point2.y);
        waveformPath.lineTo(point3.x, point3.y);
        waveformPath.lineTo(point4.x, point4.y);
        waveformPath.lineTo(point5.x, point5.y);
        waveformPath.lineTo(point6.x, point6.y);
        waveformPath.lineTo(point7.x, point7.y);
        waveformPath.lineTo(point8.x, point8.y);
        waveformPath.lineTo(point9.x, point9.y);
        // Longest high segment, from 50% to 80% of the width; set beside the earlier 5 px pulses,
        // it shows pulses of different widths.
        waveformPath.lineTo(point10.x, point10.y);
        waveformPath.lineTo(point11.x, point11.y);

        // The stroke paint has STROKE style, so the open path is drawn as a line and not filled.
        canvas.drawPath(waveformPath, strokePaint);
    }

    /**
     * Set whether this button should display in the "selected" color or the "default" color
     * @param select Select status. True if the button should display in the selected color.
     */
    public void setSel(boolean select){
        selected = select;
        // postInvalidate queues the redraw and may be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureWidth(widthMeasureSpec);
        int a_height = measureHeight(heightMeasureSpec);
        // Both measured sides are the computed height, replacing what super.onMeasure set, so the
        // view is square regardless of the offered width.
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
            // Outside EXACTLY, padding is added to the offered size, and AT_MOST caps the sum at
            // that size. For example, offered 200 with 10 px padding per side gives min(220, 200)
            // = 200, while UNSPECIFIED returns the full sum.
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
            // Same rule as measureWidth with vertical padding; this result sets both sides of the
            // view.
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
