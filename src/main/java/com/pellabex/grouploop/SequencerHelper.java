package com.pellabex.grouploop;

import com.pellabex.lib.audio.nativeaudio.GroupNative;

/**
 * What a panel needs of the running sequencer: the project's engine group (record count-in,
 * cancelling it) and whether it is playing. ApplicationClass hands it out
 * (getSequencerHelper()).
 */
public class SequencerHelper {

    public GroupNative audioEngine;

    public SequencerHelper(GroupNative audioEngine) {
        this.audioEngine = audioEngine;
    }

    public boolean isPlaying() {
        return audioEngine != null && audioEngine.getIsPlaying();
    }
}
