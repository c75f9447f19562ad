/*
 * Wraps a native Umm object, though every method other than the constructor, delete and finalize
 * is static and reaches native code without any instance. The static calls return strings from the
 * native library, and getSig takes an input message. An instance matters only for the ownership of
 * its native object, which delete or finalize frees once.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Umm {
  /**
   * Native address of an instance, used only by delete and finalize. The static methods never read
   * it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Umm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    // The ownership flag is cleared before freeing, so a later finalize after an explicit delete
    // only sees zero.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Umm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Umm() {
    this(NativeAudioEngineJNI.new_Umm(), true);
  }

  public static String getApiKey() {
    return NativeAudioEngineJNI.Umm_getApiKey();
  }

  protected static long getCPtr(Umm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static String getIv1() {
    return NativeAudioEngineJNI.Umm_getIv1();
  }

  public static String getKey1() {
    return NativeAudioEngineJNI.Umm_getKey1();
  }

  public static String getPt1() {
    return NativeAudioEngineJNI.Umm_getPt1();
  }

  public static String getPt2() {
    return NativeAudioEngineJNI.Umm_getPt2();
  }

  public static String getSig(String msg_in) {
    // msg_in is passed straight to native code, which returns the resulting string.
    return NativeAudioEngineJNI.Umm_getSig(msg_in);
  }

  @Override
  protected void finalize() {
    delete();
  }

}
