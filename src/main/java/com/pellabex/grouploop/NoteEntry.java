/*
 * Pairs a note's track model with its native event, pitch and selected flag.
 */
package com.pellabex.grouploop;

import app.model.NoteEvent;
import com.pellabex.lib.audio.nativeaudio.EventNative;

public class NoteEntry {
    public NoteEvent track;
    public EventNative event;
    public int pitch;
    public boolean selected;
}
