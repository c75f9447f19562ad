package com.pellabex.grouploop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.midi.MidiFileReader;
import fileexplorer.FileExplorerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The main editor page (page 2): the current loop's tracks. The host passes the loop's measure
 * count and listens through EditorListener; onEditorReady is sent once the view exists. The page
 * shows one column per beat (time line, a button per track, the volume/balance lane): a tap on a
 * track's button adds the track's note at the beat or removes it; a long press on a note opens
 * its track in the piano grid.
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
    private final ArrayList<Loop> beats = new ArrayList<>();
    private ArrayList<TrackNative> tracks = new ArrayList<>();
    private LoopTimelineAdapter timelineAdapter;
    private BeatButtonsAdapter buttonsAdapter;
    private VolBalAdapter volBalAdapter;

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
        timelineAdapter = new LoopTimelineAdapter(beats, 1f, 4, 1, new boolean[0], null);
        buttonsAdapter = new BeatButtonsAdapter(beats, 1f, 4, 0f, 1, measures, beatListener);
        volBalAdapter = new VolBalAdapter(beats, 1f, 4, 1, null);
        showList(view, R.id.MainEditorTimeLine, timelineAdapter);
        showList(view, R.id.MainEditorButtons, buttonsAdapter);
        showList(view, R.id.MainEditorVolBal, volBalAdapter);
        refreshView();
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
        if (view != null && buttonsAdapter != null) {
            loadBeats();
            int beatsPerMeasure = project == null ? 4 : project.getBeatsPerMeasure();
            timelineAdapter.setBeatsPerBar(beatsPerMeasure);
            buttonsAdapter.setTiming(beatsPerMeasure, secondsPerBeat());
            volBalAdapter.setBeatsPerBar(beatsPerMeasure);
            volBalAdapter.setCurrentInstrIndex(selectedTrack == null ? 0 : selectedTrack.GetTrackIndex());
            view.findViewById(R.id.MainEditorVolBal).setVisibility(showVolBal ? View.VISIBLE : View.GONE);
            timelineAdapter.notifyDataSetChanged();
            buttonsAdapter.notifyDataSetChanged();
            volBalAdapter.notifyDataSetChanged();
            view.invalidate();
        }
    }

    /** Shows the adapter's columns side by side in the page's list of that id (also the piano grid's). */
    static void showList(View view, int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private float secondsPerBeat() {
        return project == null ? 0.5f : 60f / project.getTempo();
    }

    /** One Loop per beat of the current loop, holding each track's notes that start on that beat. */
    private void loadBeats() {
        beats.clear();
        if (project == null || project.getCurrentLoop() == null) return;
        tracks = project.getTracks(project.getCurrentLoop());
        int count = project.getLoopMeasures() * project.getBeatsPerMeasure();
        for (int i = 0; i < count; i++) beats.add(new Loop(0, 0, tracks));
        for (int t = 0; t < tracks.size(); t++) {
            for (EventNative event : project.getTrackEvents(tracks.get(t))) {
                int beat = (int) (event.getStart_time() / secondsPerBeat() + 0.001f);
                if (beat < 0 || beat >= count) continue;
                NoteEntry note = new NoteEntry();
                note.event = event;
                note.pitch = 120 - event.getNote_index();
                beats.get(beat).getTrack(t).events.add(note);
            }
        }
    }

    /** A tap on a track's button adds its note at the beat, a tap on a note removes it; a long press opens the piano grid. */
    private final BeatButtonsAdapter.BeatButtonsListener beatListener = new BeatButtonsAdapter.BeatButtonsListener() {
        @Override public void onPlayheadMoved() { }
        @Override public void onBeatSwiped(int beatIndex, int velocity) { }
        @Override public void onNoteDragged(EventNative eventNative, Loop beat, int metricInd, boolean isFirst, Point point) { }
        @Override public void onNoteResized(int noteIndex, Loop beat, float inc) { }

        @Override
        public void onEventTapped(EventNative en) {
            en.getTrack().SetIsSelected();
            if (listener != null) listener.onShowKeys(0, getSelectedKeys());
        }

        @Override
        public void onNoteToggled(EventNative eventNative, int metricInd, boolean isOnset) {
            if (locked || project == null || listener != null && !listener.canEdit()) return;
            if (project.removeEvent(getActivity(), eventNative, eventNative.getTrack().GetTrackIndex()))
                project.autoSave(getActivity(), false, getString(R.string.remove), true, false);
            refreshView();
        }

        @Override
        public void onBeatChanged(Loop currentBeat, int clickType) {
            if (locked || project == null || listener != null && !listener.canEdit() || clickType < 0 || clickType >= tracks.size()) return;
            TrackNative track = tracks.get(clickType);
            track.SetIsSelected();
            if (project.addEventToLoop(getActivity(), beats.indexOf(currentBeat) * secondsPerBeat(), track.GetBaseIndex(), clickType))
                project.autoSave(getActivity(), false, getString(R.string.add), true, false);
            refreshView();
        }
    };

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
