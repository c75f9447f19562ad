package com.pellabex.grouploop;

import android.view.View;

import com.pellabex.customui.TrackPropertiesView;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

import app.tasks3.CopyTrackTask;

/**
 * What the editor does for a track's property panel (SequencerActivity.showTrackProperties). The
 * panels name one event in several ways; each name goes to the editor's own code for that job.
 * Play, slice, info, volume, pan, rename, the vocoder's main/side buttons and the change and
 * refresh notices have no such code and do nothing.
 */
class TrackPanelListener implements TrackPropsInterface {

    /** The engine callback that runs the panel's pending sample action (onEngineCallback). */
    static final int RUN_PANEL_ACTION = 10;

    private final SequencerActivity activity;
    private final TrackPropertiesView panel;
    private final TrackNative track;

    TrackPanelListener(SequencerActivity activity, TrackPropertiesView panel, TrackNative track) {
        this.activity = activity;
        this.panel = panel;
        this.track = track;
    }

    @Override public void onClose() { panel.setVisibility(View.GONE); }
    @Override public void onCloseClicked() { onClose(); }
    @Override public void closeProperties() { onClose(); }

    // the engine calls back when it is safe to change the track's sample
    @Override public void onSetEngineCallback() { SequencerActivity.getApp(activity).setPendingAction(true, RUN_PANEL_ACTION); }
    @Override public void onEraseEvents() { SequencerActivity.getApp(activity).setPendingAction(true, 2); }

    @Override public void copyTrack() {
        GroupHandler project = SequencerActivity.getProject(activity);
        new CopyTrackTask(activity, track, project.getCurrentLoop(), project, true, () -> SequencerActivity.refreshTracks(activity)).execute();
    }
    @Override public void onCopyTrack() { copyTrack(); }

    @Override public void deleteTrack() {
        SequencerActivity.getProject(activity).removeSelectedTrack();
        onClose();
        SequencerActivity.refreshTracks(activity);
    }
    @Override public void onDeleteClicked() { deleteTrack(); }
    @Override public void onRemoveClicked() { deleteTrack(); }
    @Override public void onRemoveTrack() { deleteTrack(); }
    @Override public void onRemoveTrackClicked() { deleteTrack(); }

    // a synth track's edit opens its synth editor, any other track's the sample editor; the panel
    // gives way to the editor
    @Override public void editTrack() {
        onClose();
        if (track.getTrack_type() == NativeAudioEngineConstants.SYNTH_TRK) SequencerActivity.openTrackMenu(activity);
        else activity.showSampleEditor();
    }
    @Override public void onEditClicked() { SequencerActivity.openTrackMenu(activity); }
    @Override public void openFx() { activity.startExport(2, track.getFxChannel()); }
    @Override public void onFxClicked() { openFx(); }
    @Override public void openTrimmer() { onClose(); activity.showSampleEditor(); }
    @Override public void onInstrumentClick() { SequencerActivity.openInstrumentPicker(activity); }
    @Override public void onReplaceSampleClicked() { onInstrumentClick(); }
    @Override public void onMuteClicked() { track.mute(!track.getIsMuted()); }
    @Override public void onUnmute() { track.mute(false); }
}
