/*
 * Wraps an address in native memory. swigCPtr is 0 once the wrapper is deleted, and swigCMemOwn
 * says whether this wrapper frees the native buffer on delete or finalize.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native audio buffer of interleaved float frames.
 */
public class AudioBuffer {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioBuffer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioBuffer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared before the native delete, so a repeated delete or a later finalize
        // cannot free the buffer a second time.
        NativeAudioEngineJNI.delete_AudioBuffer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AudioBuffer clone() {
    long cPtr = NativeAudioEngineJNI.AudioBuffer_clone(swigCPtr, this);
    // The copy's wrapper does not own its native object, so deleting it frees nothing; a 0 address
    // gives null.
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public int getAmountOfChannels() {
    return NativeAudioEngineJNI.AudioBuffer_getAmountOfChannels(swigCPtr, this);
  }

  public void writeWavToFile(String path) {
    NativeAudioEngineJNI.AudioBuffer_writeWavToFile(swigCPtr, this, path);
  }
}
