/*
 * Wraps a native compressor that is also a BaseProcessor. The constructor passes the upcast native
 * address to the base class and keeps the derived address for its own JNI calls. The compressor is
 * built from a native vector of AutoFloat pointers, and process() forwards an AudioBuffer's
 * address for native processing. State moves in and out as float arrays with an explicit count.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Compressor extends BaseProcessor {
  /**
   * Derived-class address used by this class's calls; the base class keeps its own upcast copy,
   * and swigCMemOwn is inherited from it.
   */
  private transient long swigCPtr;

  protected Compressor(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.Compressor_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Frees through the derived native delete and clears the inherited ownership flag before
   * super.delete(). As a result, the flag is already false when the base class runs its own
   * cleanup.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Compressor(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Compressor(SWIGTYPE_p_std__vectorT_AutoFloat_p_t afs_vector) {
    this(NativeAudioEngineJNI.new_Compressor(SWIGTYPE_p_std__vectorT_AutoFloat_p_t.getCPtr(afs_vector)), true);
  }

  protected static long getCPtr(Compressor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int GetCnt() {
    return NativeAudioEngineJNI.Compressor_GetCnt(swigCPtr, this);
  }

  public void GetState(float [] StateData, int cnt) {
    NativeAudioEngineJNI.Compressor_GetState(swigCPtr, this, StateData, cnt);
  }

  public void SetState(float [] StateData, int cnt) {
    NativeAudioEngineJNI.Compressor_SetState(swigCPtr, this, StateData, cnt);
  }

  protected void finalize() {
    delete();
  }

  public int getSampleRate() {
    return NativeAudioEngineJNI.Compressor_getSampleRate(swigCPtr, this);
  }

  public void process(AudioBuffer ab) {
    NativeAudioEngineJNI.Compressor_process(swigCPtr, this, AudioBuffer.getCPtr(ab), ab);
  }

  public void setAttack() {
    NativeAudioEngineJNI.Compressor_setAttack(swigCPtr, this);
  }

  public void setRatio() {
    NativeAudioEngineJNI.Compressor_setRatio(swigCPtr, this);
  }

  public void setRelease() {
    NativeAudioEngineJNI.Compressor_setRelease(swigCPtr, this);
  }

  public void setSampleRate(int rate) {
    NativeAudioEngineJNI.Compressor_setSampleRate(swigCPtr, this, rate);
  }

  public void setThresh() {
    NativeAudioEngineJNI.Compressor_setThresh(swigCPtr, this);
  }

}
