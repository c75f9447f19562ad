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
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.midi.MidiFileReader;
import app.model.NoteEvent;
import app.ui.SelectedSequencerHelper;
import fileexplorer.FileExplorerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The main editor page (page 2): the current loop's tracks. The host passes the loop's measure
 * count and listens through EditorListener; onEditorReady is sent once the view exists. The page
 * shows one column per beat (time line, a button per track, the volume/balance lane): a tap on a
 * track's button adds the track's note at the beat or removes it; a long press on a note opens
 * its track in the piano grid. A note dragged sideways moves to the beat it is dropped on, dragged
 * from its right edge changes length by the beats dragged, a vertical swipe over a beat changes its
 * notes' volume by the swipe's speed, and a double tap moves the playhead to the beat. A sideways
 * drag from an empty button selects the notes of the beats dragged over (the selection mode, with
 * SelectedSequencerHelper's options), which clearSelection ends.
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
    private boolean tapEnabled = true;
    private float playPosition;
    private int eventProgress;
    private int quickEditOffset;
    private int measures;
    private final ArrayList<Loop> beats = new ArrayList<>();
    private ArrayList<TrackNative> tracks = new ArrayList<>();
    private LoopTimelineAdapter timelineAdapter;
    private BeatButtonsAdapter buttonsAdapter;
    private VolBalAdapter volBalAdapter;
    private boolean dragging;
    private int dragStartX;
    private SelectedSequencerHelper selectionHelper;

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
        view.findViewById(R.id.AddTrack).setOnClickListener(v -> { if (listener != null && mayEdit()) listener.onAddTrack(false); });
        refreshView();
        if (listener != null) {
            listener.onEditorReady();
        }
    }

    public void cancelDrag() {
        dragging = false;
        refreshView();
    }

    /** Ends a range selection: no note stays selected, its dialog closes and the editor leaves the selection mode. */
    public void clearSelection() {
        if (project != null && project.getCurrentLoop() != null) project.getCurrentLoop().ClearSelectedEvents();
        if (selectionHelper != null) {
            SelectedSequencerHelper helper = selectionHelper;
            selectionHelper = null;
            helper.closeDialogs(false, false);
            SequencerActivity.runSetSelectionMode((SequencerActivity) getActivity(), false);
        }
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

    /** The piano keys (MIDI pitches, 120 less the note index) of the selected notes. */
    public boolean[] getSelectedKeys() {
        boolean[] keys = new boolean[128];
        for (TrackNative track : tracks) {
            for (EventNative event : project.getTrackEvents(track)) {
                int key = 120 - event.getNote_index();
                if (event.getIs_selected() && key >= 0 && key < keys.length) keys[key] = true;
            }
        }
        return keys;
    }

    public boolean handleBack() {
        return false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isSampleMenuOpen() {
        return false;
    }

    public void loadGroup(GroupHandler project, int value1, boolean flag2) {
        this.project = project;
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

    public void refreshTrack(GroupHandler project, int value1, boolean flag2) {
        this.project = project;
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

    /** The width of a beat's column, and a point of a beat's column as x in the whole grid. */
    private int columnWidth() {
        RecyclerView list = getView().findViewById(R.id.MainEditorButtons);
        return list.getChildCount() == 0 ? 1 : Math.max(1, list.getChildAt(0).getWidth());
    }

    private int gridX(Loop beat, Point point) {
        return beats.indexOf(beat) * columnWidth() + point.x;
    }

    private boolean mayEdit() {
        return !locked && project != null && (listener == null || listener.canEdit());
    }

    /** Selects the notes of the beats between two x of the grid (again, when a selection is open). */
    private void selectRange(int startX, int endX, int track) {
        if (selectionHelper != null) {
            selectionHelper.reselectInRange(startX, endX, track, 0);
        } else {
            selectionHelper = new SelectedSequencerHelper(getActivity(), null, startX, endX, 0, track, 0, 1f,
                    columnWidth() * beats.size(), project, true, false, selectionCallbacks);
            SequencerActivity.runSetSelectionMode((SequencerActivity) getActivity(), true);
        }
        refreshView();
    }

    private float secondsPerBeat() {
        return project == null ? 0.5f : 60f / project.getTempo();
    }

    /**
     * One Loop per beat of the current loop, holding each track's notes that start on that beat;
     * with fills on, also the beats a note's length goes on over, and with ghost notes on, the
     * notes of the ghost-notes loop on the same track (both without an event, drawn but not
     * edited).
     */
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
                for (int b = beat + 1; showFills && b < count && b * secondsPerBeat() < event.getEnd_time() - 0.001f; b++) {
                    NoteEntry fill = new NoteEntry();
                    fill.pitch = note.pitch;
                    beats.get(b).getTrack(t).events.add(fill);
                }
            }
        }
        // -1L means no ghost-notes loop is set: no ghosts then
        if (!showGhostNotes || ((ApplicationClass) requireContext().getApplicationContext()).getGhostNotesLoopId() == -1L) return;
        LoopNative ghostLoop = project.getLoopWithId(((ApplicationClass) requireContext().getApplicationContext()).getGhostNotesLoopId());
        if (ghostLoop == null) return;
        ArrayList<TrackNative> ghostTracks = project.getTracks(ghostLoop);
        for (int t = 0; t < Math.min(tracks.size(), ghostTracks.size()); t++) {
            for (EventNative event : project.getTrackEvents(ghostTracks.get(t))) {
                int beat = (int) (event.getStart_time() / secondsPerBeat() + 0.001f);
                if (beat < 0 || beat >= count) continue;
                NoteEntry ghost = new NoteEntry();
                ghost.track = new NoteEvent();
                ghost.pitch = 120 - event.getNote_index();
                beats.get(beat).getTrack(t).events.add(ghost);
            }
        }
    }

    /** A tap on a track's button adds its note at the beat (unless taps are off), a tap on a note removes it; a long press opens the piano grid. */
    private final BeatButtonsAdapter.BeatButtonsListener beatListener = new BeatButtonsAdapter.BeatButtonsListener() {
        @Override
        public void onPlayheadMoved() {
            if (project == null) return;
            for (BeatButtonsAdapter.BeatButtonsViewHolder holder : buttonsAdapter.getBoundHolders()) {
                if (!holder.buttons.hasCurrentPosCursor() || holder.getAdapterPosition() == (int) buttonsAdapter.getPlayheadPosition()) continue;
                buttonsAdapter.setPlayheadPosition(holder.getAdapterPosition());
                project.nativeGroup.setPlaybackOffset(NativeAudioEngine.timeToOffset(holder.getAdapterPosition() * secondsPerBeat()));
                break;
            }
            refreshView();
        }

        /** Up (a negative velocity, pixels a second) is louder: a swipe of 1000 px/s moves the volume by a tenth. */
        @Override
        public void onBeatSwiped(int beatIndex, int velocity) {
            if (!mayEdit() || beatIndex < 0 || beatIndex >= beats.size()) return;
            boolean changed = false;
            for (int t = 0; t < tracks.size(); t++) {
                for (NoteEntry note : beats.get(beatIndex).getTrack(t).events) {
                    if (note.event == null) continue;
                    note.event.SetVolume(Math.max(0f, Math.min(1f, note.event.getVolume() - velocity / 10000f)));
                    changed = true;
                }
            }
            if (changed) project.autoSave(getActivity(), false, getString(R.string.volume), true, false);
            refreshView();
        }

        /** The first report keeps where the drag started; on release a note moves to the beat under the finger, an empty button's drag selects. */
        @Override
        public void onNoteDragged(EventNative eventNative, Loop beat, int metricInd, boolean isFirst, Point point) {
            if (!mayEdit()) return;
            int x = gridX(beat, point);
            if (isFirst) {
                dragStartX = x;
                dragging = true;
                return;
            }
            if (!dragging) dragStartX = beats.indexOf(beat) * columnWidth();
            dragging = false;
            if (eventNative == null) {
                selectRange(Math.max(0, Math.min(dragStartX, x)), Math.max(dragStartX, x), metricInd);
                return;
            }
            float start = Math.max(0, Math.min(beats.size() - 1, x / columnWidth())) * secondsPerBeat();
            if (start != eventNative.getStart_time() && eventNative.CanSetNewStartTime(start)) {
                eventNative.SetNewStartTime(start);
                project.autoSave(getActivity(), false, getString(R.string.move_note), true, false);
            }
            refreshView();
        }

        /** The note of the track noteIndex on the beat grows (or shrinks) by inc beats. */
        @Override
        public void onNoteResized(int noteIndex, Loop beat, float inc) {
            EventNative event = null;
            if (mayEdit() && noteIndex >= 0 && noteIndex < beat.getTrackCount())
                for (NoteEntry note : beat.getTrack(noteIndex).events) if (event == null) event = note.event;
            if (event == null) return;
            if (event.SetNewLength(event.getEnd_time() - event.getStart_time() + inc * secondsPerBeat()))
                project.autoSave(getActivity(), false, getString(R.string.note_length), true, false);
            refreshView();
        }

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
            if (locked || !tapEnabled || project == null || listener != null && !listener.canEdit() || clickType < 0 || clickType >= tracks.size()) return;
            TrackNative track = tracks.get(clickType);
            track.SetIsSelected();
            if (project.addEventToLoop(getActivity(), beats.indexOf(currentBeat) * secondsPerBeat(), track.GetBaseIndex(), clickType))
                project.autoSave(getActivity(), false, getString(R.string.add), true, false);
            refreshView();
        }
    };

    /**
     * The selection's options tell the editor what they did: an erase (or the erase of a cut) goes
     * to the engine, whose callback erases the selected notes and saves; a dialog closed for good
     * ends the selection, as does the options' close with no dialog after it (Copy).
     */
    private final SelectedSequencerHelper.SelectionCallbacks selectionCallbacks = new SelectedSequencerHelper.SelectionCallbacks() {
        @Override public void onDialogDismissed(boolean keepMoveSel, boolean animateDown) {
            if (keepMoveSel) clearSelection();
            else getView().post(() -> { if (selectionHelper != null && requireActivity().getSupportFragmentManager().findFragmentByTag("MyDialogFragTag") == null) clearSelection(); });
        }
        @Override public void onSnapToggled(boolean snapEnabled) { }
        @Override public void onRangeSelected(int startX, int endX) { refreshView(); }
        @Override public void onRefreshView() { refreshView(); }
        @Override public void setInteractive(boolean interactive) { }
        @Override public void onRangeConfirmed(int startX, int endX) { refreshView(); }
        @Override public void onRangeChanged(int startX, int endX) { refreshView(); }
        @Override public void onRangeRestored(int startX, int endX) { refreshView(); }
        @Override public void onEditStarted() { }
        @Override public void onPasteDone() { refreshView(); }
        @Override public void onCopyRequested() { }
        @Override public void onCutRequested() { }
        @Override public void onEditFinished() {
            SelectedSequencerHelper helper = selectionHelper;
            ((ApplicationClass) requireContext().getApplicationContext()).setPendingAction(true, 8);
            if (helper != null) getView().post(() -> helper.closeDialogs(true, true));
        }
        @Override public void onAutomationToggled(boolean autoEnabled) { }
        @Override public void onSelectionChanged() { refreshView(); }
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

    public void setup(GroupHandler project, int value1, boolean flag2) {
        this.project = project;
        refreshView();
    }

    public void setupGroup(GroupHandler project, int value1, boolean flag2) {
        this.project = project;
        refreshView();
    }

    public void showLoop(GroupHandler project, int value1, boolean flag2) {
        this.project = project;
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
