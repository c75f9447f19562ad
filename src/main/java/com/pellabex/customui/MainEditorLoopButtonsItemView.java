package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pellabex.grouploop.InstrumentTrack;
import com.pellabex.grouploop.Loop;
import com.pellabex.grouploop.NoteEntry;
import com.pellabex.lib.audio.nativeaudio.EventNative;

/**
 * One beat (column) of the main editor's grid: a button per track, one under another, lit where
 * the track has a note on the beat. A tap on a lit button turns the note off (onNoteToggled), on an unlit one asks for a
 * note there (onBeatChanged with the track as the click type); a long press opens the note; a
 * sideways drag moves it, or from its right edge resizes it, and from an unlit button selects
 * the range dragged over (onNoteDragged with no event, first with the point it started from, then
 * where it ends); a fast vertical swipe over the row reports
 * the swipe; a double tap moves the playhead (the cursor) to the row, and only that: a tap acts
 * once no second tap follows within the double-tap time. Selected notes are drawn
 * in their own colour, a button a note's length goes on over (a fill) lighter, a ghost note
 * faint.
 */
public class MainEditorLoopButtonsItemView extends View {

    public interface OnMainBeatViewListener {
        void onPlayheadMoved();
        void onEventTapped(EventNative en);
        void onBeatSwiped(int beatIndex, int velocity);
        void onNoteToggled(EventNative eventNative, int metricInd, boolean isOnOff);
        void onNoteDragged(EventNative eventNative, int beatIdx, int metricIdx, boolean isMoving, Point p);
        void onBeatChanged(int metricInd, int clickType);
        void onNoteResized(int beatIdx, int noteIdx, float length);
    }

    private OnMainBeatViewListener listener;
    private final Paint offPaint = new Paint();
    private final Paint onPaint = new Paint();
    private final Paint offBeatPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint ghostPaint = new Paint();
    private float buttonScale = 1f;
    private Loop beat;
    private int position;
    private float timePerNote;
    private boolean offBeat;
    private boolean measureLine;
    private boolean cursor;
    private int lastIndex;
    private int trackIndex = -1;
    private float downX, downY;
    private long downTime, lastUpTime;
    private boolean dragging, longPressed, resizing, dragReported;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            EventNative event = eventAt(trackIndex);
            if (event != null && listener != null) {
                longPressed = true;
                listener.onEventTapped(event);
            }
        }
    };

    /** A tap not followed by a second within the double-tap time turns the note on or off. */
    private final Runnable singleTap = new Runnable() {
        @Override
        public void run() {
            EventNative note = eventAt(trackIndex);
            if (note != null) listener.onNoteToggled(note, position, false);
            else listener.onBeatChanged(position, trackIndex);
        }
    };

    public MainEditorLoopButtonsItemView(Context context) {
        super(context);
        initPaints();
    }

    public MainEditorLoopButtonsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        offPaint.setColor(Color.argb(50, 255, 255, 255));
        onPaint.setColor(Color.rgb(90, 200, 140));
        offBeatPaint.setColor(Color.argb(25, 255, 255, 255));
        linePaint.setColor(Color.argb(150, 255, 255, 255));
        cursorPaint.setColor(Color.argb(90, 255, 60, 60));
        selectedPaint.setColor(Color.rgb(240, 200, 80));
        fillPaint.setColor(Color.argb(150, 90, 200, 140));
        ghostPaint.setColor(Color.argb(70, 90, 200, 140));
    }

    public void setup(float buttonScale, Loop beat) {
        this.buttonScale = buttonScale;
        this.beat = beat;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimePerNote(float timePerNote) {
        this.timePerNote = timePerNote;
    }

    public void setOffBeat(boolean offBeat) {
        this.offBeat = offBeat;
    }

    public void setMeasureLine(boolean measureLine) {
        this.measureLine = measureLine;
    }

    public void setCurrentPosCursor(boolean cursor) {
        this.cursor = cursor;
    }

    public boolean hasCurrentPosCursor() {
        return cursor;
    }

    public void bindBeat(Loop beat, int lastIndex, int measureBeats, int beatsPerMeasure) {
        this.beat = beat;
        this.lastIndex = lastIndex;
    }

    /** A track's button is a row of the column, square at most, the rows from the top. */
    private float rowHeight() {
        return Math.min(getHeight() / (float) trackCount(), getWidth());
    }

    private int trackCount() {
        return beat == null ? 0 : beat.getTrackCount();
    }

    /** The paint of a track's button with no note of its own: a fill's, a ghost note's, or none. */
    private Paint entryPaint(int track) {
        for (NoteEntry note : beat.getTrack(track).events) if (note != null && note.track == null) return fillPaint;
        for (NoteEntry note : beat.getTrack(track).events) if (note != null) return ghostPaint;
        return offPaint;
    }

    private EventNative eventAt(int track) {
        if (beat == null || track < 0 || track >= trackCount()) return null;
        InstrumentTrack t = beat.getTrack(track);
        if (t == null) return null;
        for (NoteEntry note : t.events) if (note != null && note.event != null) return note.event;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || trackCount() == 0 || getHeight() == 0) return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                trackIndex = Math.min(trackCount() - 1, (int) (event.getY() / rowHeight()));
                dragging = false;
                dragReported = false;
                longPressed = false;
                resizing = eventAt(trackIndex) != null && event.getX() > getWidth() * 0.75f;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    dragging = true;
                    removeCallbacks(longPress);
                }
                if (dragging && !resizing && !dragReported && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    dragReported = true;
                    listener.onNoteDragged(eventAt(trackIndex), position, trackIndex, true, new Point((int) downX, (int) downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (longPressed) return true;
                if (dragging) {
                    float dy = event.getY() - downY, dx = event.getX() - downX;
                    long dt = Math.max(1, event.getEventTime() - downTime);
                    if (Math.abs(dy) > Math.abs(dx)) listener.onBeatSwiped(position, (int) (dy * 1000 / dt));
                    else if (resizing) listener.onNoteResized(position, trackIndex, dx / getWidth());
                    else listener.onNoteDragged(eventAt(trackIndex), position, trackIndex, false, p);
                } else if (event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    removeCallbacks(singleTap);
                    cursor = true;
                    invalidate();
                    listener.onPlayheadMoved();
                } else {
                    postDelayed(singleTap, ViewConfiguration.getDoubleTapTimeout());
                }
                lastUpTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (offBeat) canvas.drawRect(0, 0, w, h, offBeatPaint);
        if (cursor) canvas.drawRect(0, 0, w, h, cursorPaint);
        int n = trackCount();
        if (n > 0) {
            float cellH = rowHeight(), pad = Math.min(cellH, w) * 0.1f * buttonScale;
            for (int i = 0; i < n; i++)
                canvas.drawRect(pad, i * cellH + pad, w - pad, (i + 1) * cellH - pad,
                        eventAt(i) == null ? entryPaint(i) : eventAt(i).getIs_selected() ? selectedPaint : onPaint);
        }
        if (measureLine) canvas.drawLine(0, 0, 0, h, linePaint);
    }
}
