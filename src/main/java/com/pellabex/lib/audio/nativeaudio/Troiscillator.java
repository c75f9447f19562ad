/*
 * Wraps a native Troiscillator, an OscillatorInstrument subclass. It forwards feature count, state
 * get and set, per-id volume-automation queries and automation updates to NativeAudioEngineJNI.
 * The derived address lives here and the upcast one in the superclass. delete frees through the
 * derived address once, then hands off to super.delete.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Troiscillator extends OscillatorInstrument {
  /**
   * Derived-type address for this class's native calls.
   */
  private transient long swigCPtr;

  protected Troiscillator(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.Troiscillator_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public BaseInstrument clone(TrackNative parent, int os_index) {
    long cPtr = NativeAudioEngineJNI.Troiscillator_clone(swigCPtr, this, TrackNative.getCPtr(parent), parent, os_index);
    // The clone is wrapped only as a BaseInstrument and without ownership.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The shared flag is cleared before freeing, so superclass deletes only zero their addresses
      // and the object is freed a single time.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Troiscillator(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Troiscillator(TrackNative tn) {
    this(NativeAudioEngineJNI.new_Troiscillator(TrackNative.getCPtr(tn), tn), true);
  }

  protected static long getCPtr(Troiscillator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public int GetFeatureCount() {
    return NativeAudioEngineJNI.Troiscillator_GetFeatureCount(swigCPtr, this);
  }

  @Override
  public void GetState(float[] featureArray, int size_in) {
    // featureArray and size_in are passed as given, and their agreement is not checked here.
    NativeAudioEngineJNI.Troiscillator_GetState(swigCPtr, this, featureArray, size_in);
  }

  @Override
  public boolean IsVolAutomated(int id) {
    return NativeAudioEngineJNI.Troiscillator_IsVolAutomated(swigCPtr, this, id);
  }

  @Override
  public void SetState(float[] featureArray, int size_in) {
    NativeAudioEngineJNI.Troiscillator_SetState(swigCPtr, this, featureArray, size_in);
  }

  @Override
  public void UpdateAutomation(int automation_num, int value_in) {
    NativeAudioEngineJNI.Troiscillator_UpdateAutomation(swigCPtr, this, automation_num, value_in);
  }

  @Override
  protected void finalize() {
    delete();
  }

}
