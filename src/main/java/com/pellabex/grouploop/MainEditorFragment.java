package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The main editor page (page 2): the current loop's tracks. The host passes the loop's measure
 * count and listens through EditorListener; onEditorReady is sent once the view exists.
 */
public class MainEditorFragment extends Fragment {

    private static final String ARG_MEASURES = "measures";

    private EditorListener listener;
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
