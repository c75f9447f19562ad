package com.pellabex.grouploop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.midi.MidiFileReader;
import fileexplorer.FileExplorerHandler;

import java.util.List;

/**
 * The main editor page (page 2): the current loop's tracks. The host passes the loop's measure
 * count and listens through EditorListener; onEditorReady is sent once the view exists.
 */
public class MainEditorFragment extends Fragment {

    private static final String ARG_MEASURES = "measures";

    private EditorListener listener;
    private GroupHandler project;
    private TrackNative selectedTrack;
    private boolean introMode;
    private boolean locked;
    private boolean looperEnabled;
    private boolean overlayVisible;
    private boolean showFills;
    private boolean showGhostNotes;
    private boolean showVolBal;
    private boolean tapEnabled;
    private float playPosition;
    private int eventProgress;
    private int quickEditOffset;
    private int measures;

    public static MainEditorFragment newInstance(int measures) {
        MainEditorFragment fragment = new MainEditorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MEASURES, measures);
        fragment.setArguments(args);
        return fragment;
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            measures = getArguments().getInt(ARG_MEASURES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_editor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onEditorReady();
        }
    }

    public void cancelDrag() {
        refreshView();
    }

    public void clearSelection() {
        refreshView();
    }

    public void closePanels() {
        refreshView();
    }

    public void closeSampleMenu() {
        refreshView();
    }

    public void eventsErasedCallback(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public boolean[] getSelectedKeys() {
        return new boolean[0];
    }

    public boolean handleBack() {
        return false;
    }

    public boolean isDragging() {
        return false;
    }

    public boolean isSampleMenuOpen() {
        return false;
    }

    public void loadGroup(GroupHandler project0, int value1, boolean flag2) {
        this.project = project0;
        refreshView();
    }

    public void onAudioFilePicked(Uri uri) {
        refreshView();
    }

    public void onDoubleStop() {
        refreshView();
    }

    public void onEventFinished() {
        refreshView();
    }

    public void onEventRemoved() {
        refreshView();
    }

    public void onFxClosed() {
        refreshView();
    }

    public void onMeasuresChanged() {
        refreshView();
    }

    public void onPlayModeChanged() {
        refreshView();
    }

    public void onPlayToggled() {
        refreshView();
    }

    public void onShown() {
        refreshView();
    }

    public void onStopPressed(boolean flag0, boolean flag1, boolean flag2) {
        refreshView();
    }

    public void onTrackRemoved() {
        refreshView();
    }

    public void onUndo() {
        refreshView();
    }

    /**
     * The MIDI import's file explorer; opened again when the read permission it asks for (request
     * code 14) is granted. The notes of the track picked from the chosen file go to the selected
     * track.
     */
    public void openFileExplorer() {
        new FileExplorerHandler(getActivity(), true, false, 1, new FileExplorerHandler.FileExplorerCallback() {
            @Override public void onFilesChosen(Context context, List<String> paths) { }
            @Override public void onPathChosen(Context context, String path) {
                MidiFileReader.importFile((Activity) context, SequencerActivity.getProject((SequencerActivity) context), path);
            }
            @Override public void onExplorerClosed(boolean chosen) { }
        });
    }

    public void refresh() {
        refreshView();
    }

    public void refreshAfterReduce() {
        refreshView();
    }

    public void refreshEditor() {
        refreshView();
    }

    public void refreshEvents() {
        refreshView();
    }

    public void refreshEvents(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void refreshGrid() {
        refreshView();
    }

    public void refreshSettings(boolean flag0, boolean flag1, boolean flag2) {
        refreshView();
    }

    public void refreshTrack(GroupHandler project0, int value1, boolean flag2) {
        this.project = project0;
        refreshView();
    }

    public void refreshTracks(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void refreshUi() {
        refreshView();
    }

    public void refreshView() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    public void reloadEvents(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void resetEditor() {
        refreshView();
    }

    public void resetProgress() {
        refreshView();
    }

    public void resetView() {
        refreshView();
    }

    public void scrollToPlayhead(boolean flag) {
        refreshView();
    }

    public void scrollToTrack(int value0, boolean flag1) {
        refreshView();
    }

    public void setEventProgress(int value) {
        this.eventProgress = value;
        refreshView();
    }

    public void setGroupHandler(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void setIntroMode(boolean flag) {
        this.introMode = flag;
        refreshView();
    }

    public void setLocked(boolean flag) {
        this.locked = flag;
        refreshView();
    }

    public void setLooperEnabled(boolean flag) {
        this.looperEnabled = flag;
        refreshView();
    }

    public void setOverlayVisible(boolean flag) {
        this.overlayVisible = flag;
        refreshView();
    }

    public void setPlayPosition(float value) {
        this.playPosition = value;
        refreshView();
    }

    public void setQuickEditOffset(int value) {
        this.quickEditOffset = value;
        refreshView();
    }

    public void setTapEnabled(boolean flag) {
        this.tapEnabled = flag;
        refreshView();
    }

    public void setup(GroupHandler project0, int value1, boolean flag2) {
        this.project = project0;
        refreshView();
    }

    public void setupGroup(GroupHandler project0, int value1, boolean flag2) {
        this.project = project0;
        refreshView();
    }

    public void showLoop(GroupHandler project0, int value1, boolean flag2) {
        this.project = project0;
        refreshView();
    }

    public void toggleFills() {
        showFills = !showFills;
        refreshView();
    }

    public void toggleGhostNotes() {
        showGhostNotes = !showGhostNotes;
        refreshView();
    }

    public void toggleVolBal() {
        showVolBal = !showVolBal;
        refreshView();
    }

    public void updateControls(boolean flag0, boolean flag1, boolean flag2) {
        refreshView();
    }

    public void updateEditorState(boolean flag0, boolean flag1, boolean flag2) {
        refreshView();
    }

    public void updateEventsPosition() {
        refreshView();
    }

    public void updateFromProject(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void updateProgress(int value0, int value1, boolean flag2, boolean flag3, boolean flag4, float value5, float value6) {
        refreshView();
    }

    public void updateTrackExtent() {
        refreshView();
    }

    public void updateView() {
        refreshView();
    }

    public void selectTrack(TrackNative track) {
        selectedTrack = track;
        if (track != null && getActivity() instanceof SequencerActivity) ((SequencerActivity) getActivity()).showTrackProperties(track);
        refreshView();
    }

    public void updateBars(GroupHandler project, int lengthValue, int bars) {
        this.project = project;
        this.measures = bars;
        refreshView();
    }

    public interface EditorListener {
        void onOpenSamplePicker(boolean recOrOverdub);
        void onShowSongEditor();
        void onDismiss();
        void onMeasuresChanged(int measures);
        void onSideSwipe(boolean leftFade);
        void onMasterToggle(boolean isMaster);
        void onPageStep(boolean isNext);
        int getCurrentPage();
        void onLooperSelected();
        void onCloseSynthPiano();
        void onPlaybackStateChanged();
        void onShowInfo();
        void onShowMixer();
        void onExportTrack();
        void onEditLoopSettings();
        void onPitchStep(boolean raisePitch, float originalPitch);
        void onSemitoneStep(boolean raiseSemi, float originalPitch);
        void onSongSelected();
        void onShowHelp();
        void onEditorReady();
        void onAddTrack(boolean trackAdded);
        void onInstrumentChanged();
        void onClearLoop();
        void onShowKeys(int fragmentMode, boolean[] liveKeys);
        void onTrackRemoved(int pos);
        boolean canEdit();
    }
}
