/*
 * Wraps a native kick instrument as a BaseInstrument subclass: the base gets the upcast pointer
 * while this class keeps the kick pointer for GetNote() and deletion.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on the native kick-drum instrument.
 */
public class Kicker extends BaseInstrument {
  private transient long swigCPtr;

  protected Kicker(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.Kicker_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Kicker obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the kick object and clears the inherited ownership flag before super.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Kicker(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String GetNote() {
    return NativeAudioEngineJNI.Kicker_GetNote(swigCPtr, this);
  }
}
