package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

/** A knob whose arc and value start at the middle (balance, pitch, adjustments). */
public class SingleKnobCenter extends SingleKnob {

    public SingleKnobCenter(Context context) {
        super(context);
        init();
    }

    public SingleKnobCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        isCenter = true;
        value = 0.5f;
    }
}
