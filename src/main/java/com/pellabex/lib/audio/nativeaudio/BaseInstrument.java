/*
 * Wraps a native instrument: it stores the native address and a flag saying whether Java owns that
 * memory, and each method forwards to a static method in NativeAudioEngineJNI, passing the address
 * along with the wrapper itself. Getters that return native objects build wrappers marked as not
 * owning, so their lifetime stays tied to the native owner. Owned memory is released by delete,
 * which finalize also calls, and after delete the stored address is zero.
 */
package com.pellabex.lib.audio.nativeaudio;

public class BaseInstrument {
  /**
   * Native address of the wrapped instrument; zero means none was given or delete has already run,
   * and the forwarding calls pass it on unchecked.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; the public constructor sets it, while
   * wrappers built by the getters leave it false. Protected so BaseVocoder can clear it in its own
   * delete.
   */
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false the caller stays responsible for the native object, so delete and
   * finalize only forget the address.
   */
  protected BaseInstrument(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A zero address from native code becomes null; otherwise the AutoFloat is a borrowed wrapper
   * that its own delete will not free.
   */
  public AutoFloat GetAutoFloat(int val) {
    long cPtr = NativeAudioEngineJNI.BaseInstrument_GetAutoFloat(swigCPtr, this, val);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat GetAutoFloatHolder(int val) {
    long cPtr = NativeAudioEngineJNI.BaseInstrument_GetAutoFloatHolder(swigCPtr, this, val);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AudioBuffer GetSampleBuffer(EventNative e) {
    // getCPtr turns a null event into address zero, and the event wrapper is passed too so it
    // stays reachable for the call.
    long cPtr = NativeAudioEngineJNI.BaseInstrument_GetSampleBuffer(swigCPtr, this, EventNative.getCPtr(e), e);
    return (cPtr == 0) ? null : new AudioBuffer(cPtr, false);
  }

  public TrackNative GetTrack() {
    long cPtr = NativeAudioEngineJNI.BaseInstrument_GetTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * This overload uses a different native entry point from the one-argument Render, and
   * BaseVocoder overrides it.
   */
  public void Render(EventNative e, AudioBuffer workBuffer, SWIGTYPE_p_int noteAllocs, int playDirection) {
    NativeAudioEngineJNI.BaseInstrument_Render__SWIG_0(swigCPtr, this, EventNative.getCPtr(e), e, AudioBuffer.getCPtr(workBuffer), workBuffer, SWIGTYPE_p_int.getCPtr(noteAllocs), playDirection);
  }

  /**
   * The copy is wrapped without ownership, so calling delete on it from Java never frees it.
   */
  public BaseInstrument clone(TrackNative t, int extraTracks) {
    long cPtr = NativeAudioEngineJNI.BaseInstrument_clone(swigCPtr, this, TrackNative.getCPtr(t), t, extraTracks);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  /**
   * Synchronized and safe to repeat: ownership is cleared before the native free and the address
   * is zeroed, so a second call, or finalize after an explicit delete, does nothing. For a
   * borrowed wrapper only the address is reset.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_BaseInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void Render(AudioBuffer workBuffer) {
    NativeAudioEngineJNI.BaseInstrument_Render__SWIG_1(swigCPtr, this, AudioBuffer.getCPtr(workBuffer), workBuffer);
  }

  /**
   * Creates a new native instrument and takes ownership of it.
   */
  public BaseInstrument() {
    this(NativeAudioEngineJNI.new_BaseInstrument(), true);
  }

  protected static long getCPtr(BaseInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void AddToAutoFloat(AutoFloat af) {
    NativeAudioEngineJNI.BaseInstrument_AddToAutoFloat(swigCPtr, this, AutoFloat.getCPtr(af), af);
  }

  public void AddToAutoFloatHolder(AutoFloat af) {
    NativeAudioEngineJNI.BaseInstrument_AddToAutoFloatHolder(swigCPtr, this, AutoFloat.getCPtr(af), af);
  }

  public void ClearAutoFloatHolderVector() {
    NativeAudioEngineJNI.BaseInstrument_ClearAutoFloatHolderVector(swigCPtr, this);
  }

  public void ClearAutoFloats() {
    NativeAudioEngineJNI.BaseInstrument_ClearAutoFloats(swigCPtr, this);
  }

  public boolean EventRegistered(EventNative e) {
    return NativeAudioEngineJNI.BaseInstrument_EventRegistered(swigCPtr, this, EventNative.getCPtr(e), e);
  }

  public void EventReleased(EventNative e) {
    NativeAudioEngineJNI.BaseInstrument_EventReleased(swigCPtr, this, EventNative.getCPtr(e), e);
  }

  public void FreeAttachedAutoFloats() {
    NativeAudioEngineJNI.BaseInstrument_FreeAttachedAutoFloats(swigCPtr, this);
  }

  /**
   * Unlike the other getters, the vector wrapper here is built with its ownership flag set to
   * true.
   */
  public SWIGTYPE_p_std__vectorT_AutoFloat_p_t GetAutoFloats() {
    return new SWIGTYPE_p_std__vectorT_AutoFloat_p_t(NativeAudioEngineJNI.BaseInstrument_GetAutoFloats(swigCPtr, this), true);
  }

  public float GetAutomationValue(int id) {
    return NativeAudioEngineJNI.BaseInstrument_GetAutomationValue(swigCPtr, this, id);
  }

  public String GetCurrentPreset() {
    return NativeAudioEngineJNI.BaseInstrument_GetCurrentPreset(swigCPtr, this);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.BaseInstrument_GetFeatureCount(swigCPtr, this);
  }

  public String GetNameForAutoFloat(int autoFloatId) {
    return NativeAudioEngineJNI.BaseInstrument_GetNameForAutoFloat(swigCPtr, this, autoFloatId);
  }

  public String GetPresetAt(int program) {
    return NativeAudioEngineJNI.BaseInstrument_GetPresetAt(swigCPtr, this, program);
  }

  public int GetPresetCnt() {
    return NativeAudioEngineJNI.BaseInstrument_GetPresetCnt(swigCPtr, this);
  }

  public boolean GetReleaseEnabled() {
    return NativeAudioEngineJNI.BaseInstrument_GetReleaseEnabled(swigCPtr, this);
  }

  /**
   * The Java float array goes straight to native code together with stateMode; SetState takes the
   * same pair.
   */
  public void GetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseInstrument_GetState(swigCPtr, this, state, stateMode);
  }

  public int GetTotalAutoFloatCount() {
    return NativeAudioEngineJNI.BaseInstrument_GetTotalAutoFloatCount(swigCPtr, this);
  }

  public int GetTotalAutoFloatHolderCount() {
    return NativeAudioEngineJNI.BaseInstrument_GetTotalAutoFloatHolderCount(swigCPtr, this);
  }

  public int GetTrackIndexForAutoFloat(int id) {
    return NativeAudioEngineJNI.BaseInstrument_GetTrackIndexForAutoFloat(swigCPtr, this, id);
  }

  public float GetValueForPosition(int samplePos) {
    return NativeAudioEngineJNI.BaseInstrument_GetValueForPosition(swigCPtr, this, samplePos);
  }

  public void RegisterEvent(EventNative n) {
    NativeAudioEngineJNI.BaseInstrument_RegisterEvent(swigCPtr, this, EventNative.getCPtr(n), n);
  }

  public boolean RemoveAutoFloat(AutoFloat af) {
    return NativeAudioEngineJNI.BaseInstrument_RemoveAutoFloat(swigCPtr, this, AutoFloat.getCPtr(af), af);
  }

  public void ResetEvent(EventNative c) {
    NativeAudioEngineJNI.BaseInstrument_ResetEvent(swigCPtr, this, EventNative.getCPtr(c), c);
  }

  public void SetAllStartValues(float val) {
    NativeAudioEngineJNI.BaseInstrument_SetAllStartValues(swigCPtr, this, val);
  }

  public void SetAllTgtValues(float val) {
    NativeAudioEngineJNI.BaseInstrument_SetAllTgtValues(swigCPtr, this, val);
  }

  public void SetProgram(int program) {
    NativeAudioEngineJNI.BaseInstrument_SetProgram(swigCPtr, this, program);
  }

  public void SetReleaseEnabled(boolean val) {
    NativeAudioEngineJNI.BaseInstrument_SetReleaseEnabled(swigCPtr, this, val);
  }

  public void SetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseInstrument_SetState(swigCPtr, this, state, stateMode);
  }

  public void SkipToPosition() {
    NativeAudioEngineJNI.BaseInstrument_SkipToPosition(swigCPtr, this);
  }

  public void Suspend() {
    NativeAudioEngineJNI.BaseInstrument_Suspend(swigCPtr, this);
  }

  public void UnRegisterEvent(EventNative n) {
    NativeAudioEngineJNI.BaseInstrument_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(n), n);
  }

  public void UpdateAutomation() {
    NativeAudioEngineJNI.BaseInstrument_UpdateAutomation(swigCPtr, this);
  }

  public void Warmup() {
    NativeAudioEngineJNI.BaseInstrument_Warmup(swigCPtr, this);
  }

  /**
   * Frees an owned native object when the wrapper is collected, unless delete already ran.
   */
  protected void finalize() {
    delete();
  }

  public float getBase_freq() {
    return NativeAudioEngineJNI.BaseInstrument_base_freq_get(swigCPtr, this);
  }

  public int getBase_index() {
    return NativeAudioEngineJNI.BaseInstrument_base_index_get(swigCPtr, this);
  }

  public boolean getIs_preview() {
    return NativeAudioEngineJNI.BaseInstrument_is_preview_get(swigCPtr, this);
  }

  public boolean getRel_enabled() {
    return NativeAudioEngineJNI.BaseInstrument_rel_enabled_get(swigCPtr, this);
  }

  public String getSample_id() {
    return NativeAudioEngineJNI.BaseInstrument_sample_id_get(swigCPtr, this);
  }

  public void lock() {
    NativeAudioEngineJNI.BaseInstrument_lock(swigCPtr, this);
  }

  public void setBase_freq(float value) {
    NativeAudioEngineJNI.BaseInstrument_base_freq_set(swigCPtr, this, value);
  }

  public void setBase_index(int value) {
    NativeAudioEngineJNI.BaseInstrument_base_index_set(swigCPtr, this, value);
  }

  public void setIs_preview(boolean value) {
    NativeAudioEngineJNI.BaseInstrument_is_preview_set(swigCPtr, this, value);
  }

  public void setRel_enabled(boolean value) {
    NativeAudioEngineJNI.BaseInstrument_rel_enabled_set(swigCPtr, this, value);
  }

  public void setSample_id(String value) {
    NativeAudioEngineJNI.BaseInstrument_sample_id_set(swigCPtr, this, value);
  }

  public void unlock() {
    NativeAudioEngineJNI.BaseInstrument_unlock(swigCPtr, this);
  }

}
