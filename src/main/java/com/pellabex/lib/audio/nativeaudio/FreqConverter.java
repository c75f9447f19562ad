/*
 * Owns a native converter made by the no-argument constructor. GetFundamentalFreq hands it the
 * buffer's and the track's native addresses and returns the float it computes.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Finds the fundamental frequency of a sample.
 */
public class FreqConverter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FreqConverter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FreqConverter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_FreqConverter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FreqConverter() {
    this(NativeAudioEngineJNI.new_FreqConverter(), true);
  }

  public float GetFundamentalFreq(AudioBuffer sample, TrackNative track) {
    // A null sample or track goes through as address 0. The wrappers are passed as well, which
    // keeps them reachable for the length of the call.
    return NativeAudioEngineJNI.FreqConverter_GetFundamentalFreq(swigCPtr, this, AudioBuffer.getCPtr(sample), sample, TrackNative.getCPtr(track), track);
  }
}
