/*
 * Draws one step of a volume lane and turns a touch on it into volume or balance edits. setData
 * supplies the step's notes and state and redraws, and onDraw reads them. onTouchEvent acts only
 * while a listener is set and says editing is allowed. It brackets each gesture with onEditStart
 * and onEditEnd, picks one axis per gesture, and streams clamped values to the listener in
 * between.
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

import com.pellabex.grouploop.NoteEntry;

import java.util.List;

/**
 * One step of the piano grid's volume/balance lane: a bar for each note starting at the step, as
 * high as its volume, the selected notes brighter. While editable, a vertical drag sets the
 * volume of the step's notes, a horizontal one their balance; start and end of an edit are told.
 */
public class PianoGridVolBalItemView extends View {

    public interface OnMainBeatViewListener {
        boolean isEditable();
        void onVolumeChanged(int index, float newVol);
        void onVolumeDrag(float newVol);
        void onBalanceDrag(float newBal);
        void onEditStart();
        void onEditEnd();
    }

    private OnMainBeatViewListener listener;
    private final Paint barPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint linePaint = new Paint();
    private float itemWidth;
    private List<NoteEntry> notes;
    private int position;
    private int highlightIndex = -1;
    private boolean measureLine;
    private int itemCount;
    private float gridScale = 1f;
    private float downX, downY;
    /**
     * Axis of the current drag: 0 until the finger leaves the touch slop, then 1 for vertical
     * (volume) or 2 for horizontal (balance); reset on each ACTION_DOWN.
     */
    private int dragAxis;

    public PianoGridVolBalItemView(Context context) {
        super(context);
        initPaints();
    }

    public PianoGridVolBalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        barPaint.setColor(Color.argb(120, 255, 255, 255));
        selectedPaint.setColor(Color.argb(230, 255, 255, 255));
        linePaint.setColor(Color.argb(120, 255, 255, 255));
    }

    public void setup(float itemWidth, int highlightIndex) {
        this.itemWidth = itemWidth;
        this.highlightIndex = highlightIndex;
    }

    public void setOnMainBeatViewListener(OnMainBeatViewListener listener) {
        this.listener = listener;
    }

    public void setData(List<NoteEntry> notes, int position, int highlightIndex, boolean measureLine, int itemCount, float gridScale) {
        this.notes = notes;
        this.position = position;
        this.highlightIndex = highlightIndex;
        this.measureLine = measureLine;
        this.itemCount = itemCount;
        this.gridScale = gridScale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, while not editable, or before layout gives a size, the event goes to
        // the default View handling; the size check also keeps the divisions by width and height
        // below away from zero.
        if (listener == null || !listener.isEditable() || getWidth() == 0 || getHeight() == 0) return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragAxis = 0;
                listener.onEditStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The axis is chosen once per gesture. Vertical is tested first, so a move past
                // the slop on both axes counts as a volume drag, and later moves keep that axis
                // even if the finger turns.
                if (dragAxis == 0) {
                    if (Math.abs(event.getY() - downY) > slop) dragAxis = 1;
                    else if (Math.abs(event.getX() - downX) > slop) dragAxis = 2;
                }
                if (dragAxis == 1) {
                    // The top of the view is full volume and the bottom silence: with a height of
                    // 200, y = 50 gives 1 - 0.25 = 0.75, and drags above or below the view clamp
                    // to 1 or 0.
                    float vol = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
                    listener.onVolumeDrag(vol);
                    // The same value goes out twice: as the live drag value and as the new volume
                    // of the step at this position.
                    listener.onVolumeChanged(position, vol);
                } else if (dragAxis == 2) {
                    // The left edge maps to -1, the centre to 0 and the right edge to 1: with a
                    // width of 100, x = 25 gives 0.5 - 1 = -0.5, clamped to the range -1 to 1.
                    listener.onBalanceDrag(Math.max(-1f, Math.min(1f, event.getX() / getWidth() * 2f - 1f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the edit like a lift, so a gesture taken away by the parent still
                // closes the edit opened on ACTION_DOWN.
                listener.onEditEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The measure line is drawn before the empty check, so a step without notes still shows
        // it.
        if (measureLine) canvas.drawLine(0, 0, 0, h, linePaint);
        if (notes == null || notes.isEmpty()) return;
        // The width is split evenly among the notes: four notes in 80 px give 20 px slots, and
        // each bar is inset 4 px per side, so it is 12 px wide.
        float barW = w / notes.size();
        for (int i = 0; i < notes.size(); i++) {
            NoteEntry note = notes.get(i);
            if (note == null || note.event == null) continue;
            float vol = Math.max(0f, Math.min(1f, note.event.getVolume()));
            // Bar height follows the clamped volume up from the bottom. The whole step is drawn
            // bright when it is the highlighted position; otherwise only the selected notes are.
            canvas.drawRect(i * barW + barW * 0.2f, h * (1 - vol), (i + 1) * barW - barW * 0.2f, h,
                    note.selected || position == highlightIndex ? selectedPaint : barPaint);
        }
    }
}
