/*
 * Draws the selected track's notes as a grid of steps by pitch and edits them on tap. refreshView
 * is the single redraw path: the setters and host events end there. It rebuilds notesByStep from
 * the project through loadNotes, then redraws the timeline, roll and volume-balance lists. The
 * three adapters are created in onViewCreated and share notesByStep, so refreshView does nothing
 * before then. A tap adds or removes an event through GroupHandler and autosaves, and the grid is
 * then rebuilt from the project rather than patched in place.
 */
package com.pellabex.grouploop;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.model.NoteEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The piano-roll grid of the selected track, opened over the main editor page. The host passes the loop's measures, the volume and version pair, the instrument type and the grid settings.
 * One column per step (a quarter of a beat) shows the track's notes by key: a tap on an empty cell
 * adds the note of that key at that step, a tap on a note removes it. The bar above the grid names
 * the track; a tap on it opens the track's menu.
 */
public class PianoGridFragment2 extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must match.
     */
    private static final String ARG_MEASURES = "measures";
    private static final String ARG_VOLUMES = "volumes";
    private static final String ARG_INSTRTYPE = "instrType";
    private static final String ARG_GRIDSETTINGS = "gridSettings";

    private PianoGridListener listener;
    private GroupHandler project;
    private TrackNative selectedTrack;
    private boolean micToMidi;
    private boolean showFills;
    private boolean showGhostNotes;
    private boolean showVolBal;
    private boolean tapEnabled = true;
    private float freqLine;
    private float playPosition;
    private int measures;
    private int[] volumes;
    private int instrType;
    private int gridSettings;
    /**
     * With four steps per beat, a step at 120 bpm lasts 60 / 120 / 4 = 0.125 s.
     */
    private static final int STEPS_PER_BEAT = 4;
    /**
     * One flag per key index, passed to the roll adapter on every refresh. applyTrackSelection
     * replaces it only with a non-empty array.
     */
    private boolean[] keyStates = new boolean[128];
    /**
     * Maps a step index to the notes, fills and ghosts drawn in that column. The roll and
     * volume-balance adapters share it, and loadNotes rebuilds it whole.
     */
    private final Map<Integer, List<NoteEntry>> notesByStep = new HashMap<>();
    private PianoTimeLineAdapter timeLineAdapter;
    private PianoRollListAdapter rollAdapter;
    private PianoGridVolBalAdapter volBalAdapter;

    public static PianoGridFragment2 newInstance(int measures, int[] volumes, int instrType, int gridSettings) {
        PianoGridFragment2 fragment = new PianoGridFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_MEASURES, measures);
        args.putIntArray(ARG_VOLUMES, volumes);
        args.putInt(ARG_INSTRTYPE, instrType);
        args.putInt(ARG_GRIDSETTINGS, gridSettings);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPianoGridListener(PianoGridListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            measures = getArguments().getInt(ARG_MEASURES);
            volumes = getArguments().getIntArray(ARG_VOLUMES);
            instrType = getArguments().getInt(ARG_INSTRTYPE);
            gridSettings = getArguments().getInt(ARG_GRIDSETTINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piano_grid_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the activity's project when the host has not set one; the activity must be
        // a SequencerActivity.
        if (project == null) project = SequencerActivity.getProject((SequencerActivity) getActivity());
        int beatsPerMeasure = project.getBeatsPerMeasure();
        // Adapters start with placeholder sizes; loadNotes sets the real step counts on each
        // refresh.
        timeLineAdapter = new PianoTimeLineAdapter(getContext(), 1f, new boolean[0], beatsPerMeasure, STEPS_PER_BEAT, null);
        rollAdapter = new PianoRollListAdapter(notesByStep, keyStates, 0, 1f, STEPS_PER_BEAT, beatsPerMeasure, 0, 0f, rollListener);
        volBalAdapter = new PianoGridVolBalAdapter(notesByStep, 1f, beatsPerMeasure, STEPS_PER_BEAT, 0, 1f, null);
        MainEditorFragment.showList(view, R.id.PianoGridTimeLine, timeLineAdapter);
        MainEditorFragment.showList(view, R.id.PianoGridRoll, rollAdapter);
        MainEditorFragment.showList(view, R.id.PianoGridVolBal, volBalAdapter);
        // the selected track's bar opens the track's menu
        view.findViewById(R.id.PianoGridTrackMenu).setOnClickListener(v -> {
            if (listener != null) listener.onTrackMenu();
        });
        // The first refresh that can fill the grid, since the adapters were null before this
        // point.
        refreshView();
        if (listener != null) {
            listener.onReady();
        }
    }

    private float secondsPerStep() {
        return 60f / project.getTempo() / STEPS_PER_BEAT;
    }

    /**
     * The selected track's notes by the step they start on; with fills on, also the steps a note's
     * length goes on over, and with ghost notes on, the notes of the ghost-notes loop's track at
     * the same index (both without an event, drawn but not edited; a ghost as another's note).
     */
    private void loadNotes() {
        notesByStep.clear();
        // With no current loop the map stays empty and the adapters keep their previous item
        // counts.
        if (project.getCurrentLoop() == null) return;
        // For example, 2 measures of 4 beats at 4 steps per beat gives 32 steps.
        int steps = project.getLoopMeasures() * project.getBeatsPerMeasure() * STEPS_PER_BEAT;
        for (EventNative event : project.getTrackEvents(project.getSelectedTrack())) {
            // The 0.001 absorbs float error just below a whole step: 0.37499 s / 0.125 = 2.99992,
            // which becomes 3 rather than truncating to 2.
            int step = (int) (event.getStart_time() / secondsPerStep() + 0.001f);
            if (!notesByStep.containsKey(step)) notesByStep.put(step, new ArrayList<NoteEntry>());
            NoteEntry note = new NoteEntry();
            note.event = event;
            // Pitch is stored as 120 minus the note index, and onPointerDown applies the same
            // formula in reverse, so the two must change together; index 48 gives pitch 72.
            note.pitch = 120 - event.getNote_index();
            notesByStep.get(step).add(note);
            // Fills cover the steps after the start whose time is before the end less 0.001,
            // inside the loop. An event from 0 to 0.5 s at 0.125 s steps fills steps 1 to 3, but
            // not step 4.
            for (int s = step + 1; showFills && s < steps && s * secondsPerStep() < event.getEnd_time() - 0.001f; s++) {
                NoteEntry fill = new NoteEntry();
                fill.pitch = note.pitch;
                if (!notesByStep.containsKey(s)) notesByStep.put(s, new ArrayList<NoteEntry>());
                notesByStep.get(s).add(fill);
            }
        }
        // -1L means no ghost-notes loop is set: no ghosts then
        long ghostLoopId = ((ApplicationClass) requireContext().getApplicationContext()).getGhostNotesLoopId();
        LoopNative ghostLoop = ghostLoopId == -1L ? null : project.getLoopWithId(ghostLoopId);
        // Uses the ghost loop's track at the same index as the selected track. It is null when
        // ghosts are off, when no ghost loop is found or when no track is selected.
        TrackNative ghostTrack = !showGhostNotes || ghostLoop == null || project.getSelectedTrack() == null ? null
                : ghostLoop.getTrack(project.getSelectedTrack().GetTrackIndex());
        if (ghostTrack != null) {
            for (EventNative event : project.getTrackEvents(ghostTrack)) {
                int step = (int) (event.getStart_time() / secondsPerStep() + 0.001f);
                if (!notesByStep.containsKey(step)) notesByStep.put(step, new ArrayList<NoteEntry>());
                NoteEntry ghost = new NoteEntry();
                // A ghost carries a track object but no event, and ghosts get no fill steps.
                ghost.track = new NoteEvent();
                ghost.pitch = 120 - event.getNote_index();
                notesByStep.get(step).add(ghost);
            }
        }
        // The timeline gets an all-false array as long as the grid.
        timeLineAdapter.setBounded(new boolean[steps]);
        rollAdapter.setItemCount(steps);
        volBalAdapter.setItemCount(steps);
    }

    /** A tap on an empty cell adds the note of its key at its step (unless taps are off); a tap on a note removes it. */
    private final PianoRollListAdapter.PianoRollListener rollListener = new PianoRollListAdapter.PianoRollListener() {
        @Override public void onScaleChanged(float scale, int pos) { }

        @Override
        public void onNoteTapped(EventNative event, int x) {
            // Autosaves only when the project reports the removal; the grid redraws either way.
            if (project.removeEvent(getActivity(), event, event.getTrack().GetTrackIndex()))
                project.autoSave(getActivity(), false, getString(R.string.remove), true, false);
            refreshView();
        }

        @Override
        public void onPointerDown(float pitch, int velocity, Point point) {
            TrackNative track = project.getSelectedTrack();
            // Taps are ignored when no track is selected or taps are switched off.
            if (track == null || !tapEnabled) return;
            // The column index becomes the start time and the row pitch becomes the note index:
            // column 3 at 0.125 s gives 0.375 s, and pitch 72 gives index 48.
            if (project.addEventToLoop(getActivity(), point.x * secondsPerStep(), 120 - (int) pitch, track.GetTrackIndex()))
                project.autoSave(getActivity(), false, getString(R.string.add), true, false);
            refreshView();
        }
    };

    public void applyTrackSelection(GroupHandler project, boolean[] selection, int value2, boolean flag3) {
        this.project = project;
        if (selection != null && selection.length > 0) keyStates = selection;
        refreshView();
    }

    public void clearSelection() {
        refreshView();
    }

    public void eventsErasedCallback(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    /**
     * Always 0 here.
     */
    public int getSourcePosition() {
        return 0;
    }

    /**
     * Always false, so back presses are left to the host.
     */
    public boolean handleBack() {
        return false;
    }

    public void onDoubleStop() {
        refreshView();
    }

    public void onEventRemoved() {
        refreshView();
    }

    public void onMeasuresChanged() {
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

    public void pressKey(int value) {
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

    public void refreshTracks(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void releaseKey(int value) {
        refreshView();
    }

    public void reloadEvents(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void resetProgress() {
        refreshView();
    }

    public void scrollToPlayhead(boolean flag) {
        refreshView();
    }

    public void setFreqLine(float value) {
        this.freqLine = value;
        refreshView();
    }

    public void setGroupData(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void setMicToMidi(boolean flag) {
        this.micToMidi = flag;
        refreshView();
    }

    public void setPlayPosition(float value) {
        this.playPosition = value;
        refreshView();
    }

    public void setTapEnabled(boolean flag) {
        this.tapEnabled = flag;
        refreshView();
    }

    public void showKeyDown(int value) {
        refreshView();
    }

    public void showKeyUp(int value) {
        refreshView();
    }

    /**
     * Fills appear or vanish on the rebuild that follows, since loadNotes reads the flag.
     */
    public void toggleFills() {
        showFills = !showFills;
        refreshView();
    }

    public void toggleGhostNotes() {
        showGhostNotes = !showGhostNotes;
        refreshView();
    }

    /**
     * refreshView reads this flag to show or hide the volume-balance list.
     */
    public void toggleVolBal() {
        showVolBal = !showVolBal;
        refreshView();
    }

    public void updateFromProject(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void updateProgress(int value0, int value1, boolean flag2, boolean flag3, boolean flag4, float value5, float value6) {
        refreshView();
    }

    /**
     * Does nothing until the view and adapters exist; otherwise each call rebuilds the notes and
     * redraws all three lists.
     */
    private void refreshView() {
        View view = getView();
        if (view != null && rollAdapter != null) {
            loadNotes();
            rollAdapter.setKeyStates(keyStates, 0);
            // The bar shows the sample name of the project's selected track, or stays empty when
            // none is selected.
            TrackNative track = project.getSelectedTrack();
            ((TextView) view.findViewById(R.id.PianoGridTrackMenu)).setText(track != null ? track.GetSampleName() : "");
            view.findViewById(R.id.PianoGridVolBal).setVisibility(showVolBal ? View.VISIBLE : View.GONE);
            timeLineAdapter.notifyDataSetChanged();
            rollAdapter.notifyDataSetChanged();
            volBalAdapter.notifyDataSetChanged();
            view.invalidate();
        }
    }

    public void selectTrack(TrackNative track) {
        selectedTrack = track;
        refreshView();
    }

    public void updateBars(GroupHandler project, int lengthValue, int bars) {
        this.project = project;
        this.measures = bars;
        refreshView();
    }

    /**
     * Of these, only onReady and onTrackMenu are called in this class.
     */
    public interface PianoGridListener {
        void onClose();
        void onReady();
        void onSideGripOpen(boolean rec);
        void onSideGripDrag(boolean handleSide);
        void onPageStep(boolean dir);
        void onDone();
        void onSynthPianoClose();
        void onPlayToggled();
        void onTrackMenu();
        void onLoopMenu();
        void onTopResize(boolean up, float height);
        void onBottomResize(boolean up, float height);
    }
}
