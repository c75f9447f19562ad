package com.pellabex.grouploop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sampler's progress-bar list: a RecyclerView the user cannot scroll by touch, moved in
 * step with the waveform list.
 */
public class LockedProgBarRecyclerView extends RecyclerView {

    public LockedProgBarRecyclerView(Context context) {
        super(context);
    }

    public LockedProgBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedProgBarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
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
