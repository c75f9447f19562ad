/*
 * Draws one beat column of the song editor and turns touches on it into listener calls. setPaints
 * must come first, since onDraw returns early while fillPaint is null. setData then supplies the
 * song, zoom, row height, beat position, shading, offset and the shared SongRows, and redraws.
 * Drawing and tapping both map a row through SongRows to a song index and ask the song data for
 * the event at this beat's time.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import app.model.NoteEvent;
import app.model.Track;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One beat (column) of the song editor: a cell per row, shaded on odd measures, filled where the
 * song has a loop event at the beat on that row. A tap on a filled cell points at its event, on
 * an empty one asks for an event there (action 0, the row as the highlight); a sideways drag
 * moves the bar (action 1) by the beat fraction; the lift asks for a refresh.
 */
public class SongEditorView4 extends View {

    public interface OnSongEditorViewListener {
        void onNoteEvent(SongEventNative update, int action, float xPos, int highlight, boolean isFirst);
        void onBarChange(int action, int barNumber, float beat, boolean isFirst);
        void onRefresh();
        void onNotePoint(SongEventNative update, Point startPoint);
    }

    private OnSongEditorViewListener listener;
    private int lineWidth;
    private int margin;
    private Paint textPaint, fillPaint, offbeatPaint, offbeatOutlinePaint, outlinePaint, dashPaint;
    private GroupHandler song;
    /**
     * Zoom 1 and 50 px rows until setData supplies real values.
     */
    private float zoomX = 1f, zoomY = 1f;
    private int rowHeight = 50;
    private int position;
    private boolean shaded;
    private float offsetX;
    private SongRows rows;
    private float downX;
    private boolean dragging, firstMove;

    public SongEditorView4(Context context) {
        super(context);
    }

    public SongEditorView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSongEditorViewListener(OnSongEditorViewListener listener) {
        this.listener = listener;
    }

    public void setPaints(int lineWidth, int margin, Paint textPaint, Paint fillPaint, Paint offbeatPaint,
                          Paint offbeatOutlinePaint, Paint outlinePaint, Paint dashPaint) {
        this.lineWidth = lineWidth;
        this.margin = margin;
        this.textPaint = textPaint;
        this.fillPaint = fillPaint;
        this.offbeatPaint = offbeatPaint;
        this.offbeatOutlinePaint = offbeatOutlinePaint;
        this.outlinePaint = outlinePaint;
        this.dashPaint = dashPaint;
    }

    public void setData(GroupHandler song, Map<String, Bitmap> bitmapCache, Map<Track, List<NoteEvent>> noteMap,
                        ThreadPoolExecutor executor, float zoomX, float zoomY, int rowHeight, int position,
                        boolean shaded, float offsetX, SongRows rows) {
        this.song = song;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.rowHeight = rowHeight;
        this.position = position;
        this.shaded = shaded;
        this.offsetX = offsetX;
        this.rows = rows;
        invalidate();
    }

    private int rowCount() {
        return rows == null ? 0 : rows.getRowCount();
    }

    private float cellHeight() {
        // E.g. rowHeight 50 at zoomY 1.5 gives 75 px cells.
        return rowHeight * zoomY;
    }

    private SongEventNative eventAt(int row) {
        // Any missing song, session, rows or an out-of-range row yields null, which drawing and
        // tapping treat as an empty cell.
        if (song == null || song.songSession == null || rows == null || row < 0 || row >= rowCount()) return null;
        SongDataNative data = song.songSession.songData;
        // position is a beat: the event is looked up at that beat's time
        return data == null ? null : data.GetSongEvent(NativeAudioEngine.measuresToStartTimeBaseZero(1) * position / song.getBeatsPerMeasure(), rows.getSongIndex(row));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || getWidth() == 0) return super.onTouchEvent(event);
        // The row comes from the touch height, with the divisor held at 1 or more so a zero height
        // or zoom cannot divide by zero; with 75 px cells, y 160 is row 2.
        int row = (int) (event.getY() / Math.max(1f, cellHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                firstMove = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag threshold here is the system touch slop, and once passed it stays on
                // for the rest of the gesture.
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    dragging = true;
                if (dragging) {
                    // The beat is position plus the fraction across the column, so beat 4 touched
                    // at 30 of 60 px gives 4.5; isFirst is true only on a drag's first report.
                    listener.onBarChange(1, position, position + event.getX() / getWidth(), firstMove);
                    firstMove = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap below the last row does nothing but the refresh.
                if (!dragging && row < rowCount()) {
                    // A filled cell reports its event with the touch point. An empty one asks for
                    // a new event at the beat plus offsetX, with the row as the highlight and
                    // isFirst true.
                    SongEventNative songEvent = eventAt(row);
                    if (songEvent != null) listener.onNotePoint(songEvent, new Point((int) event.getX(), (int) event.getY()));
                    else listener.onNoteEvent(null, 0, position + event.getX() / getWidth() + offsetX, row, true);
                }
                // onRefresh follows every lift, whether tap or drag.
                listener.onRefresh();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onRefresh();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint == null) return;
        float w = getWidth(), cellH = cellHeight();
        for (int r = 0; r < rowCount(); r++) {
            // Each cell is inset by margin at top and bottom, leaving a gap between rows.
            float top = r * cellH + margin, bottom = (r + 1) * cellH - margin;
            if (shaded) canvas.drawRect(0, top, w, bottom, offbeatPaint);
            SongEventNative event = eventAt(r);
            if (event != null) {
                // The placed loop's colour, as SongEditorView's setColor gives it (the current loop in its own).
                LoopNative loop = event.getLoop();
                // Recolouring the paint from setPaints carries over to every later cell drawn with
                // it, so a type with no case in setColor keeps the last colour set.
                if (loop != null) setColor(loop.getIsCurrentLoop() ? -1 : loop.getType());
                canvas.drawRect(0, top, w, bottom, fillPaint);
            }
            // Every cell gets its outline after any fill, filled or not.
            canvas.drawRect(0, top, w, bottom, shaded ? offbeatOutlinePaint : outlinePaint);
        }
        // The dashed line runs the full height along the column's left edge.
        canvas.drawLine(0, 0, 0, getHeight(), dashPaint);
    }

    /** A loop's colour type: percussion, bass, synth, instrument, pad, sound FX, vocal, FX; -1 the current loop. Others keep the colour. */
    private void setColor(int colorVal) {
        int color;
        switch (colorVal) {
            case 0: color = R.color.percussion; break;
            case 1: color = R.color.bass; break;
            case 2: color = R.color.synth; break;
            case 3: color = R.color.instrument; break;
            case 4: color = R.color.pad; break;
            case 5: color = R.color.soundfx; break;
            case 6: color = R.color.vocal; break;
            case 11: color = R.color.fx_instr; break;
            case -1: color = R.color.current_loop; break;
            default: return;
        }
        fillPaint.setColor(ContextCompat.getColor(getContext(), color));
    }
}
