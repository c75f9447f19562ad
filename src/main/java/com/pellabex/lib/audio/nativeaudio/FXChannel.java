/*
 * Exposes a native effect channel through a raw pointer. Effect slots can be added, removed,
 * reordered and filled with values, and processors are registered under integer keys. Automation
 * values are read per processor and index. Every method forwards swigCPtr and this to a matching
 * NativeAudioEngineJNI function, so all channel state lives on the native side. Loop, track,
 * processor and automation-float results come back as non-owning wrappers, while each public
 * constructor creates a native channel that this wrapper owns.
 */
package com.pellabex.lib.audio.nativeaudio;

public class FXChannel {
  /**
   * Native channel address. delete() sets it to 0, after which every method passes 0 to native
   * code.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native channel. The ownership flag decides whether delete() frees it.
   */
  protected FXChannel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Looks up automation value autoIndex of the processor under processorKey. A 0 result from
   * native code becomes null. A non-null result is a non-owning view, so deleting it does not free
   * the native value.
   */
  public AutoFloat GetAutoFloatAtIndex(int processorKey, int autoIndex) {
    long cPtr = NativeAudioEngineJNI.FXChannel_GetAutoFloatAtIndex(swigCPtr, this, processorKey, autoIndex);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public ParametricEQ GetParametricEQ() {
    long cPtr = NativeAudioEngineJNI.FXChannel_GetParametricEQ(swigCPtr, this);
    return (cPtr == 0) ? null : new ParametricEQ(cPtr, false);
  }

  /**
   * Frees the native channel at most once and only when owned. Synchronized against the finalizer
   * calling it at the same time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_FXChannel(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Wraps the channel's loop field, the one setLoop writes, without taking ownership, so deleting
   * the result leaves the native loop alive. Returns null when no loop is set.
   */
  public LoopNative getLoop() {
    long cPtr = NativeAudioEngineJNI.FXChannel_loop_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  /**
   * Returns null when native code finds nothing under processorKey. hasProcessor tests the same
   * key without building a wrapper.
   */
  public BaseProcessor getProcessor(int processorKey) {
    long cPtr = NativeAudioEngineJNI.FXChannel_getProcessor(swigCPtr, this, processorKey);
    return (cPtr == 0) ? null : new BaseProcessor(cPtr, false);
  }

  /**
   * Like getLoop, wraps the track field written by setTrack as a non-owning view, or returns null.
   */
  public TrackNative getTrack() {
    long cPtr = NativeAudioEngineJNI.FXChannel_track_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Each public constructor makes a new native channel that this wrapper owns. This one has
   * nothing attached; the next two bind it to a track or to a loop.
   */
  public FXChannel() {
    this(NativeAudioEngineJNI.new_FXChannel__SWIG_0(), true);
  }

  public FXChannel(TrackNative track) {
    this(NativeAudioEngineJNI.new_FXChannel__SWIG_1(TrackNative.getCPtr(track), track), true);
  }

  public FXChannel(LoopNative loop) {
    this(NativeAudioEngineJNI.new_FXChannel__SWIG_2(LoopNative.getCPtr(loop), loop), true);
  }

  protected static long getCPtr(FXChannel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned channel the program never deleted explicitly.
   */
  protected void finalize() {
    delete();
  }

  public int GetAutoFloatCnt(int fxChannelKey) {
    return NativeAudioEngineJNI.FXChannel_GetAutoFloatCnt(swigCPtr, this, fxChannelKey);
  }

  /**
   * Returns the native vector of automation floats for slot fxIndex as an opaque pointer wrapper,
   * not as a Java list.
   */
  public SWIGTYPE_p_std__vectorT_AutoFloat_p_t GetFXAfs(int fxIndex) {
    return new SWIGTYPE_p_std__vectorT_AutoFloat_p_t(NativeAudioEngineJNI.FXChannel_GetFXAfs(swigCPtr, this, fxIndex), true);
  }

  /**
   * Returns the native map of automation-float vectors, keyed by int, as an opaque pointer
   * wrapper.
   */
  public SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t GetFXAfsMap() {
    return new SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t(NativeAudioEngineJNI.FXChannel_GetFXAfsMap(swigCPtr, this), true);
  }

  public SWIGTYPE_p_std__vectorT_int_t GetFXOrder() {
    return new SWIGTYPE_p_std__vectorT_int_t(NativeAudioEngineJNI.FXChannel_GetFXOrder(swigCPtr, this), true);
  }

  public int GetFXOrderCnt() {
    return NativeAudioEngineJNI.FXChannel_GetFXOrderCnt(swigCPtr, this);
  }

  public int GetFeatureCnt(int fxKey) {
    return NativeAudioEngineJNI.FXChannel_GetFeatureCnt(swigCPtr, this, fxKey);
  }

  public int GetFirstProcessorKey() {
    return NativeAudioEngineJNI.FXChannel_GetFirstProcessorKey(swigCPtr, this);
  }

  public void GetKeys(float[] vals, int fxKey) {
    NativeAudioEngineJNI.FXChannel_GetKeys(swigCPtr, this, vals, fxKey);
  }

  public String GetParamDisplay(AutoFloat afs) {
    return NativeAudioEngineJNI.FXChannel_GetParamDisplay(swigCPtr, this, AutoFloat.getCPtr(afs), afs);
  }

  public String GetProcessorNameAtIndex(int i) {
    return NativeAudioEngineJNI.FXChannel_GetProcessorNameAtIndex(swigCPtr, this, i);
  }

  public void GetProcessorState(float[] bytes, int processorKey, int byteCnt) {
    NativeAudioEngineJNI.FXChannel_GetProcessorState(swigCPtr, this, bytes, processorKey, byteCnt);
  }

  public boolean HasFXAfs(int fxIndex) {
    return NativeAudioEngineJNI.FXChannel_HasFXAfs(swigCPtr, this, fxIndex);
  }

  public void MoveFXDown(int fxIndex) {
    NativeAudioEngineJNI.FXChannel_MoveFXDown(swigCPtr, this, fxIndex);
  }

  public void MoveFXUp(int fxIndex) {
    NativeAudioEngineJNI.FXChannel_MoveFXUp(swigCPtr, this, fxIndex);
  }

  public void PutFXAfs(int fxIndex, SWIGTYPE_p_std__vectorT_AutoFloat_p_t pdfds) {
    NativeAudioEngineJNI.FXChannel_PutFXAfs(swigCPtr, this, fxIndex, SWIGTYPE_p_std__vectorT_AutoFloat_p_t.getCPtr(pdfds));
  }

  public void RemoveFXAfs(int fxIndex) {
    NativeAudioEngineJNI.FXChannel_RemoveFXAfs(swigCPtr, this, fxIndex);
  }

  public void ResetFX() {
    NativeAudioEngineJNI.FXChannel_ResetFX(swigCPtr, this);
  }

  public void ResetFXAfs() {
    NativeAudioEngineJNI.FXChannel_ResetFXAfs(swigCPtr, this);
  }

  public void SetLastFXToPosition(int position) {
    NativeAudioEngineJNI.FXChannel_SetLastFXToPosition(swigCPtr, this, position);
  }

  public boolean addFX(int fxId) {
    return NativeAudioEngineJNI.FXChannel_addFX(swigCPtr, this, fxId);
  }

  public void addProcessor(int processorKey, BaseProcessor proc) {
    NativeAudioEngineJNI.FXChannel_addProcessor(swigCPtr, this, processorKey, BaseProcessor.getCPtr(proc), proc);
  }

  public void addRootProcessors() {
    NativeAudioEngineJNI.FXChannel_addRootProcessors(swigCPtr, this);
  }

  /**
   * Passes the source channel's pointer, or 0 through getCPtr when fxChannel is null, together
   * with intParam to the native copy.
   */
  public void copy(FXChannel fxChannel, int intParam) {
    NativeAudioEngineJNI.FXChannel_copy(swigCPtr, this, FXChannel.getCPtr(fxChannel), fxChannel, intParam);
  }

  /**
   * Returns the native map from int keys to processors as an opaque pointer wrapper.
   */
  public SWIGTYPE_p_std__mapT_int_BaseProcessor_p_t getFXMap() {
    return new SWIGTYPE_p_std__mapT_int_BaseProcessor_p_t(NativeAudioEngineJNI.FXChannel_getFXMap(swigCPtr, this), true);
  }

  public boolean getIsPointing() {
    return NativeAudioEngineJNI.FXChannel_isPointing_get(swigCPtr, this);
  }

  public int getProcessorCnt() {
    return NativeAudioEngineJNI.FXChannel_getProcessorCnt(swigCPtr, this);
  }

  public boolean hasProcessor(int processorKey) {
    return NativeAudioEngineJNI.FXChannel_hasProcessor(swigCPtr, this, processorKey);
  }

  public boolean hasProcessors() {
    return NativeAudioEngineJNI.FXChannel_hasProcessors(swigCPtr, this);
  }

  public void removeFX(int fxId) {
    NativeAudioEngineJNI.FXChannel_removeFX(swigCPtr, this, fxId);
  }

  public void removeProcessor(int processorKey) {
    NativeAudioEngineJNI.FXChannel_removeProcessor(swigCPtr, this, processorKey);
  }

  public void removeRootProcessors() {
    NativeAudioEngineJNI.FXChannel_removeRootProcessors(swigCPtr, this);
  }

  public void reset() {
    NativeAudioEngineJNI.FXChannel_reset(swigCPtr, this);
  }

  public boolean setFXWithVals(int fx, float[] vals, int arrayPosition) {
    return NativeAudioEngineJNI.FXChannel_setFXWithVals(swigCPtr, this, fx, vals, arrayPosition);
  }

  public void setIsPointing(boolean isPointing) {
    NativeAudioEngineJNI.FXChannel_isPointing_set(swigCPtr, this, isPointing);
  }

  /**
   * Stores lp's native address in the channel's loop field, which getLoop later wraps without
   * ownership.
   */
  public void setLoop(LoopNative lp) {
    NativeAudioEngineJNI.FXChannel_loop_set(swigCPtr, this, LoopNative.getCPtr(lp), lp);
  }

  public void setTrack(TrackNative track) {
    NativeAudioEngineJNI.FXChannel_track_set(swigCPtr, this, TrackNative.getCPtr(track), track);
  }

}
