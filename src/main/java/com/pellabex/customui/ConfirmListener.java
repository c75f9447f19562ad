package com.pellabex.customui;

import com.pellabex.dialogs.ConfirmDialog;

/**
 * The answer to the track stack's menu message: OK asks the screen to edit the stack
 * (TrackPropsInterface.onEditClicked); cancel does nothing.
 */
class ConfirmListener implements ConfirmDialog.ConfirmListener {

    private final TrackStackPropertiesView view;

    ConfirmListener(TrackStackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onConfirm() {
        if (view.listener != null) {
            view.listener.onEditClicked();
        }
    }

    @Override
    public void onCancel() {
    }
}
