/*
 * Paints one rectangle whose colour is a top-to-bottom white-to-black gradient multiplied by a
 * left-to-right white-to-hue gradient. setHue stores the hue and asks for a redraw, and onDraw
 * rebuilds both gradients from the current size.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation/brightness square of the colour picker for one hue: saturation grows to the
 * right, brightness falls downwards.
 */
public class ColorSquare extends View {

    private final Paint paint = new Paint();
    /**
     * Hue, saturation and value as Color.HSVToColor reads them; only the hue changes, so the
     * saturation gradient ends at the fully bright, fully saturated colour of that hue.
     */
    private final float[] color = {1.f, 1.f, 1.f};

    public ColorSquare(Context context) {
        super(context);
    }

    public ColorSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHue(float hue) {
        color[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) return;
        Shader brightness = new LinearGradient(0.f, 0.f, 0.f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0.f, 0.f, w, 0.f, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
        // Multiplying gives white at the top left, the pure hue at the top right and black along
        // the bottom, since black times any colour is black.
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0.f, 0.f, w, h, paint);
    }
}
