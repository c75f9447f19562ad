/*
 * Draws a square button that shows a stop icon while in the playing state and a play icon
 * otherwise, and shrinks the icon while a finger is held on it. onMeasure fixes the square side
 * and stores it in width and height, which onLayout and onDraw then read, so drawing depends on a
 * measure pass having run first. onTouchEvent only updates the pressed flag and asks for a redraw.
 * The playing state changes only through setPlaying, so the icon swaps only when a caller flips
 * it.
 */
package com.pellabex.customui.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

public class PlayStopButton extends View {

    private Paint borderPaint;
    private Paint fillPaint;
    private Paint textPaint;

    /**
     * Both hold the same square side in pixels, assigned together in onMeasure; they stay 0 until
     * the first measure pass.
     */
    private float width,height; // Width & Height of entire view

    /**
     * Chooses which icon onDraw paints; only setPlaying changes it.
     */
    private boolean playing = false;
    /**
     * True from a touch-down until release, cancel or a drag of more than 50 pixels; while true
     * onDraw uses the smaller icon size.
     */
    private boolean pressed;
    /**
     * Touch-down position, kept so later move events can measure how far the finger has drifted.
     */
    private int downX;
    private int downY;

    /**
     * Builds the paints and sets the background once per instance; both constructors call it
     * before the view is measured or drawn.
     */
    private void initPaints() {
        // Needed to calculate stroke size
        int stroke_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,this.getResources().getDisplayMetrics());
        // Stroke Paint
        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        borderPaint.setStyle(Paint.Style.STROKE);
        // stroke_size is 1dp converted to pixels and truncated to an int, so on a display density
        // of 2.0 the border stroke is 2 pixels wide.
        borderPaint.setStrokeWidth(stroke_size);
        borderPaint.setAntiAlias(true);
        // Other Paint color etc.
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.lessfadedblack));
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(false);

        // Initialize typeface
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"jura_light.otf");

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(),R.color.black));
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);

        RectF outside = new RectF();

        // The blank_button drawable becomes the view background, so it is painted behind whatever
        // onDraw draws.
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.blank_button));
    }

    /**
     * For EXACTLY the spec size is returned as is; for AT_MOST the padded sum is clamped back by
     * Math.min, e.g. 300 with 10px top and bottom padding gives min(320, 300) = 300; only
     * UNSPECIFIED keeps the added padding.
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
     * Same rule as measureHeight, using left and right padding instead.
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

    /**
     * Reports the state last set by setPlaying; touches never change it.
     */
    public boolean getIsPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is decoded from resources on every draw, scaled to a fraction of the side and
        // centred; e.g. side 200 while pressed gives an 80x80 icon drawn at (100 - 40, 100 - 40) =
        // (60, 60).
        super.onDraw(canvas);

        // Stop icon while playing, play icon otherwise; smaller while pressed
        if (playing) {
            Bitmap stop_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.stop_icon);
            if (pressed) {
                Bitmap stop_bmp_scaled = Bitmap.createScaledBitmap(stop_bitmap,(int) (width*0.4F),(int) (height*0.4F),true);
                // createScaledBitmap can hand back the decoded bitmap itself when the size already
                // matches, so the original is recycled only when a separate scaled copy will be
                // drawn.
                if (stop_bmp_scaled != stop_bitmap) {
                    stop_bitmap.recycle();
                }
                canvas.drawBitmap(stop_bmp_scaled, width / 2 - stop_bmp_scaled.getWidth() / 2, height / 2 - stop_bmp_scaled.getHeight() / 2, null);
            } else {
                Bitmap stop_bmp = Bitmap.createScaledBitmap(stop_bitmap, (int) (width * 0.55F), (int) (height * 0.55F), true);
                if (stop_bmp != stop_bitmap) {
                    stop_bitmap.recycle();
                }
                canvas.drawBitmap(stop_bmp, width / 2 - stop_bmp.getWidth() / 2, height / 2 - stop_bmp.getHeight() / 2, null);
            }
        } else {
            Bitmap play_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_icon);
            if (pressed) {
                Bitmap play_bmp_scaled = Bitmap.createScaledBitmap(play_bitmap, (int) (width * 0.4F), (int) (height * 0.4F), true);
                if (play_bmp_scaled != play_bitmap) {
                    play_bitmap.recycle();
                }
                canvas.drawBitmap(play_bmp_scaled, width / 2 - play_bmp_scaled.getWidth() / 2, height / 2 - play_bmp_scaled.getHeight() / 2, null);
            } else {
                // The unpressed play icon takes 55% of the width and 50% of the height, e.g. side
                // 200 gives 110x100.
                Bitmap play_bmp_scaled = Bitmap.createScaledBitmap(play_bitmap, (int) (width * 0.55F), (int) (height * 0.5F), true);
                if (play_bmp_scaled != play_bitmap) {
                    play_bitmap.recycle();
                }
                canvas.drawBitmap(play_bmp_scaled, width / 2 - play_bmp_scaled.getWidth() / 2, height / 2 - play_bmp_scaled.getHeight() / 2, null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,this.getResources().getDisplayMetrics());

        RectF fillrect = new RectF(width*0.2f, height*0.2f, width*0.8f,height*0.8f);

        // Text size follows the side at 20%, e.g. side 200 gives 40px; it uses width as set by
        // onMeasure, which the framework runs before layout.
        textPaint.setTextSize(width*0.2f);
    }

    /**
     * Produces a square whose side is the smaller of the two spec-derived sizes, e.g. width
     * EXACTLY 300 and height AT_MOST 200 give a 200x200 view; setMeasuredDimension replaces
     * whatever super.onMeasure set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //get the width of measurespec
        int widthSize = measureWidth(widthMeasureSpec);

        //get the height of measurespec
        int heightSize = measureHeight(heightMeasureSpec);

        // Get the smaller size to fit screen
        int chosenDimension = Math.min(widthSize,heightSize);

        // Set Square Measurements
        setMeasuredDimension(chosenDimension,chosenDimension);
        // Caches the square side for onDraw and onLayout.
        height = width = chosenDimension;
        int halfWidth = widthSize/2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        final int x = (int)ev.getX();
        final int y = (int)ev.getY();
        final int action = ev.getAction();

        // ACTION_UP and ACTION_CANCEL clear the press, and ACTION_DOWN sets it and records the
        // start point.
        if (action == MotionEvent.ACTION_UP) {
            pressed = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            pressed = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int changeX = Math.abs(downX-x);
            int changeY = Math.abs(downY-y);
            // Moving more than 50 pixels on either axis cancels the press, e.g. down at (100, 100)
            // then a move to (100, 151).
            if (changeX > 50 || changeY > 50) {
                pressed = false;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }

        // postInvalidate schedules onDraw so the icon size follows the press state; returning true
        // keeps this view receiving the rest of the gesture.
        postInvalidate();
        return true;
    }

    public PlayStopButton(Context context) {
        super(context);
        initPaints();
    }

    public PlayStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setPlaying(boolean shouldPlay) {
        playing = shouldPlay;
        // Requests a redraw so the icon swaps; postInvalidate may be called from a thread other
        // than the UI thread.
        postInvalidate();
    }
}
