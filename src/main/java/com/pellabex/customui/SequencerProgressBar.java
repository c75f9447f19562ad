/*
 * Maps between buffer frames and pixels inside the left and right padding through frameToX and
 * xToFrame. The touch handler and the trim marks share trimStart and trimEnd. onDraw layers four
 * things in order: the background, a progress fill whose height follows the peak, shading over the
 * trimmed-off ends, and the head line. setBufferLength resets the trim range, so setTrimRange must
 * come after it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.R;

/**
 * A horizontal play bar. In a loop list each row's bar knows its row (setPosition(int) /
 * getPosition()) and shows the preview's progress and peak (setProgressValues, initProgress); a
 * touch reports the row to the listener. In a track's property panel it shows the play head
 * (setPosition(x, playing), between getStartX() and getEndX()) over a buffer of
 * setBufferLength frames; when trimmable, a drag moves the nearer trim mark and the release
 * reports the new range in frames (onTrimChanged).
 */
public class SequencerProgressBar extends View {

    public interface OnProgressBarListener {
        default void onBarTouched(int position, SequencerProgressBar progressBar) { }
        default void onBarDrag(float progress, SequencerProgressBar progressBar) { }
        default void onBarScroll(float scroll, int position) { }
        default void onTrimChanged(int trimStart, int trimEnd) { }
        default void onSequencerStep(int position, int currentStep) { }
        default void onSequencerStop() { }
    }

    private final Paint bgPaint = new Paint();
    private final Paint barPaint = new Paint();
    private final Paint headPaint = new Paint();
    private final Paint trimPaint = new Paint();

    private OnProgressBarListener listener;
    /**
     * -1 until a list row assigns one; it is handed unchanged to onBarTouched.
     */
    private int position = -1;
    private float progress;
    /**
     * The denominator for progress; onDraw only fills the bar while it is above zero.
     */
    private float total = 10.0f;
    private float peak;
    private boolean trimmable;
    private boolean drawBg = true;
    private int bufferLength;
    private int trimStart;
    private int trimEnd;
    /**
     * -1 means no head has been placed, and onDraw skips the line.
     */
    private int headX = -1;
    private boolean playing;
    /**
     * Chosen on down and kept for the whole drag, so a drag moves only the one mark it started
     * nearest to.
     */
    private boolean draggingStart;

    public SequencerProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SequencerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        bgPaint.setColor(Color.argb(60, 0, 0, 0));
        barPaint.setColor(ContextCompat.getColor(context, R.color.waveButtonSelected));
        headPaint.setColor(Color.WHITE);
        headPaint.setStrokeWidth(3.0f);
        trimPaint.setColor(Color.argb(120, 0, 0, 0));
    }

    public void setOnProgressBarListener(OnProgressBarListener l) {
        listener = l;
    }

    /** The row of the list this bar belongs to. */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Moves the play head to x (pixels); playing tells whether playback is running. */
    public void setPosition(int x, boolean playing) {
        headX = x;
        this.playing = playing;
        invalidate();
    }

    public int getStartX() {
        return getPaddingLeft();
    }

    public int getEndX() {
        return getWidth() - getPaddingRight();
    }

    public void initProgress(float progress, float total, float peak) {
        this.progress = progress;
        this.total = total;
        this.peak = peak;
        invalidate();
    }

    /**
     * The ints widen to floats, so this is the same as initProgress.
     */
    public void setProgressValues(int progress, int total, float peak) {
        initProgress(progress, total, peak);
    }

    public void setTrimmable(boolean trimmable) {
        this.trimmable = trimmable;
        invalidate();
    }

    public boolean isTrimmable() {
        return trimmable;
    }

    public void setDrawBg(boolean drawBg) {
        this.drawBg = drawBg;
        invalidate();
    }

    /** The length in frames the bar stands for; it clears the trim range to the whole buffer. */
    public void setBufferLength(int length) {
        // Any trim range set before this call is lost: the range becomes 0 to length.
        bufferLength = length;
        trimStart = 0;
        trimEnd = length;
        invalidate();
    }

    public void setTrimRange(int start, int end) {
        trimStart = start;
        trimEnd = end;
        invalidate();
    }

    private float frameToX(int frame) {
        // With no buffer, every frame maps to the left edge of the span.
        if (bufferLength <= 0) return getStartX();
        return getStartX() + (getEndX() - getStartX()) * (frame / (float) bufferLength);
    }

    private int xToFrame(float x) {
        int width = getEndX() - getStartX();
        if (width <= 0) return 0;
        // With a span from 10 to 210 px and a buffer of 1000 frames, x 110 gives f 0.5 and frame
        // 500; an x left of the span clamps to frame 0.
        float f = (x - getStartX()) / width;
        f = Math.max(0.0f, Math.min(1.0f, f));
        return (int) (f * bufferLength);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getEndX() - getStartX();
        // The same clamped fraction as in xToFrame, but not scaled to frames; it is what onBarDrag
        // receives.
        float fraction = width > 0 ? Math.max(0.0f, Math.min(1.0f, (event.getX() - getStartX()) / width)) : 0.0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (trimmable && bufferLength > 0) {
                    int frame = xToFrame(event.getX());
                    // A tie picks the start mark: with marks at 0 and 1000, a touch at frame 500
                    // drags the start.
                    draggingStart = Math.abs(frame - trimStart) <= Math.abs(frame - trimEnd);
                }
                if (listener != null) listener.onBarTouched(position, this);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (trimmable && bufferLength > 0) {
                    int frame = xToFrame(event.getX());
                    // Each mark is stopped at the other one, so trimStart ≤ trimEnd always holds
                    // after a drag.
                    if (draggingStart) trimStart = Math.min(frame, trimEnd);
                    else trimEnd = Math.max(frame, trimStart);
                    invalidate();
                }
                if (listener != null) listener.onBarDrag(fraction, this);
                return true;
            case MotionEvent.ACTION_UP:
                // The range is reported only on lift; moves just redraw the marks.
                if (trimmable && bufferLength > 0 && listener != null) {
                    listener.onTrimChanged(trimStart, trimEnd);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int startX = getStartX();
        int endX = getEndX();
        if (drawBg) {
            canvas.drawRect(startX, 0, endX, h, bgPaint);
        }
        if (total > 0 && progress > 0) {
            // progress 3 of total 10 fills 30% of the span; values past total stay at the full
            // width.
            float x = startX + (endX - startX) * Math.min(1.0f, progress / total);
            // The peak sets the fill height from the bottom, kept between 0.2 and 1. A peak of 0.5
            // puts the top at half height, and a peak of 0 still shows a fifth.
            float top = h - h * Math.max(0.2f, Math.min(1.0f, peak));
            canvas.drawRect(startX, top, x, h, barPaint);
        }
        // Shading is drawn only when the trim leaves part of the buffer out.
        if (bufferLength > 0 && (trimStart > 0 || trimEnd < bufferLength)) {
            canvas.drawRect(startX, 0, frameToX(trimStart), h, trimPaint);
            canvas.drawRect(frameToX(trimEnd), 0, endX, h, trimPaint);
        }
        // The head shows only when a position has been set and playback is running.
        if (headX >= 0 && playing) {
            canvas.drawLine(headX, 0, headX, h, headPaint);
        }
    }
}
