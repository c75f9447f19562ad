/*
 * Wraps a native automation-control instrument, and most methods forward to NativeAudioEngineJNI
 * with the stored native address plus this object. The constructor keeps two views of one native
 * object: its own address here, and an upcast address handed to AutomationInstrument. Public
 * constructors create the native object and own it, so delete, run by hand or from finalize, frees
 * it once. The AutoFloat and LFO getters wrap members without ownership. Call no method after
 * delete, since the stored address is then 0.
 */
package com.pellabex.lib.audio.nativeaudio;

public class AutomationControlInstrument extends AutomationInstrument {
  /**
   * Native address as this subclass type; it is 0 once delete has run, while the superclass keeps
   * its own upcast address.
   */
  private transient long swigCPtr;

  /**
   * cMemoryOwn tells whether this wrapper frees the native object in delete; the superclass gets
   * the address returned by the upcast call, not cPtr itself.
   */
  protected AutomationControlInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.AutomationControlInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a null wrapper across as native address 0.
   */
  protected static long getCPtr(AutomationControlInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector finalizes the wrapper, so an owned native object is
   * freed even if delete was never called.
   */
  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the address is zeroed after it, so a
   * second call, such as finalize after an explicit delete, frees nothing twice; super.delete then
   * releases the base wrapper's state.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationControlInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Builds a native instrument bound to track tn, and this wrapper takes ownership of it (true).
   */
  public AutomationControlInstrument(TrackNative tn) {
    this(NativeAudioEngineJNI.new_AutomationControlInstrument__SWIG_1(TrackNative.getCPtr(tn), tn), true);
  }

  public AutomationControlInstrument() {
    this(NativeAudioEngineJNI.new_AutomationControlInstrument__SWIG_0(), true);
  }

  public void Init() {
    NativeAudioEngineJNI.AutomationControlInstrument_Init(swigCPtr, this);
  }

  /**
   * Passes value's native address, 0 for null, together with value itself.
   */
  public void setCustom_ctrl_af(AutoFloat value) {
    NativeAudioEngineJNI.AutomationControlInstrument_custom_ctrl_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  /**
   * Wraps the member with ownership false, leaving it under this instrument; a zero address gives
   * null.
   */
  public AutoFloat getCustom_ctrl_af() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_custom_ctrl_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void setLfo_min_af(AutoFloat value) {
    NativeAudioEngineJNI.AutomationControlInstrument_lfo_min_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public AutoFloat getLfo_min_af() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_lfo_min_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void setLfo_max_af(AutoFloat value) {
    NativeAudioEngineJNI.AutomationControlInstrument_lfo_max_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public AutoFloat getLfo_max_af() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_lfo_max_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void setLfo_rate_af(AutoFloat value) {
    NativeAudioEngineJNI.AutomationControlInstrument_lfo_rate_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public AutoFloat getLfo_rate_af() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_lfo_rate_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void setLfo_phase_offset_af(AutoFloat value) {
    NativeAudioEngineJNI.AutomationControlInstrument_lfo_phase_offset_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public AutoFloat getLfo_phase_offset_af() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_lfo_phase_offset_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void setCtrl_pts(SWIGTYPE_p_std__vectorT_float_t value) {
    NativeAudioEngineJNI.AutomationControlInstrument_ctrl_pts_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(value));
  }

  /**
   * Unlike the other getters, this wraps the result with true and has no null check for a zero
   * address.
   */
  public SWIGTYPE_p_std__vectorT_float_t getCtrl_pts() {
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.AutomationControlInstrument_ctrl_pts_get(swigCPtr, this), true);
  }

  public void setLfo(LFO value) {
    NativeAudioEngineJNI.AutomationControlInstrument_lfo_set(swigCPtr, this, LFO.getCPtr(value), value);
  }

  /**
   * Same pattern as the AutoFloat getters: no ownership, and null for address 0.
   */
  public LFO getLfo() {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_lfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LFO(cPtr, false);
  }

  public void SetIsCustom(boolean set) {
    NativeAudioEngineJNI.AutomationControlInstrument_SetIsCustom(swigCPtr, this, set);
  }

  public boolean GetIsCustom() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetIsCustom(swigCPtr, this);
  }

  public void SetIsRecording(boolean set) {
    NativeAudioEngineJNI.AutomationControlInstrument_SetIsRecording(swigCPtr, this, set);
  }

  public boolean GetIsRecording() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetIsRecording(swigCPtr, this);
  }

  public void SetLFOPhaseOffset() {
    NativeAudioEngineJNI.AutomationControlInstrument_SetLFOPhaseOffset(swigCPtr, this);
  }

  public void SetLFOMin() {
    NativeAudioEngineJNI.AutomationControlInstrument_SetLFOMin(swigCPtr, this);
  }

  public void SetLFOMax() {
    NativeAudioEngineJNI.AutomationControlInstrument_SetLFOMax(swigCPtr, this);
  }

  public void SetLFORate(int nBeats) {
    NativeAudioEngineJNI.AutomationControlInstrument_SetLFORate(swigCPtr, this, nBeats);
  }

  public int GetCtrlPointsSize() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetCtrlPointsSize(swigCPtr, this);
  }

  public void ClearRecording() {
    NativeAudioEngineJNI.AutomationControlInstrument_ClearRecording(swigCPtr, this);
  }

  public float GetCustomKnobValue() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetCustomKnobValue(swigCPtr, this);
  }

  public boolean HasRecording() {
    return NativeAudioEngineJNI.AutomationControlInstrument_HasRecording(swigCPtr, this);
  }

  @Override
  public void SkipToPosition() {
    NativeAudioEngineJNI.AutomationControlInstrument_SkipToPosition(swigCPtr, this);
  }

  @Override
  public float GetValueForPosition(int pos) {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetValueForPosition(swigCPtr, this, pos);
  }

  public float GetNextCtrlPoint(int posIn) {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetNextCtrlPoint(swigCPtr, this, posIn);
  }

  public void SetNextCtrlPoint(float valIn) {
    NativeAudioEngineJNI.AutomationControlInstrument_SetNextCtrlPoint(swigCPtr, this, valIn);
  }

  public void Reset() {
    NativeAudioEngineJNI.AutomationControlInstrument_Reset(swigCPtr, this);
  }

  /**
   * State crosses as a plain float array; SetState takes the array plus its size as a separate
   * count.
   */
  @Override
  public float[] GetState() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetState(swigCPtr, this);
  }

  @Override
  public void SetState(float[] stateIn, int stateSize) {
    NativeAudioEngineJNI.AutomationControlInstrument_SetState(swigCPtr, this, stateIn, stateSize);
  }

  /**
   * The clone is bound to track tn and comes back as a plain BaseInstrument wrapper holding
   * ownership false; the result is null when the native call returns 0.
   */
  @Override
  public BaseInstrument clone(TrackNative tn) {
    long cPtr = NativeAudioEngineJNI.AutomationControlInstrument_clone(swigCPtr, this, TrackNative.getCPtr(tn), tn);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  /**
   * maxSamplesRef goes across as a raw int pointer, while en and ab pass both their native address
   * and the Java object.
   */
  @Override
  public void Render(EventNative en, AudioBuffer ab, SWIGTYPE_p_int maxSamplesRef, int samplesPerBeat) {
    NativeAudioEngineJNI.AutomationControlInstrument_Render(swigCPtr, this, EventNative.getCPtr(en), en, AudioBuffer.getCPtr(ab), ab, SWIGTYPE_p_int.getCPtr(maxSamplesRef), samplesPerBeat);
  }

  @Override
  public int GetFeatureCount() {
    return NativeAudioEngineJNI.AutomationControlInstrument_GetFeatureCount(swigCPtr, this);
  }

}
