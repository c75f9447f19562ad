/*
 * Wraps a second native pitch corrector, also a BaseVocoder subclass, in the same way as
 * PitchCorrector: it keeps the native address and forwards calls through NativeAudioEngineJNI. It
 * offers no quality or pitch-helper calls but adds HasKey. Either public constructor creates a
 * native object this wrapper owns, with or without a track. Key, frequency, render and state calls
 * run entirely in native code.
 */
package com.pellabex.lib.audio.nativeaudio;

public class PitchCorrector2 extends BaseVocoder {
  private transient long swigCPtr;

  protected PitchCorrector2(long cPtr, boolean cMemoryOwn) {
    // BaseVocoder receives the upcast address, while this field keeps the original for
    // PitchCorrector2 calls.
    super(NativeAudioEngineJNI.PitchCorrector2_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  
  public BaseInstrument clone(TrackNative t, int ch) {
    long cPtr = NativeAudioEngineJNI.PitchCorrector2_clone(swigCPtr, this, TrackNative.getCPtr(t), t, ch);
    // The clone is non-owning and typed as BaseInstrument; zero yields null.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the inherited flag before the native delete keeps super.delete() from seeing
        // this object as owned.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_PitchCorrector2(swigCPtr);
      }
      // A zero address makes later deletes skip this block.
      swigCPtr = 0;
    }
    super.delete();
  }

  public PitchCorrector2() {
    this(NativeAudioEngineJNI.new_PitchCorrector2__SWIG_0(), true);
  }

  public PitchCorrector2(TrackNative t) {
    // A null track is passed as address zero.
    this(NativeAudioEngineJNI.new_PitchCorrector2__SWIG_1(TrackNative.getCPtr(t), t), true);
  }

  protected static long getCPtr(PitchCorrector2 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float CalcPitchAdjustment(float f) {
    return NativeAudioEngineJNI.PitchCorrector2_CalcPitchAdjustment(swigCPtr, this, f);
  }

  public void FindFrequencies(TrackNative v, int start, int length) {
    NativeAudioEngineJNI.PitchCorrector2_FindFrequencies(swigCPtr, this, TrackNative.getCPtr(v), v, start, length);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.PitchCorrector2_GetFeatureCount(swigCPtr, this);
  }

  public String GetKeyName() {
    return NativeAudioEngineJNI.PitchCorrector2_GetKeyName(swigCPtr, this);
  }

  public void GetState(float[] in, int s) {
    NativeAudioEngineJNI.PitchCorrector2_GetState(swigCPtr, this, in, s);
  }

  public boolean HasKey() {
    return NativeAudioEngineJNI.PitchCorrector2_HasKey(swigCPtr, this);
  }

  public boolean HasModulator() {
    return NativeAudioEngineJNI.PitchCorrector2_HasModulator(swigCPtr, this);
  }

  public void Init() {
    NativeAudioEngineJNI.PitchCorrector2_Init(swigCPtr, this);
  }

  public boolean IsPitchCorrector() {
    return NativeAudioEngineJNI.PitchCorrector2_IsPitchCorrector(swigCPtr, this);
  }

  public void Render(EventNative ev, AudioBuffer out, SWIGTYPE_p_int len, int pos) {
    // Only the raw address of the opaque int pointer is passed for the length.
    NativeAudioEngineJNI.PitchCorrector2_Render(swigCPtr, this, EventNative.getCPtr(ev), ev, AudioBuffer.getCPtr(out), out, SWIGTYPE_p_int.getCPtr(len), pos);
  }

  public void SetKey(int key) {
    NativeAudioEngineJNI.PitchCorrector2_SetKey(swigCPtr, this, key);
  }

  public void SetState(float[] in, int s) {
    NativeAudioEngineJNI.PitchCorrector2_SetState(swigCPtr, this, in, s);
  }

  protected void finalize() {
    // Runs delete on collection; the zero check makes this harmless after an explicit delete.
    delete();
  }

}
