/*
 * Paints a vertical slider from the base class's thumbY and view size. init marks it as not square
 * and builds the three paints. onDraw draws the whole track, then the filled part from the thumb
 * down to the track's bottom, then the thumb.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/** Vertical slider: a track, the filled part below the thumb, and the round thumb. */
public class SingleSlider extends BaseControlView {

    private Paint trackPaint;
    private Paint fillPaint;
    private Paint thumbPaint;
    private final RectF rect = new RectF();
    private float dp;

    public SingleSlider(Context context) {
        super(context);
        init(context);
    }

    public SingleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        isSquareSlider = false;
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.MainColorWhiteIsh));
        trackPaint.setAlpha(80);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.smartknob));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.slider_thumb_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = viewWidth / 2f;
        // A quarter of the width is both the track's inset at top and bottom and the basis of the
        // thumb size; a 40 px wide view leaves 10 px at each end and gets a thumb of radius 8.
        float pad = viewWidth / 4f;
        // The track is 4 dp wide and centred on the view.
        rect.set(cx - dp * 2, pad, cx + dp * 2, viewHeight - pad);
        canvas.drawRoundRect(rect, dp * 2, dp * 2, trackPaint);
        // Same strip from thumbY down, so the fill grows as the thumb rises.
        rect.set(cx - dp * 2, thumbY, cx + dp * 2, viewHeight - pad);
        canvas.drawRoundRect(rect, dp * 2, dp * 2, fillPaint);
        canvas.drawCircle(cx, thumbY, pad * 0.8f, thumbPaint);
    }
}
