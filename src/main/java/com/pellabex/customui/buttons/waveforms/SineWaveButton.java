/*
 * Draws a square button showing one period of a sine curve inside a rounded outline. onMeasure
 * forces a square and stores its side in size and height, which onDraw scales every shape by.
 * setSel stores the selected flag and requests a redraw, and onDraw chooses the stroke colour from
 * that flag on each pass.
 */
package com.pellabex.customui.buttons.waveforms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pellabex.grouploop.R;

public class SineWaveButton extends Button {

    /**
     * Used for both the outline and the curve; onDraw rewrites its colour on every pass, so a
     * colour set from elsewhere lasts only until the next draw.
     */
    Paint strokePaint;
    Paint fillPaint;
    Context context;
    /**
     * Measured width and height in pixels, written only by onMeasure; both are 0 until the first
     * measure pass.
     */
    private int size;
    private int height;
    private boolean selected = false;


    public SineWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SineWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Runs in both constructors, so both paints exist before any draw.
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

       // 3 dp converted to pixels and truncated: at density 2.0 this is 6 px, so the outline spans
       // 6 to size-6.
       int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,getResources().getDisplayMetrics());
        if(selected) {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.waveButtonSelected));
        }
        else {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.mouseClick));
        }

        // Filled first, then outlined at the same bounds, so the outline sits on top; the corner
        // radius is a fixed 10 px at any density.
        RectF rr = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(rr,10.0f,10.0f,fillPaint);

        RectF border = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(border,10.0f,10.0f,strokePaint);

        // For a 100 px square, rectangle1 spans x 20–50 and rectangle2 x 50–80, both y 20–80. Both
        // ovals are centred at y 50, so the two arcs join at (50, 50).
        RectF rectangle1 = new RectF(size/5.0f, height/5.0f, size * 0.5f, height * 0.8f);
        RectF rectangle2 = new RectF(size * 0.5f, height/5, size * 0.8f, height * 0.8f);
        // Angles run clockwise from 3 o'clock: from 180 a +180 sweep passes the top (upper hump),
        // and a −180 sweep passes the bottom (lower trough).
        canvas.drawArc(rectangle1, 180,180, false, strokePaint);
        canvas.drawArc(rectangle2, 180,-180, false, strokePaint);

    }

    /**
     * postInvalidate queues the redraw on the UI thread, so this may be called from another
     * thread; the new colour appears on the next onDraw.
     */
    public void setSel(boolean sel) {
        this.selected = sel;
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Button's own measurement runs first and is then overridden. If either side is 0 the view
        // becomes h by h, e.g. w 0 and h 40 gives 40×40.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        int min = Math.min(w,h);

        if(min != 0) {
            setMeasuredDimension(min, min);
        }
        else {
            setMeasuredDimension(h, h);
        }

        // Drawing uses the measured square side on both axes, so the shape fits the view.
        this.height = getMeasuredHeight();
        this.size = getMeasuredWidth();


    }

    /**
     * EXACTLY returns the spec size. AT_MOST returns the smaller of padding plus spec and spec,
     * e.g. spec 200 with 8+8 padding gives 200. UNSPECIFIED returns padding plus spec, e.g. spec 0
     * gives 16.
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
     * Same rules as measureWidth, using top and bottom padding.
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
