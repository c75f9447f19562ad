/*
 * Shows a loop's circular progress or volume control and turns touches into mute toggles, long
 * presses and volume drags. onMeasure makes the view square and derives the two radii, and
 * onLayout builds the progress, glow and gradient geometry from them. onDraw draws either the
 * volume arc, the progress pie with a fading glow, or a loading pie driven by the loop's cache
 * progress. bind has to supply the loop and executor before any touch or draw reads them. A short
 * tap submits toggleMuteRunnable to the executor, which changes mute off the UI thread and reports
 * to the listener on the UI thread; long presses go through a Handler delay.
 */
package com.pellabex.customui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.concurrent.ThreadPoolExecutor;

public class LooperProgBar extends View {

    public interface OnProgressBarListener {

        /**
         * Tells us whether the given loop can be toggled.
         */
        boolean canToggle(LoopNative loop);
        /**
         * Tells the listener that the loop has been toggled on or off.
         */
        void onMuteToggled(String loopid, int position, boolean muted);

        /**
         * Invoked by a long press on the progress bar.
         */
        void onLongPress(int position);

        /**
         * Returns true if the player is currently playing.
         */
        boolean isPlaying();

        /**
         * Called with true when a volume drag starts inside the inner circle, and with false on
         * ACTION_UP or ACTION_CANCEL while in volume mode.
         */
        void onDragStateChanged(boolean volumeMode);

        /**
         * Called after each move step that sets a new loop volume.
         */
        void onVolumeChanged();
    }

    /**
     * Time of ACTION_DOWN in milliseconds, used for the 250 ms tap window on ACTION_UP.
     */
    private long pressTime;
    boolean clickPending;
    /**
     * Static, so one delay in milliseconds applies to every instance.
     */
    public static int longPressDelay = 600;
    private int downX;

    private int position;

    /**
     * Created without a Looper, so it is bound to the thread that constructs the view, and the
     * long-press runnable runs there.
     */
    final Handler handler = new Handler();

    /**
     * Runs on an executor thread. The cast needs the view's context to be an Activity, or it
     * throws ClassCastException before the listener is told.
     */
    private Runnable toggleMuteRunnable = new Runnable() {
        @Override
        public void run() {
            if (loop.getIsMuted()) {
                loop.muteLooperLoop(false);
            } else {
                loop.muteLooperLoop(true);
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMuteToggled(loop.getLoopId(), position, loop.getIsMuted());
                    }
                }
            });
        }
    };

    private ThreadPoolExecutor executor;

    Context context;
    public LoopNative getLoopNative() {
        return loop;
    }

    private boolean playing;
    private boolean paused;

    private OnProgressBarListener listener;

    private RectF progressRect;
    private RectF glowRect;
    private float innerRectRadius;

    private float innerRadius;
    private float startAngle;
    private float sweepAngle;
    private int strokeWidth;
    private int padding;
    private int lastY;
    boolean dragging;
    private int downY;

    // State for the volume bar
    private boolean volumeMode;
    private int fadeAlpha;
    private int glowAlpha;

    Paint progressPaint;
    Paint backgroundPaint;
    Paint glowPaint;
    Paint fillPaint;
    Paint loadingPaint;
    Paint sweepPaint;

    private Bitmap glowBitmap;

    // Loop data
    private LoopNative loop;
    private boolean loading;

    private int viewHeight;
    private int viewWidth;
    private boolean longPressHandled = false;


    public LooperProgBar(Context context) {
        super(context);
        new Handler();
        this.context = context;
        initPaints();
    }

    public LooperProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());

        progressRect = new RectF();
        glowRect = new RectF();

        ValueAnimator valueAnimator = new ValueAnimator();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // padding holds 1 dp in pixels, so the ring stroke is 2.5 dp: 5 px at density 2.
        progressPaint.setStrokeWidth(padding * 2.5f);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // setLoading switches this alpha between 40 and full 255.
        fillPaint.setAlpha(40);

        // Copied from progressPaint at this point, so the background circle shares its stroke
        // style and width, at alpha 90.
        backgroundPaint = new Paint(this.progressPaint);
        backgroundPaint.setAlpha(90);

        loadingPaint = new Paint(this.fillPaint);
        loadingPaint.setAlpha(255);
        loadingPaint.setColor(ContextCompat.getColor(context, R.color.lessfadedblack));

        sweepPaint = new Paint();
        sweepPaint.setStyle(Paint.Style.STROKE);

        glowPaint = new Paint();

        // Decoded once here and scaled into glowRect on each draw.
        glowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.looper_glow);
    }

    /**
     * EXACTLY returns the spec size; AT_MOST adds vertical padding and then caps at the spec;
     * UNSPECIFIED returns the spec plus padding.
     */
    private int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    /**
     * Sets longPressHandled so the ACTION_UP that ends this press is not also taken as a tap.
     */
    Runnable longPressRunnable = new Runnable() {
        public void run() {
            longPressHandled = true;
            if (listener != null) {
                listener.onLongPress(position);
            }
        }
    };


    /**
     * One color per stop in onLayout's positions array; SweepGradient throws if the two lengths
     * differ.
     */
    private int[] getColors() {
        return new int[] {
                0xFF6204B5,
                0xFF6204B5,
                0xFF038EE3,
                0xFF6204B5,
        };
    }

    @Override
    public void cancelLongPress() {
        // Drops any pending long-press callback from the handler.
        handler.removeCallbacks(longPressRunnable);
    }

    public boolean getIsLoading() {
        return loading;
    }

    /**
     * While the listener reports playback, the song's looper flag is read; otherwise the immediate
     * mute state. A bound loop is required.
     */
    public boolean getIsMuted() {
        if (listener != null && listener.isPlaying()) {
            return loop.getSong_mute_looper_flag();
        }
        return loop.getIsMutedNow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (volumeMode) {
            if (!paused && playing) {
                // While playing, the arc fades by 15 per draw: starting from 255 it reaches 0
                // after 17 draws. Pausing or stopping restores full alpha.
                if (fadeAlpha > 0) {
                    fadeAlpha -= 15;
                    sweepPaint.setAlpha(fadeAlpha);
                }
            }else {
                fadeAlpha = 255;
                sweepPaint.setAlpha(fadeAlpha);
            }
            // Angles run clockwise from 3 o'clock, so the arc starts at lower left; volume 0.5
            // sweeps 135° and ends at 270°, the top, while full volume ends at 45°, leaving a gap
            // at the bottom.
            float start = 135, sweep = 270 * loop.GetLoopVolume();
            RectF arcRect = new RectF();
            float myThird = this.viewWidth /2;
            float myCenter = this.viewHeight / 2;

            // A square of side 0.75 × width around the center: 150 px for a 200 px view.
            arcRect.set(myThird - .75f * viewWidth / 2,
                    myCenter - .75f * viewWidth / 2,
                    myThird + .75f * viewWidth / 2,
                    myCenter + .75f * viewWidth / 2);
            canvas.drawArc(arcRect, start, sweep, false, sweepPaint);


        } else {
            // This is the playback progress bar
            if (!loading) {
                if (!paused && playing) { // If paused then we don't show glow
                    canvas.drawBitmap(glowBitmap, null, glowRect, glowPaint);
                    // The paint keeps its last alpha once the counter goes below zero, since
                    // negative values are not applied.
                    glowAlpha -= 15;
                    if (glowAlpha >= 0) {
                        glowPaint.setAlpha(glowAlpha);
                    }

                }
                canvas.drawCircle(viewWidth / 2,
                        viewHeight / 2,
                        innerRadius,
                        backgroundPaint);
                // The pie (useCenter true) fills the swept area faintly, and the arc without
                // center outlines it.
                canvas.drawArc(progressRect, startAngle, sweepAngle, true, fillPaint);
                canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);
            } else {
                startAngle = 270.0f;
                // The loading pie starts at the top and shrinks as caching proceeds: progress 0.25
                // leaves a 270° sweep.
                sweepAngle = 360.0f - (loop.GetCacheProgress()*360f);
                canvas.drawCircle(viewWidth / 2,
                        viewHeight / 2,
                        innerRadius,
                        backgroundPaint);
                canvas.drawArc(progressRect, startAngle, sweepAngle, true, loadingPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses the sizes recorded in onMeasure, which the framework runs before layout. For a 200
        // px view, innerRadius 66 gives progressRect 34..166 and innerRectRadius 80 gives glowRect
        // 20..180.
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;
        progressRect.set(centerX - innerRadius,
                centerY - innerRadius,
                centerX + innerRadius,
                centerY + innerRadius);

        glowRect.set(centerX - innerRectRadius,
                centerY - innerRectRadius,
                centerX + innerRectRadius,
                centerY + innerRectRadius);

        final int[] colors = getColors();
        // Stop offsets from 0 to 1 around the sweep, one per color from getColors.
        final float[] positions = {
                0.0f,
                0.15f,
                .2f,
                1.0f};
        SweepGradient gradient = new SweepGradient(viewWidth / 2, viewHeight / 2, colors, positions);
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(0.0f);
        gradient.setLocalMatrix(gradientMatrix);

        sweepPaint.setShader(gradient);
        // The volume arc stroke is 5% of the width: 10 px for a 200 px view.
        sweepPaint.setStrokeWidth(.05f * viewWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the height spec is measured and used for both sides, so the view is square.
        int viewSize = measureSize(heightMeasureSpec);

        setMeasuredDimension(viewSize, viewSize);
        viewHeight = viewSize;
        viewWidth = viewSize;

        // Truncated to whole pixels before being stored as float: 200 × 0.33 gives 66.
        innerRadius = (int)(viewWidth*.33f);

        innerRectRadius = (int) (viewWidth * .4f);
    }

    @SuppressLint("MissingPerformClick")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if(action == MotionEvent.ACTION_UP) {

            // A pending long press is dropped first; a tap then counts only if no long press
            // fired, the finger stayed within 35 px and less than 250 ms passed.
            handler.removeCallbacks(longPressRunnable);
            if (!longPressHandled) {
                if (clickPending && System.currentTimeMillis() - pressTime < 250) {
                    // The listener has to allow the toggle unless the loop is the current one;
                    // during playback a toast is shown instead, except in volume mode.
                    if (listener != null && (listener.canToggle(loop) || loop.getIsCurrentLoop()) ) {
                        if (!listener.isPlaying()) {
                            if (!executor.isTerminating() && !executor.isShutdown()) {
                                executor.submit(toggleMuteRunnable);
                            }
                        } else if (!volumeMode){
                            MyToast.makeText(context, context.getString(R.string.playing_song), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                longPressHandled = false;
            }
            // Ends any volume drag started on ACTION_DOWN.
            if (volumeMode && listener != null) {
                listener.onDragStateChanged(false);
            }
            clickPending = false;
            dragging = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            int centerX = viewWidth / 2;
            int centerY = viewHeight / 2;
            // Hit radius is innerRadius less two stroke widths: with innerRadius 66 and a 10 px
            // stroke it is 46, a 92 px square.
            int myRadius = (int) (innerRadius - (strokeWidth * 2));

            // Only invoke drag volume if this the user pressed down inside the circle
            Rect rect = new Rect(centerX - myRadius, centerY - myRadius, centerX + myRadius, centerY + myRadius);
            if (volumeMode && listener != null && rect.contains(x, y)){
                dragging = true;
                listener.onDragStateChanged(true);
            }


            pressTime = System.currentTimeMillis();
            downX = x;
            downY = y;
            lastY = y;
            clickPending = true;
            longPressHandled = false;
            // Long press is armed only outside volume mode and only when the listener allows
            // toggling this loop.
            if (!volumeMode && listener != null && listener.canToggle(loop)) {
                handler.postDelayed(longPressRunnable, longPressDelay);
            }

        } else if (action == MotionEvent.ACTION_MOVE) {

            if (volumeMode && dragging) {
                // Dragging up raises the volume, and 30 stroke widths of travel span the whole
                // 0..1 range: with a 10 px stroke, 30 px up adds 0.1. lastY is then moved so each
                // event adds only its own delta.
                float step = (float) (lastY - y) / (float) (30 * strokeWidth);
                float changed = loop.GetLoopVolume() + step;
                lastY = y;
                // Clamped to 0..1 before being written to the loop.
                if (changed > 1.0) {
                    changed = 1.0f;
                }
                if (changed < 0.0) {
                    changed = 0.0f;
                }
                loop.SetLoopVolume(changed);
                if (listener != null) {
                    listener.onVolumeChanged();
                }
            }

            // Moving more than 35 px along either axis cancels both the tap and the long press,
            // while a volume drag goes on.
            if (Math.abs(downX - x) > 35 || Math.abs(downY - y) > 35) {
                clickPending = false;
                handler.removeCallbacks(longPressRunnable);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Resets all gesture state and ends any volume drag.
            clickPending = false;
            longPressHandled = false;
            dragging = false;
            handler.removeCallbacks(longPressRunnable);
            if (volumeMode && listener != null) {
                listener.onDragStateChanged(false);
            }
        }
        // Redraws after every event; returning true keeps this view receiving the rest of the
        // gesture.
        postInvalidate();
        return true;
    }

    public void setIsLoading(boolean loading) {
        // Only sets the flag and redraws; setLoading also changes the fill alpha and progress
        // angles.
        this.loading = loading;
        postInvalidate();
    }

    public void setIsPlaying(boolean playing) {
        // No redraw here; the new value shows on the next draw.
        this.playing = playing;
    }

    /**
     * Determines whether we show a loading animation
     */
    public void setLoading(boolean loading) {
        if (loading) {
            this.loading = loading;
            // Full-alpha fill while loading.
            fillPaint.setAlpha(255);
        } else{
            fillPaint.setAlpha(40);
            // Resets the progress to an empty sweep at the top and then reports the mute state, so
            // the listener can refresh its display.
            startAngle = 270.0f;
            sweepAngle = 0.0f;
            this.loading = loading;
            if (listener != null) {
                listener.onMuteToggled(loop.getLoopId(), position, loop.getIsMuted());
            }
        }

    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the view to its loop and list position, and to the owner's executor that a short tap
     * toggles mute on.
     */
    public void bind(ThreadPoolExecutor executor, int position, LoopNative loop) {
        // The executor stays owned by the caller; this view only submits to it and checks its
        // shutdown state first.
        this.executor = executor;
        this.position = position;
        this.loop = loop;
    }


}
