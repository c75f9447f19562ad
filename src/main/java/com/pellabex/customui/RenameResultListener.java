package com.pellabex.customui;

import android.widget.TextView;

import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

import dialogs.RenameDialog;

/**
 * The answer of a property panel's rename dialog. A blank name or the old name keeps the old
 * name; any other name (trimmed) becomes the track's sample name, is shown in the panel and is
 * reported to the screen (TrackPropsInterface.onRename).
 */
class RenameResultListener implements RenameDialog.RenameListener {

    private final String oldName;
    private final TrackSource track;
    private final TextView nameView;
    private final InfoClickListener.TrackPropsInterfaceSource listener;

    RenameResultListener(TrackStackPropertiesView view, String oldName) {
        this.oldName = oldName;
        track = () -> view.track;
        nameView = view.sampleNameView;
        listener = () -> view.listener;
    }

    RenameResultListener(AutomationTrackPropertiesView view, String oldName) {
        this.oldName = oldName;
        track = () -> view.loopTrack;
        nameView = view.sampleNameView;
        listener = () -> view.listener;
    }

    RenameResultListener(FXInstrPropertiesView view, String oldName) {
        this.oldName = oldName;
        track = () -> view.trackNative;
        nameView = view.nameText;
        listener = () -> view.listener;
    }

    @Override
    public void onRename(String newName) {
        String name = newName == null ? "" : newName.trim();
        if (name.isEmpty() || name.equals(oldName)) {
            return;
        }
        track.get().SetSampleName(name);
        nameView.setText(name);
        TrackPropsInterface l = listener.get();
        if (l != null) {
            l.onRename(name);
        }
    }

    @Override
    public void onCancel() {
    }

    interface TrackSource {
        TrackNative get();
    }
}
