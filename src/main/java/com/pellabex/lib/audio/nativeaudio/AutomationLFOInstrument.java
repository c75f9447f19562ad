/*
 * Automation wrapper with no calls of its own beyond handling its lifetime.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Automation that follows an LFO.
 */
public class AutomationLFOInstrument extends AutomationInstrument {
  private transient long swigCPtr;

  protected AutomationLFOInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.AutomationLFOInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AutomationLFOInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the ownership flag before super.delete keeps the base classes from freeing the
        // same native object again.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationLFOInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
}
