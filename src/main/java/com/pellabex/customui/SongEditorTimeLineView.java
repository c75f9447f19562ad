/*
 * Draws one time-line cell and turns touches on it into listener calls. setPosition and setSong
 * supply the measure and song. One gesture is tracked from down to lift through downX and
 * dragging. Drawing uses the paints of TimeLineCellView.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pellabex.grouploop.GroupHandler;

/**
 * One measure of the song editor's time line, its number written at its start and highlighted
 * while selected. A tap toggles the selection; a horizontal drag reports the row change with the
 * view's width and the fraction moved, and the range scrolled; the lift releases.
 */
public class SongEditorTimeLineView extends TimeLineCellView {

    public interface OnSongEditorTimeLineListener {
        void onZoomChanged(float xPos);
        void onRowChanged(int action, int width, float xFactor);
        void onScrollRange(float xPos, float length);
        void onRelease();
        void onSelection(boolean on);
    }

    private OnSongEditorTimeLineListener listener;
    private GroupHandler song;
    private float loopHeight;
    private int position;
    private boolean selected;
    private float downX;
    private boolean dragging;

    public SongEditorTimeLineView(Context context) {
        super(context);
    }

    public SongEditorTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSongEditorTimeLineListener(OnSongEditorTimeLineListener listener) {
        this.listener = listener;
    }

    public void setLoopHeight(float loopHeight) {
        this.loopHeight = loopHeight;
    }

    public void setPosition(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public void setSong(GroupHandler song, boolean redraw) {
        this.song = song;
        if (redraw) invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or before layout, touches go to the base class; this also keeps the
        // width divisions below from dividing by zero.
        if (listener == null || getWidth() == 0) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving more than a tenth of the width (20 px on a 200 px cell) starts a drag,
                // which then stays on even if the finger comes back.
                if (Math.abs(event.getX() - downX) > getWidth() * 0.1f) dragging = true;
                if (dragging) {
                    // Distances are in cell widths: 50 px right on a 200 px cell gives 0.25. The
                    // scroll start is position plus the down point's fraction, e.g. 3 + 40/200 =
                    // 3.2.
                    listener.onRowChanged(position, getWidth(), (event.getX() - downX) / getWidth());
                    listener.onScrollRange(position + downX / getWidth(), (event.getX() - downX) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never became a drag toggles selection; onRelease follows
                // every lift either way.
                if (!dragging) {
                    selected = !selected;
                    listener.onSelection(selected);
                    invalidate();
                }
                listener.onRelease();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onRelease();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (selected) canvas.drawRect(0, 0, getWidth(), h, selectedPaint);
        canvas.drawLine(0, 0, 0, h, linePaint);
        textPaint.setTextSize(h * 0.4f);
        // Measures are numbered from 1 while position counts from 0; text size and offsets scale
        // with the cell height.
        canvas.drawText(Integer.toString(position + 1), h * 0.1f, h * 0.5f, textPaint);
    }
}
