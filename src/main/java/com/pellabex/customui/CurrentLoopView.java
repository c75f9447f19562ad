/*
 * Draws a filled background in the current-loop colour with the loop name centred on it. setData
 * looks up the name once and stores it, and onDraw only fits and draws that stored name at the
 * current size.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * The looper page's top row: the name of the loop being edited (the project's current loop) on
 * the current-loop colour.
 */
public class CurrentLoopView extends View {

    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String loopName = "";

    public CurrentLoopView(Context context) {
        super(context);
        init();
    }

    public CurrentLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_loop));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(GroupHandler group) {
        // Any missing link (no group, no native group or no current loop) leaves the name empty,
        // so the row then shows only its background.
        LoopNative loop = group == null || group.nativeGroup == null ? null : group.nativeGroup.getCurrentLoop();
        loopName = loop == null || loop.getLoopName() == null ? "" : loop.getLoopName();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // Text height follows the view, 40% of its height, and the name is cut with an ellipsis to
        // fit 90% of the width.
        textPaint.setTextSize(getHeight() * 0.4f);
        CharSequence name = TextUtils.ellipsize(loopName, new android.text.TextPaint(textPaint), getWidth() * 0.9f, TextUtils.TruncateAt.END);
        // Centres the glyphs vertically, not the baseline: with ascent -30 and descent 8 the
        // baseline lands at height/2 + 11.
        canvas.drawText(name.toString(), getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
