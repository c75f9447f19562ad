package com.pellabex.customui;

import com.pellabex.dialogs.ConfirmDialog;

/**
 * The answer to the automation panel's reset question: OK clears what the controller recorded,
 * refreshes the panel's recording state and tells the screen; cancel does nothing. A panel that
 * is not editable has no controller to reset.
 */
class ClearConfirmListener implements ConfirmDialog.ConfirmListener {

    private final AutomationTrackPropertiesView view;

    ClearConfirmListener(AutomationTrackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onConfirm() {
        if (!view.editable) {
            return;
        }
        view.loopTrack.GetAutomationControlInstrument().ClearRecording();
        view.refreshRecording();
        if (view.listener != null) {
            view.listener.onPropertiesChanged();
        }
    }

    @Override
    public void onCancel() {
    }
}
