/*
 * Draws an optional string centred on top of the image. setText stores it and requests a redraw,
 * and onDraw paints it after the image with a 12sp centre-aligned paint.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * An icon with an optional short text drawn over its centre (a count, a value).
 */
public class MyTextImageView extends AppCompatImageView {

    /**
     * Null means no text is drawn.
     */
    private String text;
    private Paint textPaint;

    public MyTextImageView(Context context) {
        super(context);
        init(context);
    }

    public MyTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.control_views));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Shows the icon; redraw repaints the view at once. */
    public void setIcon(int resId, boolean redraw) {
        setImageResource(resId);
        if (redraw)
            invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre-aligned paint puts x at the middle. Subtracting half of descent plus ascent
        // moves the baseline so the glyphs sit centred vertically; for example, ascent -11 and
        // descent 3 put the baseline 4 px below the middle.
        if (text != null)
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
