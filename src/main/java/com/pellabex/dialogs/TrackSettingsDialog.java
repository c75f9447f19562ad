package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.ActionNotifier;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * The track picker of the track stack and vocoder panels: the open project's tracks that can be
 * attached to the panel's track, as AttachTrackStackDialog lists them (vocoder: the modulator or
 * carrier; stack: a track added to the stack). The picked track is reported.
 */
public class TrackSettingsDialog {

    public interface OnTrackSelectedListener extends AttachTrackStackDialog.OnTrackSelectedListener {
    }

    private final AttachTrackStackDialog dialog;

    /**
     * notifier: the panel's change notices; the panels report the change themselves once told.
     */
    public TrackSettingsDialog(Context context, ActionNotifier notifier, TrackNative track, boolean isVocoder) {
        GroupHandler group = ((ApplicationClass) context.getApplicationContext()).getGroupHandler();
        dialog = new AttachTrackStackDialog(context, group, track, isVocoder);
    }

    public void setListener(OnTrackSelectedListener listener) {
        dialog.setListener(listener);
    }
}
