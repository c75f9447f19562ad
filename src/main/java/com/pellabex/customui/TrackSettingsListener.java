package com.pellabex.customui;

import com.pellabex.dialogs.AttachTrackStackDialog;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * A track added to the track stack in the track dialog (the dialog records it on the stack): the
 * panel's list is rebuilt from the stack and the screen is told.
 */
class TrackSettingsListener implements AttachTrackStackDialog.OnTrackSelectedListener {

    private final TrackStackPropertiesView view;

    TrackSettingsListener(TrackStackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onTrackSelected(TrackNative chosen) {
        view.setLoopTrack(view.track);
        if (view.listener != null) {
            view.listener.onPropertiesChanged();
        }
    }
}
