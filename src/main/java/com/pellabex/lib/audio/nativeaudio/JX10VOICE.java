/*
 * Wraps a native voice record whose fields are read and written one at a time across JNI: each
 * getter fetches a single float or int from the native object, and each setter stores one, with no
 * checks or conversion on the Java side. No value is cached here, so every get returns what the
 * native side holds at that moment, including writes made by native code rather than through these
 * setters. Lifetime follows an address plus an ownership flag, freed once by delete or finalize.
 */
package com.pellabex.lib.audio.nativeaudio;

public class JX10VOICE {
  /**
   * Native address of the voice; every accessor forwards it, so after delete zeroes it, accessors
   * forward 0.
   */
  private transient long swigCPtr;
  /**
   * Set by the public constructor; wrappers built through the protected constructor take the
   * caller's choice.
   */
  protected transient boolean swigCMemOwn;

  protected JX10VOICE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Clearing the flag before the native delete, and zeroing the address afterward, makes repeat
   * calls and a later finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_JX10VOICE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JX10VOICE() {
    // Allocates a new native voice and marks this wrapper as its owner.
    this(NativeAudioEngineJNI.new_JX10VOICE(), true);
  }

  protected static long getCPtr(JX10VOICE obj) {
    // Lets other wrappers in the package pass this voice's address to native calls; null gives 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    // Runs when the collector reclaims the wrapper; because delete checks the address first, an
    // explicit delete followed by collection frees the voice only once.
    delete();
  }

  public float getDc() {
    // Passing this alongside the address keeps the wrapper reachable during the native read, so
    // finalize cannot run mid-call.
    return NativeAudioEngineJNI.JX10VOICE_dc_get(swigCPtr, this);
  }

  public float getDc2() {
    return NativeAudioEngineJNI.JX10VOICE_dc2_get(swigCPtr, this);
  }

  public float getDetune() {
    return NativeAudioEngineJNI.JX10VOICE_detune_get(swigCPtr, this);
  }

  public float getDp() {
    return NativeAudioEngineJNI.JX10VOICE_dp_get(swigCPtr, this);
  }

  public float getDp2() {
    return NativeAudioEngineJNI.JX10VOICE_dp2_get(swigCPtr, this);
  }

  public float getEnv() {
    return NativeAudioEngineJNI.JX10VOICE_env_get(swigCPtr, this);
  }

  public float getEnvd() {
    return NativeAudioEngineJNI.JX10VOICE_envd_get(swigCPtr, this);
  }

  public float getEnvl() {
    return NativeAudioEngineJNI.JX10VOICE_envl_get(swigCPtr, this);
  }

  public float getF0() {
    return NativeAudioEngineJNI.JX10VOICE_f0_get(swigCPtr, this);
  }

  public float getF1() {
    return NativeAudioEngineJNI.JX10VOICE_f1_get(swigCPtr, this);
  }

  public float getF2() {
    return NativeAudioEngineJNI.JX10VOICE_f2_get(swigCPtr, this);
  }

  public float getFc() {
    return NativeAudioEngineJNI.JX10VOICE_fc_get(swigCPtr, this);
  }

  public float getFenv() {
    return NativeAudioEngineJNI.JX10VOICE_fenv_get(swigCPtr, this);
  }

  public float getFenvd() {
    return NativeAudioEngineJNI.JX10VOICE_fenvd_get(swigCPtr, this);
  }

  public float getFenvl() {
    return NativeAudioEngineJNI.JX10VOICE_fenvl_get(swigCPtr, this);
  }

  public float getFf() {
    return NativeAudioEngineJNI.JX10VOICE_ff_get(swigCPtr, this);
  }

  public float getLev() {
    return NativeAudioEngineJNI.JX10VOICE_lev_get(swigCPtr, this);
  }

  public float getLev2() {
    return NativeAudioEngineJNI.JX10VOICE_lev2_get(swigCPtr, this);
  }

  public int getNote() {
    // The only integer field; every other field in this wrapper is a float.
    return NativeAudioEngineJNI.JX10VOICE_note_get(swigCPtr, this);
  }

  public float getP() {
    return NativeAudioEngineJNI.JX10VOICE_p_get(swigCPtr, this);
  }

  public float getP2() {
    return NativeAudioEngineJNI.JX10VOICE_p2_get(swigCPtr, this);
  }

  public float getPeriod() {
    return NativeAudioEngineJNI.JX10VOICE_period_get(swigCPtr, this);
  }

  public float getPmax() {
    return NativeAudioEngineJNI.JX10VOICE_pmax_get(swigCPtr, this);
  }

  public float getPmax2() {
    return NativeAudioEngineJNI.JX10VOICE_pmax2_get(swigCPtr, this);
  }

  public float getSaw() {
    return NativeAudioEngineJNI.JX10VOICE_saw_get(swigCPtr, this);
  }

  public float getSin0() {
    return NativeAudioEngineJNI.JX10VOICE_sin0_get(swigCPtr, this);
  }

  public float getSin02() {
    return NativeAudioEngineJNI.JX10VOICE_sin02_get(swigCPtr, this);
  }

  public float getSin1() {
    return NativeAudioEngineJNI.JX10VOICE_sin1_get(swigCPtr, this);
  }

  public float getSin12() {
    return NativeAudioEngineJNI.JX10VOICE_sin12_get(swigCPtr, this);
  }

  public float getSinx() {
    return NativeAudioEngineJNI.JX10VOICE_sinx_get(swigCPtr, this);
  }

  public float getSinx2() {
    return NativeAudioEngineJNI.JX10VOICE_sinx2_get(swigCPtr, this);
  }

  public float getTarget() {
    return NativeAudioEngineJNI.JX10VOICE_target_get(swigCPtr, this);
  }

  public void setDc(float value) {
    // Setters write straight through to the native field; no range or relation between fields is
    // checked here.
    NativeAudioEngineJNI.JX10VOICE_dc_set(swigCPtr, this, value);
  }

  public void setDc2(float value) {
    NativeAudioEngineJNI.JX10VOICE_dc2_set(swigCPtr, this, value);
  }

  public void setDetune(float value) {
    NativeAudioEngineJNI.JX10VOICE_detune_set(swigCPtr, this, value);
  }

  public void setDp(float value) {
    NativeAudioEngineJNI.JX10VOICE_dp_set(swigCPtr, this, value);
  }

  public void setDp2(float value) {
    NativeAudioEngineJNI.JX10VOICE_dp2_set(swigCPtr, this, value);
  }

  public void setEnv(float value) {
    NativeAudioEngineJNI.JX10VOICE_env_set(swigCPtr, this, value);
  }

  public void setEnvd(float value) {
    NativeAudioEngineJNI.JX10VOICE_envd_set(swigCPtr, this, value);
  }

  public void setEnvl(float value) {
    NativeAudioEngineJNI.JX10VOICE_envl_set(swigCPtr, this, value);
  }

  public void setF0(float value) {
    NativeAudioEngineJNI.JX10VOICE_f0_set(swigCPtr, this, value);
  }

  public void setF1(float value) {
    NativeAudioEngineJNI.JX10VOICE_f1_set(swigCPtr, this, value);
  }

  public void setF2(float value) {
    NativeAudioEngineJNI.JX10VOICE_f2_set(swigCPtr, this, value);
  }

  public void setFc(float value) {
    NativeAudioEngineJNI.JX10VOICE_fc_set(swigCPtr, this, value);
  }

  public void setFenv(float value) {
    NativeAudioEngineJNI.JX10VOICE_fenv_set(swigCPtr, this, value);
  }

  public void setFenvd(float value) {
    NativeAudioEngineJNI.JX10VOICE_fenvd_set(swigCPtr, this, value);
  }

  public void setFenvl(float value) {
    NativeAudioEngineJNI.JX10VOICE_fenvl_set(swigCPtr, this, value);
  }

  public void setFf(float value) {
    NativeAudioEngineJNI.JX10VOICE_ff_set(swigCPtr, this, value);
  }

  public void setLev(float value) {
    NativeAudioEngineJNI.JX10VOICE_lev_set(swigCPtr, this, value);
  }

  public void setLev2(float value) {
    NativeAudioEngineJNI.JX10VOICE_lev2_set(swigCPtr, this, value);
  }

  public void setNote(int value) {
    // Integer counterpart of getNote; the value goes to the native side as passed.
    NativeAudioEngineJNI.JX10VOICE_note_set(swigCPtr, this, value);
  }

  public void setP(float value) {
    NativeAudioEngineJNI.JX10VOICE_p_set(swigCPtr, this, value);
  }

  public void setP2(float value) {
    NativeAudioEngineJNI.JX10VOICE_p2_set(swigCPtr, this, value);
  }

  public void setPeriod(float value) {
    NativeAudioEngineJNI.JX10VOICE_period_set(swigCPtr, this, value);
  }

  public void setPmax(float value) {
    NativeAudioEngineJNI.JX10VOICE_pmax_set(swigCPtr, this, value);
  }

  public void setPmax2(float value) {
    NativeAudioEngineJNI.JX10VOICE_pmax2_set(swigCPtr, this, value);
  }

  public void setSaw(float value) {
    NativeAudioEngineJNI.JX10VOICE_saw_set(swigCPtr, this, value);
  }

  public void setSin0(float value) {
    NativeAudioEngineJNI.JX10VOICE_sin0_set(swigCPtr, this, value);
  }

  public void setSin02(float value) {
    NativeAudioEngineJNI.JX10VOICE_sin02_set(swigCPtr, this, value);
  }

  public void setSin1(float value) {
    NativeAudioEngineJNI.JX10VOICE_sin1_set(swigCPtr, this, value);
  }

  public void setSin12(float value) {
    NativeAudioEngineJNI.JX10VOICE_sin12_set(swigCPtr, this, value);
  }

  public void setSinx(float value) {
    NativeAudioEngineJNI.JX10VOICE_sinx_set(swigCPtr, this, value);
  }

  public void setSinx2(float value) {
    NativeAudioEngineJNI.JX10VOICE_sinx2_set(swigCPtr, this, value);
  }

  public void setTarget(float value) {
    // Like every setter here, it returns nothing and reports no failure to the caller.
    NativeAudioEngineJNI.JX10VOICE_target_set(swigCPtr, this, value);
  }

}
