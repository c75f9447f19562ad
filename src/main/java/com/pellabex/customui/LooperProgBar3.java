/*
 * Draws a looper row's progress layer and handles its touches, on top of a LooperItemView3. Owners
 * feed it state through bind, the setters and playback ticks, which set loading, volumeMode,
 * progress, muted and highlighted. onDraw draws at most one fill, chosen in this order: cache
 * progress while loading, then the volume level in volume mode, then the play position. The mute
 * shadow and the highlight frame go on top. Touches run a long-press timer and a volume drag on
 * the main-thread handler. A lift with no long press and no drag calls onTap. onTap either selects
 * the loop or toggles its mute on the executor, then posts the result back through the same
 * handler.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ui.LoopInfo;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The progress layer of a looper row: the play position over the loop's measures, the caching
 * progress while the loop loads, and a frame while highlighted. A tap on a ready loop mutes or
 * unmutes it in the looper (on the adapter's executor) and reports the new state; a tap on the
 * current or a proposed loop, and a long press on any loop, select it. In volume mode a drag sets
 * the loop's volume (a drag across the bar covers its range) and the bar shows the volume.
 */
public class LooperProgBar3 extends View {

    /**
     * Callbacks to the row's owner; every gesture that starts with onProgressStart ends with
     * onProgressEnd, on lift or cancel.
     */
    public interface OnProgressBarListener {
        boolean isPlayingAll();
        boolean isPaused();
        boolean isLoopPlaying(LoopNative loop);
        boolean isRecording();
        void onLoopMuteChanged(LoopNative loop, int position, boolean isMuted);
        void onProgressStart();
        void onLoopSelected(int position);
        void onPlaybackChanged(boolean playing);
        void onProgressEnd();
        void onVolumeChanged();
    }

    private OnProgressBarListener listener;
    /**
     * Shared with the owner and restyled by each onDraw branch, so every branch sets style and
     * colour before it draws.
     */
    private Paint paint;
    private Paint shadowPaint;
    private Bitmap glowBitmap;
    /**
     * frameRect is reset to the padded frame on every draw; clipRect receives the played part.
     */
    private RectF frameRect;
    private RectF clipRect;
    private int hairlineWidth;
    private int padding;
    private Typeface typeface;
    private LooperItemView3 itemView;

    private ThreadPoolExecutor executor;
    private LoopInfo item;
    private LoopNative loopNative;
    private int position;
    private int measures;
    private int type;

    private boolean muted;
    private boolean highlighted;
    private boolean loading;
    private boolean audioPlaying;
    private boolean playingSong;
    private boolean volumeMode;
    private boolean dragged;
    /**
     * A negative value means no known position, which hides the play fill.
     */
    private float progress = -1f;

    /**
     * Tied to the main looper, so the long press, the highlight timeout and the mute result all
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean longPressed;
    private float downX, downY, lastX;
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the gesture so the lift that follows does not also count as a tap.
            longPressed = true;
            if (listener != null) listener.onLoopSelected(position);
        }
    };

    public LooperProgBar3(Context context) {
        super(context);
    }

    public LooperProgBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before drawing; onDraw returns early while paint is null.
     */
    public void setResources(Paint paint, Paint shadowPaint, Bitmap glowBitmap, RectF frameRect, RectF clipRect,
                             int hairlineWidth, int padding, Typeface typeface, LooperItemView3 itemView) {
        this.paint = paint;
        this.shadowPaint = shadowPaint;
        this.glowBitmap = glowBitmap;
        this.frameRect = frameRect;
        this.clipRect = clipRect;
        this.hairlineWidth = hairlineWidth;
        this.padding = padding;
        this.typeface = typeface;
        this.itemView = itemView;
    }

    public void bind(ThreadPoolExecutor executor, int position, int measures, int rowCount, int columnCount, int type,
                     LoopInfo item, boolean isShowingLoops, boolean isLooped) {
        this.executor = executor;
        // The position passed back in selection and mute callbacks.
        this.position = position;
        this.measures = measures;
        this.type = type;
        this.item = item;
        this.loopNative = item.getLoop();
        this.progress = -1f;
        // Loading starts only if the native loop is caching at bind time.
        this.loading = loopNative != null && loopNative.getIs_caching();
        invalidate();
    }

    public LoopNative getLoopNative() {
        return loopNative;
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    public void setMuteState(boolean mute, boolean highlighted) {
        this.muted = mute;
        this.highlighted = highlighted;
        invalidate();
    }

    /**
     * Unlike setMuteState this does not invalidate; the new values show at the next redraw.
     */
    public void setMuted(boolean mute, boolean isPlaying) {
        this.muted = mute;
        this.audioPlaying = isPlaying;
    }

    public void setVolumeMode(boolean volumeMode) {
        this.volumeMode = volumeMode;
        invalidate();
    }

    public boolean getIsLoading() {
        return loading;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /** While caching, the bar shows the loop's cache progress; done ends loading. */
    public void setCaching(boolean caching, boolean playingSong, boolean done) {
        this.playingSong = playingSong;
        // Once done is true, loading ends even if caching is still reported.
        this.loading = caching && !done;
        invalidate();
    }

    /**
     * A playback tick. The looper plays every loop over its own length, so the bar shows the
     * ratio within the loop's measures; a song shows the ratio within the song.
     */
    public void updatePosition(boolean isLoop, int beat16th, int beat32nd, boolean playingSong,
                               float locationRatio, float locationRatioMeasure, boolean redraw) {
        this.playingSong = playingSong;
        // For example, a ratio of 0.25 fills a quarter of the frame's width.
        progress = playingSong ? locationRatio : locationRatioMeasure;
        // With redraw false the value is only stored and shows at the next invalidate.
        if (redraw) invalidate();
    }

    public void highlight(boolean playingSong) {
        this.playingSong = playingSong;
        highlighted = true;
        invalidate();
        // The highlight clears itself 1.5 seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                highlighted = false;
                invalidate();
            }
        }, 1500);
    }

    public void setPlayState(boolean audioPlaying, boolean notPlaying) {
        this.audioPlaying = audioPlaying;
        // Dropping the position hides the play fill until the next tick.
        if (notPlaying) progress = -1f;
        invalidate();
    }

    public void clear() {
        progress = -1f;
        loading = false;
        highlighted = false;
        // With no loop, touches fall through to default handling and onDraw draws nothing.
        loopNative = null;
        item = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (loopNative == null || listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                downY = event.getY();
                longPressed = false;
                dragged = false;
                listener.onProgressStart();
                // The long press fires only if neither a lift, a cancel nor a move beyond the
                // touch slop removes it first.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moving past the slop cancels only the long press; outside volume mode the lift
                // still counts as a tap.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
                    handler.removeCallbacks(longPressRunnable);
                if (volumeMode) {
                    // Each move adds its x step divided by the bar width, clamped to 0…1; for
                    // example, on a 400 px bar a 100 px move right takes 0.5 to 0.75.
                    loopNative.SetLoopVolume(Math.max(0f, Math.min(1f, loopNative.GetLoopVolume() + (event.getX() - lastX) / getWidth())));
                    // Updating lastX makes each move add only its own step rather than the whole
                    // distance from the touch-down point.
                    lastX = event.getX();
                    dragged = true;
                    listener.onVolumeChanged();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                listener.onProgressEnd();
                // Taps only when the long press did not fire and no volume drag happened.
                if (!longPressed && !dragged) onTap();
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                listener.onProgressEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap() {
        final LoopNative loop = loopNative;
        // The current loop, a proposed loop, or any loop while recording is selected rather than
        // muted.
        if (loop.getIsCurrentLoop() || loop.getIs_proposed() || listener.isRecording()) {
            listener.onLoopSelected(position);
            return;
        }
        // The target is the opposite of the native loop's own flag, not of this view's muted
        // field.
        final boolean mute = !loop.getIsMuted();
        final int pos = position;
        Runnable toggle = new Runnable() {
            @Override
            public void run() {
                loop.muteLooperLoop(mute);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The state is read back from the loop rather than taken from the
                        // requested value.
                        muted = loop.getIsMuted();
                        if (listener != null) {
                            listener.onLoopMuteChanged(loop, pos, muted);
                            // Playback is reported as on when the loop is now unmuted or
                            // everything is playing.
                            listener.onPlaybackChanged(!muted || listener.isPlayingAll());
                        }
                        invalidate();
                    }
                });
            }
        };
        // Without a live executor, the toggle runs directly on the calling thread.
        if (executor != null && !executor.isShutdown() && !executor.isTerminating())
            executor.submit(toggle);
        else
            toggle.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null || loopNative == null) return;
        float w = getWidth(), h = getHeight();
        frameRect.set(padding, padding, w - padding, h - padding);

        // The fills take priority in this order: cache progress, then volume, then play position.
        if (loading) {
            // The clamped cache progress fills a strip three hairlines high along the bottom; at
            // 0.5 it reaches halfway.
            float p = Math.max(0f, Math.min(1f, loopNative.GetCacheProgress()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(90, 255, 255, 255));
            canvas.drawRect(frameRect.left, frameRect.bottom - hairlineWidth * 3, frameRect.left + frameRect.width() * p, frameRect.bottom, paint);
        } else if (volumeMode) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(60, 255, 255, 255));
            // Fill width follows the volume; for example, 0.3 fills 30% of the frame.
            canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + frameRect.width() * loopNative.GetLoopVolume(), frameRect.bottom, paint);
        } else if (progress >= 0f && !muted && audioPlaying) {
            float x = frameRect.left + frameRect.width() * Math.max(0f, Math.min(1f, progress));
            clipRect.set(frameRect.left, frameRect.top, x, frameRect.bottom);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(60, 255, 255, 255));
            canvas.drawRect(clipRect, paint);
            if (glowBitmap != null)
                canvas.drawBitmap(glowBitmap, x - glowBitmap.getWidth() / 2f, frameRect.centerY() - glowBitmap.getHeight() / 2f, null);
        }
        // The shadow covers the whole frame, over any fill drawn above.
        if (muted) canvas.drawRect(frameRect, shadowPaint);
        if (highlighted) {
            paint.setStyle(Paint.Style.STROKE);
            // The frame's stroke is twice the hairline width.
            paint.setStrokeWidth(hairlineWidth * 2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frameRect, paint);
        }
    }
}
