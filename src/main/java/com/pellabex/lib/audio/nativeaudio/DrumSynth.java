/*
 * Holds a native DrumSynth pointer. DrumSynthToAB sends an input file name, a base path and two
 * analysis flags to native code and returns its int status unchanged.
 */
package com.pellabex.lib.audio.nativeaudio;

public class DrumSynth {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * With cMemoryOwn false, delete only zeroes the pointer and leaves the native object alive.
     */
    protected DrumSynth(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_DrumSynth(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public DrumSynth() {
        this(NativeAudioEngineJNI.new_DrumSynth(), true);
    }

    protected static long getCPtr(DrumSynth obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Passes this along with the pointer, so the wrapper stays reachable and cannot be finalized
     * while the native call runs.
     */
    public int DrumSynthToAB(String input_fname, String basepath, boolean force_accurate_beats, boolean full_analysis) {
        return NativeAudioEngineJNI.DrumSynth_DrumSynthToAB(this.swigCPtr, this, input_fname, basepath, force_accurate_beats, full_analysis);
    }

    protected void finalize() {
        this.delete();
    }
}
