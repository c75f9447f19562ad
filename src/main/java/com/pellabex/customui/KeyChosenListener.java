package com.pellabex.customui;

import com.pellabex.dialogs.KeySelectDialog;
import com.pellabex.lib.audio.nativeaudio.PitchCorrector;
import com.pellabex.lib.audio.nativeaudio.PitchCorrector2;

/**
 * The key picked for the vocoder panel's pitch corrector: set on whichever pitch corrector the
 * track has, shown, and reported to the screen. The panel takes clicks again.
 */
class KeyChosenListener implements KeySelectDialog.KeySelectListener {

    private final VocoderTrackPropertiesView view;

    KeyChosenListener(VocoderTrackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onKeySelected(String key, int pos) {
        view.setClickable(true);
        PitchCorrector2 corrector2 = view.track.GetPitchCorrector2Instrument();
        if (corrector2 != null) {
            corrector2.SetKey(pos);
            view.keyNameView.setText(corrector2.GetKeyName());
        } else {
            PitchCorrector corrector = view.track.GetPitchCorrectorInstrument();
            if (corrector == null) {
                return;
            }
            corrector.SetKey(pos);
            view.keyNameView.setText(corrector.GetKeyName());
        }
        if (view.listener != null) {
            view.listener.onPropertiesChanged();
        }
    }
}
