/*
 * Wraps a native voice record whose float and int fields are read and written one JNI call at a
 * time, so each getter returns the current native value. The public constructor allocates an owned
 * voice. The pitch shifter getter returns a wrapper built with ownership false around an address
 * held by the voice, and its setter stores only an address.
 */
package com.pellabex.lib.audio.nativeaudio;

public class DX10VOICE {
  /**
   * Native address, zeroed by delete(); accessors called after that pass 0 to native code.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DX10VOICE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native free and the
   * address is zeroed, so the finalizer's later call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_DX10VOICE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The ownership flag false means the returned wrapper is not treated as the owner of the
   * shifter. A 0 field gives null.
   */
  public SWIGTYPE_p_SynthPitchShifter getPitch_shifter() {
    long cPtr = NativeAudioEngineJNI.DX10VOICE_pitch_shifter_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_SynthPitchShifter(cPtr, false);
  }

  public DX10VOICE() {
    this(NativeAudioEngineJNI.new_DX10VOICE(), true);
  }

  protected static long getCPtr(DX10VOICE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete() when the wrapper is collected, freeing an owned voice that was never deleted
   * explicitly.
   */
  protected void finalize() {
    delete();
  }

  public float getCar() {
    return NativeAudioEngineJNI.DX10VOICE_car_get(swigCPtr, this);
  }

  public float getCatt() {
    return NativeAudioEngineJNI.DX10VOICE_catt_get(swigCPtr, this);
  }

  public float getCdec() {
    return NativeAudioEngineJNI.DX10VOICE_cdec_get(swigCPtr, this);
  }

  public float getCenv() {
    return NativeAudioEngineJNI.DX10VOICE_cenv_get(swigCPtr, this);
  }

  public float getDcar() {
    return NativeAudioEngineJNI.DX10VOICE_dcar_get(swigCPtr, this);
  }

  public float getDmod() {
    return NativeAudioEngineJNI.DX10VOICE_dmod_get(swigCPtr, this);
  }

  public float getEnv() {
    return NativeAudioEngineJNI.DX10VOICE_env_get(swigCPtr, this);
  }

  public float getMdec() {
    return NativeAudioEngineJNI.DX10VOICE_mdec_get(swigCPtr, this);
  }

  public float getMenv() {
    return NativeAudioEngineJNI.DX10VOICE_menv_get(swigCPtr, this);
  }

  public float getMlev() {
    return NativeAudioEngineJNI.DX10VOICE_mlev_get(swigCPtr, this);
  }

  public float getMod0() {
    return NativeAudioEngineJNI.DX10VOICE_mod0_get(swigCPtr, this);
  }

  public float getMod1() {
    return NativeAudioEngineJNI.DX10VOICE_mod1_get(swigCPtr, this);
  }

  public int getNote() {
    return NativeAudioEngineJNI.DX10VOICE_note_get(swigCPtr, this);
  }

  /**
   * Each setter writes straight into the native field; there is no Java-side copy to keep in sync.
   */
  public void setCar(float value) {
    NativeAudioEngineJNI.DX10VOICE_car_set(swigCPtr, this, value);
  }

  public void setCatt(float value) {
    NativeAudioEngineJNI.DX10VOICE_catt_set(swigCPtr, this, value);
  }

  public void setCdec(float value) {
    NativeAudioEngineJNI.DX10VOICE_cdec_set(swigCPtr, this, value);
  }

  public void setCenv(float value) {
    NativeAudioEngineJNI.DX10VOICE_cenv_set(swigCPtr, this, value);
  }

  public void setDcar(float value) {
    NativeAudioEngineJNI.DX10VOICE_dcar_set(swigCPtr, this, value);
  }

  public void setDmod(float value) {
    NativeAudioEngineJNI.DX10VOICE_dmod_set(swigCPtr, this, value);
  }

  public void setEnv(float value) {
    NativeAudioEngineJNI.DX10VOICE_env_set(swigCPtr, this, value);
  }

  public void setMdec(float value) {
    NativeAudioEngineJNI.DX10VOICE_mdec_set(swigCPtr, this, value);
  }

  public void setMenv(float value) {
    NativeAudioEngineJNI.DX10VOICE_menv_set(swigCPtr, this, value);
  }

  public void setMlev(float value) {
    NativeAudioEngineJNI.DX10VOICE_mlev_set(swigCPtr, this, value);
  }

  public void setMod0(float value) {
    NativeAudioEngineJNI.DX10VOICE_mod0_set(swigCPtr, this, value);
  }

  public void setMod1(float value) {
    NativeAudioEngineJNI.DX10VOICE_mod1_set(swigCPtr, this, value);
  }

  public void setNote(int value) {
    NativeAudioEngineJNI.DX10VOICE_note_set(swigCPtr, this, value);
  }

  /**
   * Stores only the shifter's address; the wrapper object itself is not passed.
   */
  public void setPitch_shifter(SWIGTYPE_p_SynthPitchShifter value) {
    NativeAudioEngineJNI.DX10VOICE_pitch_shifter_set(swigCPtr, this, SWIGTYPE_p_SynthPitchShifter.getCPtr(value));
  }

}
