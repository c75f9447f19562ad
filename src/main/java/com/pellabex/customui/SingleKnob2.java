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
}
