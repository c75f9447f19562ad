package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The hint at the side grip: an up and a down chevron that move apart and back while animating.
 * startAnimation runs them for a few seconds and then tells the listener it is done.
 */
public class SideGripArrowsView extends View {

    public interface OnAnimDoneListener {
        void onAnimDone();
    }

    private static final long ANIM_DURATION_MS = 2500;
    private OnAnimDoneListener animDoneListener;

    private final Paint paint = new Paint();
    private boolean animating;
    private long startTime;

    public SideGripArrowsView(Context context) {
        super(context);
        init();
    }

    public SideGripArrowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void setOnAnimDoneListener(OnAnimDoneListener listener) {
        animDoneListener = listener;
    }

    public void startAnimation() {
        setAnimating(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnimating(false);
                if (animDoneListener != null) animDoneListener.onAnimDone();
            }
        }, ANIM_DURATION_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float offset = 0;
        if (animating) {
            offset = (float) Math.abs(Math.sin((System.currentTimeMillis() - startTime) / 300.0)) * h * 0.1f;
            postInvalidateOnAnimation();
        }
        float top = h * 0.3f - offset, bottom = h * 0.7f + offset, arm = w * 0.3f;
        canvas.drawLine(w / 2f - arm, top + arm, w / 2f, top, paint);
        canvas.drawLine(w / 2f, top, w / 2f + arm, top + arm, paint);
        canvas.drawLine(w / 2f - arm, bottom - arm, w / 2f, bottom, paint);
        canvas.drawLine(w / 2f, bottom, w / 2f + arm, bottom - arm, paint);
    }
}
