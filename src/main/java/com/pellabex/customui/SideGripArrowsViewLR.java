/*
 * Draws a left chevron with its point at 20% of the width and a right one at 80%, both on the
 * vertical middle with arms a fifth of the height. animateArrows fades the whole view between full
 * and 0.2 alpha with a view animation; the drawing itself does not change.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The tutorial's hint at swiping pages: a left and a right chevron; animateArrows makes them
 * blink a few times.
 */
public class SideGripArrowsViewLR extends View {

    private final Paint paint = new Paint();

    public SideGripArrowsViewLR(Context context) {
        super(context);
        init();
    }

    public SideGripArrowsViewLR(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
    }

    public void animateArrows() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(400);
        blink.setRepeatMode(Animation.REVERSE);
        // Five repeats plus the first pass make six 400 ms passes, 2.4 s in all. In REVERSE mode
        // they alternate between fading out and fading back in, ending at full alpha.
        blink.setRepeatCount(5);
        startAnimation(blink);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arms scale with the height, so the chevrons keep their shape on a wide view.
        float w = getWidth(), h = getHeight(), arm = h * 0.2f;
        float left = w * 0.2f, right = w * 0.8f;
        canvas.drawLine(left + arm, h / 2f - arm, left, h / 2f, paint);
        canvas.drawLine(left, h / 2f, left + arm, h / 2f + arm, paint);
        canvas.drawLine(right - arm, h / 2f - arm, right, h / 2f, paint);
        canvas.drawLine(right, h / 2f, right - arm, h / 2f + arm, paint);
    }
}
