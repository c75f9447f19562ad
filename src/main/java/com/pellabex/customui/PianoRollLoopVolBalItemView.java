/*
 * Renders one column of a piano-roll strip: a vertical volume bar with tick marks and a marker,
 * and below it a balance dial with a swept arc, fading rings and a needle, for the loop group's
 * events that fall in a time window. onMeasure sizes the view from setScale or the height spec,
 * onLayout splits it into the bar and dial rectangles and builds the ring gradient, and onDraw
 * paints them, so setEventData and setCurrentInstrIndex must be called before the first draw.
 * Vertical drags on the bar or dial write volume or balance into every windowed event and report
 * it to the listener; a volume drag moved more than 20 px sideways reports step indices instead.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.LoopGroup;
import com.pellabex.grouploop.LoopMeasure;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.EventNative;

import java.util.List;

public class PianoRollLoopVolBalItemView extends View {

    /**
     * Paints reused across frames; strokePaint's color and width are changed while drawing the
     * grid and needle and then put back, because the measure line and needle expect lineColor.
     */
    Paint linePaint, strokePaint, arcPaint;
    private Drawable barDrawable, volumeMarker, balanceTrack, balanceOverlay, handleDrawable;
    private float arcRadius;
    private float needleLength;
    private OnLoopNoteVolBalListener listener;
    private Context context;
    private LoopGroup eventData;
    private boolean measureLineVisible;
    private RectF barRect;
    private Rect balanceRect;
    /**
     * Index of this column; a horizontal volume drag adds its width offset to it to get the step
     * it reports.
     */
    private int position;
    private int instrIndex;
    private float fixedWidth;
    private int zoomIndex;
    private int viewHeight;
    private int viewWidth;
    private int gap;
    private int unitPx;
    private int centerX;
    /**
     * Holds 15 tick rows of two segments each, four floats per segment, in the layout
     * canvas.drawLines expects; it is refilled on every frame.
     */
    private float[] gridPoints;
    private float barHeight;
    float markerY;
    private float markerPadding;
    /**
     * Exclusive upper bound for the step indices reported by a horizontal volume drag.
     */
    private int eventCount;
    private int lineColor;
    /**
     * Drag anchors: dragOrigin is where the current drag direction began, dragLast the furthest
     * point reached in that direction, and dragStartValue the value at dragOrigin. Volume drags
     * keep them in volume units, balance drags in halved raw pixels.
     */
    private float dragOrigin;
    private float dragLast;
    private float dragStartValue;
    private float downRawX;
    private float currentValue;
    /**
     * Set while a drag is lowering the value; each change of direction rebases the anchors, so
     * pushing past a limit leaves no dead zone when the finger turns back.
     */
    private boolean volReversed;
    private boolean volDragging;
    private boolean balanceReversed;
    private boolean balanceDragging;
    private boolean balanceIndicatorDrawn;
    private boolean linesDrawn;
    private final String tag = "PianoVolBalView";
    /**
     * Set by ACTION_CANCEL so that a later ACTION_UP in the same gesture fires no end callback;
     * cleared on the next ACTION_DOWN.
     */
    private boolean touchCancelled = false;
    private boolean movedHorizontally = false;
    /**
     * The marker formula in drawVolumeBar uses only maxVolume, placing 0 on the bottom tick and
     * maxVolume on the top tick.
     */
    float maxVolume = 1.0f;
    float minVolume = 0.0f;

    public PianoRollLoopVolBalItemView(Context context) {
        super(context);
        initView(context);
    }

    public PianoRollLoopVolBalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Converts 5 dp and 1 dp to whole pixels once (gap and unitPx, the spacing units for every
     * drawing step) and loads paints and drawables; clearing the will-not-draw flag makes sure
     * onDraw is called.
     */
    public void initView(Context context) {
        setWillNotDraw(false);

        this.context = context;

        barRect = new RectF();
        balanceRect = new Rect();

        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());
        unitPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());

        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(this.context, R.color.transparent_white_3));
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(1);

        lineColor = ContextCompat.getColor(this.context, R.color.pianoroll_accent_medium);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1.5f);
        strokePaint.setAntiAlias(false);
        strokePaint.setColor(lineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(gap * 2);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(unitPx);

        //15 tick rows, each row has 4 points (two line segments), each point has 2 coordinates (x,y)
        gridPoints = new float[15 * 4 * 2];

        barDrawable = ContextCompat.getDrawable(context, R.drawable.pianoroll_volume_bar);
        volumeMarker = ContextCompat.getDrawable(context, R.drawable.vol_grey_14);

        balanceTrack = ContextCompat.getDrawable(context, R.drawable.pianoroll_balance_track);
        balanceOverlay = ContextCompat.getDrawable(context, R.drawable.pianoroll_balance_overlay);
        handleDrawable = ContextCompat.getDrawable(context, R.drawable.pia_bal_grey_1);
    }

    /**
     * Paints back to front: separator lines and the optional measure line, then the volume bar,
     * then the balance dial with its overlay on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw order drives z-order
        drawTopLines(canvas);
        if (measureLineVisible) {
            drawMeasureLine(canvas);
        }
        // These flags are cleared before drawing, so the tick grid is rebuilt and redrawn on every
        // pass rather than cached.
        balanceIndicatorDrawn = false;
        linesDrawn = false;

        drawVolumeBar(canvas);
        drawBalance(canvas);
    }

    /**
     * Must be called before the view is measured; a non-zero fixedWidth overrides the width
     * onMeasure would take from the height spec. zoomIndex is only stored.
     */
    public void setScale(float fixedWidth, int zoomIndex) {

        this.fixedWidth = fixedWidth;
        this.zoomIndex = zoomIndex;

    }

    private void drawMeasureLine(Canvas canvas) {

        // A vertical line along the left edge over the full height, in lineColor at the 1.5 px
        // width the other draw steps leave in strokePaint.
        canvas.drawLine(0, 0, 0, viewHeight, strokePaint);

    }

    private void drawTopLines(Canvas canvas) {

        //Top shadow line
        linePaint.setColor(Color.BLACK);
        linePaint.setAlpha(150);
        // A dark line one unitPx above the dial and a faint light line on its top edge separate
        // bar from dial; alpha is reset afterwards to leave linePaint opaque.
        canvas.drawLine(0, balanceRect.top - unitPx, viewWidth, balanceRect.top - unitPx, linePaint);

        //Top Bottom line
        linePaint.setColor(ContextCompat.getColor(this.context, R.color.transparent_white_1));
        linePaint.setAlpha(70);
        canvas.drawLine(0, balanceRect.top, viewWidth, balanceRect.top, linePaint);
        linePaint.setAlpha(255);

    }

    /*
     * Draws the volume bar with tick marks on both sides (the first, middle and last ticks are longer)
     * and the volume marker of the current event.
     * */
    private void drawVolumeBar(Canvas canvas) {

        // The bar image is half the view width, centered on centerX, and spans barRect vertically.
        float barTop = barRect.top;
        float barBottom = barRect.bottom;
        int vol = (int) (viewWidth * 0.5f);

        if (!linesDrawn) {
            barDrawable.setBounds(centerX - (vol / 2), (int) barTop, centerX + (vol / 2), (int) barBottom);
            barDrawable.draw(canvas);

            float gridPointHeight = 14;
            // Spacing between the 15 rows (14 gaps): with barHeight 185 and markerPadding 40 it is
            // (185 - 80) / 14 = 7.5 px, so rows run from top + 40 to top + 145.
            float xRuler = (barHeight - markerPadding * 2.0f) / gridPointHeight;
            int markerCount = 0;

            // Each row is a left segment ending 4 unitPx left of centerX and a right segment
            // starting 4 unitPx right of it, each one gap long.
            float leftPointX1 = centerX - gap - 4 * unitPx;
            float leftPointX2 = centerX - 4 * unitPx;
            float rightPointX1 = centerX + 4 * unitPx;
            float rightPointX2 = centerX + gap + 4 * unitPx;
            float yval = barRect.top + markerPadding;

            for (int i = 0; i < (gridPointHeight + 1); i++, yval += xRuler) {

                // The first, middle (i == 7) and last rows push their outer ends one more gap
                // outward, then restore them so later rows keep the short length.
                if (i == 0 || i == gridPointHeight) {
                    //last and first line of grid
                    leftPointX1 = leftPointX1 - gap;
                    rightPointX2 = rightPointX2 + gap;

                    gridPoints[markerCount++] = leftPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = leftPointX2;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX2;
                    gridPoints[markerCount++] = yval;

                    leftPointX1 += gap;
                    rightPointX2 -= gap;
                } else if (i == gridPointHeight / 2) {
                    //middle line
                    leftPointX1 = leftPointX1 - gap;
                    rightPointX2 = rightPointX2 + gap;

                    gridPoints[markerCount++] = leftPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = leftPointX2;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX2;
                    gridPoints[markerCount++] = yval;

                    leftPointX1 += gap;
                    rightPointX2 -= gap;
                } else {
                    gridPoints[markerCount++] = leftPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = leftPointX2;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX1;
                    gridPoints[markerCount++] = yval;
                    gridPoints[markerCount++] = rightPointX2;
                    gridPoints[markerCount++] = yval;
                }
            }

            // Ticks use a translucent white; lineColor is restored afterwards for drawMeasureLine
            // and the balance needle.
            strokePaint.setColor(ContextCompat.getColor(context, R.color.transparent_white_11));
            strokePaint.setStrokeWidth(1.5f);
            canvas.drawLines(gridPoints, strokePaint);
            strokePaint.setColor(lineColor);
            linesDrawn = true;
        }

        // The marker appears only when an instrument event lies in the window; its value comes
        // from the loop measure's event at eventIndex, and the index check keeps the read inside
        // the list.
        LoopMeasure loopMeasure = eventData.getLoopMeasure();
        if (hasEventInWindow()) {
            List<EventNative> eventNativeList = loopMeasure.events;
            if (loopMeasure.eventIndex < eventNativeList.size()) {
                // Maps volume linearly onto the tick range: maxVolume on the top tick, half of it
                // on the middle one, 0 on the bottom. Example with maxVolume 1, barHeight 185,
                // padding 40: volume 0.75 gives top + 185 - (92.5 + 52.5 × 0.5) = top + 66.25.
                markerY = barRect.top + barHeight - (barHeight / 2.0f + ((barHeight / 2.0f - markerPadding) * ((eventNativeList.get(loopMeasure.eventIndex).getVolume() - (maxVolume / 2.0f)) / (maxVolume / 2.0f))));
                // The marker spans the bar width less half a gap and reaches markerPadding less
                // half a unitPx (integer division) above and below markerY.
                float markerWidth = vol - (gap / 2.0f);
                float markerHeight = markerPadding - (unitPx / 2);
                volumeMarker.setBounds((int) (centerX - markerWidth / 2.0f), (int) (markerY - markerHeight), (int) (centerX + markerWidth / 2.0f), (int) (markerY + markerHeight));
                volumeMarker.draw(canvas);
            }
        }
    }

    /**
     * Track, arc, rings and needle are drawn only when an event is in the window and the loop
     * measure has an event at eventIndex; the overlay is drawn in every case.
     */
    private void drawBalance(Canvas canvas) {
        LoopMeasure loopMeasure = eventData.getLoopMeasure();
        if (hasEventInWindow()) {
            List<EventNative> bal = loopMeasure.events;
            if (loopMeasure.eventIndex < bal.size()) {
                balanceIndicatorDrawn = true;
                balanceTrack.setBounds(balanceRect.left - unitPx, balanceRect.top + unitPx, balanceRect.right + unitPx, balanceRect.bottom + unitPx * 3);
                balanceTrack.draw(canvas);
                float balValue = bal.get(loopMeasure.eventIndex).getBalance();
                float fromDegrees = 270;
                // The arc starts at the top (270 degrees) and sweeps (balance - 0.5) × 180
                // degrees: 0 sweeps 90 degrees counter-clockwise to the left, 0.5 draws nothing, 1
                // sweeps 90 degrees clockwise to the right.
                float sweepAngle = (0.5f - balValue) * -180;
                final RectF rectF = new RectF();
                arcPaint.setAlpha(255);
                // The main arc uses the onLayout gradient with a stroke of two thirds of unitPx;
                // the rings below use 1.5 px.
                arcPaint.setStrokeWidth(unitPx / 1.5f);

                // Vertical center of the dial, the pivot for arc, rings and needle.
                float mid = balanceRect.top + balanceRect.height() / 2f;
                rectF.set(centerX - arcRadius, mid - arcRadius, centerX + arcRadius, arcRadius + mid);
                canvas.drawArc(rectF, fromDegrees, sweepAngle, false, arcPaint);
                arcPaint.setStrokeWidth(1.5f);

                //fading rings: first inwards from the main arc, then outwards
                float alphaUnits = 160;
                // Alpha lost per ring is 160 / (2.5 unitPx), 32 for unitPx 2. Rings shrink 1 px at
                // a time from just inside arcRadius; once alpha would reach one step or less it
                // resets to 160 minus a step and rings grow from just outside arcRadius until
                // alpha hits 0. With a step of 32 that is inner rings at alpha 255, 128, 96, 64
                // and outer ones at 128, 96, 64, 32.
                float lowerVerticalDistance = (alphaUnits / (unitPx * 2.5f));
                float upperVerticalDistance = arcRadius - (unitPx / 2);
                boolean reverse = true;

                while (alphaUnits > 0) {
                    if (reverse) {
                        rectF.set(centerX - upperVerticalDistance, mid - upperVerticalDistance, centerX + upperVerticalDistance, mid + upperVerticalDistance);
                        canvas.drawArc(rectF, fromDegrees, sweepAngle, false, arcPaint);
                        alphaUnits -= lowerVerticalDistance;
                        upperVerticalDistance -= 1.0f;
                        if (alphaUnits <= lowerVerticalDistance) {
                            alphaUnits = 160 - lowerVerticalDistance;
                            upperVerticalDistance = arcRadius + (unitPx / 2);
                            reverse = false;
                        }
                    } else {
                        rectF.set(centerX - upperVerticalDistance, mid - upperVerticalDistance, centerX + upperVerticalDistance, mid + upperVerticalDistance);
                        canvas.drawArc(rectF, fromDegrees, sweepAngle, false, arcPaint);
                        alphaUnits -= lowerVerticalDistance;
                        upperVerticalDistance += 1.0f;
                    }
                    // The alpha set here applies to the next ring, so the first inner ring keeps
                    // the 255 set before the main arc.
                    arcPaint.setAlpha((int) alphaUnits);
                }

                // Needle angle is balance × 180 degrees measured from the left: 0 points left, 0.5
                // straight up, 1 right, matching the arc; 0.25 tilts it 45 degrees up-left. Its
                // tip sits 0.7 × needleLength from the pivot.
                double radianAngle = balValue * Math.toRadians(180);
                float newX = centerX - (needleLength * 0.7f) * (float) Math.cos(radianAngle);
                float newY = mid - (needleLength * 0.7f) * (float) Math.sin(radianAngle);
                strokePaint.setStrokeWidth(unitPx);
                canvas.drawLine(newX, newY, centerX, mid, strokePaint);
                strokePaint.setStrokeWidth(1.5f);
            }
        }
        // Same bounds as the track, one unitPx past each side and three below, drawn last so it
        // covers the arc and needle.
        balanceOverlay.setBounds(balanceRect.left - unitPx, balanceRect.top + unitPx, balanceRect.right + unitPx, balanceRect.bottom + unitPx * 3);
        balanceOverlay.draw(canvas);
        balanceIndicatorDrawn = true;
    }

    /**
     * With duration d = end - start the window runs from start - d/3 inclusive to start + 2d/3
     * exclusive, one full duration long. Example: start 3, end 6 gives [2, 5). True when any
     * instrument event starts inside it.
     */
    private boolean hasEventInWindow() {
        float triggerTimeSec = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2/3f;
        float windowStartSec = triggerTimeSec - (eventData.getEndTime() - eventData.getStartTime());
        for(EventNative event : eventData.getInstrumentMeasure(instrIndex).events) {
            if (event.getStart_time() < triggerTimeSec && event.getStart_time() >= windowStartSec) {
                return true;
            }
        }
        return false;
    }

    /**
     * Volume of the first listed event in the same window as hasEventInWindow, or 0 when none;
     * used as the starting value of a volume drag.
     */
    private float getFirstEventVol() {
        float triggerTimeSec = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2/3f;
        float windowStartSec = triggerTimeSec - (eventData.getEndTime() - eventData.getStartTime());
        for(EventNative event : eventData.getInstrumentMeasure(instrIndex).events) {
            if (event.getStart_time() < triggerTimeSec && event.getStart_time() >= windowStartSec) {
                return event.getVolume();
            }
        }
        return 0.0f;
    }

    /**
     * Balance of the first windowed event, or 0 when none; the starting value of a balance drag.
     */
    private float getFirstEventBal() {
        float triggerTimeSec = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2/3f;
        float windowStartSec = triggerTimeSec - (eventData.getEndTime() - eventData.getStartTime());
        for(EventNative event : eventData.getInstrumentMeasure(instrIndex).events) {
            if (event.getStart_time() < triggerTimeSec && event.getStart_time() >= windowStartSec) {
                return event.getBalance();
            }
        }
        return 0.0f;
    }

    /**
     * Writes the volume to every event in the window, not only the first, so all notes of this
     * column share it.
     */
    private void setEventsVol(float vol) {
        float triggerTimeSec = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2/3f;
        float windowStartSec = triggerTimeSec - (eventData.getEndTime() - eventData.getStartTime());
        for(EventNative event : eventData.getInstrumentMeasure(instrIndex).events) {
            if (event.getStart_time() < triggerTimeSec && event.getStart_time() >= windowStartSec) {
                event.SetVolume(vol);
            }
        }
    }

    /**
     * Like setEventsVol, but for balance.
     */
    private void setEventsBal(float bal) {
        float triggerTimeSec = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2/3f;
        float windowStartSec = triggerTimeSec - (eventData.getEndTime() - eventData.getStartTime());
        for(EventNative event : eventData.getInstrumentMeasure(instrIndex).events) {
            if (event.getStart_time() < triggerTimeSec && event.getStart_time() >= windowStartSec) {
                event.SetBalance(bal);
            }
        }
    }

    /**
     * Always returns true so the view receives the whole gesture, and invalidates after each event
     * so marker and dial follow the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int xPos = (int) event.getX();
        int yPos = (int) event.getY();
        // Raw Y is halved, so two screen pixels make one unit of the drag distances below.
        final float rawY = event.getRawY() / 2f;
        final float rawX = event.getRawX();

        // On release the active drag's end callback fires unless the gesture was cancelled; a
        // volume drag that already turned horizontal fired it then, so it does not fire again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!touchCancelled) {
                if (volDragging && !movedHorizontally) {
                    if (listener != null)
                        listener.onVolumeDragEnd();
                    volDragging = false;
                } else if (balanceDragging) {
                    if (listener != null)
                        listener.onBalanceDragEnd();
                    balanceDragging = false;
                }
            }
            movedHorizontally = false;
            volDragging = false;
            balanceDragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchCancelled = false;
            if (barRect.contains(xPos, yPos)) {
                volDragging = true;
                // Volume anchors are in volume units, halved rawY scaled by (maxVolume -
                // minVolume) / barHeight, so 2 × barHeight screen pixels span the whole range.
                dragOrigin = (maxVolume - minVolume) * rawY / barHeight;
                dragLast = (rawY * (maxVolume - minVolume)) / barHeight;
                dragStartValue = getFirstEventVol();
                volReversed = false;
            } else if (balanceRect.contains(xPos, yPos)) {
                balanceDragging = true;
                // Balance anchors stay in halved pixels; the move handler divides by 100, so 200
                // screen pixels span 0 to 1.
                dragOrigin = rawY;
                dragLast = rawY;
                dragStartValue = getFirstEventBal();
                balanceReversed = false;
            }
            // Recorded for every touch, but only a volume drag uses it to detect sideways
            // movement.
            downRawX = rawX;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (volDragging) {
                // Moving up lowers dragCurrent and raises the value, capped at maxVolume. When the
                // pointer turns, anchors are rebased to the turning point and current value.
                // Example: maxVolume 1, barHeight 200, start 0.5: 100 units up gives 1.0, 50 more
                // stays 1.0, and turning 20 units down then yields 0.9 rather than staying at the
                // cap.
                float dragCurrent = rawY * ((maxVolume - minVolume) / barHeight);
                if (!volReversed) {
                    currentValue = (float) Math.min(maxVolume, dragStartValue + (dragOrigin - dragCurrent));
                    if (dragCurrent <= dragLast) {
                        dragLast = dragCurrent;
                    } else {
                        volReversed = true;
                        dragOrigin = dragLast;
                        dragStartValue = currentValue;
                    }
                } else {
                    // The falling phase mirrors it: the value drops by the distance below
                    // dragOrigin and is floored at minVolume.
                    currentValue = (float) Math.max(minVolume, dragStartValue - Math.min(maxVolume, dragCurrent - dragOrigin));
                    if (dragCurrent >= dragLast) {
                        dragLast = dragCurrent;
                    } else {
                        volReversed = false;
                        dragOrigin = dragLast;
                        dragStartValue = currentValue;
                    }
                }

                // Events take the new volume only while the drag is vertical; once it turns
                // sideways the stored value is frozen.
                if (!movedHorizontally) {
                    setEventsVol(currentValue);
                }

                // A sideways move over 20 raw pixels turns the drag horizontal once: the last
                // value is applied, the drag-end callback fires, and from then on only step
                // changes are reported.
                if (Math.abs(downRawX - rawX) > 20) {
                    if (!movedHorizontally) {
                        setEventsVol(currentValue);
                        if (listener != null)
                            listener.onVolumeDragEnd();
                        movedHorizontally = true;
                    }
                    float deltaX = (rawX - downRawX) / viewWidth;
                    // deltaX is measured in view widths. The int cast truncates, and the +1 for
                    // leftward moves means a full width is needed either way. Example: position 3
                    // and 0.5 widths left gives 2 + 1 = 3, while 1.2 widths left gives 1 + 1 = 2.
                    // Steps outside 0..eventCount-1 are not reported.
                    int step = (int) (deltaX + position);
                    if (rawX < downRawX) {
                        step = step + 1;
                    }

                    if (step >= 0 && step < eventCount) {
                        if (listener != null)
                            listener.onVolumeStepChanged(step, currentValue);
                    }
                } else {
                    if (listener != null)
                        listener.onVolumeChanged(currentValue);
                }

            } else if (balanceDragging) {
                // Balance uses the same rebasing scheme with 100 units per full range and limits 0
                // and 1. Example: start 0.5 and 25 units up (50 screen px) give 0.75.
                if (!balanceReversed) {
                    currentValue = (float) Math.min(1.0f, dragStartValue + ((dragOrigin - rawY) / 100));
                    if (rawY <= dragLast) {
                        dragLast = rawY;
                    } else {
                        balanceReversed = true;
                        dragOrigin = dragLast;
                        dragStartValue = currentValue;
                    }
                } else {
                    currentValue = (float) Math.max(0.0f, dragStartValue - Math.min(1.0f, (rawY - dragOrigin) / 100));
                    if (rawY >= dragLast) {
                        dragLast = rawY;
                    } else {
                        balanceReversed = false;
                        dragOrigin = dragLast;
                        dragStartValue = currentValue;
                    }
                }
                // Balance is written to the windowed events and reported on every move, with no
                // sideways mode.
                setEventsBal(currentValue);
                if (listener != null)
                    listener.onBalanceChanged(currentValue);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel ends the active drag like a release, then marks the gesture cancelled so a
            // later ACTION_UP reports nothing more.
            if (volDragging && !movedHorizontally && listener != null) {
                listener.onVolumeDragEnd();
            }
            if (balanceDragging && listener != null) {
                listener.onBalanceDragEnd();
            }
            volDragging = false;
            balanceDragging = false;
            movedHorizontally = false;
            touchCancelled = true;
        }

        //handle adjustments
        invalidate();
        return true;
    }

    /**
     * Source of the events and time window; drawVolumeBar and drawBalance read it on every draw,
     * so it must be set first.
     */
    public void setEventData(LoopGroup data) {
        eventData = data;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }

    public void setCurrentInstrIndex(int index) {
        instrIndex = index;
    }

    public void setMeasureLine(boolean measureLine) {
        measureLineVisible = measureLine;
    }

    /**
     * Exclusive upper bound for step indices reported during a horizontal volume drag.
     */
    public void setCount(int count) {
        eventCount = count;
    }

    /**
     * Writes a volume to every event in the window without redrawing or notifying the listener.
     */
    public void setVol(float volNorm) {
        setEventsVol(volNorm);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Both rects start 2 unitPx from the left and are viewWidth wide; the dial takes the
        // bottom square of side viewWidth and the bar the rest. Example: width 100, height 285,
        // unitPx 2 give bar (4, 0, 104, 185), dial (4, 185, 104, 285) and centerX 54.
        int instRectTop = unitPx * 2;
        int instRectRight = viewWidth + instRectTop;
        int instRectBottom = viewHeight - (instRectRight - instRectTop);

        // Sizes scale with width: for width 100, markerPadding 40, arcRadius about 43.5 and
        // needleLength about 58.8.
        markerPadding = (int) (viewWidth / 2.5f);
        arcRadius = viewWidth / 2.3f; // distance from balance point to circles
        needleLength = viewWidth / 1.7f; // indicator for balance

        barRect.set(instRectTop, 0, instRectRight, instRectBottom);
        balanceRect.set(instRectTop, instRectBottom, instRectRight, viewHeight);
        barHeight = barRect.height();
        centerX = (int) ((instRectTop + (barRect.width() / 2.0f)));

        // The gradient runs from the dial center up one arcRadius and mirrors beyond, so arc and
        // rings shade by height; the identity matrix leaves it untransformed.
        float mid = balanceRect.top + balanceRect.height() / 2f;
        int[] colors = getColors();
        Shader shader = new LinearGradient(0, mid, 0, mid - arcRadius, colors, null, Shader.TileMode.MIRROR);
        Matrix gm = new Matrix();
        shader.setLocalMatrix(gm);
        Paint currentPaint = arcPaint;
        currentPaint.setShader(shader);
    }

    //gradient colors for the balance ring
    private int[] getColors() {
        return new int[] {0xFF6204B5, 0xFF038EE3};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is fixedWidth when set, otherwise the size from the height spec, and height is
        // 2.85 times width; the width spec is not used. Example: fixedWidth 100 gives 100 × 285.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineViewHeight = measureSize(heightMeasureSpec);

        if (fixedWidth != 0) {
            viewWidth = (int) (fixedWidth * 1);
            viewHeight = (int) (viewWidth * 2.85f);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            viewWidth = (int) (lineViewHeight * 1);
            viewHeight = (int) (viewWidth * 2.85f);
            setMeasuredDimension(viewWidth, viewHeight);
        }

    }

    //Determine the size
    private int measureSize(int measureSpec) {
        // EXACTLY returns the spec size; AT_MOST the smaller of size plus vertical padding and
        // size; UNSPECIFIED size plus vertical padding.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int value = size;

        if (mode != MeasureSpec.EXACTLY) {
            int textureSize = getPaddingTop() + value + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                value = Math.min(textureSize, value);
            } else {
                value = textureSize;
            }
        }
        return value;
    }

    /**
     * Holds a single listener; a new call replaces it, and null silences callbacks since every
     * call site checks for null.
     */
    public void setOnPianoRollViewListener(OnLoopNoteVolBalListener mListener) {
        listener = mListener;
    }

    /**
     * onVolumeChanged carries the volume during a vertical drag, onVolumeStepChanged a step index
     * with the frozen volume during a sideways one, onBalanceChanged the balance, and the end
     * callbacks fire when a drag ends, turns sideways or is cancelled.
     */
    public interface OnLoopNoteVolBalListener {
        void onVolumeChanged(float y);

        void onVolumeStepChanged(int count, float y);

        void onVolumeDragEnd();

        void onBalanceChanged(float x);

        void onBalanceDragEnd();
    }

}
