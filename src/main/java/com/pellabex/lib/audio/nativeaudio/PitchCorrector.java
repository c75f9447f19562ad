/*
 * Wraps a native pitch corrector, a BaseVocoder subclass, by keeping its native address and
 * forwarding each method through NativeAudioEngineJNI. Both public constructors create a native
 * object that this wrapper owns: one has no track, the other is built from the given track's
 * address. Key selection, frequency search over a track range, quality switching, state transfer
 * and the pitch helpers all run in native code, with Java float arrays passed straight through as
 * buffers. Deleting frees the native object once, then defers to BaseVocoder.delete().
 */
package com.pellabex.lib.audio.nativeaudio;

public class PitchCorrector extends BaseVocoder {
  private transient long swigCPtr;

  protected PitchCorrector(long cPtr, boolean cMemoryOwn) {
    // The base wrapper gets the upcast address, and this class keeps the original for its own
    // calls.
    super(NativeAudioEngineJNI.PitchCorrector_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  
  public BaseInstrument clone(TrackNative t, int ch) {
    long cPtr = NativeAudioEngineJNI.PitchCorrector_clone(swigCPtr, this, TrackNative.getCPtr(t), t, ch);
    // The returned clone is not owned and is typed as BaseInstrument; a zero result gives null.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is the inherited field and is cleared first, so super.delete() runs with it
        // false.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_PitchCorrector(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PitchCorrector() {
    // The two native constructor overloads are told apart by their suffix; this one takes no
    // track.
    this(NativeAudioEngineJNI.new_PitchCorrector__SWIG_0(), true);
  }

  public PitchCorrector(TrackNative t) {
    // A null track passes address zero.
    this(NativeAudioEngineJNI.new_PitchCorrector__SWIG_1(TrackNative.getCPtr(t), t), true);
  }

  protected static long getCPtr(PitchCorrector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float CalcPitchAdjustment(float f) {
    return NativeAudioEngineJNI.PitchCorrector_CalcPitchAdjustment(swigCPtr, this, f);
  }

  public void FindFrequencies(TrackNative v, int start, int length) {
    NativeAudioEngineJNI.PitchCorrector_FindFrequencies(swigCPtr, this, TrackNative.getCPtr(v), v, start, length);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.PitchCorrector_GetFeatureCount(swigCPtr, this);
  }

  public String GetKeyName() {
    return NativeAudioEngineJNI.PitchCorrector_GetKeyName(swigCPtr, this);
  }

  public void GetState(float[] in, int s) {
    NativeAudioEngineJNI.PitchCorrector_GetState(swigCPtr, this, in, s);
  }

  public boolean HasModulator() {
    return NativeAudioEngineJNI.PitchCorrector_HasModulator(swigCPtr, this);
  }

  public void Init() {
    NativeAudioEngineJNI.PitchCorrector_Init(swigCPtr, this);
  }

  public boolean IsPitchCorrector() {
    return NativeAudioEngineJNI.PitchCorrector_IsPitchCorrector(swigCPtr, this);
  }

  public void Render(EventNative ev, AudioBuffer out, SWIGTYPE_p_int len, int pos) {
    // The length is an opaque native int pointer, and only its raw address is forwarded.
    NativeAudioEngineJNI.PitchCorrector_Render(swigCPtr, this, EventNative.getCPtr(ev), ev, AudioBuffer.getCPtr(out), out, SWIGTYPE_p_int.getCPtr(len), pos);
  }

  public void SetChangeQualityFlag() {
    NativeAudioEngineJNI.PitchCorrector_SetChangeQualityFlag(swigCPtr, this);
  }

  public void SetKey(int key) {
    NativeAudioEngineJNI.PitchCorrector_SetKey(swigCPtr, this, key);
  }

  public void SetQuality() {
    NativeAudioEngineJNI.PitchCorrector_SetQuality(swigCPtr, this);
  }

  public void SetState(float[] in, int s) {
    NativeAudioEngineJNI.PitchCorrector_SetState(swigCPtr, this, in, s);
  }

  protected void finalize() {
    // Frees an owned native object on collection if delete was not called; repeated deletes do
    // nothing.
    delete();
  }

  public double smbAtan2Pitch(double x, double y) {
    return NativeAudioEngineJNI.PitchCorrector_smbAtan2Pitch(swigCPtr, this, x, y);
  }

  public void smbFftPitch(float[] fftBuffer, int fftFrameSize, int sign) {
    // The Java array is handed to native code, with its frame size and sign passed as separate
    // ints.
    NativeAudioEngineJNI.PitchCorrector_smbFftPitch(swigCPtr, this, fftBuffer, fftFrameSize, sign);
  }

  public void smbPitchShift(int factor, int fftFrameSize, int osamp, float[] inputBuffer, float[] outputBuffer) {
    // Both Java arrays go to native code along with the factor, frame size and osamp values as
    // given.
    NativeAudioEngineJNI.PitchCorrector_smbPitchShift(swigCPtr, this, factor, fftFrameSize, osamp, inputBuffer, outputBuffer);
  }

}
