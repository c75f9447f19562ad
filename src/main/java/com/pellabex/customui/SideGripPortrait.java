/*
 * Draws a short vertical line across the middle 40% of the height and sends every touch to a
 * GestureDetector. A double tap flips the isMaster state kept here and reports the new value. A
 * fling is sorted by whichever axis moved further between its first and last event.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The editor's grip strip in portrait. A horizontal swipe reports its side, a vertical fling
 * steps one page (down: next), and a double tap toggles the master view.
 */
public class SideGripPortrait extends View {

    public interface OnSideGripListener {
        void onMasterToggle(boolean isMaster);
        void onSideSwipe(boolean isRightSwipe);
        void onPageStep(boolean isNext);
    }

    private OnSideGripListener listener;
    private GestureDetector detector;
    private Paint paint;
    private boolean isMaster;

    public SideGripPortrait(Context context) {
        super(context);
        init(context);
    }

    public SideGripPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.fadedwhite));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is needed; without it the detector drops the rest of the
                // gesture, and no fling or double tap would be seen.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Starts false, so the first double tap reports true.
                isMaster = !isMaster;
                if (listener != null) listener.onMasterToggle(isMaster);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event was not seen. Returning false lets the event
                // fall through to the view.
                if (listener == null || e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // dx 120 and dy -40 is horizontal, so a right swipe. Equal distances count as a
                // page step.
                if (Math.abs(dx) > Math.abs(dy)) {
                    listener.onSideSwipe(dx > 0);
                } else {
                    listener.onPageStep(dy > 0);
                }
                return true;
            }
        });
    }

    public void setOnSideGripListener(OnSideGripListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the detector does not use the event, the base view handles it.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, getHeight() * 0.3f, x, getHeight() * 0.7f, paint);
    }
}
