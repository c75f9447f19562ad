/*
 * Draws a square button whose face is a filled circle with an info icon, ringed by a fading glow
 * while its checked state is on. onMeasure squares the view and stores the side in width and
 * height, which onDraw reads, so drawing relies on a measure pass having run first. setState
 * stores the state and calls postInvalidate, so the next draw picks up the new fill color and
 * glow.
 */
package com.pellabex.customui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pellabex.grouploop.R;

public class OnOffButton extends Button
{
    Paint fillPaint;
    Paint glowPaint;
    Paint strokePaint;

    Drawable icon;

    Context context;

    private int width;
    private int height;

    /**
     * Starts unchecked, so the first draw uses the background fill and no glow.
     */
    private boolean checked = false;

    private int inset;

    public OnOffButton(Context context)
    {
        super(context);

        this.context = context;

        initPaints();
    }

    public OnOffButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        initPaints();
    }

    /**
     * Paints and the icon are built once per construction. The fill color is swapped in onDraw per
     * state and the glow alpha per ring. inset is 5 dp converted to pixels, the gap kept between
     * the view edge and the icon.
     */
    private void initPaints()
    {
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.TrackBackground));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1);

        glowPaint = new Paint();
        glowPaint.setColor(ContextCompat.getColor(context, R.color.GlowColor));
        glowPaint.setAlpha(100);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeWidth(1);

        strokePaint = new Paint();
        strokePaint.setColor(ContextCompat.getColor(context, R.color.PlayHeadColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        inset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float cX = width / 2.0f;
        float cY = height / 2.0f;
        // The radius is a quarter of the height, so the circle spans half the view.
        float radius = height / 4.0f;

        if (checked)
        {
            fillPaint.setColor(ContextCompat.getColor(context, R.color.GlowColor));

            //alpha of the innermost glow ring
            float startAlphaOuterCircle = 120;

            // stepSize spreads the fade over the rings between the circle and the view edge. For a
            // 100 px view, height/2 is 50 and the radius is 25, so 25 rings from radius 25 to 49
            // drop from alpha 120 by 4.8 each, ending at 4.8. For a 0 px view the divisor is 0,
            // stepSize is infinite and the loop does not run.
            float stepSize = startAlphaOuterCircle / ((height / 2) - radius);

            //step outward from the inner circle, fading the glow
            glowPaint.setAlpha((int) startAlphaOuterCircle);
            float currentRadius = radius;
            float alpha = startAlphaOuterCircle;
            for (int i = 0; i < (height / 2) - radius; i++)
            {
                if (alpha <= 0)
                    break;

                glowPaint.setAlpha((int) alpha);
                alpha -= stepSize;

                canvas.drawCircle(cX, cY, currentRadius, glowPaint);
                currentRadius++;
            }
        }

        else
            fillPaint.setColor(ContextCompat.getColor(context, R.color.TrackBackground));

        // Drawn after the glow, so the fill covers the ring drawn at the same radius.
        canvas.drawCircle(cX, cY, radius, fillPaint);

        // The bounds are set on every draw from the stored size, so the icon follows each new
        // measure.
        icon.setBounds(inset, inset, width - inset, height - inset);

        icon.draw(canvas);
    }

    public void setState(boolean state)
    {
        this.checked = state;
        postInvalidate();
    }

    public boolean getState()
    {
        return checked;
    }

    /**
     * Uses the smaller of the two measured sizes for both sides (120 by 80 gives 80 by 80) and
     * stores it for onDraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        int size = Math.min(width, height);

        setMeasuredDimension(size, size);

        this.height = size;
        this.width = size;
    }

    /**
     * EXACTLY gives the spec size. Otherwise the padding is added, and AT_MOST clamps the result
     * back to the spec size.
     */
    private int measureWidth(int pWidthMeasureSpec)
    {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);


        if (widthMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            result = widthSize;
        }

        else
        {
            result = getPaddingLeft() + widthSize + getPaddingRight();

            if (widthMode == MeasureSpec.AT_MOST)
                result = Math.min(result, widthSize);

        }

        return result;
    }

    /**
     * Same rule as measureWidth, using top and bottom padding.
     */
    private int measureHeight(int measureSpecHeight)
    {
        int result = 0;
        int heightMode = MeasureSpec.getMode(measureSpecHeight);
        int heightSize = MeasureSpec.getSize(measureSpecHeight);


        if (heightMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            result = heightSize;
        }

        else
        {
            result = getPaddingTop() + heightSize +
                    getPaddingBottom();

            if (heightMode == MeasureSpec.AT_MOST)
                result = Math.min(result, heightSize);

        }

        return result;
    }
}
