/*
 * Wraps a native sine oscillator instrument by address, forwarding state, detune and automation
 * calls to NativeAudioEngineJNI. It follows the same ownership scheme as the other instrument
 * wrappers: the public constructor owns its native object, clone returns a non-owning
 * BaseInstrument wrapper or null, and delete frees once before chaining to OscillatorInstrument.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SimpleSine extends OscillatorInstrument {
  private transient long swigCPtr;

  protected SimpleSine(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast address while this class keeps the original one for its own
    // native calls.
    super(NativeAudioEngineJNI.SimpleSine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public BaseInstrument clone(TrackNative a0, int a1) {
    long cPtr = NativeAudioEngineJNI.SimpleSine_clone(swigCPtr, this, TrackNative.getCPtr(a0), a0, a1);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SimpleSine(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SimpleSine(TrackNative a0) {
    this(NativeAudioEngineJNI.new_SimpleSine(TrackNative.getCPtr(a0), a0), true);
  }

  protected static long getCPtr(SimpleSine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.SimpleSine_GetFeatureCount(swigCPtr, this);
  }

  public void GetState(float a0[], int a1) {
    // The Java array and the int go to native code as given; no length check is made here.
    NativeAudioEngineJNI.SimpleSine_GetState(swigCPtr, this, a0, a1);
  }

  public boolean GetStereoDetune() {
    return NativeAudioEngineJNI.SimpleSine_GetStereoDetune(swigCPtr, this);
  }

  public void SetState(float a0[], int a1) {
    NativeAudioEngineJNI.SimpleSine_SetState(swigCPtr, this, a0, a1);
  }

  public void SetStereoDetune(boolean a0) {
    NativeAudioEngineJNI.SimpleSine_SetStereoDetune(swigCPtr, this, a0);
  }

  public void SetStereoDetuneAmt(float a0) {
    NativeAudioEngineJNI.SimpleSine_SetStereoDetuneAmt(swigCPtr, this, a0);
  }

  public void UpdateAutomation(int a0, int a1) {
    NativeAudioEngineJNI.SimpleSine_UpdateAutomation(swigCPtr, this, a0, a1);
  }

  protected void finalize() {
    delete();
  }
}
