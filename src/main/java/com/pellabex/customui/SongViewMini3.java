/*
 * loadSong turns the events into fractions once, and onDraw only scales them to the current size,
 * so a resize redraws without reloading. Until loadSong runs, nothing is drawn.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.model.SongDetails;
import app.model.SongEvent;

import com.pellabex.grouploop.GroupHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A song card's miniature: each event of the song as a block, one row per loop, across the song's
 * length in measures.
 */
public class SongViewMini3 extends View {

    private final Paint blockPaint = new Paint();
    private final List<float[]> blocks = new ArrayList<>();
    /**
     * Held at 1 or more so onDraw never divides by zero, even for a song with no events.
     */
    private int rows = 1;

    public SongViewMini3(Context context) {
        super(context);
        init();
    }

    public SongViewMini3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        blockPaint.setColor(Color.argb(160, 255, 255, 255));
        blockPaint.setStyle(Paint.Style.FILL);
    }

    /** Reads the song's events into blocks (start and end as fractions of the song, and a row). */
    public void loadSong(GroupHandler session, SongDetails song, ThreadPoolExecutor executor) {
        blocks.clear();
        List<Long> loopIds = new ArrayList<>();
        // The length is the latest end time, raised to the song's measure count when that is
        // larger; events ending by 6 in an 8-measure song give 8, so an event from 2 to 4 spans
        // 0.25 to 0.5.
        float length = 0;
        List<SongEvent> events = song == null ? null : song.getSongEvents();
        if (events != null) {
            for (SongEvent e : events) {
                if (e.getEndTime() != null) length = Math.max(length, e.getEndTime());
                // Rows follow the order in which loops first appear, so a block's row is its
                // loop's index in this list.
                if (!loopIds.contains(e.getLoopId())) loopIds.add(e.getLoopId());
            }
            if (song.getMeasures() != null && song.getMeasures() > length) length = song.getMeasures();
            for (SongEvent e : events) {
                // Events missing a start or end time are skipped here but still count toward the
                // rows above; a zero length skips them all.
                if (e.getStartTime() == null || e.getEndTime() == null || length <= 0) continue;
                blocks.add(new float[]{e.getStartTime() / length, e.getEndTime() / length, loopIds.indexOf(e.getLoopId())});
            }
        }
        rows = Math.max(1, loopIds.size());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowH = getHeight() / (float) rows;
        for (float[] b : blocks) {
            float top = b[2] * rowH;
            // Each block fills the middle 80% of its row, leaving a gap between rows.
            canvas.drawRect(b[0] * getWidth(), top + rowH * 0.1f, b[1] * getWidth(), top + rowH * 0.9f, blockPaint);
        }
    }
}
