/*
 * Wraps a native piano instrument in a Java object that holds its native address and forwards
 * every call through NativeAudioEngineJNI, passing that address together with the wrapper itself.
 * The public constructor builds a native piano for a track and owns it. The protected constructor
 * adopts an existing address and hands BaseInstrument an upcast copy of it. Event, preset,
 * parameter, program and state calls all run in native code, and the only Java-side state is the
 * address. Once delete has run, whether called directly or from finalize, the address is zero, and
 * later calls pass zero to native code.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Piano extends BaseInstrument {
  /**
   * Native address of the piano object, used by every forwarding call; zero after delete.
   */
  private transient long swigCPtr;

  protected Piano(long cPtr, boolean cMemoryOwn) {
    // The base wrapper gets the address converted by the upcast call, so base methods reach the
    // base part, while this field keeps the original address for piano calls.
    super(NativeAudioEngineJNI.Piano_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  
  public BaseInstrument clone(TrackNative t, int ch) {
    long cPtr = NativeAudioEngineJNI.Piano_clone(swigCPtr, this, TrackNative.getCPtr(t), t, ch);
    // The clone is wrapped without ownership, so deleting or finalizing the returned object does
    // not free it. A zero result becomes null, and the wrapper is a plain BaseInstrument, not a
    // Piano.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The ownership flag is the inherited field and is cleared before the native delete, so
        // the super.delete() call below already sees it as false.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Piano(swigCPtr);
      }
      // Zeroing the address makes a second delete, such as the one finalize makes after an
      // explicit call, skip this block.
      swigCPtr = 0;
    }
    super.delete();
  }

  public Piano(TrackNative t) {
    // A null track passes address zero to the native constructor.
    this(NativeAudioEngineJNI.new_Piano(TrackNative.getCPtr(t), t), true);
  }

  protected static long getCPtr(Piano obj) {
    // A null argument yields zero, which the forwarding calls in this package pass on as a null
    // native address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void CopyProgram() {
    NativeAudioEngineJNI.Piano_CopyProgram(swigCPtr, this);
  }

  public boolean EventRegistered(EventNative ev) {
    return NativeAudioEngineJNI.Piano_EventRegistered(swigCPtr, this, EventNative.getCPtr(ev), ev);
  }

  public void EventReleased(EventNative ev) {
    NativeAudioEngineJNI.Piano_EventReleased(swigCPtr, this, EventNative.getCPtr(ev), ev);
  }

  public String GetCurrentPreset() {
    return NativeAudioEngineJNI.Piano_GetCurrentPreset(swigCPtr, this);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.Piano_GetFeatureCount(swigCPtr, this);
  }

  public String GetParamId(int p) {
    return NativeAudioEngineJNI.Piano_GetParamId(swigCPtr, this, p);
  }

  public String GetParameterDisplay(int p) {
    return NativeAudioEngineJNI.Piano_GetParameterDisplay(swigCPtr, this, p);
  }

  public String GetParameterLabel(int p) {
    return NativeAudioEngineJNI.Piano_GetParameterLabel(swigCPtr, this, p);
  }

  public String GetParameterName(int p) {
    return NativeAudioEngineJNI.Piano_GetParameterName(swigCPtr, this, p);
  }

  public String GetPresetAt(int p) {
    return NativeAudioEngineJNI.Piano_GetPresetAt(swigCPtr, this, p);
  }

  public int GetPresetCnt() {
    return NativeAudioEngineJNI.Piano_GetPresetCnt(swigCPtr, this);
  }

  public void GetState(float[] in, int s) {
    NativeAudioEngineJNI.Piano_GetState(swigCPtr, this, in, s);
  }

  public void RegisterEvent(EventNative ev) {
    NativeAudioEngineJNI.Piano_RegisterEvent(swigCPtr, this, EventNative.getCPtr(ev), ev);
  }

  public void Render(EventNative ev, AudioBuffer out, SWIGTYPE_p_int len, int pos) {
    // The length argument is an opaque native int pointer, and only its raw address is passed.
    NativeAudioEngineJNI.Piano_Render(swigCPtr, this, EventNative.getCPtr(ev), ev, AudioBuffer.getCPtr(out), out, SWIGTYPE_p_int.getCPtr(len), pos);
  }

  public void ResetEvent(EventNative ev) {
    NativeAudioEngineJNI.Piano_ResetEvent(swigCPtr, this, EventNative.getCPtr(ev), ev);
  }

  public void ResetEventCache() {
    NativeAudioEngineJNI.Piano_ResetEventCache(swigCPtr, this);
  }

  public void SetProgram(int v) {
    NativeAudioEngineJNI.Piano_SetProgram(swigCPtr, this, v);
  }

  public void SetState(float[] in, int s) {
    NativeAudioEngineJNI.Piano_SetState(swigCPtr, this, in, s);
  }

  public void Suspend() {
    NativeAudioEngineJNI.Piano_Suspend(swigCPtr, this);
  }

  public void UnRegisterEvent(EventNative ev) {
    NativeAudioEngineJNI.Piano_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(ev), ev);
  }

  public void UpdateAfs() {
    NativeAudioEngineJNI.Piano_UpdateAfs(swigCPtr, this);
  }

  protected void finalize() {
    // Lets garbage collection release an owned native piano if delete was never called. Because
    // delete is synchronized and checks for zero, running it twice is harmless.
    delete();
  }

  public float getParameter(int x) {
    return NativeAudioEngineJNI.Piano_getParameter(swigCPtr, this, x);
  }

  public void getProgramName(String n) {
    NativeAudioEngineJNI.Piano_getProgramName(swigCPtr, this, n);
  }

  public void setParameter(int x, float val) {
    NativeAudioEngineJNI.Piano_setParameter(swigCPtr, this, x, val);
  }

  public void setProgramName(String n) {
    NativeAudioEngineJNI.Piano_setProgramName(swigCPtr, this, n);
  }

}
