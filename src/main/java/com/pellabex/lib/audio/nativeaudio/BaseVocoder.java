/*
 * Extends the instrument wrapper for a native vocoder that links a carrier and a modulator track
 * by id. It keeps its own native address for vocoder calls while the base class holds the upcast
 * address, so inherited methods reach the same native object through the instrument interface.
 * Track getters return borrowed wrappers, and GetState, SetState, GetFeatureCount, Render and
 * clone are overridden to call vocoder entry points.
 */
package com.pellabex.lib.audio.nativeaudio;

public class BaseVocoder extends BaseInstrument {
  /**
   * Distinct from the private field in BaseInstrument, which stores the address returned by the
   * upcast call instead of this one.
   */
  private transient long swigCPtr;

  protected BaseVocoder(long cPtr, boolean cMemoryOwn) {
    // The upcast converts the vocoder address into the one the instrument methods expect; both
    // levels share the single ownership flag.
    super(NativeAudioEngineJNI.BaseVocoder_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public TrackNative GetCarrierTrack() {
    long cPtr = NativeAudioEngineJNI.BaseVocoder_GetCarrierTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  public TrackNative GetModulatorTrack() {
    long cPtr = NativeAudioEngineJNI.BaseVocoder_GetModulatorTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * As in the base class, the clone is wrapped without ownership and typed only as BaseInstrument,
   * so vocoder methods cannot be called on it from Java.
   */
  public BaseInstrument clone(TrackNative t, int extraTracks) {
    long cPtr = NativeAudioEngineJNI.BaseVocoder_clone(swigCPtr, this, TrackNative.getCPtr(t), t, extraTracks);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  /**
   * For an owned vocoder: the flag is cleared, delete_BaseVocoder frees the object, then
   * super.delete sees the flag false and only zeroes the base address, so the native object is
   * freed once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_BaseVocoder(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public BaseVocoder() {
    this(NativeAudioEngineJNI.new_BaseVocoder__SWIG_0(), true);
  }

  /**
   * Builds a native vocoder from the given track, where null passes address zero, and owns it.
   */
  public BaseVocoder(TrackNative t) {
    this(NativeAudioEngineJNI.new_BaseVocoder__SWIG_1(TrackNative.getCPtr(t), t), true);
  }

  protected static long getCPtr(BaseVocoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public int GetCarrierTrackId() {
    return NativeAudioEngineJNI.BaseVocoder_GetCarrierTrackId(swigCPtr, this);
  }

  public String GetCarrierTrackName() {
    return NativeAudioEngineJNI.BaseVocoder_GetCarrierTrackName(swigCPtr, this);
  }

  public boolean GetExactNotes() {
    return NativeAudioEngineJNI.BaseVocoder_GetExactNotes(swigCPtr, this);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.BaseVocoder_GetFeatureCount(swigCPtr, this);
  }

  public int GetModulatorTrackId() {
    return NativeAudioEngineJNI.BaseVocoder_GetModulatorTrackId(swigCPtr, this);
  }

  public String GetModulatorTrackName() {
    return NativeAudioEngineJNI.BaseVocoder_GetModulatorTrackName(swigCPtr, this);
  }

  public void GetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseVocoder_GetState(swigCPtr, this, state, stateMode);
  }

  public boolean HasCarrier() {
    return NativeAudioEngineJNI.BaseVocoder_HasCarrier(swigCPtr, this);
  }

  public boolean HasKey() {
    return NativeAudioEngineJNI.BaseVocoder_HasKey(swigCPtr, this);
  }

  public boolean HasModulator() {
    return NativeAudioEngineJNI.BaseVocoder_HasModulator(swigCPtr, this);
  }

  public boolean IsPitchCorrector() {
    return NativeAudioEngineJNI.BaseVocoder_IsPitchCorrector(swigCPtr, this);
  }

  public void RelinkTracks() {
    NativeAudioEngineJNI.BaseVocoder_RelinkTracks(swigCPtr, this);
  }

  public void Render(EventNative e, AudioBuffer workBuffer, SWIGTYPE_p_int noteAllocs, int playDirection) {
    NativeAudioEngineJNI.BaseVocoder_Render(swigCPtr, this, EventNative.getCPtr(e), e, AudioBuffer.getCPtr(workBuffer), workBuffer, SWIGTYPE_p_int.getCPtr(noteAllocs), playDirection);
  }

  public void SetCarrierIdSimple(int id) {
    NativeAudioEngineJNI.BaseVocoder_SetCarrierIdSimple(swigCPtr, this, id);
  }

  /**
   * Returns the native result as a boolean, while SetCarrierIdSimple returns nothing.
   */
  public boolean SetCarrierTrackId(int id) {
    return NativeAudioEngineJNI.BaseVocoder_SetCarrierTrackId(swigCPtr, this, id);
  }

  public void SetExactNotes(boolean enableExactNotes) {
    NativeAudioEngineJNI.BaseVocoder_SetExactNotes(swigCPtr, this, enableExactNotes);
  }

  public void SetModulatorIdSimple(int id) {
    NativeAudioEngineJNI.BaseVocoder_SetModulatorIdSimple(swigCPtr, this, id);
  }

  public boolean SetModulatorTrackId(int id) {
    return NativeAudioEngineJNI.BaseVocoder_SetModulatorTrackId(swigCPtr, this, id);
  }

  public void SetState(float[] state, int stateMode) {
    NativeAudioEngineJNI.BaseVocoder_SetState(swigCPtr, this, state, stateMode);
  }

  public void UnlinkTracks() {
    NativeAudioEngineJNI.BaseVocoder_UnlinkTracks(swigCPtr, this);
  }

  /**
   * Runs the vocoder delete, which chains to the base delete, so both stored addresses end up
   * zero.
   */
  protected void finalize() {
    delete();
  }

}
