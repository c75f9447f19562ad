/*
 * Wraps a native reverse processor built with a maximum length, which process applies in native
 * code to the AudioBuffer it is given. Deletion frees this native object once and then calls
 * BaseProcessor.delete().
 */
package com.pellabex.lib.audio.nativeaudio;

public class Reverse extends BaseProcessor {
  private transient long swigCPtr;

  protected Reverse(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.Reverse_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The inherited flag is cleared first, so super.delete() sees it as false.
        NativeAudioEngineJNI.delete_Reverse(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Reverse(int maxLen) {
    this(NativeAudioEngineJNI.new_Reverse(maxLen), true);
  }

  protected static long getCPtr(Reverse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void process(AudioBuffer buffer) {
    // A null buffer is passed as address zero.
    NativeAudioEngineJNI.Reverse_process(swigCPtr, this, AudioBuffer.getCPtr(buffer), buffer);
  }

}
