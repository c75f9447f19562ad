/*
 * Holds a native piano program by its address. The public constructor creates one and owns it, and
 * delete or finalize frees it at most once, after which the address stays zero.
 */
package com.pellabex.lib.audio.nativeaudio;

public class PianoProgram {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PianoProgram(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native call means a repeated delete cannot free the object
        // twice.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_PianoProgram(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PianoProgram() {
    this(NativeAudioEngineJNI.new_PianoProgram(), true);
  }

  protected static long getCPtr(PianoProgram obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

}
