/*
 * Wraps one native key-map object behind a pointer handle whose getters and setters forward to
 * NativeAudioEngineJNI, passing the pointer and this on each call. delete() frees the native
 * object only when the handle owns it, and finalize() calls delete() so collection releases an
 * owned object.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on one key map of a sample instrument.
 */
public class KeyMapHolder {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected KeyMapHolder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KeyMapHolder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_KeyMapHolder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Values are read through native code on every call and nothing is cached in Java, so each
   * result reflects the native state at that moment.
   */
  public float GetKeyEndTime() {
    return NativeAudioEngineJNI.KeyMapHolder_GetKeyEndTime(swigCPtr, this);
  }

  public int GetKeyIndex() {
    return NativeAudioEngineJNI.KeyMapHolder_GetKeyIndex(swigCPtr, this);
  }

  public float GetKeyTime() {
    return NativeAudioEngineJNI.KeyMapHolder_GetKeyTime(swigCPtr, this);
  }

  public String getColor() {
    return NativeAudioEngineJNI.KeyMapHolder_getColor(swigCPtr, this);
  }

  public int getEndSample() {
    return NativeAudioEngineJNI.KeyMapHolder_getEndSample(swigCPtr, this);
  }

  public int getStartSample() {
    return NativeAudioEngineJNI.KeyMapHolder_getStartSample(swigCPtr, this);
  }

  public void SetKeyFreq(float freq) {
    NativeAudioEngineJNI.KeyMapHolder_SetKeyFreq(swigCPtr, this, freq);
  }

  public void setColor(String color) {
    NativeAudioEngineJNI.KeyMapHolder_setColor(swigCPtr, this, color);
  }
}
