/*
 * Wraps a native instrument under BaseInstrument, forwarding presets, parameters, state chunks,
 * event registration and rendering to NativeAudioEngineJNI. It keeps two addresses: the base
 * wrapper receives an upcast address, and swigCPtr keeps the derived one that every method here
 * forwards. Ownership lives in the inherited swigCMemOwn flag, which delete clears before handing
 * off to the base class's delete.
 */
package com.pellabex.lib.audio.nativeaudio;

public class JX10 extends BaseInstrument {
  private transient long swigCPtr;

  protected JX10(long cPtr, boolean cMemoryOwn) {
    // The upcast call turns the derived address into the base type's address before the base
    // wrapper gets it.
    super(NativeAudioEngineJNI.JX10_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public BaseInstrument clone(TrackNative tn, int idx) {
    // The clone comes back as a non-owning BaseInstrument wrapper, or null when the native side
    // returns 0.
    long cPtr = NativeAudioEngineJNI.JX10_clone(swigCPtr, this, TrackNative.getCPtr(tn), tn, idx);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is the inherited flag; it is cleared before the native delete, so
      // super.delete() runs with the flag already false.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_JX10(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JX10(TrackNative tn) {
    // Creates a native instrument bound to the given track and takes ownership of it.
    this(NativeAudioEngineJNI.new_JX10(TrackNative.getCPtr(tn), tn), true);
  }

  protected static long getCPtr(JX10 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void CopyProgram() {
    NativeAudioEngineJNI.JX10_CopyProgram(swigCPtr, this);
  }

  public boolean EventRegistered(EventNative en) {
    return NativeAudioEngineJNI.JX10_EventRegistered(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void EventReleased(EventNative en) {
    NativeAudioEngineJNI.JX10_EventReleased(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public String GetCurrentPreset() {
    return NativeAudioEngineJNI.JX10_GetCurrentPreset(swigCPtr, this);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.JX10_GetFeatureCount(swigCPtr, this);
  }

  public String GetParamId(int idx) {
    return NativeAudioEngineJNI.JX10_GetParamId(swigCPtr, this, idx);
  }

  public String GetParameterDisplay(int idx) {
    return NativeAudioEngineJNI.JX10_GetParameterDisplay(swigCPtr, this, idx);
  }

  public String GetParameterLabel(int idx) {
    return NativeAudioEngineJNI.JX10_GetParameterLabel(swigCPtr, this, idx);
  }

  public String GetParameterName(int idx) {
    return NativeAudioEngineJNI.JX10_GetParameterName(swigCPtr, this, idx);
  }

  public String GetPresetAt(int idx) {
    return NativeAudioEngineJNI.JX10_GetPresetAt(swigCPtr, this, idx);
  }

  public int GetPresetCnt() {
    return NativeAudioEngineJNI.JX10_GetPresetCnt(swigCPtr, this);
  }

  public void GetState(float[] ioChunk, int ioChunkLen) {
    // The array and a separate length go to the native side together; the length is passed as
    // given, not taken from ioChunk.
    NativeAudioEngineJNI.JX10_GetState(swigCPtr, this, ioChunk, ioChunkLen);
  }

  public void RegisterEvent(EventNative en) {
    NativeAudioEngineJNI.JX10_RegisterEvent(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void Render(EventNative en, AudioBuffer buffer, SWIGTYPE_p_int currentTuningMapSize, int pos) {
    // Besides the event and buffer, a native int pointer wrapper and a position are forwarded
    // unchanged.
    NativeAudioEngineJNI.JX10_Render(swigCPtr, this, EventNative.getCPtr(en), en, AudioBuffer.getCPtr(buffer), buffer, SWIGTYPE_p_int.getCPtr(currentTuningMapSize), pos);
  }

  public void ResetEvent(EventNative en) {
    NativeAudioEngineJNI.JX10_ResetEvent(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void ResetEventCache() {
    NativeAudioEngineJNI.JX10_ResetEventCache(swigCPtr, this);
  }

  public void SetProgram(int idx) {
    NativeAudioEngineJNI.JX10_SetProgram(swigCPtr, this, idx);
  }

  public void SetState(float[] ioChunk, int ioChunkLen) {
    NativeAudioEngineJNI.JX10_SetState(swigCPtr, this, ioChunk, ioChunkLen);
  }

  public void Suspend() {
    NativeAudioEngineJNI.JX10_Suspend(swigCPtr, this);
  }

  public void UnRegisterEvent(EventNative en) {
    NativeAudioEngineJNI.JX10_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void UpdateAfs() {
    NativeAudioEngineJNI.JX10_UpdateAfs(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public float getParameter(int idx) {
    return NativeAudioEngineJNI.JX10_getParameter(swigCPtr, this, idx);
  }

  public void getProgramName(String name) {
    NativeAudioEngineJNI.JX10_getProgramName(swigCPtr, this, name);
  }

  public void setParameter(int idx, float value) {
    NativeAudioEngineJNI.JX10_setParameter(swigCPtr, this, idx, value);
  }

  public void setProgramName(String name) {
    NativeAudioEngineJNI.JX10_setProgramName(swigCPtr, this, name);
  }

}
