/*
 * Draws a square button showing a square-wave trace inside a rounded outline. onMeasure squares
 * the view and records the side in size and height. onDraw builds an open six-point path scaled to
 * those values. setSel stores the selected flag and schedules a redraw, and the flag decides the
 * stroke colour each time onDraw runs.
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

public class SquareWaveButton extends Button {

    /**
     * Shared by the outline and the wave path; its colour is reassigned at the start of every draw
     * from the selected flag.
     */
    Paint strokePaint;
    Paint fillPaint;
    Context context;
    /**
     * Pixel dimensions that onDraw scales by; onMeasure alone sets them, so they are 0 before
     * layout.
     */
    private int size;
    private int height;
    private boolean selected = false;


    public SquareWaveButton(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public SquareWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Called by both constructors so the paints are ready before the first onDraw. The stroke is 2
     * px wide and anti-aliased.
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

        // Inset of 3 dp in whole pixels, e.g. 9 px at density 3.0, keeping the 2 px outline inside
        // the view's edges.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,getResources().getDisplayMetrics());
        if(selected) {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.waveButtonSelected));
        }
        else {
            strokePaint.setColor(ContextCompat.getColor(context,R.color.mouseClick));
        }

        // The fill rectangle and the outline share bounds; the fill is drawn first so the outline
        // stays visible over it.
        RectF rr = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(rr,10.0f,10.0f,fillPaint);

        RectF border = new RectF(padding,padding,size-padding,height-padding);
        canvas.drawRoundRect(border,10.0f,10.0f,strokePaint);

        // For a 100 px square the points are (20,80), (20,20), (50,20), (50,80), (80,80), (80,20).
        // The path rises, runs along the top, drops, runs along the bottom and rises again. The
        // float results are truncated to int pixels.
        Point p1 = new Point( (int) (size/5.0f), (int) (height *0.8f));
        Point p2 = new Point( (int) (size/5.0f), (int) (height/5.0f));
        Point p3 = new Point( (int) (size * 0.5f), (int) (height/5.0f));
        Point p4 = new Point( (int) (size * 0.5f), (int) (height * 0.8f));
        Point p5 = new Point( (int) (size * 0.8f), (int) (height *0.8f));
        Point p6 = new Point( (int) (size * 0.8f), (int) (height/5.0f));

        // The path is never closed and strokePaint is STROKE style, so only the line is drawn,
        // with no filled area.
        Path path = new Path();

        path.moveTo(p1.x,p1.y);
        path.lineTo(p2.x,p2.y);
        path.lineTo(p3.x,p3.y);
        path.lineTo(p4.x,p4.y);
        path.lineTo(p5.x,p5.y);
        path.lineTo(p6.x,p6.y);

        canvas.drawPath(path,strokePaint);

    }

    /**
     * Stores the flag and uses postInvalidate, which can be called off the UI thread; the colour
     * change shows at the next draw.
     */
    public void setSel(boolean sel) {
        this.selected = sel;
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first and its result is replaced. The smaller side becomes a
        // square; when it is 0 the height is used for both sides.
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

        // Both drawing dimensions come from the square side set above.
        this.height = getMeasuredHeight();
        this.size = getMeasuredWidth();


    }

    /**
     * EXACTLY keeps the spec size. AT_MOST caps padding plus spec at spec, so with non-negative
     * padding it yields spec. Otherwise it returns left and right padding plus spec.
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
     * Vertical counterpart of measureWidth, adding top and bottom padding.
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
