/*
 * Wraps one native oscillator record behind a long handle and exposes each of its float and int
 * fields as a getter and setter pair. Each getter and setter reads or writes native memory through
 * NativeAudioEngineJNI, so the Java object holds nothing but the handle and an ownership flag. An
 * instance made with the public constructor owns its record and frees it on delete() or at
 * finalization. An instance made from an existing handle with cMemoryOwn false only views memory
 * held elsewhere.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Osc {
  /**
   * Address of the native record, or 0 when there is none or it has been released.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native record.
   */
  protected transient boolean swigCMemOwn;

  protected Osc(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to handle 0, so an absent Osc can be handed to native code as a null
   * handle.
   */
  protected static long getCPtr(Osc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Frees native memory when the collector reclaims a wrapper that was never deleted explicitly;
    // after an explicit delete() the handle is 0 and this call does nothing.
    delete();
  }

  /**
   * Synchronized so two threads calling it cannot both pass the checks and free the same record
   * twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Osc(swigCPtr);
      }
      // The handle is zeroed whether or not this wrapper owned the record, so a non-owning view
      // also stops using it and any repeat call falls straight through.
      swigCPtr = 0;
    }
  }

  public float getBal() {
    // Passing this along with the handle keeps the wrapper reachable for the whole native call, so
    // the finalizer cannot free the record while it is being read.
    return NativeAudioEngineJNI.Osc_bal_get(swigCPtr, this);
  }

  public void setBal(float bal) {
    NativeAudioEngineJNI.Osc_bal_set(swigCPtr, this, bal);
  }

  public float getPwr() {
    return NativeAudioEngineJNI.Osc_pwr_get(swigCPtr, this);
  }

  public void setPwr(float pwr) {
    NativeAudioEngineJNI.Osc_pwr_set(swigCPtr, this, pwr);
  }

  public float getVol() {
    return NativeAudioEngineJNI.Osc_vol_get(swigCPtr, this);
  }

  public void setVol(float vol) {
    NativeAudioEngineJNI.Osc_vol_set(swigCPtr, this, vol);
  }

  public float getDepth() {
    return NativeAudioEngineJNI.Osc_depth_get(swigCPtr, this);
  }

  public void setDepth(float depth) {
    NativeAudioEngineJNI.Osc_depth_set(swigCPtr, this, depth);
  }

  public float getPw_amp() {
    return NativeAudioEngineJNI.Osc_pw_amp_get(swigCPtr, this);
  }

  public void setPw_amp(float pw_amp) {
    NativeAudioEngineJNI.Osc_pw_amp_set(swigCPtr, this, pw_amp);
  }

  public float getPwm_val() {
    return NativeAudioEngineJNI.Osc_pwm_val_get(swigCPtr, this);
  }

  public void setPwm_val(float pwm_val) {
    NativeAudioEngineJNI.Osc_pwm_val_set(swigCPtr, this, pwm_val);
  }

  public float getStereo_detune() {
    return NativeAudioEngineJNI.Osc_stereo_detune_get(swigCPtr, this);
  }

  public void setStereo_detune(float stereo_detune) {
    NativeAudioEngineJNI.Osc_stereo_detune_set(swigCPtr, this, stereo_detune);
  }

  public float getPhase_offset() {
    return NativeAudioEngineJNI.Osc_phase_offset_get(swigCPtr, this);
  }

  public void setPhase_offset(float phase_offset) {
    NativeAudioEngineJNI.Osc_phase_offset_set(swigCPtr, this, phase_offset);
  }

  public float getPhase_r() {
    return NativeAudioEngineJNI.Osc_phase_r_get(swigCPtr, this);
  }

  public void setPhase_r(float phase_r) {
    NativeAudioEngineJNI.Osc_phase_r_set(swigCPtr, this, phase_r);
  }

  public float getPhase_l() {
    return NativeAudioEngineJNI.Osc_phase_l_get(swigCPtr, this);
  }

  public void setPhase_l(float phase_l) {
    NativeAudioEngineJNI.Osc_phase_l_set(swigCPtr, this, phase_l);
  }

  public int getWave_type() {
    return NativeAudioEngineJNI.Osc_wave_type_get(swigCPtr, this);
  }

  public void setWave_type(int wave_type) {
    NativeAudioEngineJNI.Osc_wave_type_set(swigCPtr, this, wave_type);
  }

  public SWIGTYPE_p_RingBuffer getRing_buffer() {
    // The wrapper is built with ownership false, so deleting or collecting it never frees the ring
    // buffer; a 0 handle comes back as null rather than as a wrapper around nothing.
    long cPtr = NativeAudioEngineJNI.Osc_ring_buffer_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_RingBuffer(cPtr, false);
  }

  public void setRing_buffer(SWIGTYPE_p_RingBuffer ring_buffer) {
    // Only the native handle is stored; the Java wrapper passed in is not kept by this object.
    NativeAudioEngineJNI.Osc_ring_buffer_set(swigCPtr, this, SWIGTYPE_p_RingBuffer.getCPtr(ring_buffer));
  }

  public int getRing_buf_size() {
    return NativeAudioEngineJNI.Osc_ring_buf_size_get(swigCPtr, this);
  }

  public void setRing_buf_size(int ring_buf_size) {
    NativeAudioEngineJNI.Osc_ring_buf_size_set(swigCPtr, this, ring_buf_size);
  }

  public float getNew_phase_offset() {
    return NativeAudioEngineJNI.Osc_new_phase_offset_get(swigCPtr, this);
  }

  public void setNew_phase_offset(float new_phase_offset) {
    NativeAudioEngineJNI.Osc_new_phase_offset_set(swigCPtr, this, new_phase_offset);
  }

  public float getCrs_freq_val() {
    return NativeAudioEngineJNI.Osc_crs_freq_val_get(swigCPtr, this);
  }

  public void setCrs_freq_val(float crs_freq_val) {
    NativeAudioEngineJNI.Osc_crs_freq_val_set(swigCPtr, this, crs_freq_val);
  }

  public float getFine_freq_val() {
    return NativeAudioEngineJNI.Osc_fine_freq_val_get(swigCPtr, this);
  }

  public void setFine_freq_val(float fine_freq_val) {
    NativeAudioEngineJNI.Osc_fine_freq_val_set(swigCPtr, this, fine_freq_val);
  }

  public float getD_bal() {
    return NativeAudioEngineJNI.Osc_d_bal_get(swigCPtr, this);
  }

  public void setD_bal(float d_bal) {
    NativeAudioEngineJNI.Osc_d_bal_set(swigCPtr, this, d_bal);
  }

  public float getD_vol() {
    return NativeAudioEngineJNI.Osc_d_vol_get(swigCPtr, this);
  }

  public void setD_vol(float d_vol) {
    NativeAudioEngineJNI.Osc_d_vol_set(swigCPtr, this, d_vol);
  }

  public float getD_pitch() {
    return NativeAudioEngineJNI.Osc_d_pitch_get(swigCPtr, this);
  }

  public void setD_pitch(float d_pitch) {
    NativeAudioEngineJNI.Osc_d_pitch_set(swigCPtr, this, d_pitch);
  }

  public float getD_phase() {
    return NativeAudioEngineJNI.Osc_d_phase_get(swigCPtr, this);
  }

  public void setD_phase(float d_phase) {
    NativeAudioEngineJNI.Osc_d_phase_set(swigCPtr, this, d_phase);
  }

  public Osc() {
    // Allocates a fresh native record and marks this wrapper as its owner, so delete() or the
    // finalizer frees it.
    this(NativeAudioEngineJNI.new_Osc(), true);
  }

}
