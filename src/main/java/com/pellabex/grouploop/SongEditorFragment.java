package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The song editor page (page 3): the song's loop rows. The host passes whether playback starts at once and the start offset.
 */
public class SongEditorFragment extends Fragment {

    private static final String ARG_STARTPLAYING = "startPlaying";
    private static final String ARG_OFFSET = "offset";

    private SongEditorListener listener;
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
