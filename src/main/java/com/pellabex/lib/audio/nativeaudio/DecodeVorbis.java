/*
 * Wraps a native decoder object behind a long pointer. The public constructor allocates it
 * natively and takes ownership, Decode forwards every argument with that pointer and returns the
 * native int result, and delete or finalize releases it once. Calls made after delete pass a zero
 * pointer to the native side.
 */
package com.pellabex.lib.audio.nativeaudio;

public class DecodeVorbis {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected DecodeVorbis(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Repeat calls do nothing, because the pointer is zeroed after the first call.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_DecodeVorbis(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public DecodeVorbis() {
        this(NativeAudioEngineJNI.new_DecodeVorbis(), true);
    }

    protected static long getCPtr(DecodeVorbis obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public int Decode(String orig_fname, String basepath, boolean force_accurate_beats, boolean full_analysis, boolean loop, boolean add_scales) {
        return NativeAudioEngineJNI.DecodeVorbis_Decode(this.swigCPtr, this, orig_fname, basepath, force_accurate_beats, full_analysis, loop, add_scales);
    }

    protected void finalize() {
        this.delete();
    }
}
