package com.pellabex.customui;

import android.content.res.TypedArray;

import com.pellabex.dialogs.AttachTrackStackDialog;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.BaseVocoder;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * The track picked as the modulator (pitch corrector) of the vocoder panel's track: linked on the track's vocoder, its
 * name and icon shown, and the change reported to the screen. The panel takes clicks again.
 */
class PitchModulatorChosenListener implements AttachTrackStackDialog.OnTrackSelectedListener {

    private final VocoderTrackPropertiesView view;

    PitchModulatorChosenListener(VocoderTrackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onTrackSelected(TrackNative chosen) {
        view.setClickable(true);
        BaseVocoder vocoder = view.track.GetBaseVocoderInstrument();
        vocoder.SetModulatorTrackId(chosen.getTrack_id());
        view.pitchModulatorName.setText(vocoder.GetModulatorTrackName());
        TrackNative linked = vocoder.GetModulatorTrack();
        if (linked != null) {
            TypedArray instrIcons = view.getResources().obtainTypedArray(R.array.instr_icon_array);
            view.pitchModulatorIcon.setIcon(instrIcons.getResourceId(linked.getInstrType(), -1), linked.getInstrType());
            instrIcons.recycle();
        }
        if (view.listener != null) {
            view.listener.onPropertiesChanged();
        }
    }
}
