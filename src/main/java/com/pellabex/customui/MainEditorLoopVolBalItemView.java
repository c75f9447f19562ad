/*
 * Draws one column of a mixer-like strip and lets the user drag it to edit the volume and balance
 * of note events. onMeasure sizes the column from the zoom given to setScaleAndCount, or from the
 * parent height when zoom is 0. onLayout splits it into a tall volume track above a band-shaped
 * balance area and builds the arc gradient. onDraw paints the tick ladder once per frame, and for
 * the slot equal to currentInstrIndex it also paints a volume thumb and a balance dial read from
 * the LoopGroup passed to setEventData. onTouchEvent writes new values into the current measure's
 * events that fall in a time window and reports them through OnLoopNoteVolBalListener;
 * setEventData must come before the first draw or touch.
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

public class MainEditorLoopVolBalItemView extends View {

    /**
     * Receives live values and drag-end notices; every call site checks it for null, so the view
     * also works without one.
     */
    private OnLoopNoteVolBalListener listener;

    Paint linePaint;
    Paint measurePaint;
    Paint balancePaint;

    private Context context;

    private LoopGroup eventData;

    /**
     * Value range for volume: the thumb formula uses maxValue / 2 as its midpoint, and drags scale
     * pixel motion by maxValue - minValue.
     */
    float maxValue = 1.0f;
    float minValue = 0.0f;

    private float zoom;

    private float arcRadius;
    private float pointerLength;

    /**
     * Slot index of this column, used as the base when a sideways drag is turned into a target
     * slot for onNoteVolumeChanged.
     */
    private int position;

    /**
     * Measured width in pixels, also taken as the size of one slot when sideways motion is
     * converted into a slot offset.
     */
    private int width;

    float thumbY;

    /**
     * Set once a volume drag moves sideways by more than 20 raw pixels; after that the events are
     * no longer written and onNoteVolumeChanged replaces onVolumeChanged.
     */
    private boolean scrolled = false;

    /**
     * Gap around important areas
     */
    private int gap;
    private int smallGap;

    /**
     * Drag anchors: startX is the position the value delta is measured from, startY the furthest
     * point reached in the current direction, and startValue the value at the anchor; all are
     * re-anchored when the drag reverses.
     */
    private float startX = 0.0f;
    private float startY;
    private float startValue;
    /**
     * Last value computed by a drag; it also holds the balance while a balance drag runs.
     */
    private float volume;

    private int height;

    /**
     * Raw X at touch-down; sideways distance is always measured from here, not from the previous
     * move.
     */
    private float lastRawX;

    /**
     * Set by ACTION_CANCEL so that a later ACTION_UP does not report the drag end a second time.
     */
    private boolean cancelled = false;

    // pixel unit
    private int unit;

    private int lineColor;

    /**
     * Number of slots painted per frame; drawBalanceArc treats index visibleCount - 1 as the last
     * slot.
     */
    private int visibleCount;

    /**
     * Volume area above and balance area below, meeting at splitY as computed in onLayout.
     */
    private RectF trackRect;
    private Rect balanceRect;

    /**
     * Height of trackRect; margin pixels at its top and bottom are kept outside the tick ladder
     * and the thumb range.
     */
    private float trackHeight;
    private float margin;

    private Drawable trackDrawable;
    private Drawable volumeThumbDrawable;
    private Drawable selectedDrawable;
    private Drawable lastDrawable;

    private int noteSize;

    private int centerX;

    /**
     * startGap widens both the measured width and the left inset in onLayout; endGap only widens
     * the measured width.
     */
    private boolean startGap,endGap;

    /**
     * Number of valid slots; sideways drags that land outside 0..instrCount-1 are not reported.
     */
    private int instrCount;

    /**
     * Set on touch-down inside trackRect or balanceRect; a single ACTION_DOWN sets at most one of
     * them.
     */
    private boolean volumeDragging;
    private boolean balanceDragging;

    /**
     * False while the finger moves up and the value rises, true after the drag has turned
     * downward.
     */
    private boolean volumeTurned;
    private boolean balanceTurned;

    /**
     * Slot being edited: selects the measure from eventData and the slot that gets the thumb and
     * dial.
     */
    private int currentInstrIndex;

    /**
     * Cleared at the start of each onDraw so the track and ticks are painted once per frame even
     * though drawVolumeTrack runs for every slot.
     */
    private boolean linesDrawn;

    /**
     * 15 ticks × 2 segments × 4 floats = 120 values, sent in one drawLines call.
     */
    private float[] lineVertices;

    /**
     * When true, onDraw adds a vertical line along the left edge at x = 0.
     */
    private boolean measureLine;

    /**
     * Cleared each frame and set once the selection frame or the red last-slot frame is drawn, so
     * at most one of them appears.
     */
    private boolean highlightDrawn;

    public MainEditorLoopVolBalItemView(Context context) {
        super(context);
        init(context);
    }

    public MainEditorLoopVolBalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds paints, drawables and the vertex buffer once so onDraw reuses them;
     * setWillNotDraw(false) makes sure onDraw is called.
     */
    public void init(Context ctx) {

        setWillNotDraw(false);

        context = ctx;

        trackRect = new RectF();
        balanceRect = new Rect();

        // dp converted to whole pixels; at a density of 2.0, gap is 10, smallGap 8 and unit 2.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        smallGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());

        // used to draw lines
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(ctx, R.color.darkgrey));
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(1.0f);

        lineColor = ContextCompat.getColor(ctx, R.color.offwhiteCream);

        measurePaint = new Paint();
        measurePaint.setStrokeWidth(1.5f);
        measurePaint.setAntiAlias(true);
        measurePaint.setColor(lineColor);
        measurePaint.setStyle(Paint.Style.STROKE);
        measurePaint.setTextSize(gap * 2);

        // used to draw arc
        balancePaint = new Paint();
        balancePaint.setAntiAlias(true);
        balancePaint.setStyle(Paint.Style.STROKE);
        balancePaint.setStrokeWidth(unit);

        lineVertices = new float[120];

        trackDrawable = ContextCompat.getDrawable(ctx,R.drawable.volume_track);
        volumeThumbDrawable = ContextCompat.getDrawable(ctx,R.drawable.volume_circle);
        selectedDrawable = ContextCompat.getDrawable(ctx,R.drawable.selected_view_horizontal);
        lastDrawable = ContextCompat.getDrawable(ctx,R.drawable.selected_view_horizontal_red);

    }


    /**
     * Order: divider lines, optional measure line, then each slot in turn; both per-frame flags
     * are cleared before the slot loop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTopLines(canvas);

        if (measureLine) {
            drawMeasureLine(canvas);
        }

        highlightDrawn = false;
        linesDrawn = false;

        for (int i = 0; i < visibleCount; i++) {
            drawVolumeTrack(canvas,i);
            drawBalanceArc(canvas,i);
        }

    }

    /**
     * Stores the zoom used by onMeasure (0 means size from the parent height) and the slot count;
     * neither call triggers a new measure by itself.
     */
    public void setScaleAndCount(float scale,int count) {
        zoom = scale;
        visibleCount = count;
    }

    private void drawMeasureLine(Canvas canvas) {
        canvas.drawLine(0,0,0,height,measurePaint);
    }

    /**
     * Two lines at the track/balance boundary: translucent black one unit above, faint pinkish on
     * it. Alpha is set back to 255 because linePaint is shared.
     */
    private void drawTopLines(Canvas canvas) {

        linePaint.setColor(Color.BLACK);
        linePaint.setAlpha(150);
        canvas.drawLine(0, balanceRect.top - unit, width, balanceRect.top - unit, linePaint);

        linePaint.setColor(ContextCompat.getColor(context,R.color.pinkish));
        linePaint.setAlpha(70);
        canvas.drawLine(0, balanceRect.top, width, balanceRect.top, linePaint);

        linePaint.setAlpha(255);

    }

    /**
     * On the first call of a frame, draws the shared track image and tick ladder; on every call,
     * draws the thumb only for the current slot when its measure is enabled and has events in the
     * window.
     */
    private void drawVolumeTrack(Canvas canvas,int i) {

        float t = trackRect.top;
        float b = trackRect.bottom;

        // Track and thumb width is half of noteSize, centred on centerX.
        int lineWidth = (int) (noteSize * 0.5f);

        if (!linesDrawn) {
            // set bounds for background track image
            trackDrawable.setBounds((int) centerX - (lineWidth / 2), (int) t, (int) centerX+(lineWidth / 2), (int) b);

            trackDrawable.draw(canvas);

            // Spacing of 15 ticks over the track minus margin at each end; trackHeight 200 and
            // margin 24 give (200 - 48) / 14 ≈ 10.86 px.
            float gap = (trackHeight - (margin * 2)) / 14.0f;

            // Each tick is two segments, one on either side of the track, each stopping 4 units
            // short of centerX.
            float topRectLeft = centerX - this.gap - unit * 4;
            float topRectRight = centerX + this.gap + unit * 4;
            float lineTop = trackRect.top + margin;
            float leftEnd = centerX - unit * 4;
            float rightEnd = centerX + unit * 4;

            int vertexCount = 0;

            // Ticks 0, 7 and 14 start a further gap outward, so the ends and the middle stand out
            // from the minor ticks.
            for (int j =0; j < 15; j++) {

                if ((j != 0) && (j != 14)) {

                    if (j == 7) {
                        float left = topRectLeft - this.gap;
                        float right = topRectRight + this.gap;

                        lineVertices[vertexCount++] = left;
                        lineVertices[vertexCount++] = lineTop;
                        lineVertices[vertexCount++] = leftEnd;
                        lineVertices[vertexCount++] = lineTop;

                        lineVertices[vertexCount++] = rightEnd;
                        lineVertices[vertexCount++] = lineTop;
                        lineVertices[vertexCount++] = right;
                        lineVertices[vertexCount++] = lineTop;

                        // Puts the extent back to the minor-tick size for the following ticks.
                        topRectLeft = left + this.gap;
                        topRectRight = right - this.gap;

                    } else {
                        lineVertices[vertexCount++] = topRectLeft;
                        lineVertices[vertexCount++] = lineTop;
                        lineVertices[vertexCount++] = leftEnd;
                        lineVertices[vertexCount++] = lineTop;

                        lineVertices[vertexCount++] = rightEnd;
                        lineVertices[vertexCount++] = lineTop;
                        lineVertices[vertexCount++] = topRectRight;
                        lineVertices[vertexCount++] = lineTop;
                    }

                } else {
                    float left = topRectLeft - this.gap;
                    float right = topRectRight + this.gap;

                    lineVertices[vertexCount++] = left;
                    lineVertices[vertexCount++] = lineTop;
                    lineVertices[vertexCount++] = leftEnd;
                    lineVertices[vertexCount++] = lineTop;

                    lineVertices[vertexCount++] = rightEnd;
                    lineVertices[vertexCount++] = lineTop;
                    lineVertices[vertexCount++] = right;
                    lineVertices[vertexCount++] = lineTop;

                    topRectLeft = left + this.gap;
                    topRectRight = right - this.gap;
                }

                lineTop += gap;
            }

            measurePaint.setColor(ContextCompat.getColor(context,R.color.offsetBlue));
            measurePaint.setStrokeWidth(1.5f);

            canvas.drawLines(lineVertices,measurePaint);

            measurePaint.setColor(lineColor);

            linesDrawn = true;
        }

        LoopMeasure m = eventData.getMeasure(currentInstrIndex);

        if ((i == currentInstrIndex) && hasEventsInWindow() && !m.disabled) {

            List<EventNative> noteList = m.events;
            float eventVol = noteList.get(m.eventIndex).getVolume();
            // Maps volume to y so that maxValue sits margin below the top and minValue margin
            // above the bottom, matching the first and last tick; with maxValue 1, volume 0.5
            // lands mid-track. It reads events[eventIndex], which need not be the first event in
            // the window.
            thumbY = t + trackHeight - ((trackHeight / 2.0f) + (((trackHeight / 2.0f) - margin) * ((eventVol - (maxValue / 2.0f)) / (maxValue / 2.0f))));

            float thumbWidth = (lineWidth - gap/2f);
            float thumbHeight = (margin - unit/2);

            volumeThumbDrawable.setBounds((int) (centerX - thumbWidth/2.0f), (int) (thumbY - thumbHeight),
                    (int) (centerX + thumbWidth/2.0f), (int) (thumbY + thumbHeight));

            volumeThumbDrawable.draw(canvas);
        }
    }

    /**
     * Draws the selection frame and balance dial for the current slot, or a red frame on the last
     * slot if no selection frame has been drawn this frame.
     */
    private void drawBalanceArc(Canvas canvas,int i) {
        RectF arcRect;

        LoopMeasure m = eventData.getMeasure(currentInstrIndex);

        if ((i == currentInstrIndex) && hasEventsInWindow() && !m.disabled) {

            highlightDrawn = true;

            selectedDrawable.setBounds(balanceRect.left-unit,balanceRect.top+unit,balanceRect.right+unit,balanceRect.bottom + unit*3);
            selectedDrawable.draw(canvas);


            EventNative event = m.events.get(m.eventIndex);
            float balance = event.getBalance();
            // Sweep in degrees: balance 0.5 gives 0, 1 gives +90 (clockwise from the top toward
            // the right), 0 gives -90 toward the left.
            float balancePercent = (-1.0f * 180.0f) * (0.5f-balance);

            arcRect = new RectF();

            balancePaint.setAlpha(255);
            balancePaint.setStrokeWidth(unit / 1.5f);
            float arcLeft = centerX;
            float arcTop = balanceRect.top + (balanceRect.height() / 2.0f);
            float arcRight = centerX;
            float arcBottom = balanceRect.top + (balanceRect.height() / 2.0f);

            arcRect.set(arcLeft - arcRadius, arcTop - arcRadius, arcRight + arcRadius, arcBottom + arcRadius);

            // 270° is the top of the circle in Android's clockwise angle system.
            canvas.drawArc(arcRect, 270.0f, balancePercent, false, balancePaint);

            balancePaint.setStrokeWidth(1.5f);

            // Glow rings: concentric arcs first step inward from just inside the radius, then
            // outward from just outside it, fading by increment each ring. With unit 2 the
            // increment is 32, giving four rings on each side.
            boolean alphaDim = true;
            float alpha = 160.0f;
            float increment = 160.0f / (unit*2.5f);

            float x;
            float y;

            float r = arcRadius - (unit / 2);
            while (alpha > 0.0f) {

                if (alphaDim) {

                    arcRect.set(arcLeft - r, arcTop - r, arcRight + r, arcBottom + r);
                    canvas.drawArc(arcRect, 270.0f, balancePercent, false, balancePaint);

                    alpha -= increment;
                    r--;

                    // Once alpha is nearly used up, restart at near-full alpha just outside the
                    // main radius for the outward half.
                    if (alpha <= increment) {
                        alphaDim = false;
                        alpha = 160.0f - increment;
                        r = arcRadius + (unit / 2);
                    }

                } else {
                    arcRect.set(arcLeft - r, arcTop - r, arcRight + r, arcBottom + r);
                    canvas.drawArc(arcRect, 270.0f, balancePercent, false, balancePaint);

                    alpha -= increment;
                    r++;
                }

                balancePaint.setAlpha((int)alpha);
            }

            // Pointer angle runs 0..π with balance: 0 points left, 0.5 straight up, 1 right,
            // matching the arc. Its length is 70% of pointerLength, drawn from the dial centre.
            double angle = (balance * Math.toRadians(180.0f));

            x = centerX - ((pointerLength * 0.7f) * (float) Math.cos(angle));
            y = arcTop - ((pointerLength * 0.7f) * (float) Math.sin(angle));

            measurePaint.setStrokeWidth(unit);
            canvas.drawLine(x, y,centerX,arcTop,measurePaint);
            measurePaint.setStrokeWidth(1.5f);
        }

        // If no selection frame was drawn, the last visible slot gets the red frame instead.
        if (!highlightDrawn) {

            if (i == visibleCount - 1) {

                lastDrawable.setBounds(balanceRect.left-unit,balanceRect.top+unit,balanceRect.right+unit,balanceRect.bottom + unit*3);

                lastDrawable.draw(canvas);

                highlightDrawn = true;
            }
        }
    }

    /**
     * One drag per gesture, volume or balance, chosen at ACTION_DOWN by which area was hit; every
     * event is consumed and triggers a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Vertical motion uses half the raw screen Y, so two screen pixels count as one; raw X
        // measures sideways travel across slots.
        float fixedY = event.getRawY()/2f;
        float rawX = event.getRawX();

        // On release, report the drag end unless a cancel already did, and for volume unless a
        // sideways scroll already reported it.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!cancelled) {

                if (volumeDragging && !scrolled) {
                    if (listener != null)
                        listener.onVolumeDragEnd();
                    volumeDragging = false;
                } else if (balanceDragging) {
                    if (listener != null)
                        listener.onBalanceDragEnd();
                    balanceDragging = false;
                }
            }

            // These flags are cleared whether or not the gesture was cancelled.
            scrolled=false;
            volumeDragging = false;
        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancelled = false;

            if (trackRect.contains(x,y)) {
                volumeDragging = true;
                // Volume anchors are in value units. With trackHeight 200 and a span of 1, a
                // finger rising 100 raw px moves fixedY by 50 and the value by 0.25.
                startX = (maxValue - minValue) * fixedY / trackHeight;
                startY = fixedY * (maxValue - minValue) / trackHeight;
                startValue = getFirstEventVol();
                volumeTurned = false;

            }else if (balanceRect.contains(x,y)) {
                balanceDragging = true;
                // Balance anchors stay in half-raw pixels; the move code divides by 100.
                startX = fixedY;
                startY = fixedY;
                startValue = getFirstEventBal();
                balanceTurned = false;
            }

            lastRawX = rawX;

        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (volumeDragging) {

                float newVol = fixedY * ((maxValue - minValue) / trackHeight);

                // Rising phase: the value grows as the finger goes up, capped at maxValue, and
                // startY follows the topmost point. The first downward step flips to the falling
                // phase, anchored at that point with the current value.
                if (!volumeTurned) {
                    volume = Math.min(maxValue,startValue + (startX - newVol));

                    if ((newVol <= startY)) {
                        startY = newVol;
                    }else {
                        volumeTurned = true;
                        startX = startY;
                        startValue = volume;
                    }

                } else {
                    // Falling phase mirrors the rising one: the value drops as the finger goes
                    // down, floored at minValue, and an upward step flips back.
                    volume = Math.max(minValue, startValue - Math.min(maxValue, newVol - startX));

                    if (newVol >= startY) {
                        startY = newVol;
                    }else {
                        volumeTurned = false;
                        startX = startY;
                        startValue = volume;
                    }
                }

                // Events are written live only until a sideways scroll starts.
                if (!scrolled)
                    setEventsVol(volume);

                // More than 20 raw px sideways from touch-down switches to slot mode. The value is
                // written and the drag end is reported once, then the value is offered to a
                // neighbouring slot on each move.
                if (Math.abs(lastRawX - rawX) > 20) {
                    if (!scrolled) {
                        setEventsVol(volume);
                        if (listener != null)
                            listener.onVolumeDragEnd();
                    }

                    scrolled = true;

                    // Offset is the sideways distance in column widths added to position,
                    // truncated toward zero, plus one for leftward moves. With width 60 and
                    // position 3, +130 px gives 5 and -130 px gives (int) 0.83 + 1 = 1.
                    int deltaIndex = (int) ((rawX - lastRawX)/width + position);

                    if (rawX < lastRawX)
                        deltaIndex++;

                    // Only slots from 0 to below instrCount are reported.
                    if (deltaIndex >= 0 && deltaIndex < instrCount) {
                        if (listener != null) {
                            listener.onNoteVolumeChanged(deltaIndex, volume);
                        }
                    }

                } else {
                    if (listener != null)
                        listener.onVolumeChanged(volume);
                }
            } else if (balanceDragging) {

                // Same rising/falling scheme as volume, held to 0..1, with 100 half-raw pixels
                // (200 screen px) for the full range.
                if (!balanceTurned) {
                    volume = Math.min(1.0f, startValue + ((startX - fixedY) / 100.0f));

                    if ((fixedY <= startY)){
                        startY = fixedY;
                    }else {
                        balanceTurned = true;
                        startX = startY;
                        startValue = volume;

                    }

                }else {
                    volume = Math.max(0.0f, startValue - Math.min(1.0f, ((fixedY - startX) / 100.0f)));

                    if (fixedY >= startY) {
                        startY = fixedY;
                    }else {

                        balanceTurned = false;
                        startX = startY;
                        startValue = volume;
                    }

                }

                // Balance has no slot mode; every move writes the events and reports the value.
                setEventsBal(volume);

                if (listener != null)
                    listener.onBalanceChanged(volume);
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Cancel reports the drag end just as a release would, then sets cancelled so a
            // trailing ACTION_UP reports nothing.
            if (volumeDragging && !scrolled && (listener != null))
                listener.onVolumeDragEnd();
            if (balanceDragging && (listener != null))
                listener.onBalanceDragEnd();

            cancelled = true;
            volumeDragging = false;
            balanceDragging = false;
            scrolled = false;

        }

        // Redraw after every event so the thumb and dial follow the edited values.
        invalidate();

        return true;
    }

    public void setEventData(LoopGroup eventData) {
        this.eventData = eventData;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setCurrentInstrIndex(int index) {currentInstrIndex = index;}

    public void setMeasureLine(boolean lineDrawn) {
        measureLine = lineDrawn;
    }

    public void setCount(int count) {
        instrCount = count;
    }

    public void setVol(float vol) {setEventsVol(vol);}

    /**
     * Layout is requested only when the flag actually changes; setEndGap does the same.
     */
    public void setStartGap(boolean layoutEnabled) {

        if (startGap != layoutEnabled) {

            startGap = layoutEnabled;

            requestLayout();
        }
    }

    public void setEndGap(boolean layoutEnabled) {

        if (endGap != layoutEnabled) {

            endGap = layoutEnabled;

            requestLayout();
        }
    }

    /**
     * Splits the column: balanceRect is a band noteSize tall at the bottom, and trackRect fills
     * the rest above it. Both are inset by totalGap from the left, and both rely on noteSize and
     * height set in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Left inset is two units, or six with startGap; actualWidth cancels it back to noteSize.
        // For example, noteSize 62 and height 176 give splitY 114.
        int totalGap = unit*2;

        if (startGap)
            totalGap = totalGap*3;

        int totalWidth = noteSize + totalGap;

        int actualWidth = totalWidth - totalGap;

        int splitY = height - actualWidth;

        // Thumb margin, arc radius and pointer all scale with noteSize: 62 gives margin 24,
        // arcRadius ≈ 26.96 and pointerLength ≈ 36.47.
        margin = (int) (noteSize / 2.5f);

        arcRadius = noteSize / 2.3f;
        pointerLength = noteSize / 1.7f;

        trackRect.set(totalGap,0,totalWidth,splitY);
        balanceRect.set(totalGap,splitY,totalWidth,height);

        // need these variables for drawing ticks
        trackHeight = trackRect.height();
        // Horizontal centre of the track, shared by the thumb, ticks, arc and pointer.
        centerX = (int) ((float) totalGap + (trackRect.width() / 2.0f));

        float arcCenter = balanceRect.top + (balanceRect.height() / 2.0f);

        int[] colors = getColors();

        // Vertical gradient from the arc centre up to its radius, mirrored beyond that, so the arc
        // colour changes with height.
        Shader shader = new LinearGradient(0.0f, arcCenter, 0, arcCenter - arcRadius, colors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);

        balancePaint.setShader(shader);
    }

    private int[] getColors() {
        return new int[]{
                0xff6204b5,
                0xff038ee3
        };
    }


    /**
     * Width and height both come from noteSize, with height always 2.85 × noteSize. With zoom 100,
     * noteSize is 62, height 176, and width is 62 plus one or two smallGap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = measureDimension(heightMeasureSpec);
        if (zoom != 0.0f) {
            width = (int) (zoom * 0.62f) + (!startGap && !endGap ? smallGap : smallGap*2);
            noteSize = (int) (zoom * 0.62f);
            height = (int) (noteSize * 2.85f);
            setMeasuredDimension(width, height);

        } else {
            // Without a zoom, noteSize is a tenth of the height taken from the spec.
            noteSize = (int) (measureHeight * 0.1f);
            width = noteSize +  (!startGap && !endGap ? smallGap : smallGap*2);
            height = (int) (noteSize * 2.85f);
            setMeasuredDimension(width, height);
        }

    }

    /**
     * Exact specs give their size; otherwise size plus vertical padding, capped at size for
     * AT_MOST and left uncapped when unspecified.
     */
    private int measureDimension(int measureSpec) {
        int result = 0;

        // Get the height measurement
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //Must be this size
            result = size;
        } else {
            // Be whatever you want
            result = size;
            result += getPaddingTop() + getPaddingBottom();

            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        return result;
    }

    /**
     * Writes vol into every event of the current measure inside the edit window; does nothing when
     * that measure is null.
     */
    private void setEventsVol(float vol) {

        // The edit window is as long as the group but ends two thirds of the way into it. With
        // start 0 and end 3, events starting in [-1, 2) match; each event helper below uses the
        // same window.
        float cutOffTime = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2.0f / 3.0f;
        float startTime = cutOffTime - (eventData.getEndTime() - eventData.getStartTime());

        LoopMeasure m = eventData.getMeasure(currentInstrIndex);

        if (m != null) {

            List<EventNative> eventList = m.events;

            for (EventNative event : eventList) {
                if (event.getStart_time() < cutOffTime && event.getStart_time() >= startTime)
                    event.SetVolume(vol);
            }
        }
    }

    private void setEventsBal(float bal) {

        float cutOffTime = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2.0f / 3.0f;
        float startTime = cutOffTime - (eventData.getEndTime() - eventData.getStartTime());

        List<EventNative> eventList = eventData.getMeasure(currentInstrIndex).events;

        for (EventNative event : eventList) {
            if (event.getStart_time() < cutOffTime && event.getStart_time() >= startTime)
                event.SetBalance(bal);
        }
    }

    /**
     * True if the current measure has any event in the window; this gates thumb and dial drawing.
     */
    private boolean hasEventsInWindow() {

        float cutOffTime = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2.0f / 3.0f;
        float startTime = cutOffTime - (eventData.getEndTime() - eventData.getStartTime());

        List<EventNative> eventList = eventData.getMeasure(currentInstrIndex).events;

        for (EventNative event : eventList) {
            if (event.getStart_time() < cutOffTime && event.getStart_time() >= startTime)
                return true;
        }

        return false;

    }

    /**
     * Volume of the first event in the window, in list order, used as the drag start value.
     * Returns 0 when the measure or its list is null or when no event matches.
     */
    private float getFirstEventVol() {

        float cutOffTime = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2.0f / 3.0f;
        float startTime = cutOffTime - (eventData.getEndTime() - eventData.getStartTime());

        List<EventNative> eventList = null;

        if (eventData.getMeasure(currentInstrIndex) != null && eventData.getMeasure(currentInstrIndex).events != null)
            eventList = eventData.getMeasure(currentInstrIndex).events;

        if (eventList != null) {

            for (EventNative event : eventList) {
                if (event.getStart_time() < cutOffTime && event.getStart_time() >= startTime) {
                    return event.getVolume();
                }
            }
        }

        return 0.0f;
    }

    /**
     * Balance of the first event in the window, returning 0 when none matches.
     */
    private float getFirstEventBal() {

        float cutOffTime = eventData.getStartTime() + (eventData.getEndTime() - eventData.getStartTime()) * 2.0f / 3.0f;
        float startTime = cutOffTime - (eventData.getEndTime() - eventData.getStartTime());

        List<EventNative> eventList = eventData.getMeasure(currentInstrIndex).events;

        for (EventNative event : eventList) {
            if (event.getStart_time() < cutOffTime && event.getStart_time() >= startTime) {
                return event.getBalance();
            }
        }

        return 0.0f;
    }

    /**
     * Stores a single listener; a later call replaces it.
     */
    public void setOnMainBeatViewListener(OnLoopNoteVolBalListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for live values, per-slot values during a sideways volume drag, and drag ends.
     */
    public interface OnLoopNoteVolBalListener {

        void onVolumeChanged(float volume);

        void onNoteVolumeChanged(int deltaIndex,float volume);

        void onVolumeDragEnd();

        /**
         * Receives the balance in 0..1, under the parameter name volume.
         */
        void onBalanceChanged(float volume);

        void onBalanceDragEnd();
    }
}
