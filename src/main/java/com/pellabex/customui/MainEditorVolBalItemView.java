/*
 * Draws and edits one beat of the volume/balance lane. onDraw reads the first note of the current
 * instrument's track from the Loop given to setEventData, and draws its volume as a centred bar
 * and its balance as a red tick near the top. onTouchEvent turns gestures into listener calls only
 * while listener.isEditing() is true. The first move past the touch slop fixes the drag axis for
 * the rest of the gesture. The view never changes the note itself; the listener applies every
 * value.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pellabex.grouploop.InstrumentTrack;
import com.pellabex.grouploop.Loop;
import com.pellabex.grouploop.NoteEntry;

/**
 * One beat of the main editor's volume/balance lane for the current instrument: a bar as high as
 * the beat's note volume and a tick at its balance. While the editor is editing, a vertical drag
 * sets the volume (bottom 0, top 1), a horizontal one the balance (-1 left, 1 right) and the beat
 * moved over; a double tap resets; the lift ends the edit.
 */
public class MainEditorVolBalItemView extends View {

    /**
     * Callbacks from the touch handling. A horizontal move fires onEventChange and
     * onBalanceChange, a vertical one fires onVolumeChange, a double tap fires onReset, and a lift
     * or cancel fires onTouchEnd. isEditing gates all of them.
     */
    public interface OnMainBeatViewListener {
        void onEventChange(int position, float xFactor);
        boolean isEditing();
        void onTouchEnd();
        void onVolumeChange(float volume);
        void onBalanceChange(float balance);
        void onReset();
    }

    private OnMainBeatViewListener listener;
    private final Paint barPaint = new Paint();
    private final Paint balPaint = new Paint();
    private final Paint linePaint = new Paint();
    private float zoom = 1f;
    private int trackCount;
    private int position;
    private int currentInstrIndex;
    private boolean measureLine;
    private Loop eventData;
    private int count;
    private float downX, downY;
    /**
     * Axis of the current drag: 0 means none yet, 1 vertical (volume), 2 horizontal (balance). It
     * is reset on each down.
     */
    private int dragAxis;
    /**
     * Event time of the previous lift, used to spot a second tap within the double-tap timeout.
     */
    private long lastUpTime;

    public MainEditorVolBalItemView(Context context) {
        super(context);
        initPaints();
    }

    public MainEditorVolBalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        barPaint.setColor(Color.argb(150, 255, 255, 255));
        balPaint.setColor(Color.RED);
        balPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        linePaint.setColor(Color.argb(120, 255, 255, 255));
    }

    public void init(float zoom, int trackCount) {
        this.zoom = zoom;
        this.trackCount = trackCount;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCurrentInstrIndex(int currentInstrIndex) {
        this.currentInstrIndex = currentInstrIndex;
    }

    public void setMeasureLine(boolean measureLine) {
        this.measureLine = measureLine;
    }

    public void setEventData(Loop eventData) {
        this.eventData = eventData;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The first note of the current instrument at this beat, or null. */
    private NoteEntry currentNote() {
        // A negative or too-large index yields null instead of reaching getTrack.
        if (eventData == null || currentInstrIndex < 0 || currentInstrIndex >= eventData.getTrackCount()) return null;
        InstrumentTrack track = eventData.getTrack(currentInstrIndex);
        if (track == null || track.events.isEmpty()) return null;
        return track.events.get(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to default handling unless editing. The zero-size check also stops the
        // divisions by getWidth and getHeight below from dividing by zero.
        if (listener == null || !listener.isEditing() || getWidth() == 0 || getHeight() == 0) return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragAxis = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragAxis == 0) {
                    // Vertical is tested first, so a move past the slop on both axes at once
                    // becomes a volume drag.
                    if (Math.abs(event.getY() - downY) > slop) dragAxis = 1;
                    else if (Math.abs(event.getX() - downX) > slop) dragAxis = 2;
                }
                if (dragAxis == 1) {
                    // Touch height maps to volume with the top at 1: y = h/4 gives 0.75, and a
                    // finger above the view clamps to 1.
                    listener.onVolumeChange(Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight())));
                } else if (dragAxis == 2) {
                    float f = event.getX() / getWidth();
                    listener.onEventChange(position, f);
                    // x at three quarters of the width gives f = 0.75 and balance 0.5; the centre
                    // gives 0.
                    listener.onBalanceChange(Math.max(-1f, Math.min(1f, f * 2f - 1f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a lift with no drag counts as a tap. lastUpTime is also stored after drags,
                // so a tap soon after a dragged lift resets as well.
                if (dragAxis == 0 && event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout())
                    listener.onReset();
                lastUpTime = event.getEventTime();
                listener.onTouchEnd();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (measureLine) canvas.drawLine(0, 0, 0, h, linePaint);
        NoteEntry note = currentNote();
        if (note == null || note.event == null) return;
        // Clamping keeps out-of-range note values drawn inside the view.
        float vol = Math.max(0f, Math.min(1f, note.event.getVolume()));
        canvas.drawRect(w * 0.3f, h * (1 - vol), w * 0.7f, h, barPaint);
        // The tick moves at most 40% of the width from the centre: balance -1 puts it at 0.1w, 1
        // at 0.9w.
        float bx = w / 2f + Math.max(-1f, Math.min(1f, note.event.getBalance())) * w * 0.4f;
        canvas.drawLine(bx, h * 0.05f, bx, h * 0.2f, balPaint);
    }
}
