package com.pellabex.customui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Brings the play icon back down and to its size once its pulse (pulsePlayIcon) has lifted it. */
class PlayIconAnimListener extends AnimatorListenerAdapter {

    private final InstrPropertiesView view;
    private final int distance;

    PlayIconAnimListener(InstrPropertiesView view, int distance) {
        this.view = view;
        this.distance = distance;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.isAnimating) {
            return;
        }
        view.isAnimating = true;
        view.playIcon.animate().translationYBy(distance).scaleX(1.0f).scaleY(1.0f).setDuration(250L).setListener(null).start();
    }
}
