package com.pellabex.customui;

import android.view.View;

import com.pellabex.utils.TrackPropsInterface;

/**
 * The FX button of a track property panel: asks the screen to open the track's effects
 * (TrackPropsInterface.onFxClicked).
 */
class FxClickListener implements View.OnClickListener {

    private final InfoClickListener.TrackPropsInterfaceSource owner;

    FxClickListener(AutomationTrackPropertiesView view) {
        owner = () -> view.listener;
    }

    FxClickListener(FXInstrPropertiesView view) {
        owner = () -> view.listener;
    }

    @Override
    public void onClick(View v) {
        TrackPropsInterface listener = owner.get();
        if (listener != null) {
            listener.onFxClicked();
        }
    }
}
