/*
 * Draws one glyph chosen by an int: 0 is an upward arrow, 1 a downward arrow, and any other value
 * a three-segment zigzag. The stroke colour depends on the selected flag. The setters only store
 * state and invalidate. onDraw rebuilds the single reused path from the current width and height
 * on every call, so the glyph scales with the view.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.grouploop.R;

/**
 * One of the arpeggiator's direction buttons: 0 draws an arrow up, 1 an arrow down, 2 a zigzag
 * for random. The selected one is drawn in the selected colour.
 */
public class ArpDirectionView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int direction;
    private boolean selected;

    public ArpDirectionView(Context context) {
        super(context);
        init();
    }

    public ArpDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3.0f);
    }

    public void setDirection(int direction, boolean selected) {
        this.direction = direction;
        this.selected = selected;
        invalidate();
    }

    public void setSel(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public boolean getSel() {
        return selected;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is resolved on each draw, so setSel alone is enough to change it.
        strokePaint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.waveButtonSelected : R.color.mouseClick));
        float w = getWidth();
        float h = getHeight();
        // The path is shared across draws, so without reset the previous glyph would be drawn
        // again.
        path.reset();
        if (direction == 0) {
            // The shaft runs from 80% to 20% of the height; the moveTo below starts the arrowhead
            // as a separate stroke meeting at the tip.
            path.moveTo(w / 2, h * 0.8f);
            path.lineTo(w / 2, h * 0.2f);
            path.moveTo(w * 0.3f, h * 0.4f);
            path.lineTo(w / 2, h * 0.2f);
            path.lineTo(w * 0.7f, h * 0.4f);
        } else if (direction == 1) {
            path.moveTo(w / 2, h * 0.2f);
            path.lineTo(w / 2, h * 0.8f);
            path.moveTo(w * 0.3f, h * 0.6f);
            path.lineTo(w / 2, h * 0.8f);
            path.lineTo(w * 0.7f, h * 0.6f);
        } else {
            // The zigzag steps across 20%, 40%, 60% and 80% of the width, with the height
            // alternating between lower and higher points.
            path.moveTo(w * 0.2f, h * 0.6f);
            path.lineTo(w * 0.4f, h * 0.3f);
            path.lineTo(w * 0.6f, h * 0.7f);
            path.lineTo(w * 0.8f, h * 0.4f);
        }
        canvas.drawPath(path, strokePaint);
    }
}
