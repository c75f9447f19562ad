/*
 * Holds a native program record with only construction and disposal; delete frees it once when
 * owned, and finalize calls delete.
 */
package com.pellabex.lib.audio.nativeaudio;

public class JX10Program {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JX10Program(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_JX10Program(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JX10Program() {
    // Allocates a new native record and owns it.
    this(NativeAudioEngineJNI.new_JX10Program(), true);
  }

  protected static long getCPtr(JX10Program obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

}
