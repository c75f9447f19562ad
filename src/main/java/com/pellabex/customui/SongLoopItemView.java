/*
 * Draws a loop's name on its custom colour and turns a touch into one of three listener calls.
 * setLoop supplies the LoopInfo and whether the name shows; touches are ignored until both a
 * listener and a loop are set. Down schedules previewRunnable after the long-press timeout, and a
 * move past the touch slop or the lift cancels it. On lift, the distance moved chooses between
 * dismissing and selecting. The previewed flag, shared by the runnable and the touch handler,
 * keeps a previewed loop from also being selected.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ui.LoopInfo;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * A loop in the song editor's loop picker: its name on its colour. A tap picks the loop for the
 * song, a long press previews it, a swipe to the side closes the picker.
 */
public class SongLoopItemView extends View {

    public interface OnSongLoopItemViewListener {
        void onDismissRequested();
        void onLoopSelected(LoopNative loop);
        void onLoopPreviewed(LoopNative loop);
    }

    private OnSongLoopItemViewListener listener;
    private final Paint bgPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private LoopInfo loop;
    private int position;
    private boolean showName;
    private float downX;
    private boolean previewed;
    /**
     * Runs on the UI thread once the long-press timeout passes; it sets previewed before
     * notifying, so the lift that follows skips selection.
     */
    private final Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            previewed = true;
            if (listener != null && loop != null && loop.getLoop() != null) listener.onLoopPreviewed(loop.getLoop());
        }
    };

    public SongLoopItemView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
    }

    public SongLoopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
    }

    public void setOnSongLoopItemViewListener(OnSongLoopItemViewListener listener) {
        this.listener = listener;
    }

    public void setLoop(LoopInfo loop, int position, boolean showName) {
        this.loop = loop;
        this.position = position;
        this.showName = showName;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || loop == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                previewed = false;
                // Timed from the down event; every later path of the gesture removes it if it has
                // not run.
                postDelayed(previewRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Passing the touch slop only cancels a pending preview; whether to dismiss is
                // decided at the lift.
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    removeCallbacks(previewRunnable);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(previewRunnable);
                // A lift more than a third of the width from the down point dismisses, even after
                // a preview; on a 300 px item that means more than 100 px. Shorter moves select
                // unless a preview already ran.
                if (Math.abs(event.getX() - downX) > getWidth() / 3f) listener.onDismissRequested();
                else if (!previewed && loop.getLoop() != null) listener.onLoopSelected(loop.getLoop());
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(previewRunnable);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loop == null) return;
        // A custom colour of 0 falls back to dark grey.
        bgPaint.setColor(loop.getCustomColor() == 0 ? Color.DKGRAY : loop.getCustomColor());
        float pad = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(pad, pad, getWidth() - pad, getHeight() - pad, bgPaint);
        if (showName && loop.getLoopName() != null) {
            textPaint.setTextSize(getHeight() * 0.3f);
            CharSequence name = TextUtils.ellipsize(loop.getLoopName(), textPaint, getWidth() - pad * 6, TextUtils.TruncateAt.END);
            // The name is ellipsized to the width less six pads and starts three pads in.
            // Offsetting the baseline by half of descent plus ascent centres the text's height on
            // the view's middle.
            canvas.drawText(name, 0, name.length(), pad * 3, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
