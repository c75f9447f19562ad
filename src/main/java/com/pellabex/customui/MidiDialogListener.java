package com.pellabex.customui;

import android.content.Context;

import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.grouploop.R;

/** "Connect a MIDI device first": the Info button explains how a MIDI device is connected. */
class MidiDialogListener implements ConfirmDialog.ConfirmListener {

    private final InstrPropertiesView view;

    MidiDialogListener(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onConfirm() {
        Context context = view.getContext();
        new ConfirmDialog(context, context.getString(R.string.midi), context.getString(R.string.midi_device_info), false, true);
    }

    @Override
    public void onCancel() {
    }
}
