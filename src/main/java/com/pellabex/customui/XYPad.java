/*
 * Draws a touch pad that reports the finger position as x and y fractions of its size, clamped to
 * 0..1, through an XYListener. Press, drag and release (or cancel) map to onPress, onDrag and
 * onRelease. A tinted dot bitmap is drawn under the finger only while pressed. onMeasure stores
 * the measured width and height that onTouchEvent divides by, so touches rely on a measure pass
 * having run.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.R;

/**
 * Touch and draw state live only in this view; a caller attaches an XYListener to receive the
 * fractions.
 */
public class XYPad extends View {
    private final String label = "XY Pad";
    private int height;
    private int width;

    public interface XYListener {
        void onPress(float xFraction, float yFraction);
        void onDrag(float xFraction, float yFraction);
        void onRelease();
    }

    private XYListener listener;
    private Bitmap knobBitmap;
    private Rect knobRect;
    private Paint knobPaint;
    /**
     * Radius in pixels, set from 22 dp; at a density of 2.0 it is 44 px, giving an 88 px knob
     * bitmap.
     */
    private int knobRadius;
    /**
     * Set on down and cleared on up or cancel; onDraw shows the knob only while it is true.
     */
    private boolean pressed;

    public XYPad(Context context) {
        super(context);
        init(context);
    }

    public XYPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Drawable notch = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.xy_pad_notch);
        setBackground(notch);
        knobRect = new Rect();
        // Converts 22 dp to pixels for the current screen density and truncates the result to an
        // int.
        knobRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue_dot);
        // The bitmap is rescaled to the knob's full diameter, so it fills knobRect exactly.
        knobBitmap = Bitmap.createScaledBitmap(knobBitmap, knobRadius * 2, knobRadius * 2, false);
        pressed = false;
        knobPaint = new Paint();
        knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // SRC_ATOP tints only the dot's opaque pixels, leaving its transparent corners clear; the
        // knob starts in the knob_blue colour.
        ColorFilter filter = new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.knob_blue), PorterDuff.Mode.SRC_ATOP);
        knobPaint.setColorFilter(filter);
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        int result = specSize;
        // EXACTLY keeps the spec size; otherwise the padding is added, and AT_MOST caps it back.
        // For AT_MOST 500 with 10 px padding above and below, 520 becomes 500.
        if (specMode != MeasureSpec.EXACTLY) {
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = specSize;
        // Width follows the same rule as measureHeight, using the left and right padding.
        if (specMode != MeasureSpec.EXACTLY) {
            result = getPaddingRight() + getPaddingLeft() + specSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            // knobRect is centred on the raw touch point, so near an edge the knob can be drawn
            // partly outside the pad.
            canvas.drawBitmap(knobBitmap, knobRect.left, knobRect.top, knobPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its result is replaced at once by the custom size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
        // Kept for onTouchEvent, which divides touch coordinates by these sizes.
        this.height = height;
        this.width = width;
    }

    public void setOnXYListener(XYListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xRaw = event.getX();
        float yRaw = event.getY();
        // Position as a fraction of the pad size, clamped to [0, 1]
        float x = xRaw / (float) width;
        // Touches past the edges clamp: at a width of 400, x = 500 gives 1.25 → 1, and x = -20
        // gives 0.
        if (x > 1f) x = 1f;
        if (x < 0f) x = 0f;

        float y = yRaw / (float) height;
        if (y > 1f) y = 1f;
        if (y < 0) y = 0f;

        // Actions are compared unmasked, so secondary-pointer events match no branch; they still
        // redraw and are consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            if (listener != null) listener.onRelease();

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            // Moves the knob to the raw, unclamped finger position before the listener receives
            // the clamped fractions.
            knobRect.set((int) xRaw - knobRadius, (int) yRaw - knobRadius, (int) xRaw + knobRadius, (int) yRaw + knobRadius);
            if (listener != null) listener.onPress(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            knobRect.set((int) xRaw - knobRadius, (int) yRaw - knobRadius, (int) xRaw + knobRadius, (int) yRaw + knobRadius);
            if (listener != null) listener.onDrag(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture is reported as a release, so listeners see a release either way.
            pressed = false;
            if (listener != null) listener.onRelease();
        }
        invalidate();
        // Returning true for every event keeps the whole gesture stream coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * True selects knob_blue and false knob_red. There is no invalidate, so the new tint shows on
     * the next redraw.
     */
    public void setIsLp(boolean isLp) { // so changes color
        if (isLp) {
            ColorFilter filter = new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.knob_blue), PorterDuff.Mode.SRC_ATOP);
            knobPaint.setColorFilter(filter);
        } else {
            ColorFilter filter = new PorterDuffColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.knob_red), PorterDuff.Mode.SRC_ATOP);
            knobPaint.setColorFilter(filter);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Adds nothing to the default layout; the view has no children to place.
        super.onLayout(changed, left, top, right, bottom);
    }
}
