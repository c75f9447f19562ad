/*
 * Wraps a native instrument that derives from BaseInstrument and is built for a given TrackNative.
 * Each method forwards the derived native address plus its arguments to NativeAudioEngineJNI.
 * Events pass by both address and Java object through the register, render, reset, release and
 * unregister calls. Parameters are read and written by index, and presets and state are exposed
 * through counts, indexed lookups and float arrays. The constructor hands the upcast address to
 * the base class, so base and derived methods reach the same native object.
 */
package com.pellabex.lib.audio.nativeaudio;

public class DX10 extends BaseInstrument {
  /**
   * Derived-class address used for every call in this class; the base class holds the upcast one.
   */
  private transient long swigCPtr;

  protected DX10(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.DX10_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Wraps the native clone as a plain BaseInstrument with the ownership flag false, so this
   * wrapper does not free it. A 0 result becomes null.
   */
  public BaseInstrument clone(TrackNative track, int track_num) {
    long cPtr = NativeAudioEngineJNI.DX10_clone(swigCPtr, this, TrackNative.getCPtr(track), track, track_num);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  /**
   * Clears the inherited ownership flag before super.delete(), so the native object is destroyed
   * once, through the derived native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_DX10(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Passes the track as both an address and an object, so it stays reachable during construction.
   * The resulting wrapper owns the new native object.
   */
  public DX10(TrackNative track) {
    this(NativeAudioEngineJNI.new_DX10(TrackNative.getCPtr(track), track), true);
  }

  protected static long getCPtr(DX10 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void CopyProgram() {
    NativeAudioEngineJNI.DX10_CopyProgram(swigCPtr, this);
  }

  public boolean EventRegistered(EventNative evt) {
    return NativeAudioEngineJNI.DX10_EventRegistered(swigCPtr, this, EventNative.getCPtr(evt), evt);
  }

  public void EventReleased(EventNative evt) {
    NativeAudioEngineJNI.DX10_EventReleased(swigCPtr, this, EventNative.getCPtr(evt), evt);
  }

  public String GetCurrentPreset() {
    return NativeAudioEngineJNI.DX10_GetCurrentPreset(swigCPtr, this);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.DX10_GetFeatureCount(swigCPtr, this);
  }

  public String GetParamId(int paramNum) {
    return NativeAudioEngineJNI.DX10_GetParamId(swigCPtr, this, paramNum);
  }

  public String GetParameterDisplay(int paramNum) {
    return NativeAudioEngineJNI.DX10_GetParameterDisplay(swigCPtr, this, paramNum);
  }

  public String GetParameterLabel(int paramNum) {
    return NativeAudioEngineJNI.DX10_GetParameterLabel(swigCPtr, this, paramNum);
  }

  public String GetParameterName(int paramNum) {
    return NativeAudioEngineJNI.DX10_GetParameterName(swigCPtr, this, paramNum);
  }

  public String GetPresetAt(int cnt) {
    return NativeAudioEngineJNI.DX10_GetPresetAt(swigCPtr, this, cnt);
  }

  public int GetPresetCnt() {
    return NativeAudioEngineJNI.DX10_GetPresetCnt(swigCPtr, this);
  }

  public void GetState(float [] StateData, int cnt) {
    NativeAudioEngineJNI.DX10_GetState(swigCPtr, this, StateData, cnt);
  }

  public void RegisterEvent(EventNative evt) {
    NativeAudioEngineJNI.DX10_RegisterEvent(swigCPtr, this, EventNative.getCPtr(evt), evt);
  }

  /**
   * num_samples is an opaque native int pointer passed by address only. evt and audioBuffer are
   * also passed as objects, so they stay reachable during the call.
   */
  public void Render(EventNative evt, AudioBuffer audioBuffer, SWIGTYPE_p_int num_samples, int offset) {
    NativeAudioEngineJNI.DX10_Render(swigCPtr, this, EventNative.getCPtr(evt), evt, AudioBuffer.getCPtr(audioBuffer), audioBuffer, SWIGTYPE_p_int.getCPtr(num_samples), offset);
  }

  public void ResetEvent(EventNative evt) {
    NativeAudioEngineJNI.DX10_ResetEvent(swigCPtr, this, EventNative.getCPtr(evt), evt);
  }

  public void ResetEventCache() {
    NativeAudioEngineJNI.DX10_ResetEventCache(swigCPtr, this);
  }

  public void SetProgram(int prog) {
    NativeAudioEngineJNI.DX10_SetProgram(swigCPtr, this, prog);
  }

  /**
   * The count is passed separately from the array rather than taken from StateData.length.
   */
  public void SetState(float [] StateData, int cnt) {
    NativeAudioEngineJNI.DX10_SetState(swigCPtr, this, StateData, cnt);
  }

  public void Suspend() {
    NativeAudioEngineJNI.DX10_Suspend(swigCPtr, this);
  }

  public void UnRegisterEvent(EventNative evt) {
    NativeAudioEngineJNI.DX10_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(evt), evt);
  }

  public void UpdateAfs() {
    NativeAudioEngineJNI.DX10_UpdateAfs(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public float getParameter(int index) {
    return NativeAudioEngineJNI.DX10_getParameter(swigCPtr, this, index);
  }

  public void getProgramName(String name) {
    NativeAudioEngineJNI.DX10_getProgramName(swigCPtr, this, name);
  }

  public void setParameter(int index, float newValue) {
    NativeAudioEngineJNI.DX10_setParameter(swigCPtr, this, index, newValue);
  }

  public void setProgramName(String name) {
    NativeAudioEngineJNI.DX10_setProgramName(swigCPtr, this, name);
  }

}
