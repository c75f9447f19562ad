package com.pellabex.customui;

import com.pellabex.dialogs.TimePitchDialog;

/**
 * The time and pitch dialog of the instrument panel: applied ratios go to the time and pitch
 * knobs and the sample is adjusted once the engine callback arrives (startBusyState); undo takes
 * the adjustment back (startUndoAdjustments); match locks the pitch to the track's lock frequency
 * and adjusts again.
 */
class PitchLockListener implements TimePitchDialog.TimePitchListener {

    private final InstrPropertiesView view;

    PitchLockListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onApply(float timeRatio, float pitchRatio) {
        view.timeAdjustKnob.setAutoFloatValue(timeRatio);
        view.pitchAdjustKnob.setAutoFloatValue(pitchRatio);
        view.startBusyState();
    }

    @Override
    public void onUndo() {
        view.startUndoAdjustments();
    }

    @Override
    public void onMatch() {
        view.track.setHas_pitch_lock(true);
        view.startBusyState();
    }
}
