package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.model.SongDetails;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

/**
 * The song editor page (page 3): the song's loop rows. The host passes whether playback starts at once and the start offset.
 */
public class SongEditorFragment extends Fragment {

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
        return inflater.inflate(R.layout.song_editor_fragment, container, false);
    }

    public void addSongEvent(LoopNative loop0, float value1, int value2, boolean flag3, boolean flag4) {
        refreshView();
    }

    public void clearRowCaches() {
        refreshView();
    }

    public void closeSong() {
        refreshView();
    }

    public boolean handleBack() {
        return false;
    }

    public boolean hasPendingChanges() {
        return false;
    }

    public void hideLoopSelector() {
        refreshView();
    }

    public void invalidateSelectedLoop() {
        refreshView();
    }

    public boolean isDirty() {
        return false;
    }

    public void loadSong(SongDetails song0, float value1) {
        refreshView();
    }

    public void loadSongData(GroupHandler project0, boolean flag1) {
        this.project = project0;
        refreshView();
    }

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
        refreshView();
    }

    public void reloadTracks() {
        refreshView();
    }

    public void removeSongEvent(LoopNative loop0, int value1, float value2, int value3, boolean flag4, boolean flag5) {
        refreshView();
    }

    public void resetProgress() {
        refreshView();
    }

    public void saveAndClose() {
        refreshView();
    }

    public void saveSong(boolean flag) {
        refreshView();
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

    public void setProject(GroupHandler project0, boolean flag1) {
        this.project = project0;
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
        refreshView();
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

    private void refreshView() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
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
        refreshView();
    }

    public void refreshState(boolean flag) {
        refreshView();
    }

    public void scrollToCurrentMeasure() {
        refreshView();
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
