package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

/** The big knob of the sequencer's overlay: a title and a value it is given. */
public class SingleKnobBig extends SingleKnob {

    public SingleKnobBig(Context context) {
        super(context);
    }

    public SingleKnobBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }

    /** The editor's volume/balance knob: balance turns from the centre and shows its sign. */
    public void setTitle(String title, boolean fromCenter, boolean signed) {
        setText(title);
        setIsCenter(fromCenter);
    }

    public void setVal(float v) {
        setValue(v);
    }
}
