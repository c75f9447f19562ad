/*
 * Wraps a native oscillator instrument on top of the BaseInstrument wrapper and forwards every
 * call through NativeAudioEngineJNI with its own handle. It keeps two handles to one native
 * object: its own, and an upcast one held by BaseInstrument, so base-class calls see the object as
 * its base type. Per-oscillator settings are reached by index through paired Set and Get methods,
 * and the whole state moves through SetState and GetState on a float array. Events are registered,
 * rendered into an AudioBuffer and reset through EventNative handles. clone yields a
 * BaseInstrument view that this wrapper does not own.
 */
package com.pellabex.lib.audio.nativeaudio;

public class OscillatorInstrument extends BaseInstrument {
  /**
   * Handle typed as the derived native class; the base wrapper keeps its own upcast copy, which
   * need not be the same number, so each layer must use its own.
   */
  private transient long swigCPtr;

  protected OscillatorInstrument(long cPtr, boolean cMemoryOwn) {
    // The upcast turns the derived pointer into the base-class pointer the parent wrapper expects,
    // and ownership is recorded in the parent's flag, which this class also reads in delete().
    super(NativeAudioEngineJNI.OscillatorInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OscillatorInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is the inherited flag, so clearing it here means super.delete() later runs
      // with the flag already false after the derived native delete.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_OscillatorInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs in every case, also when this handle was already 0, so the base handle is cleared as
    // well.
    super.delete();
  }

  public int getRender_start_pos() {
    return NativeAudioEngineJNI.OscillatorInstrument_render_start_pos_get(swigCPtr, this);
  }

  public void setRender_start_pos(int render_start_pos) {
    NativeAudioEngineJNI.OscillatorInstrument_render_start_pos_set(swigCPtr, this, render_start_pos);
  }

  public int getOsc_count() {
    return NativeAudioEngineJNI.OscillatorInstrument_osc_count_get(swigCPtr, this);
  }

  public void setOsc_count(int osc_count) {
    NativeAudioEngineJNI.OscillatorInstrument_osc_count_set(swigCPtr, this, osc_count);
  }

  public OscillatorInstrument() {
    this(NativeAudioEngineJNI.new_OscillatorInstrument__SWIG_0(), true);
  }

  public OscillatorInstrument(TrackNative track) {
    // Passing the TrackNative wrapper along with its handle keeps it reachable while the native
    // constructor runs.
    this(NativeAudioEngineJNI.new_OscillatorInstrument__SWIG_1(TrackNative.getCPtr(track), track), true);
  }

  /**
   * The array and position go to native code unchanged, with no bounds check on the Java side;
   * GetState passes its arguments the same way.
   */
  public void SetState(float[] x, int pos) {
    NativeAudioEngineJNI.OscillatorInstrument_SetState(swigCPtr, this, x, pos);
  }

  public void GetState(float[] x, int Pos) {
    NativeAudioEngineJNI.OscillatorInstrument_GetState(swigCPtr, this, x, Pos);
  }

  public boolean EventRegistered(EventNative event) {
    return NativeAudioEngineJNI.OscillatorInstrument_EventRegistered(swigCPtr, this, EventNative.getCPtr(event), event);
  }

  public void RegisterEvent(EventNative event) {
    NativeAudioEngineJNI.OscillatorInstrument_RegisterEvent(swigCPtr, this, EventNative.getCPtr(event), event);
  }

  public void UnRegisterEvent(EventNative event) {
    NativeAudioEngineJNI.OscillatorInstrument_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(event), event);
  }

  /**
   * count is a raw native int pointer, so native rendering works on the integer it points to
   * rather than on a Java copy; offset goes by value.
   */
  public void Render(EventNative pEvent, AudioBuffer buf, SWIGTYPE_p_int count, int offset) {
    NativeAudioEngineJNI.OscillatorInstrument_Render(swigCPtr, this, EventNative.getCPtr(pEvent), pEvent, AudioBuffer.getCPtr(buf), buf, SWIGTYPE_p_int.getCPtr(count), offset);
  }

  public void ResetEvent(EventNative event) {
    NativeAudioEngineJNI.OscillatorInstrument_ResetEvent(swigCPtr, this, EventNative.getCPtr(event), event);
  }

  /**
   * Only the handle of osc is passed on, so after osc.delete() the native call receives 0.
   */
  public void InitKarplusStrong(Osc osc, float freq) {
    NativeAudioEngineJNI.OscillatorInstrument_InitKarplusStrong(swigCPtr, this, Osc.getCPtr(osc), osc, freq);
  }

  public void ResetEventCache() {
    NativeAudioEngineJNI.OscillatorInstrument_ResetEventCache(swigCPtr, this);
  }

  public float GetFrequency(Osc o, float ps, int tp) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetFrequency(swigCPtr, this, Osc.getCPtr(o), o, ps, tp);
  }

  public boolean IsVolAutomated(int plugin_pos) {
    return NativeAudioEngineJNI.OscillatorInstrument_IsVolAutomated(swigCPtr, this, plugin_pos);
  }

  public void UpdateAutomation(int plugin_pos, int pattern_id) {
    NativeAudioEngineJNI.OscillatorInstrument_UpdateAutomation(swigCPtr, this, plugin_pos, pattern_id);
  }

  /**
   * index selects one oscillator and is passed as given; nothing on the Java side checks it
   * against GetOscillatorCount().
   */
  public void SetOscWave(int index, int wave) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscWave(swigCPtr, this, index, wave);
  }

  public int GetOscWave(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscWave(swigCPtr, this, index);
  }

  /**
   * Distinct from setOsc_count, which writes the raw field; this one calls the native method of
   * the same name instead.
   */
  public void SetOscillatorCount(int count) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscillatorCount(swigCPtr, this, count);
  }

  public int GetOscillatorCount() {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscillatorCount(swigCPtr, this);
  }

  public void SetOscVol(int index, float vol) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscVol(swigCPtr, this, index, vol);
  }

  public float GetOscVol(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscVol(swigCPtr, this, index);
  }

  public void SetOscBal(int index, float bal) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscBal(swigCPtr, this, index, bal);
  }

  public float GetOscBal(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscBal(swigCPtr, this, index);
  }

  public void SetOscCoarseFreq(int index, float coarse_freq) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscCoarseFreq(swigCPtr, this, index, coarse_freq);
  }

  public float GetOscCoarseFreq(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscCoarseFreq(swigCPtr, this, index);
  }

  public void SetOscFineFreq(int index, float fine_freq) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscFineFreq(swigCPtr, this, index, fine_freq);
  }

  public float GetOscFineFreq(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscFineFreq(swigCPtr, this, index);
  }

  public void SetOscDepth(int index, float depth) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscDepth(swigCPtr, this, index, depth);
  }

  public float GetOscDepth(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscDepth(swigCPtr, this, index);
  }

  public void SetOscDepthBal(int index, float depth_bal) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscDepthBal(swigCPtr, this, index, depth_bal);
  }

  public float GetOscDepthBal(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscDepthBal(swigCPtr, this, index);
  }

  public void SetOscDepthVol(int index, float depth_vol) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscDepthVol(swigCPtr, this, index, depth_vol);
  }

  public float GetOscDepthVol(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscDepthVol(swigCPtr, this, index);
  }

  public void SetOscDepthPitch(int index, float depth_pitch) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscDepthPitch(swigCPtr, this, index, depth_pitch);
  }

  public float GetOscDepthPitch(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscDepthPitch(swigCPtr, this, index);
  }

  public void SetOscDepthPhase(int index, float depth_phase) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscDepthPhase(swigCPtr, this, index, depth_phase);
  }

  public float GetOscDepthPhase(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscDepthPhase(swigCPtr, this, index);
  }

  public void SetOscStereoDetune(int index, float detune) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscStereoDetune(swigCPtr, this, index, detune);
  }

  public float GetOscStereoDetune(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscStereoDetune(swigCPtr, this, index);
  }

  public void SetOscPhaseOffset(int index, float phase) {
    NativeAudioEngineJNI.OscillatorInstrument_SetOscPhaseOffset(swigCPtr, this, index, phase);
  }

  public float GetOscPhaseOffset(int index) {
    return NativeAudioEngineJNI.OscillatorInstrument_GetOscPhaseOffset(swigCPtr, this, index);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.OscillatorInstrument_GetFeatureCount(swigCPtr, this);
  }

  public BaseInstrument clone(TrackNative track, int offset_samples) {
    long cPtr = NativeAudioEngineJNI.OscillatorInstrument_clone(swigCPtr, this, TrackNative.getCPtr(track), track, offset_samples);
    // The result is wrapped with ownership false, so this wrapper never frees the clone; it is
    // typed as BaseInstrument, so the oscillator methods are not reachable from it, and a 0 handle
    // gives null.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

}
