/*
 * Wraps a native strum object that holds a loop, a strum amount and a map from float start times
 * to vectors of events. Its calls add events under new or existing start times, sort events and
 * the map, read or set the amount, and cancel. As with the other wrappers, each method forwards
 * the native address and this wrapper to NativeAudioEngineJNI. Public constructors own the new
 * native object, which delete or finalize frees once.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Strum {
  /**
   * Native address of the strum, or zero after delete.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Strum(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * The ownership flag is cleared before the native free, so only the first delete or finalize
   * frees. Later calls only keep the address at zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Strum(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWIGTYPE_p_std__mapT_float_std__vectorT_EventNative_p_t_p_t getEvents_map() {
    long cPtr = NativeAudioEngineJNI.Strum_events_map_get(swigCPtr, this);
    // The map handle is wrapped without ownership and points into this strum's memory, so it must
    // not outlive the strum.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__mapT_float_std__vectorT_EventNative_p_t_p_t(cPtr, false);
  }

  public LoopNative getLoopNative() {
    long cPtr = NativeAudioEngineJNI.Strum_loopNative_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public Strum() {
    // The no-argument and loop-taking constructors reach different native constructors. Both pass
    // true, so the new object belongs to this wrapper.
    this(NativeAudioEngineJNI.new_Strum__SWIG_0(), true);
  }

  public Strum(LoopNative loop_in) {
    // loop_in is passed by address. A null loop_in arrives as zero, and its wrapper keeps whatever
    // ownership it had.
    this(NativeAudioEngineJNI.new_Strum__SWIG_1(LoopNative.getCPtr(loop_in), loop_in), true);
  }

  protected static long getCPtr(Strum obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void AddToExistingStartTime(float start_time_in, EventNative e_in) {
    // The event goes over as address plus wrapper, and a null e_in arrives as zero.
    NativeAudioEngineJNI.Strum_AddToExistingStartTime(swigCPtr, this, start_time_in, EventNative.getCPtr(e_in), e_in);
  }

  public void AddToNewStartTime(float start_time_in, EventNative e_in) {
    NativeAudioEngineJNI.Strum_AddToNewStartTime(swigCPtr, this, start_time_in, EventNative.getCPtr(e_in), e_in);
  }

  public void Cancel() {
    NativeAudioEngineJNI.Strum_Cancel(swigCPtr, this);
  }

  public float GetAmount() {
    return NativeAudioEngineJNI.Strum_GetAmount(swigCPtr, this);
  }

  public boolean HasStartTime(float start_time_in) {
    return NativeAudioEngineJNI.Strum_HasStartTime(swigCPtr, this, start_time_in);
  }

  public void InitLoop() {
    NativeAudioEngineJNI.Strum_InitLoop(swigCPtr, this);
  }

  public void SetAmount(float amount_in) {
    NativeAudioEngineJNI.Strum_SetAmount(swigCPtr, this, amount_in);
  }

  public void SortEvents(SWIGTYPE_p_std__vectorT_EventNative_p_t events) {
    // Only the raw vector address is sent, so the vector's owner must stay alive for the duration
    // of the call.
    NativeAudioEngineJNI.Strum_SortEvents(swigCPtr, this, SWIGTYPE_p_std__vectorT_EventNative_p_t.getCPtr(events));
  }

  public void SortEventsMap() {
    NativeAudioEngineJNI.Strum_SortEventsMap(swigCPtr, this);
  }

  @Override
  protected void finalize() {
    // Frees an owned native strum at garbage collection if delete was not called first.
    delete();
  }

  public float getStrum_amt() {
    return NativeAudioEngineJNI.Strum_strum_amt_get(swigCPtr, this);
  }

  public void setEvents_map(SWIGTYPE_p_std__mapT_float_std__vectorT_EventNative_p_t_p_t value) {
    NativeAudioEngineJNI.Strum_events_map_set(swigCPtr, this, SWIGTYPE_p_std__mapT_float_std__vectorT_EventNative_p_t_p_t.getCPtr(value));
  }

  public void setLoopNative(LoopNative value) {
    NativeAudioEngineJNI.Strum_loopNative_set(swigCPtr, this, LoopNative.getCPtr(value), value);
  }

  public void setStrum_amt(float value) {
    NativeAudioEngineJNI.Strum_strum_amt_set(swigCPtr, this, value);
  }

}
