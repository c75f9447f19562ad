/*
 * A Scroller whose scroll durations are multiplied by an adjustable factor. The factor is 1 until
 * set, so the scroller behaves like a plain Scroller by default.
 */
package app.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double durationScale = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    /**
     * Starts scrolling with the given duration multiplied by the duration scale.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy,int duration) {
        // For example, 250 ms with a scale of 2.0 becomes 500, and 250 with a scale of 0.333 gives
        // 83.25, which the cast truncates to 83.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
