package com.pellabex.customui;

import com.pellabex.dialogs.ArpeggiatorChordDialog;

/**
 * The chord picked for the instrument panel's arpeggiator: set as the arpeggiator's scale, shown,
 * and reported to the screen. The panel takes clicks again.
 */
class ArpScaleDialogListener implements ArpeggiatorChordDialog.ChordSelectListener {

    private final InstrPropertiesView view;

    ArpScaleDialogListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onChordSelected(int position, String chord) {
        view.setClickable(true);
        view.soundSculper.GetArp().SetScale(position);
        view.arpScaleText.setText(chord);
        if (view.trackListener != null) {
            view.trackListener.onPropertiesChanged();
        }
    }
}
