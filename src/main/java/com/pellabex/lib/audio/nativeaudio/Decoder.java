/*
 * Holds a native Decoder with two decode entry points. Each forwards file names, paths, pitch
 * settings and analysis flags to the native engine and returns its int result unchanged. Only an
 * instance built by the public constructor frees native memory, and only on its first delete or
 * finalize.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Decoder {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected Decoder(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Marked synchronized so an explicit delete and the finalizer cannot both pass the nonzero
     * check and free the object twice.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_Decoder(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public Decoder() {
        this(NativeAudioEngineJNI.new_Decoder(), true);
    }

    protected static long getCPtr(Decoder obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Passes both the instrument's pointer and the instrument object, which keeps that Java object
     * reachable while the native call runs.
     */
    public int DecodeScaledInstrToSampManager(ScaledInstrument scaledInstr, String orig_fname, String basePath, int root, String tempoStr, int tuning_midi_note, String samp_root, int samp_root_midi_note, boolean force_accurate_beats, boolean full_analysis, boolean add_scales) {
        return NativeAudioEngineJNI.Decoder_DecodeScaledInstrToSampManager(this.swigCPtr, this, ScaledInstrument.getCPtr(scaledInstr), scaledInstr, orig_fname, basePath, root, tempoStr, tuning_midi_note, samp_root, samp_root_midi_note, force_accurate_beats, full_analysis, add_scales);
    }

    public int DecodeToSampleManager(String orig_fname, String basepath, boolean force_accurate_beats, boolean full_analysis, boolean loop, boolean add_scales) {
        return NativeAudioEngineJNI.Decoder_DecodeToSampleManager(this.swigCPtr, this, orig_fname, basepath, force_accurate_beats, full_analysis, loop, add_scales);
    }

    protected void finalize() {
        this.delete();
    }
}
