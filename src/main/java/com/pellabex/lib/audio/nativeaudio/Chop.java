/*
 * Wraps a native chop object through JNI. The public constructors allocate an owned native object,
 * either empty or built from a LoopNative, and the other methods forward the stored address to
 * NativeAudioEngineJNI. Ownership and freeing follow the same delete()/finalize() rule as the
 * other wrappers in this package.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Chop {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Chop(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Frees only when owned, clearing the flag first, and then zeroes the address so later calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Chop(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Chop() {
    this(NativeAudioEngineJNI.new_Chop__SWIG_0(), true);
  }

  /**
   * The loop is passed both as an address and as an object, so it stays reachable while the native
   * constructor runs.
   */
  public Chop(LoopNative loop) {
    this(NativeAudioEngineJNI.new_Chop__SWIG_1(LoopNative.getCPtr(loop), loop), true);
  }

  protected static long getCPtr(Chop obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void Accept() {
    NativeAudioEngineJNI.Chop_Accept(swigCPtr, this);
  }

  public void Cancel() {
    NativeAudioEngineJNI.Chop_Cancel(swigCPtr, this);
  }

  public float GetMultiplier() {
    return NativeAudioEngineJNI.Chop_GetMultiplier(swigCPtr, this);
  }

  public void Init() {
    NativeAudioEngineJNI.Chop_Init(swigCPtr, this);
  }

  public void SetMidiPath(String path) {
    NativeAudioEngineJNI.Chop_SetMidiPath(swigCPtr, this, path);
  }

  public void SetMultiplier(float value) {
    NativeAudioEngineJNI.Chop_SetMultiplier(swigCPtr, this, value);
  }

  protected void finalize() {
    delete();
  }

}
