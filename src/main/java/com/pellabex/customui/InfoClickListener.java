package com.pellabex.customui;

import android.view.View;

import com.pellabex.utils.TrackPropsInterface;

/**
 * The info button of a track property panel: asks the screen that opened the panel for the
 * track's info (TrackPropsInterface.onInfoClicked).
 */
class InfoClickListener implements View.OnClickListener {

    private final TrackPropsInterfaceSource owner;

    InfoClickListener(TrackStackPropertiesView view) {
        owner = () -> view.listener;
    }

    InfoClickListener(AutomationTrackPropertiesView view) {
        owner = () -> view.listener;
    }

    InfoClickListener(FXInstrPropertiesView view) {
        owner = () -> view.listener;
    }

    @Override
    public void onClick(View v) {
        TrackPropsInterface listener = owner.get();
        if (listener != null) {
            listener.onInfoClicked();
        }
    }

    /** The panel's listener, read at click time since the screen sets it after the panel is built. */
    interface TrackPropsInterfaceSource {
        TrackPropsInterface get();
    }
}
