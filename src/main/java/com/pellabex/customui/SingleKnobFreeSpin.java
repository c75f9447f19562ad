package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The free-spinning knob of the note length and recording screens: each step of a turn reports
 * its direction, and the release reports the knob's final value. The screens name these events
 * in several ways, so each has an empty default.
 */
public class SingleKnobFreeSpin extends CustomFreeSpinKnob {

    public interface OnSingleKnobFreeSpinListener {
        default void onSpin(View v, boolean clockwise, int tickAmount) { }
        default void onKnobMoved(View v, boolean isForward, int amount) { }
        default void onSpinFinished(View v, float finalValue) { }
        default void onKnobReleased(View v, float finalValue) { }
    }

    public interface SpinListener {
        void onSpinStep(View v, boolean rightSide, int length);
        void onSpinReleased(View v, float value);
    }

    public SingleKnobFreeSpin(Context context) {
        super(context);
    }

    public SingleKnobFreeSpin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleKnobFreeSpinListener(final OnSingleKnobFreeSpinListener l) {
        setOnFreeSpinKnobListener(new OnFreeSpinKnobListener() {
            @Override
            public void onValueChanged(View view, boolean higher, int steps) {
                l.onSpin(view, higher, steps);
                l.onKnobMoved(view, higher, steps);
            }

            @Override
            public void onReleased(View view, float value) {
                l.onSpinFinished(view, value);
                l.onKnobReleased(view, value);
            }
        });
    }
}
