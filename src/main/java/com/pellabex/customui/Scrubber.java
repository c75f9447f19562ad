/*
 * Draws the play position as a head on a thin horizontal track and lets a finger set it. Every
 * down, move and up turns x into a fraction of the width, stores it through setProgress, and
 * redraws. If the project has a song session and a native group, the fraction is also passed on as
 * the song's buffer position, so the engine follows the finger.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

/**
 * The play-position strip at the bottom of the editor. It shows the position the engine reports
 * (0–1); dragging it while a song is open moves the song's play position there.
 */
public class Scrubber extends View {

    private final GroupHandler project;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public Scrubber(Context context, GroupHandler project) {
        super(context);
        this.project = project;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.fadedwhite));
        headPaint.setColor(ContextCompat.getColor(context, R.color.new_white));
    }

    /**
     * Clamped so the head never leaves the strip: 1.3 becomes 1 and -0.2 becomes 0.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A zero width would divide by zero. The touch is still consumed, so the later
                // moves of the gesture keep arriving.
                if (getWidth() <= 0) return true;
                setProgress(event.getX() / getWidth());
                // Without an open song and a native group, only the drawn head moves.
                if (project != null && project.songSession != null && project.nativeGroup != null) {
                    project.nativeGroup.SetBufPosFromSong(progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawRect(0, mid - 2, getWidth(), mid + 2, trackPaint);
        // The head sits at width × progress with a radius of a third of the height; a 300 px strip
        // at 0.5 puts it at x 150.
        canvas.drawCircle(getWidth() * progress, mid, getHeight() / 3f, headPaint);
    }
}
