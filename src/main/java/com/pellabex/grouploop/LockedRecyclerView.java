package com.pellabex.grouploop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView the user cannot scroll by touch; the sampler scrolls it in step with its
 * waveform list.
 */
public class LockedRecyclerView extends RecyclerView {

    public LockedRecyclerView(Context context) {
        super(context);
    }

    public LockedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
