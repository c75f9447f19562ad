/*
 * Paints a round control from state kept in BaseControlView (value, isCenter, labelText and the
 * view size). init reads the optional label, text colour and text size from XML and builds the
 * paints. onDraw then draws the knob image, a faint 270-degree track, the value arc over it, the
 * shown text in the middle and the label under the knob.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.KnobAttributes;
import com.pellabex.grouploop.R;

/**
 * Round knob: an arc from 7 to 5 o'clock shows the value (from 12 o'clock when centred), the
 * value text sits in the middle and the label (attribute knobLabel or setText) below.
 */
public class SingleKnob extends BaseControlView {

    private Paint arcPaint;
    private Paint trackPaint;
    private Paint textPaint;
    private Paint labelPaint;
    private Drawable knobDrawable;
    private final RectF arcRect = new RectF();
    private float strokeWidth;

    public SingleKnob(Context context) {
        super(context);
        init(context, null);
    }

    public SingleKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int textColor = ContextCompat.getColor(context, R.color.control_views);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        if (attrs != null) {
            // The styleable is read by index: 0 is the label, 1 the text colour and 2 the text
            // size; absent attributes keep the defaults set above.
            TypedArray a = context.obtainStyledAttributes(attrs, KnobAttributes.styleable.SingleKnob);
            labelText = a.getString(0);
            textColor = a.getColor(1, textColor);
            textSize = a.getDimension(2, textSize);
            a.recycle();
        }

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.smartknob));

        // Copies the arc paint's stroke and colour but makes it translucent, so the whole track
        // shows faintly behind the value arc.
        trackPaint = new Paint(arcPaint);
        trackPaint.setAlpha(60);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint(textPaint);

        knobDrawable = ContextCompat.getDrawable(context, R.drawable.balance_knob);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Room below the knob for the label is 1.4 times its text size, and the knob is the
        // largest square above it: in a 100x130 view with 22 px text, labelSpace is 30.8 and size
        // is 99.2.
        float labelSpace = labelText != null ? labelPaint.getTextSize() * 1.4f : 0;
        float size = Math.min(viewWidth, viewHeight - labelSpace);
        if (size <= 0)
            return;
        float cx = viewWidth / 2f;
        float cy = size / 2f;
        // Inset by two stroke widths so the arc's stroke stays inside the square.
        float radius = size / 2f - strokeWidth * 2;

        if (knobDrawable != null) {
            float r = radius * 0.8f;
            knobDrawable.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
            knobDrawable.draw(canvas);
        }

        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from 3 o'clock, so 135 is the lower left; a plain knob at value 0.5
        // sweeps 135 degrees and ends at 270, straight up.
        canvas.drawArc(arcRect, 135, 270, false, trackPaint);
        // Centred knobs start at 270 and sweep 270*(value-0.5), which is negative below the middle
        // and so runs anticlockwise; value 0.25 gives -67.5.
        if (isCenter)
            canvas.drawArc(arcRect, 270, 270 * (value - 0.5f), false, arcPaint);
        else
            canvas.drawArc(arcRect, 135, 270 * value, false, arcPaint);

        // The baseline sits a third of the text size below the centre, roughly centring the text
        // on the knob.
        canvas.drawText(getShownText(), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        if (labelText != null)
            canvas.drawText(labelText, cx, viewHeight - labelPaint.getTextSize() * 0.3f, labelPaint);
    }
}
