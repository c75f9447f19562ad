package com.pellabex.customui;

import dialogs.RenameDialog;

/**
 * The answer of the vocoder panel's rename dialog: a blank name or the old name keeps the old
 * one; another name (trimmed) becomes the sample name, is shown and is reported to the screen.
 */
class SampleRenameListener implements RenameDialog.RenameListener {

    private final VocoderTrackPropertiesView view;
    private final String oldName;

    SampleRenameListener(VocoderTrackPropertiesView view, String oldName) {
        this.view = view;
        this.oldName = oldName;
    }

    @Override
    public void onRename(String newName) {
        String name = newName == null ? "" : newName.trim();
        if (name.isEmpty() || name.equals(oldName)) {
            return;
        }
        view.track.SetSampleName(name);
        view.sampleNameView.setText(name);
        if (view.listener != null) {
            view.listener.onRename(name);
        }
    }

    @Override
    public void onCancel() {
    }
}
