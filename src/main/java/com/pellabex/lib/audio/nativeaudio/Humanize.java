/*
 * Wraps a native humanize object through JNI, holding its address and a flag that says whether
 * this wrapper must free it. Every method forwards that address and this to a matching
 * NativeAudioEngineJNI call, so the amounts, the start and volume vectors, the event vector and
 * the linked loop all live natively. delete zeroes the address, so other calls must come before
 * it.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Humanize {
  private transient long swigCPtr;
  /**
   * True only when this wrapper frees the native object; both public constructors set it.
   */
  protected transient boolean swigCMemOwn;

  protected Humanize(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Frees at most once: the flag is cleared before the native delete, and the address is zeroed
   * even when not owned, so repeat calls and a later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Humanize(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIGTYPE_p_std__vectorT_EventNative_p_t getEvents() {
    // Passing this keeps the wrapper reachable during the native call, so finalize cannot free the
    // object mid-call.
    long cPtr = NativeAudioEngineJNI.Humanize_events_get(swigCPtr, this);
    // The result does not own the vector, so deleting it frees nothing; a 0 address becomes null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_EventNative_p_t(cPtr, false);
  }

  public LoopNative getLoopNative() {
    long cPtr = NativeAudioEngineJNI.Humanize_loopNative_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public Humanize() {
    this(NativeAudioEngineJNI.new_Humanize__SWIG_0(), true);
  }

  public Humanize(LoopNative ln) {
    // Passing ln as well as its address keeps the loop reachable while the native object is built.
    this(NativeAudioEngineJNI.new_Humanize__SWIG_1(LoopNative.getCPtr(ln), ln), true);
  }

  protected static long getCPtr(Humanize obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void Cancel() {
    NativeAudioEngineJNI.Humanize_Cancel(swigCPtr, this);
  }

  public float GetStartTimeAmt() {
    return NativeAudioEngineJNI.Humanize_GetStartTimeAmt(swigCPtr, this);
  }

  public float GetVolumeAmt() {
    return NativeAudioEngineJNI.Humanize_GetVolumeAmt(swigCPtr, this);
  }

  public void Init() {
    NativeAudioEngineJNI.Humanize_Init(swigCPtr, this);
  }

  public void ReseedStartTimes() {
    NativeAudioEngineJNI.Humanize_ReseedStartTimes(swigCPtr, this);
  }

  public void ReseedVolumes() {
    NativeAudioEngineJNI.Humanize_ReseedVolumes(swigCPtr, this);
  }

  public void SetStartTimeAmt(float amt) {
    NativeAudioEngineJNI.Humanize_SetStartTimeAmt(swigCPtr, this, amt);
  }

  public void SetVolumeAmt(float amt) {
    NativeAudioEngineJNI.Humanize_SetVolumeAmt(swigCPtr, this, amt);
  }

  protected void finalize() {
    delete();
  }

  public SWIGTYPE_p_std__vectorT_float_t getOg_starts() {
    // Unlike getEvents, this vector wrapper is created as owner, so its own delete frees the
    // native vector it holds.
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.Humanize_og_starts_get(swigCPtr, this), true);
  }

  public SWIGTYPE_p_std__vectorT_float_t getOg_volumes() {
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.Humanize_og_volumes_get(swigCPtr, this), true);
  }

  public float getStart_amt() {
    return NativeAudioEngineJNI.Humanize_start_amt_get(swigCPtr, this);
  }

  public SWIGTYPE_p_std__vectorT_float_t getStarts() {
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.Humanize_starts_get(swigCPtr, this), true);
  }

  public float getVol_amt() {
    return NativeAudioEngineJNI.Humanize_vol_amt_get(swigCPtr, this);
  }

  public SWIGTYPE_p_std__vectorT_float_t getVolumes() {
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.Humanize_volumes_get(swigCPtr, this), true);
  }

  public void setEvents(SWIGTYPE_p_std__vectorT_EventNative_p_t value) {
    // Only the address of value is sent; unlike setLoopNative, no Java reference travels with it.
    NativeAudioEngineJNI.Humanize_events_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_EventNative_p_t.getCPtr(value));
  }

  public void setLoopNative(LoopNative value) {
    NativeAudioEngineJNI.Humanize_loopNative_set(swigCPtr, this, LoopNative.getCPtr(value), value);
  }

  public void setOg_starts(SWIGTYPE_p_std__vectorT_float_t value) {
    NativeAudioEngineJNI.Humanize_og_starts_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public void setOg_volumes(SWIGTYPE_p_std__vectorT_float_t value) {
    NativeAudioEngineJNI.Humanize_og_volumes_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public void setStart_amt(float value) {
    NativeAudioEngineJNI.Humanize_start_amt_set(swigCPtr, this, value);
  }

  public void setStarts(SWIGTYPE_p_std__vectorT_float_t value) {
    NativeAudioEngineJNI.Humanize_starts_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  public void setVol_amt(float value) {
    NativeAudioEngineJNI.Humanize_vol_amt_set(swigCPtr, this, value);
  }

  public void setVolumes(SWIGTYPE_p_std__vectorT_float_t value) {
    NativeAudioEngineJNI.Humanize_volumes_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

}
