package com.pellabex.customui;

import android.view.View;

/** The vocoder panel's info button: asks the screen for the track's info. */
class VocoderInfoClickListener implements View.OnClickListener {

    private final VocoderTrackPropertiesView view;

    VocoderInfoClickListener(VocoderTrackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onInfoClicked();
        }
    }
}
