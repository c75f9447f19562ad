package com.pellabex.grouploop;

import android.os.Bundle;

/**
 * The live keyboard shown over the editor, under the name its hosts use: PlaybackFragment is the
 * keyboard itself (synth_piano_frag_layout). This class takes the hosts' listener, which answers
 * a different part of it in each host (the sequencer and the sample editor), so every call has an
 * empty default, and tells each keyboard event under every name the hosts listen for.
 */
public class LivePianoFragment extends PlaybackFragment {

    public static LivePianoFragment newInstance(boolean hideControls, boolean showRecordControls) {
        LivePianoFragment fragment = new LivePianoFragment();
        Bundle args = PlaybackFragment.newInstance(hideControls, showRecordControls).getArguments();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(final LivePianoListener listener) {
        if (listener == null) {
            super.setListener(null);
            return;
        }
        super.setListener(new PlaybackFragment.LivePianoListener() {
            @Override
            public void onClose() {
                listener.onClose();
                listener.onHidden();
            }

            @Override
            public void onStartPlayback() {
                listener.onStartPlayback();
            }

            @Override
            public void onKeyDown(int midiNote) {
                listener.onKeyDown(midiNote);
                listener.onKeyPicked(midiNote);
            }

            @Override
            public void onKeyUp(int midiNote) {
                listener.onKeyUp(midiNote);
            }

            @Override
            public void onKeyRelease(int midiNote) {
                listener.onKeyRelease(midiNote);
            }

            @Override
            public void onMicToMidiChanged(boolean on) {
                listener.onMicToMidiChanged(on);
            }

            @Override
            public void onSettingsChanged() {
                listener.onSettingsChanged();
            }

            @Override
            public void onLayoutChanged() {
                listener.onLayoutChanged();
            }

            @Override
            public void onFragmentResumed() {
                listener.onFragmentResumed();
                listener.onReady();
                listener.onShown();
            }

            @Override
            public void onFragmentDestroyed() {
                listener.onFragmentDestroyed();
                listener.onHidden();
            }
        });
    }

    /** The keyboard keeps no state of its own for the back key; the host closes it. */
    public boolean handleBack() {
        return false;
    }

    public void setLiveRecording(boolean recording) {
        setRecordOn(recording);
    }

    public void onMicToMidiEnabled() {
        refreshRecSettings();
    }

    public void refreshMicToMidi() {
        refreshRecSettings();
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
        default void onStartPlayback() {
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
