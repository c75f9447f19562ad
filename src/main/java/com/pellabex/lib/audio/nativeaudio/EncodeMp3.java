/*
 * Wraps a native encoder. Encode passes the inFile and outFile names, along with the compress, cbr
 * and quality values, to native code and returns its boolean result unchanged.
 */
package com.pellabex.lib.audio.nativeaudio;

public class EncodeMp3 {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected EncodeMp3(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Clears the ownership flag before the native delete, so the object is freed at most once even
     * if delete is reached again.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_EncodeMp3(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public EncodeMp3() {
        this(NativeAudioEngineJNI.new_EncodeMp3(), true);
    }

    protected static long getCPtr(EncodeMp3 obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public boolean Encode(String inFile, String outFile, boolean compress, int cbr, int quality) {
        return NativeAudioEngineJNI.EncodeMp3_Encode(this.swigCPtr, this, inFile, outFile, compress, cbr, quality);
    }

    protected void finalize() {
        this.delete();
    }
}
