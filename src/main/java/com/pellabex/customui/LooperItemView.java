/*
 * Draws one loop as a square view: either its icon, or a ring with a radial waveform rendered into
 * a bitmap off the UI thread. onMeasure fixes the square size and radius. onDraw hands off to
 * drawLoop, which draws a cached bitmap when one exists for the loop's key and otherwise submits
 * waveRunnable to the executor. The runnable draws the icon and wave lines into a new bitmap,
 * stores it in bitmapCache and calls postInvalidate, so the next draw finds the cache entry. A
 * short tap toggles the loop's mute state, and setType picks the paint colors.
 */
package com.pellabex.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class LooperItemView extends View {

    /**
     * Drawn directly in icon mode and as the backdrop of each rendered wave bitmap; its bounds are
     * reset before each use.
     */
    private Drawable icon;

    /**
     * Category index read by updateColors; values 0 to 6 and 11 have colors, and any other value
     * leaves the paints as they were.
     */
    private int type;
    private int strokeWidth;
    private LoopNative loop;
    private boolean showIcon;
    /**
     * Set on ACTION_DOWN and cleared by a cancel or by a move beyond 20 px, so only a
     * near-stationary press toggles mute on ACTION_UP.
     */
    private boolean tapPending;
    Paint strokePaint;
    Paint fadePaint;
    Paint outlinePaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set to 38% of the width in both onMeasure and drawLoop; waveRunnable sizes its bitmap as
     * twice this, so a view 200 px wide yields radius 76 and a 152x152 bitmap.
     */
    private int radius;
    private boolean highlighted;
    private float[] waveLines;
    private int waveLength;
    private int position;

    /**
     * Keyed by "current" for the current loop and by loop id otherwise, so the current loop shares
     * one entry whatever its id.
     */
    private Map<String, Bitmap> bitmapCache;

    private ThreadPoolExecutor executor;
    private float touchDownX;
    private float touchDownY;

    public LooperItemView(Context context) {
        super(context);
        init(context);
    }

    public LooperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs on an executor thread and reaches the UI only through postInvalidate.
     */
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            // At position 0 only the icon is cached, with no wave drawn over it.
            if (position == 0) {
                Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_4444);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(canvas);
                bitmapCache.put(loop.getIsCurrentLoop() ? "current" : loop.getLoopId(), bitmap);
                postInvalidate();
            }else if (loop != null && loop.HasWaveBuf()) {
                int buf_size = loop.getWaveBmpSize();
                // canvas_diameter serves as the ring's radius, 86% of radius: with radius 76 it is
                // 65.36, giving waveLength (int)(65.36 * 2π) = 410.
                float canvas_diameter = radius * .86f;
                waveLength = (int) (canvas_diameter * 2 * (float) Math.PI);
                // Caps the samples at the ring's circumference in pixels, so the lines, one per
                // three samples, never outnumber the ring's pixels.
                if (waveLength < buf_size) {
                    buf_size = waveLength;
                }

                // Every third sample becomes one line of four coordinates
                int lineCount = buf_size / 3;
                // With buf_size 410, lineCount is 136 and the array holds 544 floats.
                waveLines = new float[lineCount * 4];
                Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_4444);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(canvas);
                // One gain per line; each is subtracted from the ring radius below, so a gain of g
                // draws a line running g pixels inward from the ring.
                int[] proc_buf = loop.getFrameGainsForLoop(lineCount, (int) canvas_diameter);

                int pointIndex = 0;
                int centerX = bitmap.getWidth() / 2;
                int centerY = bitmap.getHeight() / 2;
                int lineIndex = 0;
                int sampleIndex = 0;
                while (lineIndex < lineCount) {
                    // The angle starts at 90° for sample 0 and turns once over the buffer; at 90°
                    // cos is 0 and sin is 1, so the first line starts at the top of the ring
                    // (centerX, centerY - radius), and because both terms are subtracted the lines
                    // go clockwise on screen.
                    double ang = ((double) sampleIndex / buf_size) * Math.toRadians(360) + Math.toRadians(90);
                    float x1 = centerX - canvas_diameter * (float) Math.cos(ang);
                    float y1 = centerY - canvas_diameter * (float) Math.sin(ang);
                    float x2 = centerX - (canvas_diameter - proc_buf[lineIndex]) * (float) Math.cos(ang);
                    float y2 = centerY - (canvas_diameter - proc_buf[lineIndex]) * (float) Math.sin(ang);
                    // Four floats per line in drawLines order: start x, start y, end x, end y.
                    int startYIndex = pointIndex + 1;
                    waveLines[pointIndex] = x1;
                    int endXIndex = startYIndex + 1;
                    waveLines[startYIndex] = y1;
                    int endYIndex = endXIndex + 1;
                    waveLines[endXIndex] = x2;
                    waveLines[endYIndex] = y2;
                    lineIndex++;
                    pointIndex = endYIndex + 1;
                    // Stepping 3 samples per line matches lineCount = buf_size / 3, so the lines
                    // span close to a full turn.
                    sampleIndex += 3;
                }
                // Ring and lines use strokePaint, so the colors set by updateColors at render time
                // are baked into the bitmap.
                canvas.drawCircle(centerX, centerY, canvas_diameter, strokePaint);
                canvas.drawLines(waveLines, strokePaint);
                // This bitmap is cached under the same key choice as drawLoop.
                bitmapCache.put(loop.getIsCurrentLoop() ? "current" : loop.getLoopId(), bitmap);
                postInvalidate();
            }
        }
    };

    /**
     * EXACTLY returns the spec size; AT_MOST adds vertical padding and then caps at the spec, so
     * AT_MOST 300 with 10 px padding each side gives min(320, 300) = 300; UNSPECIFIED returns the
     * spec plus padding.
     */
    private int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingTop() + specSize + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void drawLoop(Canvas canvas) {
        if (loop != null) {
            // The icon bounds reach this far on each side of the center, so the icon covers 76% of
            // the width.
            int diameter = (int) (viewWidth * .38f);
            radius = diameter;
            if (showIcon) {
                int x = (viewWidth / 2);
                int y = (viewHeight / 2);
                icon.setBounds(x - diameter, y - diameter, x + diameter, y + diameter);
                icon.draw(canvas);
            } else if (bitmapCache.containsKey(loop.getIsCurrentLoop() ? "current" : loop.getLoopId())){
                // The colored outline ring marks an unmuted loop; a muted one shows only the
                // bitmap.
                if (loop != null && !loop.getIsMuted()) {
                    canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, outlinePaint);
                }
                Bitmap bitmap = bitmapCache.get(loop.getIsCurrentLoop() ? "current" : loop.getLoopId());
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, viewWidth/2 - bitmap.getWidth()/2, viewHeight/2 - bitmap.getHeight()/2, null);
                }
            } else if (loop != null && (loop.getIsCurrentLoop() || loop.HasWaveBuf())) {
                // Draw the wave in the background
                if (!executor.isTerminating() && !executor.isShutdown()) {
                    executor.submit(waveRunnable);
                }
            }else {
                // With no icon mode, cache entry or wave data, a filled faded disc stands in.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, fadePaint);
            }
        }
    }

    private void updateColors() {
        // The current loop, unless highlighted, is purple and returns early, so the alpha step
        // below is skipped.
        if (loop != null && loop.getIsCurrentLoop() && !highlighted) {
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.knobpurple ));
            outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.knobpurple ));
            return;
        } else
        switch (type) {
            case 0:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.percussion ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.percussion ));
                break;
            case 1:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.bass ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.bass ));
                break;
            case 2:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.synth ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.synth ));
                break;
            case 3:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.instrument ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.instrument ));
                break;
            case 4:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.pad ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.pad ));
                break;
            case 5:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.soundfx ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.soundfx ));
                break;
            case 6:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.vocal ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.vocal ));
                break;
            case 11:
                strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr ));
                outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.fx_instr ));
                break;
        }
        // setColor also replaces the alpha with the color's own, so the 90/255 alpha has to come
        // after it.
        strokePaint.setAlpha(90);
    }

    public String getLoopId() {
        if (loop != null) {
            return loop.getLoopId();
        }
        // "-1" is returned when no loop is bound.
        return "-1";
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public void init(Context context) {
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        // The outline width is this 1 dp value; the 5 dp value above is overwritten.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.selected));
        strokePaint.setStrokeWidth(3.0f);
        strokePaint.setStyle(Paint.Style.STROKE);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.black));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);

        fadePaint = new Paint();
        fadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fadePaint.setColor(ContextCompat.getColor(context, R.color.fadedblack));


        RectF circleArea = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLoop(canvas);
    }

     @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the height spec is measured and used for both sides, so the view is square at its
        // measured height.
        int viewSize = measureSize(heightMeasureSpec);

            setMeasuredDimension(viewSize, viewSize);

        viewWidth = viewSize;
        viewHeight = viewSize;
        radius = (int) (viewWidth * .38f);
    }

    @SuppressLint("MissingPerformClick")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base result is ignored; returning true below keeps this view receiving the rest of
        // the gesture.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if (tapPending && loop != null) {
                if (loop.getIsMuted()) {
                    loop.muteLoop(false);
                } else {
                    loop.muteLoop(true);
                }
            }
            tapPending = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = y;
            touchDownX = x;
            tapPending = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement of more than 20 px along either axis turns the press into a non-tap.
            if (Math.abs(touchDownY - y)> 20 || Math.abs(touchDownX - x) > 20) {
                tapPending = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            tapPending = false;
        }
        postInvalidate();
        return true;
    }

    public void setType(int type) {
        this.type = type;
        // Colors change at once, but an already cached wave bitmap keeps the stroke color it was
        // rendered with.
        updateColors();
    }

}
