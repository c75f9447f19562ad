package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * One step of the piano roll's time line: a measure label, a beat line and number, the step
 * highlighted while it is the selected one. A tap selects the step; a vertical drag reports a
 * value (0 at the bottom, 1 at the top) for it; the lift ends the scroll.
 */
public class PianoRollTimeLineView extends TimeLineCellView {

    public interface OnSongEditorTimeLineListener {
        void onValueChanged(int id, int position, float value);
        void onScrollEnd();
        void onSpanChanged(int id, int span);
        void onItemSelected(int id);
    }

    private OnSongEditorTimeLineListener listener;
    private int position;
    private boolean highlighted;
    private float eventHeight;
    private boolean moved;

    public PianoRollTimeLineView(Context context) {
        super(context);
    }

    public PianoRollTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSongEditorTimeLineListener(OnSongEditorTimeLineListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position, boolean highlighted) {
        this.position = position;
        this.highlighted = highlighted;
    }

    public void setEventHeight(float eventHeight) {
        this.eventHeight = eventHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (getHeight() > 0)
                    listener.onValueChanged(position, position, Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) listener.onItemSelected(position);
                listener.onScrollEnd();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onScrollEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCell(canvas, highlighted, false);
    }
}
