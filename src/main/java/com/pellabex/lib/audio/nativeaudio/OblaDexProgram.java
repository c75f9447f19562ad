/*
 * Owns a native OblaDexProgram from its public constructor until delete or finalize. It lends its
 * pointer to other wrappers in the package through getCPtr, which gives 0 for null.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle for a native OblaDexProgram with no methods beyond lifetime management.
 */
public class OblaDexProgram {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected OblaDexProgram(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A second call finds the pointer zero and skips the native delete.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_OblaDexProgram(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public OblaDexProgram() {
        this(NativeAudioEngineJNI.new_OblaDexProgram(), true);
    }

    protected static long getCPtr(OblaDexProgram obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    protected void finalize() {
        this.delete();
    }
}
