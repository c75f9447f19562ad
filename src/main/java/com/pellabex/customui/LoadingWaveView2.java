/*
 * One period of a sine wave is drawn across the full width. A ValueAnimator sweeps its phase once
 * a second and each update redraws, so the wave appears to slide. startWave and startWaveAnimation
 * start it, and stopWave stops it.
 */
package com.pellabex.customui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * A loading sign: a sine wave that travels sideways while the animation runs.
 */
public class LoadingWaveView2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase;

    public LoadingWaveView2(Context context) {
        super(context);
        init(context);
    }

    public LoadingWaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * The null check keeps repeated calls from stacking a second animator on the same phase.
     */
    public void startAnimation() {
        if (animator != null)
            return;
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        // It runs until stopAnimation. The linear interpolator keeps the speed even, so the jump
        // from 2π back to 0 is seamless.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // The field is cleared so that a later start builds a new animator.
            animator = null;
        }
    }

    public void startWave() {
        startAnimation();
    }

    public void stopWave() {
        stopAnimation();
    }

    public void startWaveAnimation() {
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the endless animator so it does not keep invalidating a view that is off
        // screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0)
            return;
        path.reset();
        for (int x = 0; x <= w; x += 2) {
            // The amplitude is a third of the height around the middle, with points every 2 px:
            // for h = 90 the line runs between y = 15 and y = 75.
            float y = h / 2f + (h / 3f) * (float) Math.sin(phase + 2 * Math.PI * x / w);
            if (x == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
