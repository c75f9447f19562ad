package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

/** The knob of the instrument, effect and dialog screens; it paints as SingleKnob. */
public class SingleKnob2 extends SingleKnob {

    public SingleKnob2(Context context) {
        super(context);
    }

    public SingleKnob2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean showText = true;

    /** Whether the value text is drawn in the knob's middle (it is by default). */
    public void setShowText(boolean show) {
        this.showText = show;
        invalidate();
    }

    @Override
    protected String getShownText() {
        return showText ? super.getShownText() : "";
    }

    /** The bound parameter's value in its own unit (the engine scales the knob's 0..1). */
    public float getScaledValue() {
        return getAutoFloat() != null ? getAutoFloat().GetScaledValue() : getValue();
    }
}
