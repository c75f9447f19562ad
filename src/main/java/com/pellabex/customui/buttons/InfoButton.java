/*
 * Draws an outlined circle with a centred "i" over whatever the ImageView itself draws, both in
 * the mouseClick colour. init configures the two paints once. onDraw sizes the circle and letter
 * from the current view size.
 */
package com.pellabex.customui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellabex.grouploop.R;

/**
 * A small round "i" button; the owner sets what a click does.
 */
public class InfoButton extends ImageView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InfoButton(Context context) {
        super(context);
        init(context);
    }

    public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int color = ContextCompat.getColor(context, R.color.mouseClick);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);
        strokePaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Lets the view take clicks even when no listener has made it clickable yet.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Half the shorter side minus the stroke width: 48x40 px gives radius 18. A short side of
        // 4 px or less gives 0 or less, so nothing is drawn.
        float radius = Math.min(w, h) / 2.0f - 2.0f;
        if (radius <= 0) return;
        canvas.drawCircle(w / 2, h / 2, radius, strokePaint);
        // Text size and baseline follow the radius. Radius 18 gives size 21.6 and a baseline 7.2
        // px below centre, which lowers the letter to sit near the middle.
        textPaint.setTextSize(radius * 1.2f);
        canvas.drawText("i", w / 2, h / 2 + radius * 0.4f, textPaint);
    }
}
