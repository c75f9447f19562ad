/*
 * Stores two levels clamped to 0 to 1 and redraws. Each draw splits the width into two halves and
 * paints a faint full-height bar with a filled part rising from the bottom in each.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The dB meter: two vertical bars, left and right, each filled to its level (0 to 1, clamped).
 */
public class DBMeterView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, right;

    public DBMeterView(Context context) {
        super(context);
        init(context);
    }

    public DBMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        backPaint.setColor(ContextCompat.getColor(context, R.color.MainColorWhiteIsh));
        backPaint.setAlpha(60);
        levelPaint.setColor(ContextCompat.getColor(context, R.color.smartknob));
    }

    public void setLevels(float left, float right) {
        // Out-of-range input is clipped rather than rejected: -0.2 becomes 0 and 1.5 becomes 1, so
        // a bar never draws above the top or below the bottom.
        this.left = Math.max(0f, Math.min(1f, left));
        this.right = Math.max(0f, Math.min(1f, right));
        invalidate();
    }

    public float getLeftLevel() {
        return left;
    }

    public float getRightLevel() {
        return right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() / 2f;
        float h = getHeight();
        // Each bar fills its half of the width less an eighth of that half on each side: at width
        // 160, the halves are 80 wide, the gap is 10, and the bars span 10 to 70 and 90 to 150.
        float gap = w / 8f;
        canvas.drawRect(gap, 0, w - gap, h, backPaint);
        canvas.drawRect(w + gap, 0, 2 * w - gap, h, backPaint);
        // Fill grows up from the bottom edge: at height 200 and level 0.25 the filled part starts
        // at y = 150.
        canvas.drawRect(gap, h - left * h, w - gap, h, levelPaint);
        canvas.drawRect(w + gap, h - right * h, 2 * w - gap, h, levelPaint);
    }
}
