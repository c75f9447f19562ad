/*
 * Animates a stroked ring over 600 ms. Each animator frame stores its 0-to-1 progress and redraws,
 * and onDraw turns that progress into the radius and opacity.
 */
package com.pellabex.customui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that grows from the centre to the edge and fades out, once per startRingAnimation.
 */
public class RingAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1 so nothing is drawn before the first startRingAnimation, and the final frame at
     * 1 clears the ring.
     */
    private float progress = 1f;

    public RingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startRingAnimation(int color) {
        paint.setColor(color);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 1f) {
            return;
        }
        // Opacity falls as the ring grows: at progress 0.5 the alpha is 127 and the radius is half
        // the maximum.
        paint.setAlpha((int) (255 * (1f - progress)));
        // Subtracting the stroke width keeps the fully grown ring inside the smaller side of the
        // view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2.0f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, maxRadius * progress, paint);
    }
}
