package com.pellabex.customui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button: a red ring while off, a filled red circle while recording. The owner
 * handles the click and sets the state with setRecordOn.
 */
public class RecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean recordOn;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3.0f);
        setClickable(true);
    }

    public void setRecordOn(boolean on) {
        recordOn = on;
        invalidate();
    }

    public boolean isRecordOn() {
        return recordOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2.0f - 3.0f;
        if (radius <= 0) return;
        paint.setStyle(recordOn ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
