/*
 * Wraps a native audio processor: each method forwards the stored native address and the wrapper
 * itself to NativeAudioEngineJNI, and process hands it an AudioBuffer to work on. Only objects
 * made by the public constructor are owned, so only those are freed by delete or finalize.
 */
package com.pellabex.lib.audio.nativeaudio;

public class BaseProcessor {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected BaseProcessor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Clears ownership before freeing and zeroes the address, so repeated calls, or finalize after
   * delete, free the native processor at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_BaseProcessor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BaseProcessor() {
    this(NativeAudioEngineJNI.new_BaseProcessor(), true);
  }

  protected static long getCPtr(BaseProcessor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void CleanNonExistantLoopIds() {
    NativeAudioEngineJNI.BaseProcessor_CleanNonExistantLoopIds(swigCPtr, this);
  }

  public int GetCnt() {
    return NativeAudioEngineJNI.BaseProcessor_GetCnt(swigCPtr, this);
  }

  public String GetParamDisplay(AutoFloat af) {
    return NativeAudioEngineJNI.BaseProcessor_GetParamDisplay(swigCPtr, this, AutoFloat.getCPtr(af), af);
  }

  public void GetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseProcessor_GetState(swigCPtr, this, state, stateMode);
  }

  public boolean HasSidechainedLoop(String loopId) {
    return NativeAudioEngineJNI.BaseProcessor_HasSidechainedLoop(swigCPtr, this, loopId);
  }

  public void SetNeedsUpdate() {
    NativeAudioEngineJNI.BaseProcessor_SetNeedsUpdate(swigCPtr, this);
  }

  /**
   * The array and mode pass straight to native code; GetState takes the same pair.
   */
  public void SetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseProcessor_SetState(swigCPtr, this, state, stateMode);
  }

  public void Suspend() {
    NativeAudioEngineJNI.BaseProcessor_Suspend(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public boolean getIsActive() {
    return NativeAudioEngineJNI.BaseProcessor_isActive_get(swigCPtr, this);
  }

  public void process(AudioBuffer buffer) {
    NativeAudioEngineJNI.BaseProcessor_process(swigCPtr, this, AudioBuffer.getCPtr(buffer), buffer);
  }

  public void setIsActive(boolean value) {
    NativeAudioEngineJNI.BaseProcessor_isActive_set(swigCPtr, this, value);
  }

}
