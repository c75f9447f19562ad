/*
 * Adds control-point access to the automation wrapper. It keeps its own native address alongside
 * the upcast address that it hands to AutomationInstrument.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Automation that follows hand-set control points.
 */
public class AutomationCustomInstrument extends AutomationInstrument {
  private transient long swigCPtr;

  protected AutomationCustomInstrument(long cPtr, boolean cMemoryOwn) {
    // The base classes' calls use the upcast address, and every level shares the one inherited
    // ownership flag.
    super(NativeAudioEngineJNI.AutomationCustomInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AutomationCustomInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the shared flag first means the super.delete chain only zeroes its pointers, so
        // the native object is freed once, here.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationCustomInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int GetCtrlPointsSize() {
    return NativeAudioEngineJNI.AutomationCustomInstrument_GetCtrlPointsSize(swigCPtr, this);
  }

  public float GetNextCtrlPoint(int index) {
    return NativeAudioEngineJNI.AutomationCustomInstrument_GetNextCtrlPoint(swigCPtr, this, index);
  }

  public void SetNextCtrlPoint(float value) {
    NativeAudioEngineJNI.AutomationCustomInstrument_SetNextCtrlPoint(swigCPtr, this, value);
  }
}
