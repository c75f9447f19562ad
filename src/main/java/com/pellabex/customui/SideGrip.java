package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The grip strip at a page's side. A touch in its lower half means "next" (right), in its upper
 * half "previous" (left). Down starts a grip, a move drags it, the lift ends it and steps one item;
 * a double tap toggles full screen. The pages listen under different names, so the listener
 * offers each group with an empty default.
 */
public class SideGrip extends View {

    public interface OnSideGripListener {
        // The looper page: start, move, end of a grip, with its side.
        default void onGripStart(boolean next) { }
        default void onGripMove(boolean next) { }
        default void onGripEnd(boolean next) { }

        // The song page: paging allowed again, a step, full screen toggled.
        default void onLeftGripChanged(boolean enabled) { }
        default void onRightGripChanged(boolean next) { }
        default void onMiddleGripChanged(boolean fullScreen) { }

        // The record page: the grip opened, dragged, closed.
        default void onGripOpen(boolean closed) { }
        default void onGripDrag(boolean dragging) { }
        default void onGripClose(boolean allClosed) { }

        // The instrument picker: one step.
        default void onGripScrolled(boolean next) { }
    }

    /** The instrument picker's name for the same listener. */
    public interface SideGripListener extends OnSideGripListener { }

    private OnSideGripListener listener;
    private Paint paint;
    private boolean next;
    private boolean dragging;
    private boolean fullScreen;
    private float downY;
    private long lastUpTime;

    public SideGrip(Context context) {
        super(context);
        init();
    }

    public SideGrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.fadedwhite));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
    }

    public void setOnSideGripListener(OnSideGripListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                next = event.getY() > getHeight() / 2f;
                downY = event.getY();
                dragging = false;
                listener.onGripStart(next);
                listener.onGripOpen(false);
                listener.onLeftGripChanged(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    listener.onGripDrag(true);
                }
                if (dragging) listener.onGripMove(next);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) listener.onGripDrag(false);
                listener.onGripEnd(next);
                listener.onLeftGripChanged(true);
                if (event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    fullScreen = !fullScreen;
                    listener.onMiddleGripChanged(fullScreen);
                } else {
                    listener.onRightGripChanged(next);
                    listener.onGripScrolled(next);
                }
                lastUpTime = event.getEventTime();
                listener.onGripClose(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) listener.onGripDrag(false);
                listener.onLeftGripChanged(true);
                listener.onGripClose(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, getHeight() * 0.3f, x, getHeight() * 0.7f, paint);
    }
}
