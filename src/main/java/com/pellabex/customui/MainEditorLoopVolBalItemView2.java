/*
 * Draws a narrow strip for one instrument column: a vertical volume slider in the upper part and a
 * rotary balance knob in the square below it. Both controls show values of the current track of a
 * LoopGroup, and dragging them edits that track's events. Values are read from and written to the
 * events whose start time falls in a window derived from the group's visible range, and the
 * listener hears about each change, the end of a drag, or a sideways seek to another column.
 * setEventData and setCurrentInstrIndex must be called before the view draws or takes a touch,
 * because drawing and touch handling read the group; setSizeAndCount should come before measuring,
 * since it sets the base size. Measuring sets baseSize and height, layout derives the two hit
 * rectangles from them, and the first frame builds the gradients from those rectangles.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.LoopGroup;
import com.pellabex.grouploop.LoopTrack;
import com.pellabex.lib.audio.nativeaudio.EventNative;

import java.util.List;

public class MainEditorLoopVolBalItemView2 extends View {

    private final String tag = "MainVolBalView2";
    private Drawable sliderKnob;
    private Drawable rotatableKnob;
    private int baseSize;
    private int height;
    private boolean endGap;
    private boolean startGap;
    private int strokeUnit;
    private RectF trackRect;
    private Rect knobRect;
    private int centerX;
    private boolean guideDrawn;
    private float inset;
    private int spacing;
    private int smallSpacing;
    private int itemWidth;
    /**
     * Both drags share this 0 to 1 range; balance 0.5 is the centred knob position, as the arc and
     * dot math in drawBalKnob show.
     */
    float maxValue = 1.0f;
    float minValue = 0.0f;

    Paint bgPaint;

    Paint volPaint;

    Paint balPaint;

    Paint centerPaint;
    private int count;
    private int position;
    /**
     * Width hint passed in setSizeAndCount; zero makes onMeasure derive the size from the measured
     * height instead.
     */
    private float sizeRatio;
    /**
     * -1 selects a single item whose width equals baseSize in onMeasure; both 0 and -1 draw only
     * index 0, and larger values draw one volume and balance pass per index.
     */
    private int instrCount;

    public interface OnMainBeatViewListener {
        /**
         * Receives the column index computed from a sideways drag and the volume reached so far.
         */
        void onVolumeSeek(int i, float f2);

        void onVolumeChange(float f2);

        void onVolumeTouchEnd();

        void onBalanceChange(float f2);

        void onBalanceTouchEnd();
    }

    private OnMainBeatViewListener listener;
    private boolean draggingVol;

    private float lastX;
    private boolean moved;
    /**
     * Extreme reached in the current drag direction, in the same units as dragStartY; when the
     * finger turns back, it becomes the new anchor.
     */
    private float lastDragPos;
    /**
     * Last computed drag value, shared by volume and balance drags; the balance drag compares
     * against it to detect a change of direction.
     */
    private float currentValue;
    private boolean volReversed;
    /**
     * Value the current drag leg starts from: the first windowed event's value at touch down, then
     * the value reached when the drag reverses.
     */
    private float dragBaseValue;
    float knobY;
    private float trkheight;
    private boolean draggingBal;
    /**
     * In a volume drag this holds a position scaled into value units by trkheight; in a balance
     * drag it holds half the raw Y in pixels.
     */
    private float dragStartY = 0.0f;
    private float dragStartX = 0.0f;
    private boolean balReversed;
    private boolean knobDrawn;
    private LoopGroup eventData;
    private int currentInstrIndex;
    private Context context;
    private boolean showMeasureLine;

    /**
     * Set by ACTION_CANCEL so that a following ACTION_UP does not report the end of the drag a
     * second time.
     */
    private boolean cancelled;



    /**
     * Builds the two gradient paints from trackRect and knobRect, so it can only run after layout;
     * onDraw calls it while volPaint is still null, so it runs once and keeps the first
     * rectangles' coordinates.
     */
    private void initGradients() {

        volPaint = new Paint();
        volPaint.setAntiAlias(true);
        volPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Shader shader;



        // The volume gradient runs from the track bottom up to its top, so the filled part below
        // the slider knob shades the same way at any value; MIRROR repeats it reversed past the
        // ends.
        shader = new LinearGradient(0, trackRect.bottom, 0, trackRect.top, getVolColors(), null,
                Shader.TileMode.MIRROR);

        Matrix m1 = new Matrix();

        shader.setLocalMatrix(m1);
        volPaint.setShader(shader);

        balPaint = new Paint();
        balPaint.setAntiAlias(true);
        balPaint.setStyle(Paint.Style.STROKE);

        // The balance gradient spans from the view bottom to the top of the knob square, covering
        // the arc drawn around the knob.
        shader = new LinearGradient(0, height, 0, knobRect.top, getBalColors(), null,
                Shader.TileMode.MIRROR);

        Matrix m2 = new Matrix();

        shader.setLocalMatrix(m2);
        balPaint.setShader(shader);

    }

    private int[] getBalColors() {

        return new int[]{-261640, -16712193, -16712193};
    }

    /**
     * Window example: a visible range of 0 to 30 gives an end of 20 and a start of -10, so events
     * starting from -10 up to, but not at, 20 qualify. Returns the balance of the first such event
     * in list order, or 0 when the track is missing or no event qualifies; the result seeds a
     * balance drag.
     */
    private float getFirstEventBal() {
        if (eventData.getTrack(currentInstrIndex) == null)
            return 0;

        float third = eventData.getVisibleStart() + (((eventData.getVisibleEnd() - eventData.getVisibleStart()) * 2.0f) / 3.0f);

        float start = third - (eventData.getVisibleEnd() - eventData.getVisibleStart());

        for (EventNative e1 : eventData.getTrack(currentInstrIndex).events) {
            if (e1.getStart_time() < third && e1.getStart_time() >= start) {
                return e1.getBalance();
            }
        }
        return 0;

    }
    /**
     * Same window and fallback as getFirstEventBal, but returns volume and also guards a null
     * event list; the result is the base value of a volume drag.
     */
    private float getFirstEventVol() {

        float third = eventData.getVisibleStart() + (((eventData.getVisibleEnd() - eventData.getVisibleStart()) * 2.0f) / 3.0f);

        float start = third - (eventData.getVisibleEnd() - eventData.getVisibleStart());
        if (eventData.getTrack(currentInstrIndex) == null || eventData.getTrack(currentInstrIndex).events == null)
            return 0;
        for (EventNative e1 : eventData.getTrack(currentInstrIndex).events) {
            if (e1.getStart_time() < third && e1.getStart_time() >= start) {
                return e1.getVolume();
            }
        }
        return 0;

    }

    private int[] getVolColors() {

        int[] newArr = new int[4];

        newArr[0] = -16712193;
        newArr[1] = -16712193;
        newArr[2] = -16712193;
        newArr[3] = -261640;

        return newArr;
    }

    public MainEditorLoopVolBalItemView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Writes the balance to every event of the current track that starts inside the window, so
     * they all move together; nothing changes when the track is missing.
     */
    private void setEventsBal(float bal) {

        float three = eventData.getVisibleStart() + (((eventData.getVisibleEnd() - eventData.getVisibleStart()) * 2.0f) / 3.0f);

        float beg = three - (eventData.getVisibleEnd() - eventData.getVisibleStart());
        LoopTrack stTrk = eventData.getTrack(currentInstrIndex);
        if (stTrk == null)
            return;
        for (EventNative e1 : stTrk.events) {
            if (e1.getStart_time() < three && e1.getStart_time() >= beg) {
                e1.SetBalance(bal);
            }
        }

    }

    /**
     * Volume counterpart of setEventsBal, applying the same window to every matching event.
     */
    private void setEventsVol(final float pos) {
        float three = eventData.getVisibleStart() + (((eventData.getVisibleEnd() - eventData.getVisibleStart()) * 2.0f) / 3.0f);

        float beg = three - (eventData.getVisibleEnd() - eventData.getVisibleStart());

        LoopTrack stTrk = eventData.getTrack(currentInstrIndex);
        if (stTrk == null)
            return;
        for (EventNative e1 : stTrk.events) {
            if (e1.getStart_time() < three && e1.getStart_time() >= beg) {
                e1.SetVolume(pos);
            }
        }

    }

    /**
     * Converts 5, 4 and 1 dp to pixels for spacing, smallSpacing and the stroke unit, loads the
     * two knob drawables, and prepares the background and center-line paints; both constructors
     * call it.
     */
    public void init(Context context) {
        setWillNotDraw(false);
        this.context = context;
        trackRect = new RectF();
        knobRect = new Rect();


        DisplayMetrics dm = getResources().getDisplayMetrics();
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);

        strokeUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        this.sliderKnob = androidx.core.content.ContextCompat.getDrawable(context, com.pellabex.grouploop.R.drawable.slider_knob);
        this.rotatableKnob = androidx.core.content.ContextCompat.getDrawable(context, com.pellabex.grouploop.R.drawable.rotatable_knob_control);
        this.bgPaint = new Paint();
        this.bgPaint.setStrokeWidth((float) (this.strokeUnit * 2));
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setColor(androidx.core.content.ContextCompat.getColor(context, com.pellabex.grouploop.R.color.new_bg_dark));
        this.bgPaint.setStyle(Paint.Style.STROKE);

        this.centerPaint = new Paint();
        this.centerPaint.setStrokeWidth((float) 1.5f);
        this.centerPaint.setAntiAlias(true);
        this.centerPaint.setColor(androidx.core.content.ContextCompat.getColor(this.context, com.pellabex.grouploop.R.color.offwhite));
        this.centerPaint.setStyle(Paint.Style.STROKE);
        // Text size is twice spacing, that is 10 dp in pixels.
        this.centerPaint.setTextSize((float) (this.spacing * 2));

    }

    public int getPosition() {
        return position;
    }


    /**
     * Resets both drawn flags each frame, so the idle guide line and the empty knob are painted at
     * most once per frame, however many indexes the loop visits.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (volPaint == null)
            initGradients();

        // The measure line is a vertical line at x 0 spanning the full height, drawn first so the
        // controls paint over it.
        if (showMeasureLine)
            drawCenterLine(canvas);

        knobDrawn = false;
        guideDrawn = false;

        // -1 and 0 take the same path: one pass for index 0.
        if (instrCount == -1) {
            drawVolKnob(canvas, 0);
            drawBalKnob(canvas, 0);

        } else if (instrCount == 0) {
            drawVolKnob(canvas, 0);
            drawBalKnob(canvas, 0);
        } else {

            // Only the pass whose index equals currentInstrIndex draws live values; the other
            // passes fall back to the idle guide and knob, each painted once.
            for (int i = 0; i < instrCount; i++) {
                drawVolKnob(canvas, i);
                drawBalKnob(canvas, i);
            }
        }

    }

    /**
     * Splits the view into the volume track, baseSize wide and height minus baseSize tall, and a
     * square knob area of side baseSize below it. Example with strokeUnit 2, baseSize 62, height
     * 176 and no start gap: leftPadding 4, trackRect (4, 0, 66, 114), the shadowing inset 1,
     * knobRect (5, 115, 65, 175), the inset field 24 and centerX 35.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        int leftPadding = 2 * strokeUnit;
        // startGap triples the left offset, pushing both controls to the right.
        if (startGap)
            leftPadding *= 3;

        int newWidth = leftPadding + baseSize;

        int bottomPad = newWidth - leftPadding;

        int bottomBound = height - bottomPad;

        // This field value, baseSize / 2.5 truncated, is the margin the slider keeps from the
        // track ends; the local variable declared below shadows it only within this method.
        inset = (int) (baseSize / 2.5f);

        trackRect.set(leftPadding, 0, newWidth, bottomBound);

        // Half a stroke unit, truncated, shrinks the knob square inside its cell on every side.
        int inset = (int) (0.5f * strokeUnit);

        int kLeft = leftPadding + inset;

        int kRight = newWidth - inset;

        int kTop = bottomBound + inset;

        int kBottom = height - inset;
        knobRect.set(kLeft, kTop, kRight, kBottom);

        // Cached for the volume math in drawVolKnob and onTouchEvent.
        trkheight = trackRect.height();

        centerX = (int) (leftPadding + (trackRect.width() / 2f));

    }

    /**
     * Height is 2.85 times baseSize in every branch, so the strip's proportions follow its width.
     * With instrCount -1 the width equals baseSize, taken from sizeRatio or the measured height.
     * Otherwise baseSize is 62% of sizeRatio, or 10% of the measured height when no ratio is set,
     * and smallSpacing, doubled when a gap is set, is added to the width only. Example: sizeRatio
     * 100 gives baseSize 62, height 176 and a width of 62 plus smallSpacing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = measureSize(heightMeasureSpec);

        if (instrCount == -1) {
            if (sizeRatio != 0) {
                itemWidth = (int) (sizeRatio * 1f);
                baseSize = itemWidth;
                height = (int) (baseSize * 2.85f);
                setMeasuredDimension(itemWidth, height);

            } else {
                itemWidth = (int) (heightSize * 1f);
                baseSize = itemWidth;
                height = (int) (baseSize * 2.85f);
                setMeasuredDimension(itemWidth, height);
            }
        } else {
            if (sizeRatio != 0) {
                int widthSize = (int) (sizeRatio * 0.62f);
                itemWidth = widthSize + smallSpacing;
                if (startGap || endGap)
                    itemWidth += smallSpacing;
                baseSize = widthSize;
                height = (int) (baseSize * 2.85f);
                setMeasuredDimension(itemWidth, height);

            } else {
                int widthSize = (int) (heightSize * 0.1f);
                itemWidth = widthSize + smallSpacing;
                if (startGap || endGap)
                    itemWidth += smallSpacing;
                baseSize = widthSize;
                height = (int) (baseSize * 2.85f);
                setMeasuredDimension(itemWidth, height);

            }

        }

    }

    /**
     * Returns true on every path so the view keeps receiving the rest of each gesture, and
     * invalidates on every event so the knobs redraw with the edited values.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pixels of combined finger travel that change balance across the full 0 to 1 range.
        float touchScaleUnits = 250.0f;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Raw Y is halved, so vertical motion counts half in both drags; view-local x and y serve
        // only for hit testing at touch down.
        float actY = event.getRawY() / 2;
        float actX = event.getRawX();


        // A volume drag that turned into a seek already reported its end when the seek began, so
        // only the unmoved case reports here.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!cancelled) {

                if (draggingVol && !moved) {
                    if (listener != null)
                        listener.onVolumeTouchEnd();
                    draggingVol = false;
                } else if (draggingBal) {
                    if (listener != null)
                        listener.onBalanceTouchEnd();
                    draggingBal = false;
                }
            }
            moved = false;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with no drag until the hit test below selects one.
            cancelled = false;


            draggingVol = false;
            draggingBal = false;

            // With no events in the window neither drag starts, so the moves that follow change
            // nothing.
            if (!hasEventsInView())
                ;
            else if (trackRect.contains(x, y)) {
                draggingVol = true;
                // The anchor and the running extreme both start at the finger position scaled to
                // value units: with trkheight 114 and a range of 1, every 114 halved raw pixels
                // equal the full range.
                dragStartY = (actY * (maxValue - minValue)) / trkheight;


                lastDragPos = (actY * (maxValue - minValue)) / trkheight;
                dragBaseValue = getFirstEventVol();


                volReversed = false;

            } else if (knobRect.contains(x, y)) {

                draggingBal = true;
                dragStartY = actY;
                dragStartX = actX;
                lastDragPos = actY;

                dragBaseValue = getFirstEventBal();
                String temp = "Search222 get First event bal = " + dragBaseValue;


                balReversed = false;
            }
            // Recorded on every touch down; a horizontal move of more than 20 pixels from here
            // turns a volume drag into a seek.
            lastX = actX;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (draggingVol) {
                // Moving the finger up lowers raw Y and therefore delta, which raises the volume.
                float delta = ((maxValue - minValue)
                        / trkheight) * actY;

                // Forward leg: the value climbs as delta falls and is clamped only at maxValue.
                // Example: with base 0.2 and trkheight 114, halved raw Y going from 300 to 243
                // lowers delta by 0.5 and gives 0.7. Once delta rises above the lowest value seen,
                // the leg flips, re-anchoring at that lowest point and continuing from the current
                // value.
                if (!volReversed) {
                    currentValue = Math.min(maxValue,
                            dragBaseValue + (dragStartY - delta));
                    if (delta <= lastDragPos)
                        lastDragPos = delta;
                    else {

                        volReversed = true;
                        dragStartY = lastDragPos;
                        dragBaseValue = currentValue;
                    }
                } else {
                    // Reverse leg: the value falls as delta rises past the anchor and is clamped
                    // only at minValue; a new fall in delta flips back to the forward leg the same
                    // way.
                    currentValue = Math.max(minValue, dragBaseValue
                            - Math.min(maxValue, delta - dragStartY));

                    if (delta >= lastDragPos)
                        lastDragPos = delta;
                    else {

                        volReversed = false;
                        dragStartY = lastDragPos;
                        dragBaseValue = currentValue;
                    }

                }


                // Events follow the value only until a seek starts; after that the value goes to
                // the listener alone.
                if (!moved) {

                    setEventsVol(currentValue);


                }


                float diff = Math.abs(lastX - actX);

                // A sideways move of more than 20 raw pixels from the touch-down point switches to
                // seek mode; the first time, the current value is written and the volume drag is
                // reported as ended.
                if (diff > 20) {

                    if (!moved) {
                        setEventsVol(currentValue);
                        if (listener != null)
                            listener.onVolumeTouchEnd();

                    }

                    moved = true;


                    // Converts the horizontal offset into a column index relative to position,
                    // rounding at half an item width. Example: itemWidth 70, position 3 and a move
                    // of 100 pixels to the right give 135 / 70 + 3 = 4.93, so index 4; a move to
                    // the left adds one after truncation. Only indexes up to count are reported.
                    float testpos = ((actX - lastX + (itemWidth / 2f)) / itemWidth) + position;
                    int instrIndex = (int) testpos;
                    if (actX < lastX)
                        instrIndex++;

                    if (instrIndex <= count) {
                        if (listener != null)
                            listener.onVolumeSeek(instrIndex, currentValue);
                    }
                } else {
                    // Without sideways travel, the listener gets the live value on every move.
                    if (listener != null)
                        listener.onVolumeChange(currentValue);
                }

            }

            else if (draggingBal) {
                // Handle dragging

                float oldVal = currentValue;

                if (!balReversed) {
                    // Upward and rightward travel both raise the balance. Example: base 0.5 and a
                    // move of 100 raw pixels up plus 25 right add (50 + 25) / 250 = 0.3, giving
                    // 0.8.
                    currentValue = dragBaseValue + (((dragStartY - actY) + (actX - dragStartX)) / (touchScaleUnits));

                    if (currentValue < oldVal) {

                        // On a fall, the leg restarts from the value clamped into range and from
                        // the current finger position, so reversing after overshooting a limit
                        // moves the value at once instead of first unwinding the overshoot.
                        dragBaseValue = Math.min(Math.max(currentValue, minValue), maxValue);
                        balReversed = true;
                        dragStartY = actY;
                        dragStartX = actX;


                    }

                } else {
                    // The reverse leg mirrors the forward formula; a rise in value flips back,
                    // again rebasing at the clamped value.
                    currentValue = dragBaseValue - (((actY - dragStartY) + (dragStartX - actX)) / touchScaleUnits);

                    if (currentValue > oldVal) {
                        dragBaseValue = Math.min(Math.max(currentValue, minValue), maxValue);
                        balReversed = false;
                        dragStartY = actY;
                        dragStartX = actX;
                    }
                }

                // Only the clamped value reaches the events and the listener; currentValue itself
                // may leave the range until a reversal rebases it.
                float clampedValue = Math.min(Math.max(currentValue,
                        minValue), maxValue);


                setEventsBal(clampedValue);

                if (listener != null)
                    listener.onBalanceChange(clampedValue);


            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reports the end for the same drags that ACTION_UP would, then sets the flag that
            // makes a later ACTION_UP skip its report.
            if (draggingVol && !moved)
                if (listener != null)
                    listener.onVolumeTouchEnd();
            if (draggingBal)
                if (listener != null)
                    listener.onBalanceTouchEnd();

            cancelled = true;
        }
        invalidate();

        return true;

    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentInstrIndex(int mCurrentInstrIndex) {
        currentInstrIndex = mCurrentInstrIndex;
    }

    /**
     * A gap change alters the measured width and the left padding, so layout is requested only
     * when the flag actually changes; setStartGap does the same.
     */
    public void setEndGap(boolean mEndGap) {
        if (endGap != mEndGap) {
            endGap = mEndGap;
            requestLayout();
        }
    }

    public void setEventData(LoopGroup mEventData) {
        eventData = mEventData;
    }

    public void setMeasureLine(boolean mMeasure) {
        showMeasureLine = mMeasure;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener l) {
        listener = l;
    }

    public void setPosition(int mPosition) {
        position = mPosition;
    }

    public void setStartGap(boolean mStartGap) {
        if (startGap != mStartGap) {
            startGap = mStartGap;
            requestLayout();
        }
    }

    /**
     * Writes the volume to every event in the window and redraws; no listener is notified.
     */
    public void setVol(final float d2) {
        setEventsVol(d2);
        invalidate();
    }

    public MainEditorLoopVolBalItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Draws the live slider only in the current track's pass, when the window holds an event and
     * the track is not disabled; otherwise it draws a plain guide line once per frame. The knob
     * shows the volume of the event at currentEventIndex, not of the windowed events.
     */
    private void drawVolKnob(Canvas canvas, int instIndex) {
        LoopTrack stTrack = eventData.getTrack(currentInstrIndex);
        if (instIndex == currentInstrIndex && hasEventsInView() && !stTrack.disabled) {
            List<EventNative> firstEvents = stTrack.events;
            // Maps volume from 0 to maxValue linearly onto the track, keeping inset / 1.5 from
            // each end. Example with trkheight 114 and inset 24: volume 1 gives 16, 0.5 gives 57
            // and 0 gives 98.
            knobY = trackRect.top + trkheight - (trkheight / 2f + ((trkheight / 2f - inset / 1.5f) * ((firstEvents.get(stTrack.currentEventIndex).getVolume() - maxValue / 2f) / (maxValue / 2f))));

            bgPaint.setStrokeWidth((float) strokeUnit * 2f);
            bgPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), com.pellabex.grouploop.R.color.new_bg_dark));
            // The background colour above the knob marks the empty part; the gradient below it
            // marks the filled part.
            canvas.drawLine(centerX, inset / 1.5f, centerX, knobY, bgPaint);

            volPaint.setStrokeWidth((float) strokeUnit * 2f);

            canvas.drawLine(centerX, knobY, centerX, trkheight - inset / 1.5f, volPaint);

            float knobHeight = baseSize / 2f;

            volPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Filled bar behind the knob drawable, four stroke units narrower on each side and
            // slightly taller above the centre than below it.
            RectF innerRect = new RectF(centerX - knobHeight + 4 * strokeUnit, knobY - (knobHeight) / (2.95f), centerX + knobHeight - 4 * strokeUnit, knobY + (knobHeight) / (3.2f));
            canvas.drawRect(innerRect, volPaint);

            // The slider drawable is a square of side baseSize centred on knobY.
            sliderKnob.setBounds((int) (centerX - knobHeight), (int) (knobY - knobHeight), (int) (centerX + knobHeight), (int) (knobY + knobHeight));

            sliderKnob.draw(canvas);
            guideDrawn = true;

        } else if (!guideDrawn) {

            bgPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), com.pellabex.grouploop.R.color.new_bg_dark));
            bgPaint.setStrokeWidth((float) strokeUnit * 2f);

            // The idle guide spans the same length as the live track, inset / 1.5 from each end of
            // trackRect.
            canvas.drawLine(centerX, trackRect.top + inset / 1.5f, centerX, trackRect.bottom - inset / 1.5f, bgPaint);
            guideDrawn = true;

        }
    }

    /**
     * Stores values read by the next measure pass; it does not request layout itself.
     */
    public void setSizeAndCount(float ratio, int count) {
        sizeRatio = ratio;
        instrCount = count;
    }

    private void drawCenterLine(Canvas canvas) {
        canvas.drawLine(0, 0, 0, height, centerPaint);

    }

    /**
     * The same conditions as in drawVolKnob select the live knob; when no live knob is drawn this
     * frame, the plain knob and its bottom gap arc are drawn once instead.
     */
    private void drawBalKnob(Canvas canvas, int instIndex) {


        LoopTrack stTrack = eventData.getTrack(currentInstrIndex);
        if (instIndex == currentInstrIndex && hasEventsInView() && !stTrack.disabled) {

            knobDrawn = true;

            float circleRadius = knobRect.width() / 2.38f;

            float circleRadiusSmall = knobRect.width() / 1.8f;
            float balance;

            float centerX = knobRect.left + (knobRect.width() / 2f);
            float centerY = knobRect.bottom - (knobRect.height() / 2f);


            rotatableKnob.setBounds(knobRect);
            rotatableKnob.draw(canvas);

            balPaint.setStrokeWidth(baseSize * 0.045f);

            RectF r = new RectF();

            r.set(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

            balance = stTrack.events.get(stTrack.currentEventIndex).getBalance();

            // The sweep starts at 12 o'clock, which is 270 degrees in Canvas angles: balance 0.5
            // gives no arc, 0 sweeps 135 degrees counter-clockwise to the lower left, and 1 sweeps
            // 135 degrees clockwise to the lower right.
            canvas.drawArc(r, 270f, -270f * (0.5f - balance), false, balPaint);

            bgPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), com.pellabex.grouploop.R.color.new_bg));
            bgPaint.setStrokeWidth(baseSize * 0.04f);

            circleRadius = knobRect.width() / 2.25f;
            r.set(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

            // Covers the 90 degrees from 45 to 135, the gap at the bottom between the two ends of
            // the value range.
            canvas.drawArc(r, 45, 90, false, bgPaint);

            //Draws a circle at the appropriate area
            double rad1 = Math.toRadians(45);

            // The dot angle is 270 degrees times balance minus 45, with both coordinates
            // subtracted from the centre. Example: balance 0.5 gives 90 degrees and puts the dot
            // straight above the centre; 0 gives -45 and the lower left; 1 gives 225 and the lower
            // right.
            double rad = Math.toRadians(270) * balance;
            rad -= rad1;

            float XPosition = centerX - (circleRadiusSmall * 0.7f) * (float) Math.cos(rad);
            float YPosition = centerY - (circleRadiusSmall * 0.7f) * (float) Math.sin(rad);

            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // A filled dot in the background colour, then a thinner gradient ring just outside it.
            canvas.drawCircle(XPosition, YPosition, baseSize * 0.07f, bgPaint);
            bgPaint.setStyle(Paint.Style.STROKE);
            balPaint.setStrokeWidth(baseSize * 0.02f);
            canvas.drawCircle(XPosition, YPosition, baseSize * 0.085f, balPaint);
        }
        if (!knobDrawn) {
            rotatableKnob.setBounds(knobRect);
            rotatableKnob.draw(canvas);
            float circleRadius = knobRect.width() / 2.25f;
            float centerX = knobRect.left + (knobRect.width() / 2f);
            float centerY = knobRect.bottom - (knobRect.height() / 2f);

            RectF r = new RectF();
            r.set(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
            bgPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), com.pellabex.grouploop.R.color.new_bg));
            bgPaint.setStrokeWidth(baseSize * 0.04f);

            canvas.drawArc(r, 45, 90, false, bgPaint);
            bgPaint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), com.pellabex.grouploop.R.color.new_bg_dark));
            knobDrawn = true;

        }

    }

    // True if the current track has an event inside the visible time range
    private boolean hasEventsInView() {


        float third = eventData.getVisibleStart() + (((eventData.getVisibleEnd() - eventData.getVisibleStart()) * 2.0f) / 3.0f);
        float startT = third - (eventData.getVisibleEnd() - eventData.getVisibleStart());

        if (eventData.getTrack(currentInstrIndex) == null)
            return false;

        for (EventNative e1 : eventData.getTrack(currentInstrIndex).events) {
            if (e1.getStart_time() < third && e1.getStart_time() >= startT) {

                return true;

            }
        }

        return false;
    }

    /**
     * EXACTLY returns the given size; AT_MOST adds vertical padding but caps the result at the
     * limit; UNSPECIFIED returns the size plus vertical padding. Only the height spec is passed
     * here.
     */
    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = getPaddingTop() + size + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

}
