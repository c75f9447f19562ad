/*
 * Draws a solid arrow scaled to the view's current size and rebuilds its outline on every draw.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * An arrow pointing up, filling the view; the tutorial flips it (scaleY -1) to point down.
 */
public class UpArrowView extends View {

    private final Paint paint = new Paint();
    private final Path path = new Path();

    public UpArrowView(Context context) {
        super(context);
        init();
    }

    public UpArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // Reset so that each draw starts a fresh outline at the current size.
        path.reset();
        // From the tip at top centre, the head runs out to both side edges at half height, and the
        // shaft between 35 % and 65 % of the width fills the lower half; a 100 by 100 view gives a
        // head 100 wide and a shaft 30 wide.
        path.moveTo(w / 2f, 0);
        path.lineTo(w, h / 2f);
        path.lineTo(w * 0.65f, h / 2f);
        path.lineTo(w * 0.65f, h);
        path.lineTo(w * 0.35f, h);
        path.lineTo(w * 0.35f, h / 2f);
        path.lineTo(0, h / 2f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
