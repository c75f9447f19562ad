/*
 * Lets a RecyclerView's smoothScrollToPosition run at a chosen speed. The setup methods store a
 * milliseconds-per-inch value that each new scroller reads when it works out its per-pixel speed.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition runs at one of two speeds: setupSmoothScroll
 * for a slow glide, setupQuickScroll for a fast jump.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to cross one inch of screen, so a higher value means a slower scroll; 100 is ten times
     * slower than 10.
     */
    private static final float SMOOTH_MS_PER_INCH = 100f;
    private static final float QUICK_MS_PER_INCH = 10f;

    private float millisPerInch = SMOOTH_MS_PER_INCH;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setupSmoothScroll() {
        millisPerInch = SMOOTH_MS_PER_INCH;
    }

    public void setupQuickScroll() {
        millisPerInch = QUICK_MS_PER_INCH;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call, so call a setup method before
        // smoothScrollToPosition for it to take effect.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Turns ms per inch into ms per pixel: at 400 dpi, 100 gives 0.25 ms per pixel and
                // 10 gives 0.025.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
