package com.pellabex.customui;

import dialogs.RenameDialog;

/**
 * The answer of the instrument panel's rename dialog: a blank name or the old name keeps the old
 * one; another name (trimmed) becomes the sample name, is shown and is reported to the screen.
 */
class SampleNameListener implements RenameDialog.RenameListener {

    private final InstrPropertiesView view;
    private final String oldName;

    SampleNameListener(InstrPropertiesView view, String oldName) {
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
        view.sampleNameText.setText(name);
        if (view.trackListener != null) {
            view.trackListener.onRename(name);
        }
    }

    @Override
    public void onCancel() {
    }
}
