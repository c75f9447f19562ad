package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * One free loop of the loop credits dialog: the time left until it comes back, as h:mm:ss,
 * counting down once a second while shown. A time that has passed (or none) shows the loop as
 * ready ("0:00:00").
 */
public class FreeLoopCountdownView2 extends AppCompatTextView {

    private long time;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (time > System.currentTimeMillis() && isAttachedToWindow()) {
                postDelayed(this, 1000);
            }
        }
    };

    public FreeLoopCountdownView2(Context context) {
        super(context);
    }

    public FreeLoopCountdownView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * time: when the free loop comes back, in milliseconds since the epoch.
     */
    public void setTime(Long time) {
        this.time = time == null ? 0 : time;
        removeCallbacks(tick);
        tick.run();
    }

    private void update() {
        long left = Math.max(0, time - System.currentTimeMillis()) / 1000;
        setText(String.format(Locale.US, "%d:%02d:%02d", left / 3600, (left / 60) % 60, left % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
