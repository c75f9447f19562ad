/*
 * Everything below a 56 dp bar is dimmed with a translucent black fill, and the bar is outlined
 * with a 2 dp white stroke. Both paints are built once in the constructors, and the geometry is
 * worked out on each draw.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The tutorial's overlay on the "currently playing" step: the screen dimmed, with a frame around
 * the action bar at its top where the playing loop or song shows.
 */
public class IntroCurrentlyPlayingView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    public IntroCurrentlyPlayingView(Context context) {
        super(context);
        init();
    }

    public IntroCurrentlyPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // An alpha of 120 out of 255 leaves the screen beneath about half visible.
        dimPaint.setColor(Color.argb(120, 0, 0, 0));
        framePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        canvas.drawRect(0, bar, getWidth(), getHeight(), dimPaint);
        float s = framePaint.getStrokeWidth();
        // The frame is inset by the stroke width on the left, top and right so the stroke is not
        // cut at the view's edges. Its bottom edge is the top of the dimmed area.
        canvas.drawRect(s, s, getWidth() - s, bar, framePaint);
    }
}
