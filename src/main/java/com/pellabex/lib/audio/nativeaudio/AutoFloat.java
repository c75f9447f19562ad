/*
 * Wraps a native audio-engine object through JNI: a Java AutoFloat holds only the address of its
 * native counterpart, and each accessor or method forwards that address to a matching static call
 * on NativeAudioEngineJNI. Public constructors create the native object and take ownership of it.
 * delete(), or finalize() at collection time, releases the native object once. Getters that return
 * other wrapped objects (loop, track, loop-id vector, clone) hand back views that share native
 * memory instead of owning it. No call re-checks the address after deletion, so methods must not
 * be used once delete() has run.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Holds no float or other state in Java; every value read or written here lives in the native
 * object that swigCPtr points to.
 */
public class AutoFloat {
  /**
   * Native address of the wrapped object, with 0 meaning none or already released; transient keeps
   * a process-local address out of Java serialization.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object itself; delete() checks it, so a
   * wrapper created with false never calls delete_AutoFloat.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Shared by every public constructor and by clone(), and stores the address and ownership flag
   * exactly as given, with no check that cPtr is non-zero.
   */
  protected AutoFloat(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the same native
   * object.
   */
  public synchronized void delete() {
    // A zero address means nothing is left to free, so repeated calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clears ownership before the native free, so the object is not freed twice even if
        // delete() is reached again during that call.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutoFloat(swigCPtr);
      }
      // Zeroes the address whether or not this wrapper owned it, so a non-owning view also stops
      // pointing at the native object.
      swigCPtr = 0;
    }
  }

  /**
   * Passes false as the ownership flag, so the returned vector wrapper refers into this object's
   * native memory. A zero address from native code comes back as null rather than an empty
   * wrapper.
   */
  public SWIGTYPE_p_std__vectorT_std__string_t getAttached_loop_ids() {
    long cPtr = NativeAudioEngineJNI.AutoFloat_attached_loop_ids_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_std__string_t(cPtr, false);
  }

  /**
   * The value is reduced to its raw address through that type's getCPtr before the native setter
   * receives it.
   */
  public void setAttached_loop_ids(SWIGTYPE_p_std__vectorT_std__string_t value) {
    NativeAudioEngineJNI.AutoFloat_attached_loop_ids_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_std__string_t.getCPtr(value));
  }

  /**
   * Same non-owning pattern as the vector getter: the LoopNative is built with false, and a zero
   * native result gives null.
   */
  public LoopNative getLoop() {
    long cPtr = NativeAudioEngineJNI.AutoFloat_loop_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  /**
   * Sends both the raw address and the LoopNative object itself to the native setter.
   */
  public void setLoop(LoopNative value) {
    NativeAudioEngineJNI.AutoFloat_loop_set(swigCPtr, this, LoopNative.getCPtr(value), value);
  }

  /**
   * Returns a non-owning TrackNative, or null when native code reports a zero address.
   */
  public TrackNative getTrack() {
    long cPtr = NativeAudioEngineJNI.AutoFloat_track_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  public void setTrack(TrackNative value) {
    NativeAudioEngineJNI.AutoFloat_track_set(swigCPtr, this, TrackNative.getCPtr(value), value);
  }

  /**
   * The copy is wrapped with cMemoryOwn false, so neither delete() nor finalize() on the returned
   * AutoFloat calls delete_AutoFloat for it.
   */
  public AutoFloat clone() {
    long cPtr = NativeAudioEngineJNI.AutoFloat_clone(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  /**
   * Each public constructor calls a distinct native factory (SWIG_0 to SWIG_8) and passes true, so
   * the new wrapper owns and later frees the native object.
   */
  public AutoFloat() {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_0(), true);
  }

  /**
   * Binds the new native object to a loop. The overloads that follow differ only in which owner
   * (loop, track or none) and which fields they pass to native code.
   */
  public AutoFloat(LoopNative l, String name, float val, int type) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_1(LoopNative.getCPtr(l), l, name, val, type), true);
  }

  public AutoFloat(TrackNative t, String name, float val, int type) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_2(TrackNative.getCPtr(t), t, name, val, type), true);
  }

  public AutoFloat(TrackNative t, String name, float val, int type, int fx_id) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_3(TrackNative.getCPtr(t), t, name, val, type, fx_id), true);
  }

  public AutoFloat(LoopNative l, String name, float val, float min, float max, int type) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_4(LoopNative.getCPtr(l), l, name, val, min, max, type), true);
  }

  public AutoFloat(TrackNative t, String name, float val, float min, float max, int type) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_5(TrackNative.getCPtr(t), t, name, val, min, max, type), true);
  }

  public AutoFloat(float val, float min, float max, int type) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_6(val, min, max, type), true);
  }

  public AutoFloat(LoopNative l, int af_type, int which_func, String name, float val, float inc, float skips, int prec, String valName, String LR, int midi_knob) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_7(LoopNative.getCPtr(l), l, af_type, which_func, name, val, inc, skips, prec, valName, LR, midi_knob), true);
  }

  public AutoFloat(TrackNative t, int af_type, int which_func, String name, float val, float inc, float skips, int prec, String valName, String LR, int midi_knob) {
    this(NativeAudioEngineJNI.new_AutoFloat__SWIG_8(TrackNative.getCPtr(t), t, af_type, which_func, name, val, inc, skips, prec, valName, LR, midi_knob), true);
  }

  /**
   * Converts a possibly null wrapper to the raw address native calls expect. For example, null
   * yields 0, and a deleted wrapper also yields 0 because delete() zeroed its field.
   */
  protected static long getCPtr(AutoFloat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Loop ids are kept in the native vector exposed by getAttached_loop_ids; this and the
   * neighbouring id methods work on that storage rather than a Java copy.
   */
  public void AddLoopId(String id) {
    NativeAudioEngineJNI.AutoFloat_AddLoopId(swigCPtr, this, id);
  }

  public void CallCallback() {
    NativeAudioEngineJNI.AutoFloat_CallCallback(swigCPtr, this);
  }

  public void ClearLoopIds() {
    NativeAudioEngineJNI.AutoFloat_ClearLoopIds(swigCPtr, this);
  }

  /**
   * The index is forwarded unchanged, and nothing on the Java side checks its range.
   */
  public float GetBalanceValue(int index) {
    return NativeAudioEngineJNI.AutoFloat_GetBalanceValue(swigCPtr, this, index);
  }

  public float GetBalanceValueNonIncr(int index) {
    return NativeAudioEngineJNI.AutoFloat_GetBalanceValueNonIncr(swigCPtr, this, index);
  }

  /**
   * Pairs with GetLoopIdCnt for iteration; the Java side does no bounds check, so callers should
   * keep index below that count.
   */
  public String GetLoopIdAt(int index) {
    return NativeAudioEngineJNI.AutoFloat_GetLoopIdAt(swigCPtr, this, index);
  }

  public int GetLoopIdCnt() {
    return NativeAudioEngineJNI.AutoFloat_GetLoopIdCnt(swigCPtr, this);
  }

  public float GetScaledValue() {
    return NativeAudioEngineJNI.AutoFloat_GetScaledValue(swigCPtr, this);
  }

  /**
   * These Get…WithCallback… methods each map to their own native entry point; the Java layer picks
   * none of them based on the setters below.
   */
  public float GetScaledValueWithCallbackNoParam() {
    return NativeAudioEngineJNI.AutoFloat_GetScaledValueWithCallbackNoParam(swigCPtr, this);
  }

  public float GetValue() {
    return NativeAudioEngineJNI.AutoFloat_GetValue(swigCPtr, this);
  }

  public float GetValueWithCallbackFloatParam() {
    return NativeAudioEngineJNI.AutoFloat_GetValueWithCallbackFloatParam(swigCPtr, this);
  }

  public float GetValueWithCallbackNoParam() {
    return NativeAudioEngineJNI.AutoFloat_GetValueWithCallbackNoParam(swigCPtr, this);
  }

  public float GetValueWithCallbackTwoParam() {
    return NativeAudioEngineJNI.AutoFloat_GetValueWithCallbackTwoParam(swigCPtr, this);
  }

  public float GetVolValAmp() {
    return NativeAudioEngineJNI.AutoFloat_GetVolValAmp(swigCPtr, this);
  }

  public float GetVolValAmpIncr() {
    return NativeAudioEngineJNI.AutoFloat_GetVolValAmpIncr(swigCPtr, this);
  }

  public float GetVolValdB() {
    return NativeAudioEngineJNI.AutoFloat_GetVolValdB(swigCPtr, this);
  }

  public float GetVolumeValue() {
    return NativeAudioEngineJNI.AutoFloat_GetVolumeValue(swigCPtr, this);
  }

  public float GetVolumeValueNonIncr() {
    return NativeAudioEngineJNI.AutoFloat_GetVolumeValueNonIncr(swigCPtr, this);
  }

  /**
   * HasBeenUpdated and HasValueChanged are separate native calls from the was_updated field
   * accessors further down, though they may read related state.
   */
  public boolean HasBeenUpdated() {
    return NativeAudioEngineJNI.AutoFloat_HasBeenUpdated(swigCPtr, this);
  }

  public boolean HasValueChanged() {
    return NativeAudioEngineJNI.AutoFloat_HasValueChanged(swigCPtr, this);
  }

  public void InitValues() {
    NativeAudioEngineJNI.AutoFloat_InitValues(swigCPtr, this);
  }

  public void QuickUpdate() {
    NativeAudioEngineJNI.AutoFloat_QuickUpdate(swigCPtr, this);
  }

  public void RemoveCallbacks() {
    NativeAudioEngineJNI.AutoFloat_RemoveCallbacks(swigCPtr, this);
  }

  public void RemoveLoopId(String id) {
    NativeAudioEngineJNI.AutoFloat_RemoveLoopId(swigCPtr, this, id);
  }

  /**
   * Each setter passes only the native address of a std::function wrapper. Building such a wrapper
   * must happen outside this class, because none of the types taking a function is created from a
   * Java lambda here.
   */
  public void SetCallbackFloatParam(SWIGTYPE_p_std__functionT_void_ffloatF_t callback_func) {
    NativeAudioEngineJNI.AutoFloat_SetCallbackFloatParam(swigCPtr, this, SWIGTYPE_p_std__functionT_void_ffloatF_t.getCPtr(callback_func));
  }

  public void SetCallbackNoParam(SWIGTYPE_p_std__functionT_void_fF_t callback_func) {
    NativeAudioEngineJNI.AutoFloat_SetCallbackNoParam(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fF_t.getCPtr(callback_func));
  }

  public void SetCallbackThreeParam(SWIGTYPE_p_std__functionT_void_fint_float_floatF_t callback_func) {
    NativeAudioEngineJNI.AutoFloat_SetCallbackThreeParam(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fint_float_floatF_t.getCPtr(callback_func));
  }

  public void SetCallbackTwoParam(SWIGTYPE_p_std__functionT_void_fint_floatF_t callback_func) {
    NativeAudioEngineJNI.AutoFloat_SetCallbackTwoParam(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fint_floatF_t.getCPtr(callback_func));
  }

  /**
   * Like the other setters, only forwards the argument, here a boolean, to the native object; any
   * effect on later Get…Value results is decided natively.
   */
  public void SetIsVolume(boolean is_volume) {
    NativeAudioEngineJNI.AutoFloat_SetIsVolume(swigCPtr, this, is_volume);
  }

  public void SetMinMax(float min, float max) {
    NativeAudioEngineJNI.AutoFloat_SetMinMax(swigCPtr, this, min, max);
  }

  public void SetScaledValue(float val) {
    NativeAudioEngineJNI.AutoFloat_SetScaledValue(swigCPtr, this, val);
  }

  public void SetStartValue(float start_value) {
    NativeAudioEngineJNI.AutoFloat_SetStartValue(swigCPtr, this, start_value);
  }

  public void SetTargetValue(float target_value) {
    NativeAudioEngineJNI.AutoFloat_SetTargetValue(swigCPtr, this, target_value);
  }

  /**
   * SetValue and SetValueNoCallback are native methods, distinct from the lower-case setValue
   * field setter near the end of the class.
   */
  public void SetValue(float val) {
    NativeAudioEngineJNI.AutoFloat_SetValue(swigCPtr, this, val);
  }

  public void SetValueNoCallback(float val) {
    NativeAudioEngineJNI.AutoFloat_SetValueNoCallback(swigCPtr, this, val);
  }

  public void SwitchChannels() {
    NativeAudioEngineJNI.AutoFloat_SwitchChannels(swigCPtr, this);
  }

  /**
   * Ties release of an owned native object to garbage collection. Because delete() is idempotent,
   * an earlier explicit delete() makes this a no-op.
   */
  @Override
  protected void finalize() {
    delete();
  }

  public int getAf_type() {
    return NativeAudioEngineJNI.AutoFloat_af_type_get(swigCPtr, this);
  }

  public void setAf_type(int value) {
    NativeAudioEngineJNI.AutoFloat_af_type_set(swigCPtr, this, value);
  }

  /**
   * Unlike the loop and track getters, this callback getter passes true as the ownership flag, so
   * the returned wrapper is treated as owning whatever address the native getter returns.
   */
  public SWIGTYPE_p_std__functionT_void_ffloatF_t getCallback_float_param() {
    return new SWIGTYPE_p_std__functionT_void_ffloatF_t(NativeAudioEngineJNI.AutoFloat_callback_float_param_get(swigCPtr, this), true);
  }

  /**
   * Field-level setter for the same slot that SetCallbackFloatParam uses; both take only the
   * wrapper's raw address.
   */
  public void setCallback_float_param(SWIGTYPE_p_std__functionT_void_ffloatF_t value) {
    NativeAudioEngineJNI.AutoFloat_callback_float_param_set(swigCPtr, this, SWIGTYPE_p_std__functionT_void_ffloatF_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__functionT_void_fF_t getCallback_no_param() {
    return new SWIGTYPE_p_std__functionT_void_fF_t(NativeAudioEngineJNI.AutoFloat_callback_no_param_get(swigCPtr, this), true);
  }

  public void setCallback_no_param(SWIGTYPE_p_std__functionT_void_fF_t value) {
    NativeAudioEngineJNI.AutoFloat_callback_no_param_set(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fF_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__functionT_void_fint_float_floatF_t getCallback_three_param() {
    return new SWIGTYPE_p_std__functionT_void_fint_float_floatF_t(NativeAudioEngineJNI.AutoFloat_callback_three_param_get(swigCPtr, this), true);
  }

  public void setCallback_three_param(SWIGTYPE_p_std__functionT_void_fint_float_floatF_t value) {
    NativeAudioEngineJNI.AutoFloat_callback_three_param_set(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fint_float_floatF_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__functionT_void_fint_floatF_t getCallback_two_param() {
    return new SWIGTYPE_p_std__functionT_void_fint_floatF_t(NativeAudioEngineJNI.AutoFloat_callback_two_param_get(swigCPtr, this), true);
  }

  public void setCallback_two_param(SWIGTYPE_p_std__functionT_void_fint_floatF_t value) {
    NativeAudioEngineJNI.AutoFloat_callback_two_param_set(swigCPtr, this, SWIGTYPE_p_std__functionT_void_fint_floatF_t.getCPtr(value));
  }

  /**
   * Plain field accessors from here on read or write one native member each, with no validation in
   * Java. For example, setMin_val followed by setMax_val does not check that min is below max.
   */
  public int getCntr() {
    return NativeAudioEngineJNI.AutoFloat_cntr_get(swigCPtr, this);
  }

  public void setCntr(int value) {
    NativeAudioEngineJNI.AutoFloat_cntr_set(swigCPtr, this, value);
  }

  public int getFx_id() {
    return NativeAudioEngineJNI.AutoFloat_fx_id_get(swigCPtr, this);
  }

  public void setFx_id(int value) {
    NativeAudioEngineJNI.AutoFloat_fx_id_set(swigCPtr, this, value);
  }

  public float getIncr_value() {
    return NativeAudioEngineJNI.AutoFloat_incr_value_get(swigCPtr, this);
  }

  public void setIncr_value(float value) {
    NativeAudioEngineJNI.AutoFloat_incr_value_set(swigCPtr, this, value);
  }

  public float getInitial_val() {
    return NativeAudioEngineJNI.AutoFloat_initial_val_get(swigCPtr, this);
  }

  public void setInitial_val(float value) {
    NativeAudioEngineJNI.AutoFloat_initial_val_set(swigCPtr, this, value);
  }

  public boolean getIs_attachable() {
    return NativeAudioEngineJNI.AutoFloat_is_attachable_get(swigCPtr, this);
  }

  public void setIs_attachable(boolean value) {
    NativeAudioEngineJNI.AutoFloat_is_attachable_set(swigCPtr, this, value);
  }

  public boolean getIs_automated() {
    return NativeAudioEngineJNI.AutoFloat_is_automated_get(swigCPtr, this);
  }

  public void setIs_automated(boolean value) {
    NativeAudioEngineJNI.AutoFloat_is_automated_set(swigCPtr, this, value);
  }

  public boolean getIs_group() {
    return NativeAudioEngineJNI.AutoFloat_is_group_get(swigCPtr, this);
  }

  public void setIs_group(boolean value) {
    NativeAudioEngineJNI.AutoFloat_is_group_set(swigCPtr, this, value);
  }

  public boolean getIs_loop() {
    return NativeAudioEngineJNI.AutoFloat_is_loop_get(swigCPtr, this);
  }

  public void setIs_loop(boolean value) {
    NativeAudioEngineJNI.AutoFloat_is_loop_set(swigCPtr, this, value);
  }

  /**
   * Strings are copied across JNI on every get and set, so the returned String does not track
   * later native changes.
   */
  public String getLabel() {
    return NativeAudioEngineJNI.AutoFloat_label_get(swigCPtr, this);
  }

  public void setLabel(String value) {
    NativeAudioEngineJNI.AutoFloat_label_set(swigCPtr, this, value);
  }

  public float getLast_value() {
    return NativeAudioEngineJNI.AutoFloat_last_value_get(swigCPtr, this);
  }

  public void setLast_value(float value) {
    NativeAudioEngineJNI.AutoFloat_last_value_set(swigCPtr, this, value);
  }

  public float getMax_val() {
    return NativeAudioEngineJNI.AutoFloat_max_val_get(swigCPtr, this);
  }

  public void setMax_val(float value) {
    NativeAudioEngineJNI.AutoFloat_max_val_set(swigCPtr, this, value);
  }

  public int getMidi_knob() {
    return NativeAudioEngineJNI.AutoFloat_midi_knob_get(swigCPtr, this);
  }

  public void setMidi_knob(int value) {
    NativeAudioEngineJNI.AutoFloat_midi_knob_set(swigCPtr, this, value);
  }

  public boolean getMidi_listening() {
    return NativeAudioEngineJNI.AutoFloat_midi_listening_get(swigCPtr, this);
  }

  public void setMidi_listening(boolean value) {
    NativeAudioEngineJNI.AutoFloat_midi_listening_set(swigCPtr, this, value);
  }

  public float getMin_val() {
    return NativeAudioEngineJNI.AutoFloat_min_val_get(swigCPtr, this);
  }

  public void setMin_val(float value) {
    NativeAudioEngineJNI.AutoFloat_min_val_set(swigCPtr, this, value);
  }

  public String getName() {
    return NativeAudioEngineJNI.AutoFloat_name_get(swigCPtr, this);
  }

  public void setName(String value) {
    NativeAudioEngineJNI.AutoFloat_name_set(swigCPtr, this, value);
  }

  public int getPrecision() {
    return NativeAudioEngineJNI.AutoFloat_precision_get(swigCPtr, this);
  }

  public void setPrecision(int value) {
    NativeAudioEngineJNI.AutoFloat_precision_set(swigCPtr, this, value);
  }

  public float getPrevious_val() {
    return NativeAudioEngineJNI.AutoFloat_previous_val_get(swigCPtr, this);
  }

  public void setPrevious_val(float value) {
    NativeAudioEngineJNI.AutoFloat_previous_val_set(swigCPtr, this, value);
  }

  /**
   * skip_amt is an int here although the long constructors take a float skips argument; the
   * conversion between them happens natively.
   */
  public int getSkip_amt() {
    return NativeAudioEngineJNI.AutoFloat_skip_amt_get(swigCPtr, this);
  }

  public void setSkip_amt(int value) {
    NativeAudioEngineJNI.AutoFloat_skip_amt_set(swigCPtr, this, value);
  }

  public float getTgt_value() {
    return NativeAudioEngineJNI.AutoFloat_tgt_value_get(swigCPtr, this);
  }

  public void setTgt_value(float value) {
    NativeAudioEngineJNI.AutoFloat_tgt_value_set(swigCPtr, this, value);
  }

  public int getTrack_id() {
    return NativeAudioEngineJNI.AutoFloat_track_id_get(swigCPtr, this);
  }

  public void setTrack_id(int value) {
    NativeAudioEngineJNI.AutoFloat_track_id_set(swigCPtr, this, value);
  }

  public String getUnit() {
    return NativeAudioEngineJNI.AutoFloat_unit_get(swigCPtr, this);
  }

  public void setUnit(String value) {
    NativeAudioEngineJNI.AutoFloat_unit_set(swigCPtr, this, value);
  }

  /**
   * Reads the raw native value field through AutoFloat_value_get, a different native call from
   * GetValue() despite the near-identical name.
   */
  public float getValue() {
    return NativeAudioEngineJNI.AutoFloat_value_get(swigCPtr, this);
  }

  /**
   * Writes the field directly through AutoFloat_value_set. Unlike SetValue, it does not go through
   * the native SetValue method.
   */
  public void setValue(float value) {
    NativeAudioEngineJNI.AutoFloat_value_set(swigCPtr, this, value);
  }

  public boolean getWas_updated() {
    return NativeAudioEngineJNI.AutoFloat_was_updated_get(swigCPtr, this);
  }

  public void setWas_updated(boolean value) {
    NativeAudioEngineJNI.AutoFloat_was_updated_set(swigCPtr, this, value);
  }

  /**
   * which_func is the same value passed as which_func to the long constructors; this accessor only
   * reads or writes it.
   */
  public int getWhich_func() {
    return NativeAudioEngineJNI.AutoFloat_which_func_get(swigCPtr, this);
  }

  public void setWhich_func(int value) {
    NativeAudioEngineJNI.AutoFloat_which_func_set(swigCPtr, this, value);
  }

}
