/*
 * Wraps a native program record that has no accessors. The public constructor allocates and owns
 * it, and delete() or finalize() frees it once, clearing the ownership flag first.
 */
package com.pellabex.lib.audio.nativeaudio;

public class DX10Program {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DX10Program(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_DX10Program(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DX10Program() {
    this(NativeAudioEngineJNI.new_DX10Program(), true);
  }

  protected static long getCPtr(DX10Program obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

}
