/*
 * Wraps a native scaled instrument object held by its address, forwarding each call to a
 * NativeAudioEngineJNI function along with that address and this wrapper. Buffer and clone lookups
 * turn a returned zero address into null and otherwise wrap the result with the ownership flag set
 * to false. Only the public constructor creates a native object that this wrapper owns. delete
 * frees an owned native object once, clears the address, then chains to the base class, and
 * finalize calls it when the wrapper is collected.
 */
package com.pellabex.lib.audio.nativeaudio;

public class ScaledInstrument extends SampleInstrument {
  /**
   * Address of the native object as this class sees it; the base classes receive an upcast address
   * instead, so each level calls native code with the pointer type it expects.
   */
  private transient long swigCPtr;

  protected ScaledInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.ScaledInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public AudioBuffer GetLargestSampleBuffer() {
    // Passing this next to the address keeps the wrapper reachable during the native call, so
    // finalize cannot free the object while the call runs.
    long cPtr = NativeAudioEngineJNI.ScaledInstrument_GetLargestSampleBuffer(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public AudioBuffer GetSampleBuffer(EventNative a0) {
    long cPtr = NativeAudioEngineJNI.ScaledInstrument_GetSampleBuffer(swigCPtr, this, EventNative.getCPtr(a0), a0);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public AudioBuffer GetSampleBufferAtIndex(int i) {
    long cPtr = NativeAudioEngineJNI.ScaledInstrument_GetSampleBufferAtIndex(swigCPtr, this, i);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public BaseInstrument clone(TrackNative a0, int a1) {
    long cPtr = NativeAudioEngineJNI.ScaledInstrument_clone(swigCPtr, this, TrackNative.getCPtr(a0), a0, a1);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    // The zero check makes repeated delete calls harmless; the ownership flag is cleared before
    // the native free so that the base-class delete and any later call see it already false.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_ScaledInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ScaledInstrument(TrackNative a0) {
    this(NativeAudioEngineJNI.new_ScaledInstrument(TrackNative.getCPtr(a0), a0), true);
  }

  protected static long getCPtr(ScaledInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void AddToAudioBuffers(int a0, String a1, String a2) {
    NativeAudioEngineJNI.ScaledInstrument_AddToAudioBuffers(swigCPtr, this, a0, a1, a2);
  }

  public void ClearAllScaleBufs() {
    NativeAudioEngineJNI.ScaledInstrument_ClearAllScaleBufs(swigCPtr, this);
  }

  public void CopyScaleBufsToNewInstr(ScaledInstrument a0) {
    NativeAudioEngineJNI.ScaledInstrument_CopyScaleBufsToNewInstr(swigCPtr, this, ScaledInstrument.getCPtr(a0), a0);
  }

  public int GetBuffersSize() {
    return NativeAudioEngineJNI.ScaledInstrument_GetBuffersSize(swigCPtr, this);
  }

  public String GetSampleIdAtIndex(int i) {
    return NativeAudioEngineJNI.ScaledInstrument_GetSampleIdAtIndex(swigCPtr, this, i);
  }

  public String GetSmallestSampleId() {
    return NativeAudioEngineJNI.ScaledInstrument_GetSmallestSampleId(swigCPtr, this);
  }

  public String GetType() {
    return NativeAudioEngineJNI.ScaledInstrument_GetType(swigCPtr, this);
  }

  public boolean HasScaleBuf(int a0) {
    return NativeAudioEngineJNI.ScaledInstrument_HasScaleBuf(swigCPtr, this, a0);
  }

  public void MonofyAllBuffers() {
    NativeAudioEngineJNI.ScaledInstrument_MonofyAllBuffers(swigCPtr, this);
  }

  public void RemoveUnusedSamples() {
    NativeAudioEngineJNI.ScaledInstrument_RemoveUnusedSamples(swigCPtr, this);
  }

  public void ReplaceAudioBuffer(int a0, AudioBuffer a1) {
    NativeAudioEngineJNI.ScaledInstrument_ReplaceAudioBuffer(swigCPtr, this, a0, AudioBuffer.getCPtr(a1), a1);
  }

  public void SetType(String a0) {
    NativeAudioEngineJNI.ScaledInstrument_SetType(swigCPtr, this, a0);
  }

  protected void finalize() {
    delete();
  }
}
