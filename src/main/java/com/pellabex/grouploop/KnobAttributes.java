package com.pellabex.grouploop;

/**
 * Attribute ids of the knobs, built from R.attr in the order of res/values/attrs.xml, where aapt
 * gives ascending ids, as obtainStyledAttributes needs.
 */
public final class KnobAttributes {

    public static final class styleable {
        /** Index 0 knobLabel, 1 knobTextColor, 2 knobTextSize. */
        public static final int[] SingleKnob = new int[]{
                R.attr.knobLabel,
                R.attr.knobTextColor,
                R.attr.knobTextSize
        };
    }
}
