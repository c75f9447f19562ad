/*
 * Exposes the native sample store as static calls that take a sample id, a track or an EQ handle
 * and return what NativeAudioEngineJNI gives back. Instances carry a native pointer and an
 * ownership flag, but the class has no public constructor and no static method reads that state;
 * only delete() and finalize() use it.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Static access to the native sample store, keyed by sample id.
 */
public class JNISampleManager {
  /**
   * Address of the native object; 0 once delete() has run or when no object was wrapped.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JNISampleManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JNISampleManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * For an owned handle with pointer p, the first call clears ownership, frees p and zeroes the
   * pointer, and a second call finds 0 and does nothing; an unowned handle is only zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_JNISampleManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static float[] GetParametricEQLine(ParametricEQ eq, int width) {
    return NativeAudioEngineJNI.JNISampleManager_GetParametricEQLine(ParametricEQ.getCPtr(eq), eq, width);
  }

  public static int[] GetSampleFramesSection(String sampleId, int width, int channel, float start, float end) {
    return NativeAudioEngineJNI.JNISampleManager_GetSampleFramesSection(sampleId, width, channel, start, end);
  }

  public static int GetSampleWaveLen(TrackNative track) {
    return NativeAudioEngineJNI.JNISampleManager_GetSampleWaveLen(TrackNative.getCPtr(track), track);
  }

  public static int[] GetWaveFrames(TrackNative track, int width, int height) {
    return NativeAudioEngineJNI.JNISampleManager_GetWaveFrames(TrackNative.getCPtr(track), track, width, height);
  }

  public static void flushSamples() {
    NativeAudioEngineJNI.JNISampleManager_flushSamples();
  }

  /**
   * Wraps the stored buffer without ownership, so deleting or collecting the returned AudioBuffer
   * leaves the sample in the store; a 0 pointer from native code gives null instead of a handle.
   */
  public static AudioBuffer getSample(String sampleId) {
    long cPtr = NativeAudioEngineJNI.JNISampleManager_getSample(sampleId);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public static int getSampleLength(String sampleId) {
    return NativeAudioEngineJNI.JNISampleManager_getSampleLength(sampleId);
  }

  public static boolean hasSample(String sampleId) {
    return NativeAudioEngineJNI.JNISampleManager_hasSample(sampleId);
  }

  public static boolean hasTempSample(String sampleId) {
    return NativeAudioEngineJNI.JNISampleManager_hasTempSample(sampleId);
  }

  public static void makeSampleClone(String sampleId, AudioBuffer buffer) {
    NativeAudioEngineJNI.JNISampleManager_makeSampleClone(sampleId, AudioBuffer.getCPtr(buffer), buffer);
  }

  public static void removeSample(String sampleId) {
    NativeAudioEngineJNI.JNISampleManager_removeSample(sampleId);
  }

  public static void removeTempSample(String sampleId) {
    NativeAudioEngineJNI.JNISampleManager_removeTempSample(sampleId);
  }
}
