package com.pellabex.utils;

import android.content.Context;
import android.util.Log;

import com.pellabex.grouploop.ApplicationClass;

/**
 * MIDI learn from a property panel. The panel first flags the track or knob as listening
 * (TrackNative.setIsMidiListening, AutoFloat.setMidi_listening); the next note or control change
 * that the app's MIDI input delivers is then mapped onto what is flagged. startListening tells
 * whether there is any MIDI input to learn from.
 */
public class MidiInputHelper {
    private static final String TAG = "MidiInputHelper";

    private final Context context;

    public MidiInputHelper(Context context) {
        this.context = context;
    }

    /** Returns true when a MIDI device is connected whose input can be learnt. */
    public boolean startListening() {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        boolean hasDevice = app.hasMidiDevice();
        Log.d(TAG, hasDevice ? "MIDI learn: waiting for a control" : "MIDI learn: no MIDI device connected");
        return hasDevice;
    }
}
