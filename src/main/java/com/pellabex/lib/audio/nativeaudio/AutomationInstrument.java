/*
 * Middle layer of the automation wrappers: it holds its own native address, passes the upcast
 * address to BaseInstrument, and offers state reading, state writing and cloning for a track.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native automation instrument, the base of the automation kinds.
 */
public class AutomationInstrument extends BaseInstrument {
  private transient long swigCPtr;

  protected AutomationInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.AutomationInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AutomationInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public float[] GetState() {
    return NativeAudioEngineJNI.AutomationInstrument_GetState(swigCPtr, this);
  }

  /**
   * stateSize is passed as given, with no check against stateIn.length.
   */
  public void SetState(float[] stateIn, int stateSize) {
    NativeAudioEngineJNI.AutomationInstrument_SetState(swigCPtr, this, stateIn, stateSize);
  }

  public BaseInstrument clone(TrackNative tn) {
    long cPtr = NativeAudioEngineJNI.AutomationInstrument_clone(swigCPtr, this, TrackNative.getCPtr(tn), tn);
    // The clone comes back as a BaseInstrument that does not own its native object; a 0 address
    // gives null.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }
}
