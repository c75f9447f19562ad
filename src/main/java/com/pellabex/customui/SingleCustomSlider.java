/*
 * Draws a vertical slider and turns vertical finger drags into a value between minValue and
 * maxValue, with the maximum at the top. onMeasure fixes the size and derives padding. Padding is
 * both the inset of the track ends and the basis of the thumb radius, and onDraw uses it as
 * drawTrack, drawTicks and drawThumb paint in that order. onTouchEvent converts raw screen Y into
 * value units, follows direction changes of the drag, and pushes each new value through
 * setSlidersFake, which stores it, redraws and notifies the listener. A press must come before
 * moves, because ACTION_DOWN sets the anchors that every move reads.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SingleCustomSlider extends View {

    private Drawable thumbDrawable;

    /**
     * Gets values from touch handling and from setSlidersFake; onSliderStop fires on every move as
     * well as at release or cancel, so it does not only mark the end of a gesture.
     */
    public interface OnSliderChangedListener {
        void onSliderStop(View v, float value);
        void onSliderProgress(View v, float value);
    }

    /**
     * Centre Y of the thumb in view pixels, recomputed from value each time drawThumb runs.
     */
    float thumbY;
    /**
     * Range of the value; the touch scaling and drawThumb both divide by maxValue - minValue, so
     * the two must differ.
     */
    float maxValue = 100, minValue = 0;
    private float value;

    private OnSliderChangedListener listener;

    private int height;
    private int width;
    private int padding;
    /**
     * Drag anchor in value units: the scaled raw Y the current change is measured from, set on
     * each press and moved to the turning point whenever the drag reverses.
     */
    private float touchStartY = 0;
    /**
     * Furthest scaled Y reached in the current direction: the lowest while the finger moves up,
     * the highest while it moves down.
     */
    private float dragStartY;
    /**
     * Value the slider had at the current anchor, the base each move adds to or subtracts from.
     */
    private float valueAtDragStart;
    boolean enabled = true;
    /**
     * Value computed by the latest move; release and cancel report this one.
     */
    private float pendingValue;
    /**
     * False while the finger moves up the screen, true once it has turned and moved down past its
     * highest point; each press resets it to false.
     */
    boolean reversed;

    /**
     * Thumb ring stroke in pixels; drawThumb subtracts half of it from the radius.
     */
    int strokeWidth;

    Paint thumbPaint;
    Paint trackPaint;
    Paint tickPaint;


    public SingleCustomSlider(Context context) {
        super(context);
        initView();
    }

    public SingleCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);

        thumbDrawable = getResources().getDrawable(2131231190);

        // 3dp converted to pixels for the display density and truncated to int.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,getResources().getDisplayMetrics());

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.slider_thumb_color));
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setColor(ContextCompat.getColor(getContext(), R.color.Bright_slider_color));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setStrokeWidth(1);

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(1.5f);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.Slider_text_color));
        tickPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super is called first, and its size is then replaced by setMeasuredDimension; height and
        // width keep the result for the drawing and touch maths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
        height = h;
        width = w;

        int padCalc = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,getResources().getDisplayMetrics());
        // Padding is half the width less 2dp, so the thumb circle nearly fills the width and the
        // track ends sit that far from top and bottom. Example: width 40 at density 1 gives 20 - 2
        // = 18.
        padding = (int) (width / 2.0f) - padCalc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ticks are painted over the track and the thumb over both, so this order sets what stays
        // visible.
        drawTrack(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled nothing changes, but the event is still consumed because true is returned
        // below.
        if (enabled) {
            float offsetX = ev.getX();
            float offsetY = ev.getY();
            // Raw screen Y is used rather than ev.getY(), so the mapping does not shift if the
            // view itself moves during the drag; only this raw value enters the arithmetic.
            float offsetYRaw = ev.getRawY();

            // Release reports the last value computed by a move; a tap with no move reports the
            // value captured on press.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onSliderStop(this, pendingValue);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Scales pixels into value units so one track length equals the whole range.
                // Example: height 300, padding 18 and range 100 give 100 / 264, so a raw Y of 528
                // becomes 200.
                touchStartY = (offsetYRaw * (maxValue - minValue) / (height - padding * 2));
                dragStartY = touchStartY;
                valueAtDragStart = value;
                pendingValue = value;
                reversed = false;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Same scaling as on press; only differences from touchStartY are used, so the
                // absolute screen offset cancels out.
                float touchNow = (offsetYRaw * ((maxValue - minValue) / (height - padding * 2)));


                if (!reversed) {
                    // Moving the finger up lowers raw Y, so touchStartY - touchNow is positive and
                    // raises the value. Example: start value 50 and a finger 26.4 px up on a 264
                    // px track with range 100 give 50 + 10 = 60.
                    pendingValue = Math.min(maxValue, (valueAtDragStart + (touchStartY - touchNow)));
                    // Once the finger comes back past its furthest point, the drag re-anchors at
                    // that turn with the value it had there. The value then changes from there instead
                    // of jumping back to the original touch.
                    if (touchNow <= dragStartY) {
                        dragStartY = touchNow;
                    } else {
                        reversed = true;
                        // The value at the turning point, capped at maxValue, becomes the base for
                        // the downward phase.
                        valueAtDragStart = Math.min(maxValue, valueAtDragStart + (touchStartY - dragStartY));
                        touchStartY = dragStartY;
                    }
                } else {
                    float start1, start2;
                    // With a positive maxValue the downward step is capped at maxValue before it
                    // is subtracted; both paths floor the result at minValue.
                    if (maxValue > 0.0f) {
                        start1 = minValue;
                        start2 = valueAtDragStart;
                        pendingValue = Math.max(start1, start2 - Math.min(maxValue, touchNow - touchStartY));
                    } else {
                        start1 = minValue;
                        start2 = valueAtDragStart;
                        pendingValue = Math.max(start1, start2 - (touchNow - touchStartY));
                    }


                    // Mirror of the upward case: follow the lowest point reached and, when the
                    // finger turns up again, re-anchor there with the value it had.
                    if (touchNow >= dragStartY) {
                        dragStartY = touchNow;
                    } else {
                        reversed = false;
                        valueAtDragStart = Math.max(minValue, valueAtDragStart - (dragStartY - touchStartY));
                        touchStartY = dragStartY;
                    }
                }

                // The final clamp keeps the value in range whichever branch produced it.
                if (pendingValue > maxValue) {
                    pendingValue = maxValue;
                }
                if (pendingValue < minValue) {
                    pendingValue = minValue;
                }

                // Goes through the public setter, so each move redraws and fires both listener
                // callbacks.
                setSlidersFake(pendingValue);

            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onSliderStop(this, pendingValue);
                }
            }
        }


        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }


    /**
     * Stores the value without clamping, requests a redraw and, if a listener is set, reports the
     * value both as progress and as a stop.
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


        trackPaint.setAlpha(255);
        // A 4 px bar centred horizontally, running from padding down to padding above the bottom,
        // the same span that the touch scaling and thumb mapping use.
        int startY = padding;
        int endY = getMeasuredHeight() - padding;
        Rect r = new Rect();
        r.left = width / 2 - 2;
        r.top = startY;
        r.right = width / 2 + 2;
        r.bottom = endY;
        canvas.drawRect(r, trackPaint);




    }

    private void drawTicks(Canvas canvas){
        /*
                * Draw the Ticks
                */

        float increaseY = (getMeasuredHeight() - padding * 2f) / 14f;

        // Fifteen ticks sit at 14 equal gaps from padding to height - padding. Each tick is a left
        // segment from 4/14 to 6/14 of the width and a right segment from 8/14 to 10/14. The
        // integer division truncates before conversion, so width 40 gives 160 / 14 = 11.
        float spaceX1 = (width * 4 / 14);
        float spaceX1B = (width * 6 / 14);

        float spaceX2 = (width * 8 / 14);
        float spaceX2B = (width * 10 / 14);

        float startY = padding;

        for (int i = 0; i < 15; i++) {


            // End ticks reach 40 px further out on each side and are drawn thicker; the outer x
            // values are restored afterwards so the next tick starts from the normal positions.
            if (i == 0 || i== 14) {
                tickPaint.setStrokeWidth(2.0f);
                float spaceXLarge1 = spaceX1 - 40;
                float spaceXLarge2 = spaceX2B + 40;
                canvas.drawLine(spaceXLarge1, startY, spaceX1B, startY, tickPaint);
                canvas.drawLine(spaceX2, startY, spaceXLarge2, startY, tickPaint);
                spaceX1 = spaceXLarge1 + 40;
                spaceX2B = spaceXLarge2 - 40;

            } else {
                // The middle tick gets a 20 px extension, half that of the ends.
                if (i== 7){
                    tickPaint.setStrokeWidth(2.0f);
                    float spaceXLarge1 = spaceX1 - 20;
                    float spaceXLarge2 = spaceX2B + 20;
                    canvas.drawLine(spaceXLarge1, startY, spaceX1B, startY, tickPaint);
                    canvas.drawLine(spaceX2, startY, spaceXLarge2, startY, tickPaint);
                    spaceX1 = spaceXLarge1 + 20;
                    spaceX2B = spaceXLarge2 - 20;


                }else {
                    tickPaint.setStrokeWidth(1.5f);
                    canvas.drawLine(spaceX1, startY, spaceX1B, startY, tickPaint);
                    canvas.drawLine(spaceX2, startY, spaceX2B, startY, tickPaint);

                }


            }

            // Advance to the next of the 14 equal gaps.
            startY += increaseY;
        }




    }

    private void drawThumb(Canvas canvas){
        /*
                * Draw the Circle
                */

        int startX = width / 2;

        // Map the value onto the track, with the maximum at the top
        thumbY = (float) (((height - padding * 2f) * (((maxValue - value) / (maxValue - minValue))) )+ padding);
        // The radius is padding less half the stroke (integer division), so the stroke's outer
        // edge stays near padding. Example: padding 18 and stroke 3 give 18 - 1 = 17.
        float radius = padding - strokeWidth / 2;
        canvas.drawCircle(startX, thumbY, radius, thumbPaint);

        // The marker line across the thumb uses another colour, and tickPaint is set back at once
        // because drawTicks reuses it on the next frame without setting its colour.
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.LabelText));
        canvas.drawLine(startX - padding,thumbY,startX+padding,thumbY, tickPaint);
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.Slider_text_color));


    }


    /**
     * Stores the value and refreshes height from the measured size without notifying the listener.
     * With minValue 0 the thumbY here matches drawThumb: height 300, padding 18, max 100 and value
     * 75 give 300 - (150 + 132 * 0.5) = 84, the same as 264 * 0.25 + 18. The next draw recomputes
     * thumbY from value anyway.
     */
    public void setValue(float ourValue) {
        value = ourValue;
        height = getMeasuredHeight();

        thumbY = (float) (height - (height / 2.0f + (height / 2.0f - padding) * ((ourValue - (maxValue / 2.0f)) / (maxValue / 2.0f))));


        invalidate();
    }

    /**
     * EXACTLY uses the spec size as is. Otherwise the padding is added, and under AT_MOST the
     * result is capped back to the spec size, so the padding only adds to the size under
     * UNSPECIFIED.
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
     * Holds a single listener; setting another replaces it, and null stops all callbacks.
     */
    public void setOnSliderListener(OnSliderChangedListener listener) {
        this.listener = listener;
    }


}
