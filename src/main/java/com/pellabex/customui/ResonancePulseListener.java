package com.pellabex.customui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Brings the resonance knob back to its size once its pulse (pulseKnobs) has grown it. */
class ResonancePulseListener extends AnimatorListenerAdapter {

    private final InstrPropertiesView view;

    ResonancePulseListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.resonanceKnob.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).setListener(null).start();
    }
}
