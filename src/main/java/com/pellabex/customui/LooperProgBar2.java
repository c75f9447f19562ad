/*
 * Draws a square control for one native loop and turns touches on it into mute toggles, long-press
 * holds and volume drags. onMeasure fixes the size and radii, onLayout turns them into the bounds
 * that onDraw uses, and onDraw picks a ready, loading-label, idle or cache-progress drawing from
 * isLoopReady, statusText, isLoading and isInitialState. bind has to run before touches arrive,
 * since onTouchEvent reads the loop and the executor on every ACTION_DOWN. A tap submits
 * muteRunnable to the executor, which changes the loop's mute state off the UI thread and then
 * reports the result to the listener on the UI thread.
 */
package com.pellabex.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.concurrent.ThreadPoolExecutor;

public class LooperProgBar2 extends View {
    Context context;
    Paint strokePaint;
    Paint fillPaint;
    Paint glowPaint;
    private RectF innerBounds;
    private RectF outerBounds;
    private RectF knobBoundsA;
    private RectF knobBoundsB;
    /**
     * Delay in milliseconds before a held press counts as a long press; it is static, so every
     * instance shares it.
     */
    public static int longPressTimeout = 400;
    boolean isPressed;
    /**
     * Set by the long-press task so that the ACTION_UP ending that press is not also handled as a
     * tap; ACTION_DOWN, ACTION_CANCEL and that ACTION_UP clear it.
     */
    private boolean ignoreUp = false;
    private boolean songMuteFlag;
    /**
     * Created on the constructing thread; long-press callbacks are posted to it and removed from
     * it.
     */
    final Handler handler = new Handler();
    private float sweepStart;
    private float sweepEnd;
    private float knobRadius;
    private float knobInnerRadius;
    private float innerRadius;
    private float scaleFactor;
    private float centerX;
    private int padding;
    private Bitmap overlayBitmap;
    private Bitmap knobBitmap;
    Paint overlayPaint;
    Paint loadingPaint;
    /**
     * Posted on ACTION_DOWN and removed by cancelLongPress, ACTION_UP, ACTION_CANCEL or a move of
     * more than 35 px, so it only runs if the finger stays put for longPressTimeout.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            ignoreUp = true;
            if (listener != null){
                listener.onProgressHold(currentLevel);
            }
        }
    };
    private int width;
    private int height;
    private int strokeUnit;
    private LoopNative loopNative;
    private LooperListener listener;
    private boolean isLoopReady;
    private boolean isInitialState;
    private int currentLevel;
    private int ringAlpha;
    private int overlayAlpha;
    private PointF knobAngles;
    Paint volumePaint;
    /**
     * Volume at the last turning point of the current drag; ACTION_DOWN seeds it with the loop's
     * volume, and each reversal replaces it with the clamped value.
     */
    private float dragVolume;
    //isDragging implies it's also isLoopReady (but not the reverse)
    boolean isDragging;
    /**
     * Selects which comparison re-bases the drag: false checks for dropping below the loop's
     * volume, true checks for rising above it.
     */
    private boolean volumeReversed;
    private float maxVolume = 1f;
    private float minVolume = 0f;
    private float lastDragX = 0f;
    private float lastDragY = 0f;
    /**
     * Raw screen coordinates are divided by this before being mapped to volume, so four raw pixels
     * of finger travel count as one.
     */
    private float touchScale = 4f;
    Paint knobPaint;
    private int downX;
    private int downY;
    private int touchSlop;
    private boolean isAnimating;
    private boolean isLoading;
    private ThreadPoolExecutor executor;
    private String statusText;
    private long pressTime;

    /**
     * Runs on the executor thread: for any play type other than 2 it mutes when the loop is
     * unmuted and the listener is not ready or the level is 0, and otherwise unmutes.
     */
    private Runnable muteRunnable = new Runnable() {
        @Override
        public void run() {
                if (loopNative.getPlayType() != 2) {
                    if (!loopNative.getIsMuted() && (!listener.isReady() || currentLevel == 0)) {
                        loopNative.muteLooperLoop(true);
                    } else {
                        loopNative.muteLooperLoop(false);
                    }
                }
            // Report the resulting mute state on the UI thread
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is reported only for a loop that is current or has a wave buffer.
                    if (listener != null && (loopNative.getIsCurrentLoop()||loopNative.HasWaveBuf()))
                        listener.onLoopUpdated(loopNative, currentLevel, loopNative.getIsMuted());
                }
            });
        }
    };

    public LooperProgBar2(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public LooperProgBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Both constructors call this, so each view starts in the initial state. Stroke widths here
     * use strokeUnit as it stands at construction, and onDraw sets glowPaint's width again before
     * each use.
     */
    private void initPaints() {
        isInitialState = true;
        innerBounds = new RectF();
        outerBounds = new RectF();
        knobBoundsA = new RectF();
        knobBoundsB = new RectF();
        loadingPaint = new Paint();
        loadingPaint.setStyle(Paint.Style.FILL);
        loadingPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeUnit * 2.5f);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setAlpha(105);
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setAlpha(150);
        glowPaint.setStrokeWidth(strokeUnit * 2.5f);
        knobPaint = new Paint();
        knobPaint.setColor(ContextCompat.getColor(context, R.color.knobpurple));
        knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        knobPaint.setAntiAlias(true);
        knobPaint.setStrokeWidth(strokeUnit / 2);
        knobPaint.setAlpha(200);
    }

    /**
     * Five colours for the five gradient stops in initVolumePaint; the first and last entries are
     * equal, so the sweep has no seam where 360 degrees meets 0.
     */
    private int[] getColors(){
        return new int[]{
                0xfffc01f8,
                0xfffc01f8,
                0xff00fdff,
                0xff00fdff,
                0xfffc01f8};
    }
    /**
     * EXACTLY returns the spec size. Any other mode adds the top and bottom padding, and AT_MOST
     * then caps the total at the spec, e.g. AT_MOST 300 with 10 + 10 padding gives 320, capped to
     * 300, while UNSPECIFIED 300 gives 320.
     */
    private int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY){
            //We were told how big to be
            result = specSize;
        } else {
            //Add the vertical padding to the spec size
            result = specSize + getPaddingTop() + getPaddingBottom();
            if(specMode == MeasureSpec.AT_MOST){
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


    /**
     * Built lazily from onDraw because the gradient centre and stroke width depend on the laid-out
     * size. Using getWidth()/2 for both centre coordinates works only because the view is square,
     * and the stroke is 5% of the width, e.g. 20 px at width 400.
     */
    private void initVolumePaint(){
        volumePaint = new Paint();
        volumePaint.setStyle(Paint.Style.STROKE);
        volumePaint.setAntiAlias(true);

        int[] color = getColors();
        SweepGradient shader = new SweepGradient( getWidth()/2, getWidth()/2, color,
                new float[]{0.0f, 0.14f, 0.15f, 0.55f, 1.0f });
        Matrix m = new Matrix();
        m.setRotate(0f);
        shader.setLocalMatrix(m);

        volumePaint.setShader(shader);
        volumePaint.setStrokeWidth(width * .05f);
    }

    /**
     * Only withdraws a pending long-press callback.
     */
    @Override
    public void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
    }

    public boolean getIsLoading() {
        return isLoading;
    }
    /**
     * Song mode reports the loop's separate song mute flag, and other modes report getIsMutedNow;
     * loopNative must already be bound.
     */
    public boolean getIsMuted(){
        // Song mode keeps its own mute flag
        if (listener != null && listener.isSongMode()) {
            return loopNative.getSong_mute_looper_flag();
        }
        return loopNative.getIsMutedNow();
    }

    public LoopNative getLoopNative() {
        return loopNative;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLoopReady){
            if (volumePaint == null){
                initVolumePaint();
            }
            // Once past the initial state and while animating, the ring fades by 15 per frame,
            // e.g. 255 reaches 0 after 17 frames; otherwise the alpha is 100 when muted and 255
            // when not.
            if (!isInitialState && isAnimating) {
                if (ringAlpha > 0) {
                    ringAlpha = Math.max(ringAlpha - 15, 0);
                    volumePaint.setAlpha(ringAlpha);
                }
            } else {
                ringAlpha = ((songMuteFlag) ? loopNative.getSong_mute_looper_flag()
                        : loopNative.getIsMuted()) ? 100 : 255;
                volumePaint.setAlpha(ringAlpha);
            }

            // Volume scales to a sweep of up to 270 degrees starting at 135 (lower left, measured
            // clockwise from three o'clock), e.g. 0.5 gives 135 degrees ending at the top; the
            // arc's square has a half-side of 0.375 of the width.
            float sweep = (loopNative.GetLoopVolume() * 270);
                RectF rectF = new RectF(width/2 - width * .375f, height/2 - width * .375f,
                        width/2 + width * .375f , height/2 + width * .375f);
                canvas.drawArc(rectF,
                        135f, sweep, false, volumePaint);
        }else {
            String status = statusText;
            // A status text of "0" shows a filled circle with the loading label. The stroke paint
            // switches to FILL_AND_STROKE for the text and then back, because the idle arcs draw
            // with the same paint as an outline.
            if (statusText!=null && status.equals("0")) {
                strokePaint.setTextAlign(Paint.Align.CENTER);
                strokePaint.setTextSize(width / 10);
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(width / 2, height / 2, innerRadius, loadingPaint);
                canvas.drawText(context.getString(R.string.loading),
                        width / 2,
                        height / 2,
                        strokePaint);
                strokePaint.setStyle(Paint.Style.STROKE);
            } else if (!isLoading) {
                if (!isInitialState) {
                    // Each knob is drawn in its own save/restore, so the rotation about the centre
                    // (360 minus x for one knob, y for the other) does not carry over to later
                    // draws.
                    canvas.save();
                    canvas.rotate(360f - knobAngles.x, width / 2, height / 2);
                    canvas.drawBitmap(knobBitmap, null, knobBoundsA, knobPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.rotate(knobAngles.y, width / 2, height / 2);
                    canvas.drawBitmap(knobBitmap, null, knobBoundsB, knobPaint);
                    canvas.restore();
                    if (isAnimating) {
                        canvas.drawBitmap(overlayBitmap, null, innerBounds,
                                overlayPaint);
                        // The overlay fades by 15 per frame, and setAlpha only takes values of 0
                        // or more, so the paint keeps its last alpha once the counter goes
                        // negative.
                        overlayAlpha -= 15;
                        if (overlayAlpha >= 0) {
                            overlayPaint.setAlpha(overlayAlpha);
                        }
                    }
                } else {
                    // In the initial state the outline fades by 15 per frame and the fill follows
                    // at half that alpha.
                    int alpha = strokePaint.getAlpha();
                    if (alpha > 0) {
                        alpha -= 15;
                        strokePaint.setAlpha(alpha);
                        fillPaint.setAlpha(alpha / 2);
                    }
                }
                glowPaint.setStrokeWidth(strokeUnit * 2.5f);
                canvas.drawCircle(width / 2, height / 2, innerRadius, glowPaint);
                // The fill is drawn as a wedge through the centre, and the outline only along the
                // arc.
                canvas.drawArc(outerBounds, sweepStart, sweepEnd, true, fillPaint);
                canvas.drawArc(outerBounds, sweepStart, sweepEnd, false, strokePaint);
            } else {
                // Cache progress runs from the top, and the sweep is what remains to load, e.g.
                // progress 0.25 gives a 270-degree wedge.
                sweepStart = 270f;
                sweepEnd = 360f - loopNative.GetCacheProgress() * 360f;
                glowPaint.setStrokeWidth(strokeUnit * 2.5f);
                canvas.drawCircle(width / 2, height / 2, innerRadius, glowPaint);
                canvas.drawArc(outerBounds, sweepStart, sweepEnd, true, loadingPaint);
            }
        }
    }
    /**
     * Depends on width, height and the radii that onMeasure sets, so a measure pass must come
     * first.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float cX = width / 2;
        float cY = height / 2;
        // Setup bounds for inner circle, outer circle and knobs
        outerBounds.set(cX -innerRadius, cY - innerRadius,
                cX + innerRadius, cY + innerRadius);
        innerBounds.set(cX - knobInnerRadius, cY - knobInnerRadius,
                cX + knobInnerRadius, cY + knobInnerRadius);
        centerX = cX;
        knobRadius = width * 0.4f;
        // cX is used for both axes, which holds only because height equals width. At width 400,
        // knobRadius is 160 and the margin is 16.8, so the box spans 23.2 to 376.8.
        knobBoundsA.set(cX - knobRadius - width * 0.042f, cX - knobRadius -
                        width * 0.042f, cX + knobRadius + width * 0.042f,
                cX + knobRadius + width * 0.042f);
        knobBoundsB.set(knobBoundsA);
        scaleFactor = width / 200f;
        // At width 400, padding is 160, which leaves 80 px for the volume mapping in onTouchEvent.
        padding = (int) (width / 2.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height spec is measured, and the view is forced square from it.
        int width = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, width);
        height = width;
        this.width = width;
        // The radii are truncated to whole pixels, e.g. width 400 gives 152 and 160.
        innerRadius = (int) (width * 0.38f);
        knobInnerRadius = (int) (width * 0.4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Raw coordinates keep the drag in screen space, so it continues even when the finger
        // leaves the view.
        float rawY = event.getRawY()/touchScale;
        float rawX = event.getRawX()/touchScale;

        if (action == MotionEvent.ACTION_CANCEL) {
            isPressed = false;
            ignoreUp = false;
            isDragging = false;
            handler.removeCallbacks(longPressRunnable);
            if (isLoopReady && listener!=null)
                listener.setScrubbing(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isLoopReady && isDragging) {
                // Scale the raw touch position to the volume range
                float deltaY = rawY * ((maxVolume - minVolume) / (height - padding * 2));
                float deltaX = rawX * ((maxVolume - minVolume) / (width - padding * 2));
                float currentVolume = loopNative.GetLoopVolume(); // Get the loop's current volume
                float newDragVolume;

                // Moving up (rawY falling) or right (rawX rising) raises the volume relative to
                // the baseline, scaled down by 1.5.
                if (!volumeReversed) {
                    // Apply the drag movement to the volume
                    newDragVolume = dragVolume + ((lastDragX - deltaY) + (deltaX - lastDragY)) / 1.5f;

                    // Check if we've fallen below the current volume
                    if (newDragVolume < currentVolume) {
                        // Store the turning point and reverse direction
                        dragVolume = Math.min(Math.max(newDragVolume, minVolume), maxVolume);
                        // Re-basing here moves the baseline to the current finger position, so the
                        // next move measures from this point.
                        volumeReversed = true;

                        // Update lastDrag values for next iteration
                        lastDragX = deltaY;
                        lastDragY = deltaX;
                    }
                } else {
                    // Apply the drag movement in the reversed direction
                    newDragVolume = dragVolume - ((deltaY - lastDragX) + (lastDragY - deltaX)) / 1.5f;

                    // Check if we've risen above the current volume
                    if (newDragVolume > currentVolume) {
                        // Store the turning point and reverse direction
                        dragVolume = Math.min(Math.max(newDragVolume, minVolume), maxVolume);
                        // This formula is algebraically the same as the forward one; only the
                        // condition that triggers re-basing differs.
                        volumeReversed = false;

                        // Update lastDrag values for next iteration
                        lastDragX = deltaY;
                        lastDragY = deltaX;
                    }
                }

                // Ensure the volume stays within the appropriate range
                float newVolume = Math.min(Math.max(newDragVolume, minVolume), maxVolume);

                    // The volume is clamped to minVolume..maxVolume before being applied.
                    loopNative.SetLoopVolume(newVolume);
                // The listener hears of volume changes only while the loop is unsaved.
                if (!loopNative.getIs_saved()){
                    if (listener!=null)
                        listener.onLoopVolumeChanged();
                }
            }
            // Moving more than 35 px from the down point cancels both the pending long press and
            // the tap, because ACTION_UP requires isPressed.
            if (Math.abs(downX - x) > 35 || Math.abs(downY - y) > 35) {
                isPressed = false;
                handler.removeCallbacks(longPressRunnable);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(longPressRunnable);
            if (!ignoreUp) {
                // A tap counts only within 250 ms of ACTION_DOWN, with a listener present that
                // either accepts the loop or finds it current.
                if (isPressed && System.currentTimeMillis() - pressTime < 250
                        && listener != null && (listener.canLoop(loopNative)
                        || loopNative.getIsCurrentLoop())) {
                    // Play type 2 takes no action on release, since ACTION_DOWN already handled
                    // it.
                    if (loopNative.getPlayType() == 2)
                        ;
                    else if (isLoopReady || listener.isBusy()) {
                        // The shutdown checks skip submitting to an executor that is shutting down
                        // or has shut down.
                        if (!listener.isSongMode()) {
                            if (!executor.isTerminating() && !executor.isShutdown()) {
                                executor.submit(muteRunnable);
                            }
                        }
                    } else {
                        // In song mode the song flag becomes the inverse of the current mute
                        // state; playback is paused, and the mute task is submitted 200 ms later
                        // on a new handler on this thread.
                        if (listener.isSongMode())
                            loopNative.setSong_mute_looper_flag(!loopNative.getIsMuted());
                        listener.pausePlayback();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!executor.isTerminating() && !executor.isShutdown()) {
                                    executor.submit(muteRunnable);
                                }
                            }
                        }, 200);
                    }
                }
            } else {
                // The long press already handled this gesture, so the release only resets the
                // flag.
                ignoreUp = false;
            }
            //stop scrubbing when the touch ends
            if (isLoopReady && listener!=null)
                listener.setScrubbing(false);
            isPressed = false;
            isDragging = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // The scrub area is a square centred on the view with a half-side of innerRadius minus
            // twice touchSlop, e.g. 48 to 352 at width 400 with no slop.
            Rect rect = new Rect(width / 2 - (int) (innerRadius - touchSlop * 2),
                    height / 2 - (int) (innerRadius - touchSlop * 2),
                    width / 2 + (int) (innerRadius - touchSlop * 2),
                    height / 2 + (int) (innerRadius - touchSlop * 2));
            //a touch inside the ring starts scrubbing once the loop is ready
            if (isLoopReady &&  listener != null && rect.contains(x, y)) {
                isDragging = true;
                listener.setScrubbing(true);
            }
            pressTime = System.currentTimeMillis();
            downX = x;
            downY = y;
            isPressed = true;
            ignoreUp = false;
            // Long press only applies while the loop is not ready
            if (!isLoopReady && listener != null && listener.canLoop(loopNative)) {
                // Holding is scheduled only when the loop is not ready and the listener accepts
                // it.
                handler.postDelayed(longPressRunnable, longPressTimeout);
            }
            // For play type 2 a press unmutes at once; in song mode it also clears the song flag
            // and pauses playback, and then it runs the mute task.
            if (loopNative.getPlayType() == 2) {
                loopNative.muteLooperLoop(false);
                if (listener.isSongMode()) {
                    loopNative.setSong_mute_looper_flag(false);
                    listener.pausePlayback();
                }
                if (!executor.isTerminating() && !executor.isShutdown()) {
                    executor.submit(muteRunnable);
                }
            }
            if (isLoopReady) {
                // Uses the same mapping as ACTION_MOVE, so the first move measures from here and
                // starts at the loop's current volume.
                lastDragX = (rawY) * (maxVolume - minVolume) / (height - padding * 2);
                lastDragY = (rawX) * (maxVolume - minVolume) / (width - padding * 2);
                volumeReversed = false;
                dragVolume = loopNative.GetLoopVolume();
            }
        }
        // Every event requests a redraw, and postInvalidate can be called from any thread.
        postInvalidate();
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }
    public void setIsLoading(boolean isLoading) {
        // When set and neither the ready state nor the "0" status applies, onDraw shows the
        // cache-progress wedge.
        this.isLoading = isLoading;
        postInvalidate();
    }
    public void setOnProgressBarListener(LooperListener listener) {
        this.listener = listener;
    }
    /**
     * Binds the view to its loop, and to the owner's executor that a tap runs the mute task on.
     */
    public void bind(ThreadPoolExecutor executor, LoopNative loopNative) {
        this.executor = executor;
        this.loopNative = loopNative;
    }
    public interface LooperListener{
        boolean isBusy();
        void pausePlayback();
        void onProgressHold(int currentLevel);
        boolean canLoop(LoopNative loopNative);
        boolean isReady();
        boolean isSongMode();
        void setScrubbing(boolean isScrubbing);
        /**
         * Called on the UI thread after each mute task, with the loop's mute state after the
         * change.
         */
        void onLoopUpdated(LoopNative loopNative, int currentLevel, boolean mute_looper);
        void onLoopVolumeChanged();
    }
}
