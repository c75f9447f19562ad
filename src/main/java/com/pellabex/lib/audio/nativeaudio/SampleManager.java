/*
 * Offers static sample operations: removing a sample from a track, trimming a sample between start
 * and end, and checking whether a sample id exists. Each is forwarded by sample id to
 * NativeAudioEngineJNI. An instance only holds an address and frees it, once, on delete or
 * finalize when it owns it; the static methods need no instance.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Static sample edits on the native sample store.
 */
public class SampleManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SampleManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SampleManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SampleManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null track reaches native code as address 0.
   */
  public static void SafeRemoveSample2(TrackNative track, String sampleId) {
    NativeAudioEngineJNI.SampleManager_SafeRemoveSample2(TrackNative.getCPtr(track), track, sampleId);
  }

  public static void TrimSample(String sampleId, int start, int end, boolean a3) {
    NativeAudioEngineJNI.SampleManager_TrimSample(sampleId, start, end, a3);
  }

  public static boolean hasSample(String sampleId) {
    return NativeAudioEngineJNI.SampleManager_hasSample(sampleId);
  }
}
