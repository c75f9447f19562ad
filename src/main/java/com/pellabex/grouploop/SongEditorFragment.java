/*
 * Song editor page: lays the open song out as a grid with one column per beat and one row per song
 * index, plus a time line and a loop picker. Nearly every host call funnels into refreshView.
 * refreshView builds the three adapters once a view and a project both exist, then recomputes the
 * rows and the song length from the song's events. A tap on an empty cell stores the cell and
 * opens the picker; the picked loop is added there. A drag stores a measure range that onRelease
 * turns into a SelectedSongHelper selection. Edits go through songEdited, which marks the page
 * dirty until saveSong sends it.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Point;

import app.model.CollabGroup;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.UpdateSongTask;
import app.ui.SelectedSongHelper;
import com.pellabex.customui.SongRows;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The song editor page (page 3): the song's loop rows. The host passes whether playback starts at once and the start offset.
 * Its grid has a column per beat and a row per song index (one spare row below the last used);
 * a tap on an empty cell opens the loop selector, whose pick is placed there at the start of the
 * cell's measure; a tap on a placed loop removes it. A drag on the time line (or the grid) selects
 * the loops placed in the measures dragged over (the selection mode, with SelectedSongHelper's options,
 * which move, copy and delete them).
 */
public class SongEditorFragment extends Fragment implements SongEditorAdapter.OnSongEditorListener,
        SongTimeLineAdapter.SongTimeLineListener, SongLoopSelectorAdapter.LoopActionListener {

    /**
     * Empty measures added after the song's end, so there is always room to place loops past the
     * last used measure.
     */
    private static final int SPARE_MEASURES = 16;
    /**
     * Base height of the time line, scaled by zoomY when refreshView passes it on.
     */
    private static final int ROW_HEIGHT = 50;

    private static final String ARG_STARTPLAYING = "startPlaying";
    private static final String ARG_OFFSET = "offset";

    private SongEditorListener listener;
    private GroupHandler project;
    private boolean dirty;
    private boolean playing;
    private float playTime;
    private long selectedLoopId;
    private boolean startPlaying;
    private float offset;
    private RecyclerView grid;
    private RecyclerView timeLine;
    private RecyclerView loopSelector;
    private SongEditorAdapter gridAdapter;
    private SongTimeLineAdapter timeLineAdapter;
    private SongLoopSelectorAdapter loopAdapter;
    /**
     * The same list instance is given to loopAdapter, so updateLoopSelector refills it in place
     * rather than replacing it.
     */
    private final List<app.ui.LoopInfo> loops = new ArrayList<>();
    /**
     * Shared with the grid adapter; it maps row positions to song indexes, and refreshView resets
     * it on every pass.
     */
    private final SongRows rows = new SongRows();
    private ThreadPoolExecutor executor;
    /**
     * The cell from the last tap on an empty cell, which onLoopRequested uses when a loop is
     * picked.
     */
    private int chosenMeasure;
    private int chosenIndex;
    /**
     * Set by a grid drag or onRowChanged and cleared by onRelease, so each drag yields at most one
     * selection update.
     */
    private boolean rangeDragged;
    private float rangeStart;
    private float rangeLength;
    /**
     * Non-null while the selection mode is on; the first onRelease creates it and a canceled
     * dismiss clears it.
     */
    private SelectedSongHelper selectionHelper;
    private float zoomY = 1f;

    /**
     * Arguments go in a Bundle so they survive the fragment being recreated; onCreate reads them
     * back.
     */
    public static SongEditorFragment newInstance(boolean startPlaying, float offset) {
        SongEditorFragment fragment = new SongEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_STARTPLAYING, startPlaying);
        args.putFloat(ARG_OFFSET, offset);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSongEditorListener(SongEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startPlaying = getArguments().getBoolean(ARG_STARTPLAYING);
            offset = getArguments().getFloat(ARG_OFFSET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.song_editor_fragment, container, false);
        grid = view.findViewById(R.id.SongGrid);
        // Horizontal layout: each adapter item of the grid is one beat column, so scrolling moves
        // along the song's time.
        grid.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        timeLine = view.findViewById(R.id.SongTimeLine);
        timeLine.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // the time line follows the grid sideways: a measure there is as wide as its beats here
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                timeLine.scrollBy(dx, 0);
            }
        });
        loopSelector = view.findViewById(R.id.SongLoopSelector);
        loopSelector.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host the views exist, so a project the host hands over in response can be laid
        // out at once.
        if (listener != null) listener.onSongPrepared();
    }

    /** The loop placed at a start time on a song row by someone else, as the host hands it on. */
    public void addSongEvent(LoopNative loop, float startTime, int songIndex, boolean flag3, boolean flag4) {
        if (project == null) return;
        // The final true is passed to the project; the song is then treated as edited, and the
        // host is told only when flag3 is false.
        project.addSongEvent(loop, songIndex, startTime, true);
        songEdited(!flag3);
    }

    public void clearRowCaches() {
        if (gridAdapter != null) gridAdapter.clearBitmaps();
        refreshView();
    }

    /** Closes the open song: the host shows the song chooser in its place. */
    public void closeSong() {
        if (listener != null) listener.onSongClosed();
    }

    /** Back closes an open loop selector first. */
    public boolean handleBack() {
        // Returns true only when it consumed Back by hiding a visible loop selector.
        if (loopSelector == null || loopSelector.getVisibility() != View.VISIBLE) return false;
        hideLoopSelector();
        return true;
    }

    public boolean hasPendingChanges() {
        return dirty;
    }

    public void hideLoopSelector() {
        if (loopSelector != null) loopSelector.setVisibility(View.GONE);
    }

    public void invalidateSelectedLoop() {
        if (loopAdapter != null) loopAdapter.notifyDataSetChanged();
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Opens a song here, as the host does when no song page is shown; the page is refreshed once it is set up. */
    public void loadSong(SongDetails song, float value1) {
        if (project == null) return;
        // The flag is cleared before the session starts, and this fragment is passed as the
        // receiver of the loading calls.
        project.songLoaded = false;
        project.startSongSession(getActivity(), song, ((ApplicationClass) requireContext().getApplicationContext()).getUserName(), this, true);
    }

    public void loadSongData(GroupHandler project, boolean flag1) {
        this.project = project;
        refreshView();
    }

    /**
     * These host hooks do no work of their own; each only re-runs refreshView, and their arguments
     * are not read.
     */
    public void onDoubleStop() {
        refreshView();
    }

    public void onLoadingDone() {
        refreshView();
    }

    public void onSongEventsErased() {
        refreshView();
    }

    public void onSongIntroLoaded() {
        refreshView();
    }

    public void onStopPressed(boolean flag) {
        refreshView();
    }

    public void onStreamRestart() {
        refreshView();
    }

    public void refreshGrid() {
        refreshView();
    }

    public void refreshItems() {
        refreshView();
    }

    public void refreshOfflineState() {
        refreshView();
    }

    public void refreshProject(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void refreshSettings(boolean flag) {
        refreshView();
    }

    public void refreshSong() {
        refreshView();
    }

    public void refreshTimeline() {
        refreshView();
    }

    public void refreshTracks() {
        refreshView();
    }

    public void releaseResources() {
        if (gridAdapter != null) gridAdapter.clearBitmaps();
        // After shutdown, refreshView creates a fresh single-thread executor only when it next
        // builds the adapters for a new view.
        if (executor != null) executor.shutdown();
    }

    public void reloadTracks() {
        refreshView();
    }

    /** The loop of measureCount measures at a start time on a song row removed, as the host hands it on. */
    public void removeSongEvent(LoopNative loop, int measureCount, float startTime, int songIndex, boolean flag4, boolean flag5) {
        if (project == null) return;
        project.removeSongEvent(songIndex, startTime, true);
        songEdited(!flag4);
    }

    public void resetProgress() {
        refreshView();
    }

    public void saveAndClose() {
        refreshView();
    }

    public void saveSong(boolean flag) {
        // Saves only an edited song of an open session: first as the project's autosave with
        // songChanged set, then on the server.
        if (project != null && project.songSession != null && dirty) {
            project.autoSave(getActivity(), flag, "", false, true);
            new UpdateSongTask(getActivity(), project, flag, new UpdateSongTask.UpdateSongCallback() {
                // the device's project takes the server's group, which lists the saved song; the home loads it anew
                @Override
                public void onSuccess(Context context, CollabGroup groupData, SongDetails songData, boolean songUpdated) {
                    if (groupData == null) return;
                    ApplicationClass app = (ApplicationClass) context.getApplicationContext();
                    project.groupData = groupData;
                    app.updateGroup(groupData, false, false);
                    // Evicting the cached entry keyed by the group id makes the next load fetch
                    // the group anew.
                    app.groupLoader.evict(Long.toString(groupData.getId()));
                }

                @Override
                public void onFailure(Context context) {
                }
            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        }
    }

    public void setDirty(boolean flag) {
        this.dirty = flag;
        refreshView();
    }

    public void setPlayTime(float value) {
        this.playTime = value;
        refreshView();
    }

    public void setPlaying(boolean flag) {
        this.playing = flag;
        refreshView();
    }

    public void setProject(GroupHandler project, boolean flag1) {
        this.project = project;
        refreshView();
    }

    public void setSelectedLoopId(long id) {
        this.selectedLoopId = id;
        refreshView();
    }

    public void setSongState(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void setupSongMenu() {
        refreshView();
    }

    public void updateLoopSelector() {
        // Rebuilt from the project's sorted loops each time the picker opens; with no project the
        // list is left empty.
        loops.clear();
        if (project != null) {
            ApplicationClass app = (ApplicationClass) requireContext().getApplicationContext();
            for (LoopNative loop : project.getSortedLoops(app.getUserName(), false, false, false, false)) {
                loops.add(new app.ui.LoopInfo(loop));
            }
        }
        if (loopAdapter != null) loopAdapter.notifyDataSetChanged();
    }

    public void updateLoops(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void updatePlayhead() {
        refreshView();
    }

    public void updateProgress(int value0, int value1, int value2, boolean flag3, boolean flag4, float value5, float value6) {
        refreshView();
    }

    public void updateSongLength() {
        refreshView();
    }

    public void updateTitle() {
        refreshView();
    }

    /** Builds the page's lists for each new view, then lays the song's rows and measures out again. */
    private void refreshView() {
        // Does nothing before a view exists or before the host has given a project, so the many
        // early host calls are harmless.
        if (getView() == null || project == null) return;
        // A new view has no adapters yet, so the grid, time line and picker adapters are built
        // here once per view, sharing rows and loops.
        if (grid.getAdapter() == null) {
            if (executor == null || executor.isShutdown()) executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
            gridAdapter = new SongEditorAdapter(getContext(), executor, project, 1f, zoomY, project.getBeatsPerMeasure(),
                    new HashMap<>(), 0, 0f, rows);
            gridAdapter.setListener(this);
            grid.setAdapter(gridAdapter);
            timeLineAdapter = new SongTimeLineAdapter(ROW_HEIGHT, project, 0);
            timeLineAdapter.setListener(this);
            timeLine.setAdapter(timeLineAdapter);
            loopAdapter = new SongLoopSelectorAdapter(getContext(), project, loops);
            loopAdapter.setListener(this);
            loopSelector.setAdapter(loopAdapter);
            updateLoopSelector();
        }
        // Starting at -1 makes a song without events get exactly one row (index 0).
        int lastIndex = -1;
        int measures = 0;
        if (project.songSession != null) {
            measures = project.songSession.songData.getMeasures();
            for (SongEventNative event : project.getSongEvents(project.songSession.songData)) {
                lastIndex = Math.max(lastIndex, event.getSong_index());
                // An event's end time divided by one measure's time, rounded up: an event ending
                // 2.5 measures in needs 3 measures.
                measures = Math.max(measures, (int) Math.ceil(event.getEnd_time() / NativeAudioEngine.measuresToStartTimeBaseZero(1)));
            }
        }
        List<Integer> indexes = new ArrayList<>();
        // Rows run from 0 to one past the highest used index: events on indexes 0 and 2 give rows
        // 0 to 3, the last one spare.
        for (int i = 0; i <= lastIndex + 1; i++) indexes.add(i);
        rows.setSongIndexes(indexes);
        // The item count is measured in beats: 8 measures plus 16 spare at 4 beats per measure
        // gives 96 columns.
        gridAdapter.setItemCount((measures + SPARE_MEASURES) * project.getBeatsPerMeasure());
        gridAdapter.notifyDataSetChanged();
        // The time line counts measures, not beats, so it gets the same length without multiplying
        // by beats per measure.
        timeLineAdapter.setDimensions(ROW_HEIGHT * zoomY, project, measures + SPARE_MEASURES);
        timeLineAdapter.notifyDataSetChanged();
    }

    /** An edit of the song: shown, marked unsaved, and told to the host when the user made it. */
    private void songEdited(boolean byUser) {
        // Clearing the bitmaps makes the grid draw its rows again from the changed song events.
        dirty = true;
        if (gridAdapter != null) gridAdapter.clearBitmaps();
        refreshView();
        if (byUser && listener != null) listener.onSongChanged();
    }

    @Override
    public void onNoteEvent(SongEventNative update, int action, float xPos, int highlight, boolean isFirst) {
        // A row position at or beyond the row count has no song index, so the tap is ignored.
        if (project == null || project.songSession == null || highlight >= rows.getRowCount()) return;
        // The beat column becomes a measure by integer division: column 9 at 4 beats per measure
        // lands in measure 2, and the loop starts at that measure's first beat.
        chosenMeasure = (int) (xPos / project.getBeatsPerMeasure());
        chosenIndex = rows.getSongIndex(highlight);
        updateLoopSelector();
        loopSelector.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotePoint(SongEventNative update, Point startPoint) {
        if (project == null) return;
        // The event's start time is turned into a zero-based measure, the position used to find
        // the event to remove.
        project.removeSongEventAt(update.getSong_index(), NativeAudioEngine.startTimeToMeasureZeroBased(update.getStart_time()), true);
        songEdited(true);
    }

    /** A drag on the grid, from the beat column barNumber to beat: the range it goes over, in measures. */
    @Override
    public void onBarChange(float beat, int barNumber, boolean isFirst) {
        if (project == null) return;
        // Only the first callback of a drag fixes the start: bar column 8 at 4 beats per measure
        // gives measure 2.
        if (isFirst) rangeStart = barNumber / (float) project.getBeatsPerMeasure();
        // The length may be negative when dragging left: beat 14 gives 3.5 − 2 = 1.5, while beat 4
        // gives −1.
        rangeLength = beat / project.getBeatsPerMeasure() - rangeStart;
        rangeDragged = true;
    }

    /** The grid let go: a drag selects what it went over. */
    @Override
    public void onRefresh() {
        // Selection runs before the refresh, so the refreshed grid already shows the new
        // selection.
        onRelease();
        refreshView();
    }

    @Override
    public void onLoopRequested(LoopNative loop) {
        hideLoopSelector();
        // Uses the cell stored by the last onNoteEvent, so it expects the picker to have been
        // opened from a tap on a cell.
        project.addLoopToSong(loop, chosenIndex, chosenMeasure, true);
        project.songSession.songData.SetSelectedLoop(loop);
        songEdited(true);
    }

    @Override
    public void onLoopPreviewed(LoopNative loopNative) {
    }

    @Override
    public void onDismissRequested() {
        hideLoopSelector();
    }

    @Override
    public void onRowChanged(int action, int width, float xFactor) {
        // Marks a drag so the next onRelease selects, using whatever range was stored last.
        rangeDragged = true;
    }

    /** The range dragged on the time line, from xPos (measures) over length measures. */
    @Override
    public void onScrollRange(float xPos, float length) {
        // Stores the range only; nothing is selected until rangeDragged is set and onRelease runs.
        rangeStart = xPos;
        rangeLength = length;
    }

    /** A drag let go selects the loops placed on any row in the measures it went over. */
    @Override
    public void onRelease() {
        if (!rangeDragged || project == null || project.songSession == null) return;
        rangeDragged = false;
        // Puts the range in order and clamps it at zero: start 3 with length −1.5 selects 1.5 to
        // 3, and start 0.5 with length −2 selects 0 to 0.5.
        float start = Math.max(0, Math.min(rangeStart, rangeStart + rangeLength));
        float end = Math.max(rangeStart, rangeStart + rangeLength);
        if (selectionHelper != null) {
            // Every row is included, from 0 to the last spare row.
            selectionHelper.updateSelection(start, end, 0, rows.getRowCount() - 1);
        } else {
            // Only the first selection creates the helper and tells the host selection mode began;
            // later drags update the same helper.
            selectionHelper = new SelectedSongHelper(getActivity(), start, end, (int) start, 0, rows.getRowCount() - 1, project, selectionCallback);
            if (listener != null) listener.onSelectionChanged(true);
        }
        refreshView();
    }

    /** The selection's options: edits are shown and marked unsaved, a canceled dismiss ends the selection (one without the flag, as Edit and Paste open theirs, keeps it). */
    private final SelectedSongHelper.Callback selectionCallback = new SelectedSongHelper.Callback() {
        @Override public void onRedraw() { songEdited(true); }
        @Override public void onDismiss(boolean canceled) {
            // A dismiss without the canceled flag keeps the selection. A canceled one clears the
            // engine's selected song events and ends the mode.
            if (selectionHelper == null || !canceled) return;
            selectionHelper = null;
            project.nativeGroup.ClearSelectedSongEvents();
            if (listener != null) listener.onSelectionChanged(false);
            refreshView();
        }
        @Override public void onTrackChanged(boolean up) { }
        @Override public void onBeginEdit() { }
        @Override public void onEnableEditing(boolean enabled) { }
        @Override public void onShowMenu() { }
        @Override public void onDelete() { songEdited(true); }
        @Override public void onRefresh() { refreshView(); }
        @Override public void onPasted(boolean canPaste) { if (canPaste) songEdited(true); }
        @Override public void onAdjustStart() { }
        // A single chosen event is removed, as a tap on a placed loop would remove it; onNotePoint
        // does not read the point.
        @Override public void onSingleSelected(SongEventNative sen) { onNotePoint(sen, null); }
        @Override public void onMoved(float start, float end) { refreshView(); }
        @Override public void onSelectionMoved(float start, float end) { refreshView(); }
        @Override public void onApply() { songEdited(true); }
        @Override public void onSelectionChanged(float start, float end) { refreshView(); }
        @Override public void onPositionChanged(float start, float end) { refreshView(); }
        @Override public void onCancel() { }
    };

    @Override
    public void onZoomChanged(float xPos) {
        // Sets the grid's horizontal zoom only; the time line follows the grid's scrolling through
        // the listener set in onCreateView.
        if (gridAdapter != null) gridAdapter.setZoomX(xPos);
        refreshView();
    }

    @Override
    public void onSelection(boolean on) {
        if (listener != null) listener.onSelectionChanged(on);
    }

    private float loopStartBar;
    private float loopEndBar;

    public void setLoopRegion(float startBar, float endBar, int startPos, int endPos, boolean looping) {
        loopStartBar = startBar;
        loopEndBar = endBar;
        refreshView();
    }

    public boolean hasSong() {
        return project != null && project.songSession != null;
    }

    public void setSongStateAndRefresh(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void zoomRowHeight(boolean zoomIn) {
        // The two factors undo each other (1.25 × 0.8 = 1), so zooming in and then out returns to
        // the same height; after one zoom in the time line is 50 × 1.25 = 62.5 high.
        zoomY *= zoomIn ? 1.25f : 0.8f;
        if (gridAdapter != null) gridAdapter.setZoomY(zoomY);
        refreshView();
    }

    public void refreshState(boolean flag) {
        refreshView();
    }

    public void scrollToCurrentMeasure() {
        if (project == null || grid == null) return;
        // The grid is scrolled by beat column and the time line by measure: measure 5 at 4 beats
        // per measure puts column 20 and time line item 5 at the left edge.
        int measure = project.getCurrentSongMeasure();
        ((LinearLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(measure * project.getBeatsPerMeasure(), 0);
        ((LinearLayoutManager) timeLine.getLayoutManager()).scrollToPositionWithOffset(measure, 0);
    }

    public interface SongEditorListener {
        void onLoopSelected(long loopId);
        void onLoopDeleted(long loopId);
        void onPageChangeRequested(boolean next);
        void onSelectionChanged(boolean isPlaying);
        void onSongChanged();
        void onSongLoaded();
        void onPasteModeChanged(boolean isPastModeOn);
        void onPlaybackToggled(boolean startPlaying);
        void onFxChannelChanged(FXChannel fxChannel);
        void onIntroAdvance();
        void onSongClosed();
        void onSongSaveRequested();
        void onSongPrepared();
        void onEventsChanged();
        void onCloseRequested();
        void onLoopOpened();
        void onLoopNamed(String loopId);
    }
}
