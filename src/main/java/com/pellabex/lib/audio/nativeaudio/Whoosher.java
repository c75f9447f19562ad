package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on the native whoosh instrument.
 */
public class Whoosher extends BaseInstrument {
  private transient long swigCPtr;

  protected Whoosher(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.Whoosher_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Whoosher obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Whoosher(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int GetRampType() {
    return NativeAudioEngineJNI.Whoosher_GetRampType(swigCPtr, this);
  }

  public int GetWhoosherType() {
    return NativeAudioEngineJNI.Whoosher_GetWhoosherType(swigCPtr, this);
  }

  public void SetRampType(int type) {
    NativeAudioEngineJNI.Whoosher_SetRampType(swigCPtr, this, type);
  }

  public void SetWhoosherType(int type) {
    NativeAudioEngineJNI.Whoosher_SetWhoosherType(swigCPtr, this, type);
  }
}
