package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.grouploop.R;

/**
 * Two-way switch of an automation controller track: "REC" (recorded values) on the left, "LFO" on
 * the right. The side in use is drawn in the selected colour; the owner flips it on click.
 */
public class RecLFOSwitch extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isLFO;

    public RecLFOSwitch(Context context) {
        super(context);
        init();
    }

    public RecLFOSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLFO(boolean lfo) {
        isLFO = lfo;
        invalidate();
    }

    public boolean isLFO() {
        return isLFO;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int on = ContextCompat.getColor(getContext(), R.color.waveButtonSelected);
        int off = ContextCompat.getColor(getContext(), R.color.mouseClick);
        textPaint.setTextSize(getHeight() * 0.5f);
        float y = getHeight() * 0.65f;
        textPaint.setColor(isLFO ? off : on);
        canvas.drawText("REC", getWidth() * 0.25f, y, textPaint);
        textPaint.setColor(isLFO ? on : off);
        canvas.drawText("LFO", getWidth() * 0.75f, y, textPaint);
    }
}
