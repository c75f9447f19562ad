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
 * This is a simple button that renders a sawtooth wave on itself.
 */

public class SawtoothWaveButton extends Button {

    //Canvas and canvas attributes
    private boolean selected = false;
    /**
     * Set only in onMeasure to the smaller measured side, so the drawing is a square fitting both
     * dimensions.
     */
    private int width, height;

    Paint strokePaint, fillPaint;

    Context context;

    public SawtoothWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SawtoothWaveButton(Context context, AttributeSet attrs) {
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
        // Three density-independent pixels as whole pixels; at density 1.5 the 4.5 is truncated to
        // 4.
        int edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

        // The outline color is picked on every draw, so a setSel change shows on the next redraw.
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

        // The outline is drawn after the fill so it stays on top of it.
        canvas.drawRoundRect(new RectF(edgePadding,
                        edgePadding,
                        width - edgePadding,
                        height - edgePadding),
                10,
                10,
                strokePaint);

        //Starting point
        Point originPoint = new Point((int)(width / 5f), (int)(height*0.8f));
        //Point at the top of the first up ramp
        Point point1 = new Point((int)(width*0.5f), (int)(height / 5f));
        //Point at the bottom of the down ramp
        Point point2 = new Point((int)(width*0.5f), (int)(height*0.8f));
        //Point at the top of the second up ramp
        Point point3 = new Point((int)(width*0.8f), (int)(height / 5f));
        //Ending point at the bottom of the second down ramp
        Point point4 = new Point((int)(width*0.8f), (int)(height*0.8f));

        //Set up path for drawing the waveform
        Path waveformPath = new Path();
        // With a 100 px square, the path runs (20, 80), (50, 20), (50, 80), (80, 20), (80, 80).
        // Each rise is diagonal and each drop is vertical because point pairs share an x.
        waveformPath.moveTo(originPoint.x, originPoint.y);

        //Add lines to their respective points
        waveformPath.lineTo(point1.x, point1.y);
        waveformPath.lineTo(point2.x, point2.y);
        waveformPath.lineTo(point3.x, point3.y);
        waveformPath.lineTo(point4.x, point4.y);

        //Draw waveform path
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
     * The view is sized to a square on the smaller side, so 200 by 120 gives 120 by 120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int a_width = measureWidth(widthMeasureSpec);
        int a_height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(a_height, a_height);

        // A smaller side of zero falls back to the height for the measured size. The width and
        // height fields below still take the smaller side, which is 0 in that case.
        if (Math.min(a_width, a_height) != 0){
            setMeasuredDimension(Math.min(a_width, a_height),
                                 Math.min(a_width, a_height));
        } else {
            setMeasuredDimension(a_height, a_height);
        }

        height = Math.min(a_width, a_height);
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
        // the offered size; AT_MOST 100 with 8 px each side gives min(116, 100) = 100.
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
     * @param measureSpec   Dimensional measurements to be used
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
