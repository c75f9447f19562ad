package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * The spectrum analyzer of the parametric EQ and of the sequencer (AnalyzerFragment): draws the
 * last buffer the engine sent (setRawBuff), one value per horizontal pixel step, 0 at the bottom
 * and 1 at the top.
 */
public class AnalyzerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] buff;

    public AnalyzerView(Context context) {
        super(context);
        init(context);
    }

    public AnalyzerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.MainColorWhiteIsh));
        paint.setAlpha(70);
    }

    public void setRawBuff(float[] buff) {
        this.buff = buff;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] b = buff;
        if (b == null || b.length == 0)
            return;
        float h = getHeight();
        float step = getWidth() / (float) Math.max(1, b.length - 1);
        path.reset();
        path.moveTo(0, h);
        for (int i = 0; i < b.length; i++)
            path.lineTo(i * step, h - Math.max(0f, Math.min(1f, b[i])) * h);
        path.lineTo(getWidth(), h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
