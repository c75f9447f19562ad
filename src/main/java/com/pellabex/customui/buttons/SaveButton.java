/*
 * Draws a square button showing a save icon that shrinks while touched. onMeasure stores the
 * square side in width and height for onDraw to use. onTouchEvent tracks the press state and
 * requests redraws without changing any other state, so a tap alone has no effect beyond the icon
 * size.
 */
package com.pellabex.customui.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

public class SaveButton extends View {

    private int width;
    private int height;
    /**
     * Both constructors set this before calling initBackground, which reads it, so the assignment
     * must stay ahead of that call.
     */
    Context context;

    private int downX;
    private int downY;
    /**
     * True from a touch-down until release, cancel or a drag of more than 50 pixels.
     */
    private boolean pressed;


    private void initBackground()
    {
        setBackground(ContextCompat.getDrawable(context, R.drawable.blank_button));
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST, because the AT_MOST sum is clamped back by
     * Math.min; only UNSPECIFIED adds the top and bottom padding.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Wrap_content
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Same rule as measureHeight, using left and right padding.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Wrap_content
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Get Save Icon
        Bitmap save_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.save_icon);
        // If pressed look different
        if (pressed) {
            // While pressed the icon is 30% of the side, otherwise 50%. With side 200 the
            // unpressed icon is 100x100 and, since width and height are ints here, it lands at
            // (100 - 50, 100 - 50) = (50, 50).
            Bitmap save_bmp_scaled = Bitmap.createScaledBitmap(save_bitmap, (int) (width * 0.3F), (int) (height * 0.3F), true);
            // The decoded original is recycled only when createScaledBitmap returned a separate
            // copy, never the bitmap about to be drawn.
            if (save_bmp_scaled != save_bitmap) {
                save_bitmap.recycle();
            }
            canvas.drawBitmap(save_bmp_scaled, width / 2 - save_bmp_scaled.getWidth() / 2, height / 2 - save_bmp_scaled.getHeight() / 2, null);
        } else {
            Bitmap save_bmp_scaled = Bitmap.createScaledBitmap(save_bitmap, (int) (width * 0.5F), (int) (height * 0.5F), true);
            if (save_bmp_scaled != save_bitmap) {
                save_bitmap.recycle();
            }
            canvas.drawBitmap(save_bmp_scaled, width / 2 - save_bmp_scaled.getWidth() / 2, height / 2 - save_bmp_scaled.getHeight() / 2, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is forced to a square of the smaller derived size, e.g. 300 by 200 gives
        // 200x200, overriding what super.onMeasure set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //inspect the width and height measure spec
        int heightSize = measureHeight(heightMeasureSpec);
        int widthSize = measureWidth(widthMeasureSpec);

        // Get the smaller size to fit screen
        int chosenDimension = Math.min(widthSize,heightSize);

        // Set Square Measurements
        setMeasuredDimension(chosenDimension,chosenDimension);
        height = chosenDimension;
        width = chosenDimension;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        final int x = (int)ev.getX();
        final int y = (int)ev.getY();
        final int action = ev.getAction();
        // UP and CANCEL clear the press; DOWN sets it and records the start point for the drift
        // check.
        if (action == MotionEvent.ACTION_UP) {
            pressed = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            pressed = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int changeX = Math.abs(downX-x);
            int changeY = Math.abs(downY-y);
            // More than 50 pixels of drift on either axis cancels the press, e.g. down at (100,
            // 100) then a move to (40, 100).
            if (changeX > 50 || changeY > 50) {
                pressed = false;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
        // Redraws so the icon size follows the press state; returning true keeps delivering the
        // rest of the gesture here.
        postInvalidate();
        return true;
    }

    public SaveButton(Context context) {
        super(context);
        this.context = context;

        initBackground();
    }

    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initBackground();
    }
}
