package com.pellabex.grouploop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * The live keyboard shown over the editor; its keys are sent to the host through LivePianoListener.
 */
public class LivePianoFragment extends Fragment {

    private static final String ARG_ISSAMPLEEDITOR = "isSampleEditor";
    private static final String ARG_JUSTLOOPER = "justLooper";

    private LivePianoListener listener;
    private GroupHandler project;
    private TrackNative track;
    private boolean isSampleEditor;
    private boolean justLooper;

    public static LivePianoFragment newInstance(boolean isSampleEditor, boolean justLooper) {
        LivePianoFragment fragment = new LivePianoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ISSAMPLEEDITOR, isSampleEditor);
        args.putBoolean(ARG_JUSTLOOPER, justLooper);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(LivePianoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSampleEditor = getArguments().getBoolean(ARG_ISSAMPLEEDITOR);
            justLooper = getArguments().getBoolean(ARG_JUSTLOOPER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_piano_fragment, container, false);
    }

    public void close() {
        refreshView();
    }

    public int getPianoHeight() {
        return 0;
    }

    public boolean handleBack() {
        return false;
    }

    public void onMicToMidiEnabled() {
        refreshView();
    }

    public void pressKey(int value) {
        refreshView();
    }

    public void refreshMicToMidi() {
        refreshView();
    }

    public void releaseKey(int value) {
        refreshView();
    }

    public void setGroupHandler(GroupHandler project) {
        this.project = project;
        refreshView();
    }

    public void setLiveRecording(boolean recording) {
        refreshView();
    }

    public void setTrack(TrackNative track) {
        this.track = track;
        refreshView();
    }

    public void showKeyMapPrompt(String name0, KeyMapHolder keyMap1) {
        refreshView();
    }

    private void refreshView() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Its two hosts (the sequencer and the sample editor) each answer a different part of it, so
     * every call has an empty default.
     */
    public interface LivePianoListener {
        default void onHidden() {
        }
        default void onKeyDown(int keyIndex) {
        }
        default void onKeyUp(int keyIndex) {
        }
        default void onShown() {
        }
        default void onKeyPicked(int keyIndex) {
        }
        default void onReady() {
        }
        default void onScaleChanged() {
        }
        default void onOctaveChanged() {
        }
        default void onVisibilityChanged(boolean selfInduced) {
        }
        default void onClose() {
        }
        default void onFragmentResumed() {
        }
        default void onTrackChanged() {
        }
        default void onMicToMidiChanged(boolean isChecked) {
        }
        default void onFragmentDestroyed() {
        }
        default void onSettingsChanged() {
        }
        default void onKeyRelease(int midiNote) {
        }
        default void onLayoutChanged() {
        }
    }
}
