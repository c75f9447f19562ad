package com.pellabex.grouploop;

import android.content.Context;

import com.pellabex.lib.audio.nativeaudio.GroupNative;

/**
 * What a panel needs of the running sequencer: the project's engine group (record count-in,
 * cancelling it) and whether it is playing. ApplicationClass hands it out
 * (getSequencerHelper()). A change a panel made is recorded as the open project's autosave under
 * the label the undo list shows.
 */
public class SequencerHelper {

    public GroupNative audioEngine;

    public SequencerHelper(GroupNative audioEngine) {
        this.audioEngine = audioEngine;
    }

    public boolean isPlaying() {
        return audioEngine != null && audioEngine.getIsPlaying();
    }

    /** Records a change to the open project (its autosave); without an open project nothing happens. */
    public void recordChange(Context context, boolean saveNow, String undoLabel, boolean loopChanged, boolean songChanged) {
        GroupHandler project = ((ApplicationClass) context.getApplicationContext()).getGroupHandler();
        if (project != null) {
            project.autoSave(context, saveNow, undoLabel, loopChanged, songChanged);
        }
    }
}
