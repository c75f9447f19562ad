package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The play position over a song card. A touch drags a seek position (onVolumeChanged with the
 * dragging flag, as the song page reads it) and the lift seeks there (onSeek). The page moves the
 * bar with setProgress/updateProgress while the song plays; stop and reset clear it.
 */
public class SongViewMiniProgBar extends View {

    public interface OnProgressBarListener {
        void onVolumeChanged(float volume, int track, boolean isUpTrend);
        void onReleased();
        void onProgressChanged(int progress, int track);
        void onSeek(float seekPosition, SongViewMiniProgBar progBar);
        void onSlotSelected(int slot, SongViewMiniProgBar trackView);
        void onPlayStateChanged(boolean isPlaying, int track);
    }

    private OnProgressBarListener listener;
    private final Paint linePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int position = -1;
    private boolean trimmable;
    private boolean playing;
    /** The position shown, 0 … 1 of the song; -1 for none. */
    private float progress = -1f;

    public SongViewMiniProgBar(Context context) {
        super(context);
        init();
    }

    public SongViewMiniProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        fillPaint.setColor(Color.argb(50, 255, 255, 255));
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    public void setTrimmable(boolean trimmable) {
        this.trimmable = trimmable;
    }

    /** The adapter position of the card this bar is bound to. */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void reset() {
        progress = -1f;
        invalidate();
    }

    public void stop() {
        progress = -1f;
        setPlaying(false);
        invalidate();
    }

    private void setPlaying(boolean playing) {
        if (this.playing == playing) return;
        this.playing = playing;
        if (listener != null) listener.onPlayStateChanged(playing, position);
    }

    /** Moves the bar to a seek position (0 … 1). */
    public void setSeekProgress(float seek, boolean redraw) {
        progress = Math.max(0f, Math.min(1f, seek));
        if (redraw) invalidate();
    }

    /** The playback position in measures over the song's measures. */
    public void setProgress(float measurePosition, int measures) {
        if (measures <= 0) return;
        setSeekProgress(measurePosition / measures, true);
    }

    /** A playback tick marks the bar playing; the position itself comes through setProgress. */
    public void updateProgress(int barsRunning, int measuresRunning, float averageTime) {
        setPlaying(true);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return super.onTouchEvent(event);
        float seek = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                setSeekProgress(seek, true);
                if (listener != null) listener.onVolumeChanged(seek, position, true);
                return true;
            case MotionEvent.ACTION_UP:
                setSeekProgress(seek, true);
                if (listener != null) {
                    listener.onVolumeChanged(seek, position, false);
                    listener.onSeek(seek, this);
                    listener.onReleased();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onReleased();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) return;
        float x = getWidth() * progress;
        canvas.drawRect(0, 0, x, getHeight(), fillPaint);
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
    }
}
