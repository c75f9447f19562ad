/*
 * Splits the width into one cell per measure and fills each cell, inset by a small gap, with the
 * loop's colour at a fixed alpha.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * A member loop's row on the members page: the loop's measures as cells on its colour (grey when
 * the loop is not loaded in the project).
 */
public class UserLoopItemView extends View {

    private final Paint cellPaint = new Paint();
    private LoopNative loop;
    private int position = -1;

    public UserLoopItemView(Context context) {
        super(context);
    }

    public UserLoopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Neither this setter nor setPosition calls invalidate.
     */
    public void setLoopData(LoopNative loop) {
        this.loop = loop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least one cell, so a missing loop or a count of zero measures still draws one cell.
        int measures = loop == null ? 1 : Math.max(1, loop.getLoopMeasures());
        // A custom colour of 0 counts as no colour.
        int color = loop == null || loop.getCustom_color() == 0 ? Color.GRAY : loop.getCustom_color();
        cellPaint.setColor(color);
        // Set after setColor, which replaces the alpha as well; with no loop the cell is drawn
        // fainter.
        cellPaint.setAlpha(loop == null ? 60 : 140);
        float cellW = getWidth() / (float) measures;
        // The gap is 5 % of a cell or 2 dp, whichever is smaller: a width of 400 with 4 measures
        // gives cells of 100, and at density 3 the gap is 5, because 6 is more than 5.
        float gap = Math.min(cellW * 0.05f, getResources().getDisplayMetrics().density * 2);
        for (int i = 0; i < measures; i++)
            canvas.drawRect(i * cellW + gap, gap, (i + 1) * cellW - gap, getHeight() - gap, cellPaint);
    }
}
