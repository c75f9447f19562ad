/*
 * Draws a vertical slider whose track, tick marks, glowing centre line and thumb are all painted
 * by drawTrack, with the value mapped so the maximum sits at the top. It turns vertical drags into
 * a value between minValue and maxValue. onMeasure stores width and height and derives padding,
 * which fixes where the tick span starts and ends and sets the half height of the thumb.
 * onTouchEvent scales half of the raw screen Y into value units and follows direction changes
 * through anchors set on ACTION_DOWN. Moves report only progress, release and cancel report a
 * stop, and setSlidersFake reports both.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SingleCustomSynthSliderMiddle extends View {

    /**
     * Classes
     */

    public interface OnSliderMiddleChangedListener {
        void onSliderStop(View v, float value);
        void onSliderProgress(View v, float value);
    }

    /**
     * Variables
     */



    float maxValue = 100, minValue = 0;
    /**
     * Current value; drawTrack reads it to place the thumb.
     */
    private float value;

    private OnSliderMiddleChangedListener listener;

    private int height;
    private int width;
    private int padding;
    /**
     * Drag anchor in value units, moved to the turning point whenever the drag reverses.
     */
    private float touchStartY = 0;

    /**
     * Extreme scaled Y in the current direction: the lowest while the finger moves up, the highest
     * while it moves down.
     */
    private float touchStartY2;
    /**
     * Value at the current anchor, the base each move adds to or subtracts from.
     */
    private float valueAtDragStart;
    boolean enabled = true;
    /**
     * Last value produced by a move; release and cancel report it.
     */
    private float pendingValue;
    /**
     * False while the finger moves up and raises the value, true after it has turned down; each
     * press resets it.
     */
    boolean reversed;

    /**
     * Density-dependent sizes in pixels. thumbInset trims the thumb height, tickLength sets how
     * far end and middle ticks reach, and lineWidth is the centre line stroke and the base of the
     * glow step.
     */
    int thumbInset;
    private int tickLength;
    private int lineWidth;

    private Drawable trackDrawable;
    private Drawable thumbDrawable;

    float thumbY;

    Paint tickPaint;
    Paint centerPaint;






    /*
            * Object Constructors, Initializing
            */

    public SingleCustomSynthSliderMiddle(Context context) {
        super(context);

        initView(context);
    }

    public SingleCustomSynthSliderMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    private void initView(final Context context) {
        setWillNotDraw(false);

        // Each dp size is converted for the display density and truncated to int, so at density 1
        // these are 3, 5 and 1.
        thumbInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,getResources().getDisplayMetrics());
        tickLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics());

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(1.5f);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(ContextCompat.getColor(context, R.color.Slider_text_color));
        tickPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(1.5f);

        // Drawables are resolved once here and given new bounds on each draw.
        thumbDrawable = ContextCompat.getDrawable(context,R.drawable.slider_synth_thumb);
        trackDrawable = ContextCompat.getDrawable(context,2131231191);


    }

    private int[] getColors() {
        int myIntList[] = {0xFF038EE3, 0xFF6204B5, 0xFF038EE3};

        return myIntList;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);

        height = h;
        width = w;

        int padCalc = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics());
        // Padding is half the width less 4dp. Example: width 60 at density 1 gives 30 - 4 = 26.
        padding = (int) (width / 2.0f) - padCalc;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All painting happens in drawTrack.
        drawTrack(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (enabled) {

            // Halving raw Y halves drag sensitivity: the finger must travel two track lengths to
            // sweep the full range.
            float offsetYRaw = ev.getRawY() / 2;


            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onSliderStop(this, pendingValue);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // touchStartY and touchStartY2 start equal; they separate as the finger moves and
                // meet again at each turn.
                touchStartY = ((maxValue - minValue) * offsetYRaw / (height - padding * 2));
                touchStartY2 = (offsetYRaw * (maxValue - minValue) / (height - padding * 2));
                valueAtDragStart = value;
                pendingValue = value;
                reversed = false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Example: height 300, padding 26 and range 100. A 49.6 px raw move is 24.8 after
                // halving, and 24.8 * 100 / 248 = 10 value units.
                float touchNow = (offsetYRaw * ((maxValue - minValue) / (height - padding * 2)));

                //Top Half is Greater -- and Vice Versa!!
                if (!reversed) {
                    // Moving the finger up gives touchStartY - touchNow > 0 and raises the value,
                    // which is clamped at both ends here.
                    pendingValue = Math.max(minValue, Math.min(maxValue, (valueAtDragStart + (touchStartY - touchNow))));
                    // Coming back past the furthest point flips direction and re-anchors at that
                    // turn with the value it had there.
                    if (touchNow <= touchStartY2) {
                        touchStartY2 = touchNow;
                    } else {
                        reversed = true;
                        // The value at the turning point becomes the base for the downward phase.
                        valueAtDragStart = Math.max(minValue, Math.min(maxValue, valueAtDragStart + (touchStartY - touchStartY2)));
                        touchStartY = touchStartY2;
                    }
                } else {

                    // The downward step is capped at maxValue before it is subtracted, and the
                    // result is floored at minValue.
                    pendingValue = Math.max(minValue, valueAtDragStart - Math.min(maxValue, touchNow - touchStartY));

                    // While the finger keeps moving down, the extreme follows it; once it turns
                    // up, the drag re-anchors at that extreme and switches back.
                    if (touchNow >= touchStartY2) {
                        touchStartY2 = touchNow;
                    } else {
                        reversed = false;
                        valueAtDragStart = Math.max(minValue, valueAtDragStart - (touchStartY2 - touchStartY));
                        touchStartY = touchStartY2;
                    }

                }

                // The first branch bounds both sides, the second only the side it moves toward.
                // Every move reports progress only.
                value = pendingValue;
                // The move's value is stored directly rather than through setSlidersFake, so no
                // stop is sent until release or cancel.
                invalidate();
                if (listener != null) {
                    listener.onSliderProgress(this, value);
                }

            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onSliderStop(this, pendingValue);
                }
            }
        }


        // Every event is consumed, even when the slider is disabled.
        return true;
    }


    /**
     * Stores the value unclamped, redraws and, if a listener is set, fires progress and then stop.
     */
    public void setSlidersFake(float ourValue) {
        value = ourValue;

        invalidate();



        if (listener != null) {
            listener.onSliderProgress(this, value);
            listener.onSliderStop(this, value);
        }
    }

    private void drawTrack(Canvas canvas) {
        /*
        *
         * Draw the Track Line
         *
         */

        //Background Rectangle that holds all contents of Sliders
        int startX2 = width / 2;
        // The track drawable is half the view width, centred, and spans the full height; its edges
        // become the inner ends of every tick. Example: width 60 gives 15 to 45.
        float trackWidth2 = width * 0.5f;
        float trackLeft = startX2 - trackWidth2 / 2.0f;
        float trackRight = startX2 + trackWidth2 / 2.0f;
        trackDrawable.setBounds((int) trackLeft,0,(int) trackRight,height);
        trackDrawable.draw(canvas);

        /*
         * Draw the Ticks
         */

        float increaseY = (getMeasuredHeight() - padding * 2f) / 14f;

        // Ticks run from 2/14 of the width to the track's left edge and from its right edge to
        // 12/14; the integer division happens before conversion to float.
        float spaceX1 = (width * 2 / 14);
        float spaceX2B = (width * 12 / 14);

        float startY = padding;

        for (int i = 0; i < 15; i++) {


            // End ticks reach 2 * tickLength further out and the middle tick one tickLength; the
            // outer positions are restored after each so later ticks use the normal start.
            if (i == 0 || i== 14) {
                tickPaint.setStrokeWidth(2.0f);
                float spaceXLarge1 = spaceX1 - tickLength * 2;
                float spaceXLarge2 = spaceX2B + tickLength* 2;
                canvas.drawLine(spaceXLarge1, startY, trackLeft, startY, tickPaint);
                canvas.drawLine(trackRight, startY, spaceXLarge2, startY, tickPaint);
                spaceX1 = spaceXLarge1 + tickLength * 2;
                spaceX2B = spaceXLarge2 - tickLength * 2;

            } else {
                if (i== 7){
                    tickPaint.setStrokeWidth(2.0f);
                    float spaceXLarge1 = spaceX1 - tickLength;
                    float spaceXLarge2 = spaceX2B + tickLength;
                    canvas.drawLine(spaceXLarge1, startY, trackLeft, startY, tickPaint);
                    canvas.drawLine(trackRight, startY, spaceXLarge2, startY, tickPaint);
                    spaceX1 = spaceXLarge1 + tickLength;
                    spaceX2B = spaceXLarge2 - tickLength;


                }else {
                    tickPaint.setStrokeWidth(1.5f);
                    canvas.drawLine(spaceX1, startY, trackLeft, startY, tickPaint);
                    canvas.drawLine(trackRight, startY, spaceX2B, startY, tickPaint);

                }


            }

            // Ticks are spaced over height - 2 * padding in 14 equal gaps.
            startY += increaseY;
        }

        //Draw Center outline
        centerPaint.setAlpha(255);
        // The solid centre line stops lineWidth short of each end and is drawn at full alpha,
        // which the first glow line also inherits.
        centerPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(startX2,lineWidth,startX2,height - lineWidth, centerPaint);
        centerPaint.setStrokeWidth(1.5f);

        // Fading glow lines, first to the left of the center, then to the right
        boolean increasing = true;
        // Each pass draws a 1 px line one pixel further out and lowers alpha by 160 / (lineWidth *
        // 3.5). With lineWidth 1 the step is about 45.7. The left side draws at alpha 255, 114 and
        // 68; then alpha 22.9 falls to one step or less, so it resets to about 114. The right side
        // draws at 114, 68 and 22 before alpha drops below zero.
        float alpha = 160;
        float nextLine = 1;
        float increaseAmount = (160 / (float) (lineWidth * 3.5f));
        while(alpha > 0){
            if(increasing) {
                canvas.drawLine(startX2 - nextLine, lineWidth, startX2 - nextLine, height - lineWidth, centerPaint);
                nextLine += 1;
                alpha -= increaseAmount;
                if (alpha <= increaseAmount) {
                    alpha = 160 - increaseAmount;
                    increasing = false;
                    nextLine = 1;
                }

            }else{
                canvas.drawLine(startX2 + nextLine, lineWidth, startX2 + nextLine, height - lineWidth, centerPaint);
                nextLine += 1;
                alpha -= increaseAmount;
            }
            centerPaint.setAlpha((int)alpha);
        }

        /*
        * Draw the thumb
        */

        thumbY = (float) (((height - padding * 2f) * (((maxValue - value) / (maxValue - minValue))) )+ padding);
        // The thumb is centred on (startX2, thumbY). Half its height is padding less half the
        // inset, and its width is the track width less half a tickLength. Example: padding 26,
        // inset 3, track 30 and tickLength 5 give height 2 * (26 - 1) = 50 and width 27.5.
        float TrackHeight = padding - thumbInset / 2;
        float thumbHeight = trackWidth2 - tickLength / 2.0f;
        thumbDrawable.setBounds((int) (startX2 - thumbHeight / 2.0f),(int)(thumbY - TrackHeight),(int) (startX2 + thumbHeight / 2.0f),(int)(thumbY + TrackHeight));
        thumbDrawable.draw(canvas);


    }

    /**
     * Stores the value without notifying the listener; drawTrack recomputes thumbY from value, so
     * the thumbY set here is replaced on the next draw.
     */
    public void setValue(float ourValue) {
        value = ourValue;
        height = getMeasuredHeight();

        thumbY = (float) (height - (height / 2.0f + (height / 2.0f - padding) * ((ourValue - (maxValue / 2.0f)) / (maxValue / 2.0f))));



        invalidate();
    }

    /**
     * EXACTLY uses the spec size; otherwise padding is added, and AT_MOST caps the result back to
     * the spec size.
     */
    private int measureWidth(int ourSpecSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(ourSpecSize);
        int specSize = MeasureSpec.getSize(ourSpecSize);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Add the horizontal padding to the spec size
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, using top and bottom padding.
     */
    private int measureHeight(int measureSpecHeight) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Add the vertical padding to the spec size
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Holds a single listener; a new one replaces it.
     */
    public void setOnSliderMiddleListener(OnSliderMiddleChangedListener listener) {
        this.listener = listener;
    }


}
