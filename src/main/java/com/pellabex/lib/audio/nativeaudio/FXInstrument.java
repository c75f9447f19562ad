/*
 * Wraps a native FX instrument that is also a BaseInstrument. It tracks a list of attached loop
 * ids, saves and restores its state through float arrays, and renders events into audio buffers.
 * It keeps its own pointer alongside the base class's upcast pointer, and every method forwards to
 * NativeAudioEngineJNI.
 */
package com.pellabex.lib.audio.nativeaudio;

public class FXInstrument extends BaseInstrument {
  /**
   * Pointer to the native object as this derived type. The base class holds the address returned
   * by FXInstrument_SWIGUpcast instead.
   */
  private transient long swigCPtr;

  protected FXInstrument(long cPtr, boolean cMemoryOwn) {
    // The base receives the upcast address so inherited methods act on the base part of the native
    // object. Both levels share the one ownership flag declared in the base.
    super(NativeAudioEngineJNI.FXInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public AudioBuffer GetMixingBuf() {
    long cPtr = NativeAudioEngineJNI.FXInstrument_GetMixingBuf(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  /**
   * Returns a native copy tied to track and sid, wrapped as a non-owning BaseInstrument. Returns
   * null when native code gives back 0.
   */
  public BaseInstrument clone(TrackNative track, int sid) {
    long cPtr = NativeAudioEngineJNI.FXInstrument_clone(swigCPtr, this, TrackNative.getCPtr(track), track, sid);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  /**
   * When owned, frees through the derived native delete and clears the inherited ownership flag
   * first. Then it hands off to the base wrapper's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_FXInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Creates a new native instrument for track that this wrapper owns.
   */
  public FXInstrument(TrackNative track) {
    this(NativeAudioEngineJNI.new_FXInstrument(TrackNative.getCPtr(track), track), true);
  }

  protected static long getCPtr(FXInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public void AddAttachedLoop(String loopId) {
    NativeAudioEngineJNI.FXInstrument_AddAttachedLoop(swigCPtr, this, loopId);
  }

  public void CleanNonExistentLoopIds() {
    NativeAudioEngineJNI.FXInstrument_CleanNonExistentLoopIds(swigCPtr, this);
  }

  public int GetAttachedLoopCnt() {
    return NativeAudioEngineJNI.FXInstrument_GetAttachedLoopCnt(swigCPtr, this);
  }

  public String GetAttachedLoopIdAt(int index) {
    return NativeAudioEngineJNI.FXInstrument_GetAttachedLoopIdAt(swigCPtr, this, index);
  }

  public SWIGTYPE_p_std__vectorT_std__string_t GetAttachedLoopIds() {
    return new SWIGTYPE_p_std__vectorT_std__string_t(NativeAudioEngineJNI.FXInstrument_GetAttachedLoopIds(swigCPtr, this), true);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.FXInstrument_GetFeatureCount(swigCPtr, this);
  }

  public void GetState(float[] bytes, int byteCnt) {
    NativeAudioEngineJNI.FXInstrument_GetState(swigCPtr, this, bytes, byteCnt);
  }

  public boolean HasAttachedLoops() {
    return NativeAudioEngineJNI.FXInstrument_HasAttachedLoops(swigCPtr, this);
  }

  public boolean HasLoopAttached(String loopId) {
    return NativeAudioEngineJNI.FXInstrument_HasLoopAttached(swigCPtr, this, loopId);
  }

  public void RemoveAttachedLoop(String loopId) {
    NativeAudioEngineJNI.FXInstrument_RemoveAttachedLoop(swigCPtr, this, loopId);
  }

  public void Render(EventNative event, AudioBuffer ab, SWIGTYPE_p_int totalCount, int repetition) {
    NativeAudioEngineJNI.FXInstrument_Render(swigCPtr, this, EventNative.getCPtr(event), event, AudioBuffer.getCPtr(ab), ab, SWIGTYPE_p_int.getCPtr(totalCount), repetition);
  }

  public void SetState(float[] bytes, int byteCnt) {
    NativeAudioEngineJNI.FXInstrument_SetState(swigCPtr, this, bytes, byteCnt);
  }

  public void UpdateBufferSize() {
    NativeAudioEngineJNI.FXInstrument_UpdateBufferSize(swigCPtr, this);
  }

}
