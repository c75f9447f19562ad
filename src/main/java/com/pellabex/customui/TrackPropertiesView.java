package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

/**
 * The panel that shows one track's properties in the editor (R.id.InstrProps). Each kind of track
 * has its own panel (InstrPropertiesView, VocoderTrackPropertiesView, AutomationTrackPropertiesView
 * and AutomationTrackPropertiesView2, TrackStackPropertiesView, FXInstrPropertiesView), which
 * inflates its layout into this RelativeLayout. The screen knows the panel only by this class: it
 * hands it the track and a listener and tells it when a MIDI control is attached. The panels name
 * their other events in several ways, so each name has an empty default here and a panel
 * overrides the ones it acts on.
 */
public class TrackPropertiesView extends RelativeLayout {

    public TrackPropertiesView(Context context) {
        super(context);
    }

    public TrackPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // what the screen calls
    public void setListener(TrackPropsInterface listener) { }
    public void setLoopTrack(TrackNative track) { }
    public boolean getIsPlaying() { return false; }
    public void setMidiControlAttached(boolean attached) { }

    // showing and closing
    public void onShow() { }
    public void onHide() { }
    public void onHidden() { }
    public void onViewReady() { }
    public void close() { }
    public void closeProperties() { }
    public void requestClose() { }
    public void release() { }
    public void releaseViews() { }
    public void refresh() { }
    public void refreshViews() { }
    public void onStart() { }
    public void onStop() { }
    public void onResume() { }
    public void onPause() { }
    public void showBlockingOverlay() { }
    public void runPendingAction() { }

    // playback and recording
    public void startPlayback() { }
    public void stopPlayback() { }
    public void onPlayToggled() { }
    public void onStopClicked() { }
    public void onPlayStateToggled(boolean on) { }
    public void onPlayPosition(int position) { }
    public void pulsePlayIcon(boolean start) { }
    public void onRecordStart() { }
    public void onRecordStop() { }
    public void onRecordCancelled() { }
    public void refreshRecording() { }
    public void refreshRecordState() { }
    public void stopLiveRecording() { }

    // the track's state
    public void setMuted(boolean muted) { }
    public void onMuteToggled() { }
    public void onSoloToggled() { }
    public void onLoopChanged() { }
    public void onTrackUpdated() { }
    public void onEnabledChanged(boolean enabled) { }
    public void onModeChanged(int mode) { }
    public void setSelectedId(int id) { }
    public void setTrackColorIndex(int colorIndex) { }
    public void setUsePlayButton(boolean usePlayButton) { }
    public int getTrackType() { return 0; }

    // panels, knobs and MIDI
    public int getPanelIndex() { return 0; }
    public void onPanelSelected(int index) { }
    public int getFuncShowing() { return 0; }
    public void onItemSelected(View view) { }
    public int getKnobCount() { return 0; }
    public void onKnobIndexChanged(int index) { }
    public void onLfoStateChanged() { }
    public void clearMidiListening() { }
    public void cancelMidiListening() { }
    public void onListenerSettingsChanged() { }
    public void notifyListener() { }
}
