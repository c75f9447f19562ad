package com.pellabex.customui;

import android.view.View;

/** The instrument panel's close button: asks the screen to close the panel. */
class CloseClickListener implements View.OnClickListener {

    private final InstrPropertiesView view;

    CloseClickListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.requestClose();
    }
}
