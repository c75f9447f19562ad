/*
 * Wraps a native biquad point reached through JNI. The Java object holds only the native address,
 * and every accessor forwards that address to a NativeAudioEngineJNI call that reads or writes the
 * native field, so nothing is cached on the Java side. The public constructor allocates a native
 * object that this wrapper owns and frees on delete() or finalize(). The protected constructor
 * wraps an existing address with whatever ownership the caller states. The filter and AutoFloat
 * getters return fresh wrappers built with the ownership flag false around addresses returned by
 * the native side.
 */
package com.pellabex.lib.audio.nativeaudio;

public class BiquadPoint {
  /**
   * Native address of the object, or 0 once delete() has run; it is transient, so it is never
   * serialized with the Java object.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. It is cleared before freeing, so a second
   * delete() or the finalizer never frees the same memory twice.
   */
  protected transient boolean swigCMemOwn;

  protected BiquadPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so that an explicit delete() and the finalizer cannot both pass the checks and
   * free the same memory. A wrapper that does not own its object only has its address zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_BiquadPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Wraps the returned address with the ownership flag false, so deleting the returned object does
   * not go through this point's native free. A 0 address becomes null. The other filter getters
   * follow the same pattern for each stage and channel.
   */
  public SWIGTYPE_p_BiquadFilter getFilter1L() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter1L_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter1R() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter1R_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter2L() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter2L_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter2R() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter2R_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter3L() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter3L_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter3R() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter3R_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter4L() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter4L_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  public SWIGTYPE_p_BiquadFilter getFilter4R() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_filter4R_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_BiquadFilter(cPtr, false);
  }

  /**
   * Like the filter getters, returns an AutoFloat built with ownership false, or null when the
   * native field is 0.
   */
  public AutoFloat getFreq_af() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_freq_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat getGain_af() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_gain_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat getQ_af() {
    long cPtr = NativeAudioEngineJNI.BiquadPoint_q_af_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  /**
   * Creates the native object and passes true, so this wrapper owns it. Each AutoFloat is passed
   * both as an address and as the Java object, which keeps it reachable for the duration of the
   * native call.
   */
  public BiquadPoint(int order, int type, AutoFloat freq_af, AutoFloat gain_af, AutoFloat q_af) {
    this(NativeAudioEngineJNI.new_BiquadPoint(order, type, AutoFloat.getCPtr(freq_af), freq_af, AutoFloat.getCPtr(gain_af), gain_af, AutoFloat.getCPtr(q_af), q_af), true);
  }

  /**
   * Static so callers can pass null, which maps to address 0; a live point yields its swigCPtr.
   */
  protected static long getCPtr(BiquadPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public float GetFreqResponse(float freqHz) {
    return NativeAudioEngineJNI.BiquadPoint_GetFreqResponse(swigCPtr, this, freqHz);
  }

  public void Suspend() {
    NativeAudioEngineJNI.BiquadPoint_Suspend(swigCPtr, this);
  }

  public void Update() {
    NativeAudioEngineJNI.BiquadPoint_Update(swigCPtr, this);
  }

  /**
   * Frees an owned native object when the garbage collector reclaims the wrapper, in case delete()
   * was never called. Because delete() zeroes the address, a repeat call does nothing.
   */
  protected void finalize() {
    delete();
  }

  public float getLast_l() {
    return NativeAudioEngineJNI.BiquadPoint_last_l_get(swigCPtr, this);
  }

  public float getLast_r() {
    return NativeAudioEngineJNI.BiquadPoint_last_r_get(swigCPtr, this);
  }

  public int getOrder() {
    return NativeAudioEngineJNI.BiquadPoint_order_get(swigCPtr, this);
  }

  public int getType() {
    return NativeAudioEngineJNI.BiquadPoint_type_get(swigCPtr, this);
  }

  /**
   * Only the filter's address is passed, not the wrapper object. The other filter setters work the
   * same way.
   */
  public void setFilter1L(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter1L_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter1R(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter1R_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter2L(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter2L_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter2R(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter2R_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter3L(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter3L_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter3R(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter3R_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter4L(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter4L_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  public void setFilter4R(SWIGTYPE_p_BiquadFilter value) {
    NativeAudioEngineJNI.BiquadPoint_filter4R_set(swigCPtr, this, SWIGTYPE_p_BiquadFilter.getCPtr(value));
  }

  /**
   * Passes both the address and the AutoFloat object, unlike the filter setters, which pass only
   * the address.
   */
  public void setFreq_af(AutoFloat value) {
    NativeAudioEngineJNI.BiquadPoint_freq_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public void setGain_af(AutoFloat value) {
    NativeAudioEngineJNI.BiquadPoint_gain_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public void setLast_l(float value) {
    NativeAudioEngineJNI.BiquadPoint_last_l_set(swigCPtr, this, value);
  }

  public void setLast_r(float value) {
    NativeAudioEngineJNI.BiquadPoint_last_r_set(swigCPtr, this, value);
  }

  public void setOrder(int value) {
    NativeAudioEngineJNI.BiquadPoint_order_set(swigCPtr, this, value);
  }

  public void setQ_af(AutoFloat value) {
    NativeAudioEngineJNI.BiquadPoint_q_af_set(swigCPtr, this, AutoFloat.getCPtr(value), value);
  }

  public void setType(int value) {
    NativeAudioEngineJNI.BiquadPoint_type_set(swigCPtr, this, value);
  }

}
