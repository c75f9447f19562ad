/*
 * Draws a square button showing a triangle-wave peak inside a rounded outline. onMeasure sets the
 * measured size and stores the measured height in both size and height. onDraw lays out the
 * outline and a three-point path against those two values. setSel records the selected flag and
 * schedules a redraw; onDraw reads the flag to pick the stroke colour.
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
import android.util.TypedValue;
import android.widget.Button;

import com.pellabex.grouploop.R;

public class TriangleWaveButton extends Button {

    /**
     * Draws the outline and the triangle; onDraw sets its colour from the selected flag before
     * each use.
     */
    Paint strokePaint;
    Paint fillPaint;
    Context context;
    /**
     * Horizontal scale for drawing; onMeasure assigns it the measured height, not the width.
     */
    private int size;
    private int height;
    private boolean selected = false;


    public TriangleWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public TriangleWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Shared by both constructors; sets up a 2 px anti-aliased stroke and a fill in the clear
     * colour.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(context, R.color.mouseClick));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);

        fillPaint =  new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.clear));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1.0f);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // 3 dp in pixels, truncated to int; e.g. density 1.5 gives 4 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,getResources().getDisplayMetrics());
        if(selected) {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.waveButtonSelected));
        }
        else {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.mouseClick));
        }

        // Fill then outline over identical bounds, with corners of radius 10 px.
        RectF rr = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(rr,10.0f,10.0f,fillPaint);

        RectF border = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(border,10.0f,10.0f,strokePaint);

        // For a 100 px side the path runs (20,80) up to the apex (50,20) and down to (80,80),
        // leaving the base open.
        Point p1 = new Point( (int) (size/5.0f), (int) (height *0.8f));
        Point p2 = new Point( (int) (size * 0.5f), (int) (height/5.0f));
        Point p3 = new Point( (int) (size * 0.8f), (int) (height *0.8f));


        Path path = new Path();

        path.moveTo(p1.x,p1.y);
        path.lineTo(p2.x,p2.y);
        path.lineTo(p3.x,p3.y);

        canvas.drawPath(path,strokePaint);

    }

    /**
     * Sets the flag and calls postInvalidate, which may come from a non-UI thread; the colour
     * updates on the following draw.
     */
    public void setSel(boolean sel) {
        this.selected = sel;
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After Button measures itself, the result is replaced. A non-zero smaller side gives a
        // square. If either side is 0, w by h is kept as computed, e.g. 0 by 40.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        int min = Math.min(w,h);

        if(min != 0) {
            setMeasuredDimension(min, min);
        }
        else {
            setMeasuredDimension(w, h);
        }

        // Both fields take the height, so with a 0 by 40 result the drawing is scaled to 40 on
        // both axes.
        this.height = getMeasuredHeight();
        this.size = getMeasuredHeight();


    }

    /**
     * EXACTLY returns spec. AT_MOST returns min(padding+spec, spec). Any other mode returns
     * horizontal padding plus spec, e.g. 0 spec and 4+4 padding gives 8.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size = 0;

        if(specMode == MeasureSpec.EXACTLY){
            //match parent (must be this size)

            size = specSize;
        }
        else{ //wrap content
            int preferred = getPaddingLeft() + specSize + getPaddingRight();

            if(specMode == MeasureSpec.AT_MOST){ //cannot be larger than specified size
                size = Math.min(preferred, specSize);

            }
            else {
                size = preferred;
            }
        }
        return size;
    }


    /**
     * Same three cases as measureWidth, with vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size = 0;

        if(specMode == MeasureSpec.EXACTLY){
            //match parent (must be this size)

            size = specSize;
        }
        else{ //wrap content
            int preferred = getPaddingTop() + specSize + getPaddingBottom();

            if(specMode == MeasureSpec.AT_MOST){ //cannot be larger than specified size
                size = Math.min(preferred, specSize);

            }
            else {
                size = preferred;
            }
        }
        return size;
    }

}
