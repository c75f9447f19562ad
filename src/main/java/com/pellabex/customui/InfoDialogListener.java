package com.pellabex.customui;

import com.pellabex.dialogs.ConfirmDialog;

/** The instrument panel's info message: OK ("learn more") asks the screen for the track's info. */
class InfoDialogListener implements ConfirmDialog.ConfirmListener {

    private final InstrPropertiesView view;

    InfoDialogListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onConfirm() {
        if (view.trackListener != null) {
            view.trackListener.onInfoClicked();
        }
    }

    @Override
    public void onCancel() {
    }
}
