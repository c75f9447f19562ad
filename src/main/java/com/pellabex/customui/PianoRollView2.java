/*
 * Draws a single time-step column of a piano roll and maps taps in it to pitches. setRowData hands
 * in the notes, held keys and display state, then redraws. Row positions come from keyCount and
 * rowHeight, which both onDraw and onTouchEvent use, so drawing and hit-testing agree on which
 * pitch a y position belongs to. Touch events feed a scale detector first. A gesture that pinched
 * is not treated as a tap, and an unpinched lift reports either the note on the tapped pitch or
 * the empty grid point.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellabex.grouploop.NoteEntry;
import com.pellabex.lib.audio.nativeaudio.EventNative;

import java.util.List;

/**
 * One step (column) of the piano roll: a row per key from the highest at the top, the held keys
 * lit, the notes starting at the step drawn on their pitch (the selected track's brighter). A tap
 * on a note reports it; a tap on an empty row reports the pitch and the grid point (step, key); a
 * pinch zooms.
 */
public class PianoRollView2 extends View {

    public interface OnPianoRollViewListener {
        void onZoomChanged(float zoom, int pos);
        void onPointerPressed(float pitch, int velocity, Point point);
        void onEventTapped(EventNative event, int pos);
    }

    private static final int DEFAULT_VELOCITY = 100;

    private OnPianoRollViewListener listener;
    private final Paint notePaint = new Paint();
    private final Paint otherNotePaint = new Paint();
    private final Paint keyPaint = new Paint();
    private final Paint offBeatPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint playheadPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private List<NoteEntry> notes;
    private boolean[] keyStates;
    private int selectedTrack;
    private float zoom = 1f;
    private int position;
    private boolean offBeat;
    private boolean measureLine;
    private boolean playhead;
    private float offset;
    /**
     * Set by the scale callback and cleared on each ACTION_DOWN; it keeps the lift that ends a
     * pinch from also counting as a tap.
     */
    private boolean scaled;

    public PianoRollView2(Context context) {
        this(context, null);
    }

    public PianoRollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        notePaint.setColor(Color.rgb(90, 170, 255));
        otherNotePaint.setColor(Color.argb(110, 90, 170, 255));
        keyPaint.setColor(Color.argb(60, 255, 255, 255));
        offBeatPaint.setColor(Color.argb(25, 255, 255, 255));
        linePaint.setColor(Color.argb(120, 255, 255, 255));
        playheadPaint.setColor(Color.RED);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaled = true;
                // Zoom compounds by each step's factor; a later setRowData replaces it with the
                // caller's value.
                zoom *= detector.getScaleFactor();
                if (listener != null) listener.onZoomChanged(zoom, position);
                return true;
            }
        });
    }

    public void setOnPianoRollViewListener(OnPianoRollViewListener listener) {
        this.listener = listener;
    }

    /**
     * Every field that drawing uses is replaced here, then invalidate schedules a redraw.
     */
    public void setRowData(List<NoteEntry> notes, boolean[] keyStates, int selectedTrack, float zoom, int position,
                           boolean offBeat, boolean measureLine, boolean playhead, float offset) {
        this.notes = notes;
        this.keyStates = keyStates;
        this.selectedTrack = selectedTrack;
        this.zoom = zoom;
        this.position = position;
        this.offBeat = offBeat;
        this.measureLine = measureLine;
        this.playhead = playhead;
        this.offset = offset;
        invalidate();
    }

    /**
     * With no key states, or an empty array, the roll assumes 128 rows; otherwise there is one row
     * per entry.
     */
    private int keyCount() {
        return keyStates == null || keyStates.length == 0 ? 128 : keyStates.length;
    }

    private float rowHeight() {
        return getHeight() / (float) keyCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The reset comes after the detector has seen the event, so it runs before any scaling in
        // the new gesture can set the flag again.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) scaled = false;
        // Returning true even here keeps the view receiving the rest of the gesture, so the lift
        // is still seen.
        if (listener == null || scaleDetector.isInProgress() || scaled) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && rowHeight() > 0) {
            // Rows count down from the top: with a height of 256 and 128 keys each row is 2 px, so
            // y = 10 is row 5 and pitch 127 - 5 = 122.
            int pitch = keyCount() - 1 - (int) (event.getY() / rowHeight());
            if (notes != null) {
                // Only the first note on that pitch is reported, and a note there takes precedence
                // over the empty-grid report.
                for (NoteEntry note : notes) {
                    if (note != null && note.pitch == pitch && note.event != null) {
                        listener.onEventTapped(note.event, position);
                        return true;
                    }
                }
            }
            // The point pairs this column's step with the pitch, and the velocity is always the
            // fixed default.
            listener.onPointerPressed(pitch, DEFAULT_VELOCITY, new Point(position, pitch));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), rowH = rowHeight();
        // Layers go from bottom to top: the off-beat shade, then the held keys, then the notes,
        // then the measure and playhead lines over them.
        if (offBeat) canvas.drawRect(0, 0, w, h, offBeatPaint);
        if (keyStates != null) {
            for (int k = 0; k < keyStates.length; k++) {
                if (keyStates[k]) {
                    // Key index 0 is the lowest pitch, so it lands in the bottom row, matching the
                    // pitch mapping used for taps.
                    float top = (keyStates.length - 1 - k) * rowH;
                    canvas.drawRect(0, top, w, top + rowH, keyPaint);
                }
            }
        }
        if (notes != null) {
            for (NoteEntry note : notes) {
                if (note == null) continue;
                float top = (keyCount() - 1 - note.pitch) * rowH;
                // A note with no track, or a selected one, gets the full colour; the rest use the
                // translucent paint.
                boolean mine = note.track == null || note.selected;
                canvas.drawRect(0, top, w, top + rowH, mine ? notePaint : otherNotePaint);
            }
        }
        if (measureLine) canvas.drawLine(0, 0, 0, h, linePaint);
        // offset is the playhead's fraction of the column width: 0.5 draws it in the middle.
        if (playhead) canvas.drawLine(w * offset, 0, w * offset, h, playheadPaint);
    }
}
