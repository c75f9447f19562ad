/*
 * Wraps a native LFO through a pointer handle; its wave, tempo-lock and invert accessors forward
 * to NativeAudioEngineJNI and keep no state in Java.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native LFO of an automation instrument.
 */
public class LFO {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LFO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LFO obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroes the pointer in every case but frees native memory only for an owning handle, and only
   * once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_LFO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Calls a native entry distinct from the one getInvert uses; SetInvert is the setter that sits
   * beside it.
   */
  public boolean GetInvert() {
    return NativeAudioEngineJNI.LFO_GetInvert(swigCPtr, this);
  }

  public boolean getInvert() {
    return NativeAudioEngineJNI.LFO_getInvert(swigCPtr, this);
  }

  public boolean getTempo_lock() {
    return NativeAudioEngineJNI.LFO_getTempo_lock(swigCPtr, this);
  }

  public int getWave() {
    return NativeAudioEngineJNI.LFO_getWave(swigCPtr, this);
  }

  public void setTempo_lock(boolean value) {
    NativeAudioEngineJNI.LFO_setTempo_lock(swigCPtr, this, value);
  }

  /**
   * The int wave value is passed through unchanged, with no range check in Java.
   */
  public void setWave(int value) {
    NativeAudioEngineJNI.LFO_setWave(swigCPtr, this, value);
  }

  public void SetInvert(boolean value) {
    NativeAudioEngineJNI.LFO_SetInvert(swigCPtr, this, value);
  }
}
