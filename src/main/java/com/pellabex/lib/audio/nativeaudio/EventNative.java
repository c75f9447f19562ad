/*
 * Java proxy for one native audio event. Each instance holds a native address and forwards every
 * call to a static function in NativeAudioEngineJNI, passing that address together with the proxy
 * itself. The public constructors allocate a new native event that this proxy owns. clone,
 * getTrack and getSound_sculper only wrap existing native objects and do not own them. Ownership
 * decides whether delete, called directly or from finalize, frees the native side, and after
 * delete the stored address is zero. The get/set pairs read and write single native members,
 * separately from the capitalised operation methods.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Only delete is synchronized; every other method reads swigCPtr without locking, so a call that
 * races with delete on another thread may pass either the old address or zero.
 */
public class EventNative {
  /**
   * True only while this proxy is responsible for freeing the native event. delete clears it
   * before freeing, so a repeated delete cannot free twice. It is transient, like the address, so
   * Java serialization carries neither.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the event. Zero means there is no native object, either because the wrapper
   * was built around a zero result or because delete has already run. getCPtr exposes it to other
   * proxies in the package.
   */
  private transient long swigCPtr;

  /**
   * Wraps an address without allocating anything, and the flag sets ownership. The public
   * constructors below pass true; clone and the sculptor and track getters wrap results with
   * false.
   */
  protected EventNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Asks the native side to copy this event onto trk, and returns null when the native call gives
   * back address zero. The copy is wrapped with ownership false, so delete on it only zeroes the
   * Java field and never frees the native copy. Passing trk as an object, beside its address,
   * keeps it reachable during the call.
   */
  public EventNative clone(TrackNative trk) {
    long cPtr = NativeAudioEngineJNI.EventNative_clone(swigCPtr, this, TrackNative.getCPtr(trk), trk);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  /**
   * Releases at most once. The first call on an owning proxy frees the native event, and every
   * call zeroes the address. Example: calling delete twice on an owning proxy frees the event,
   * clears the flag and zeroes the address the first time; the second call sees zero and does
   * nothing. Synchronization keeps an explicit delete and the finalizer from both seeing a nonzero
   * owning state.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_EventNative(swigCPtr);
      }
      // Zeroed even for non-owning proxies, so this wrapper stops reaching a native object it
      // never owned.
      swigCPtr = 0;
    }
  }

  /**
   * Each call builds a fresh non-owning wrapper. Two calls therefore return different Java objects
   * for the same native address, and == between them is false. Deleting these wrappers never frees
   * the sculptor. The result is null when the native member holds zero.
   */
  public SoundSculper getSound_sculper() {
    long cPtr = NativeAudioEngineJNI.EventNative_sound_sculper_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SoundSculper(cPtr, false);
  }

  /**
   * Like getSound_sculper: a new non-owning TrackNative on every call, or null for a zero address.
   * Compare tracks by content or address, not by Java identity.
   */
  public TrackNative getTrack() {
    long cPtr = NativeAudioEngineJNI.EventNative_track_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Each public constructor allocates through a different native overload and passes true, so this
   * proxy frees the event on delete or finalization. This overload takes only a length.
   */
  public EventNative(float note_len) {
    this(NativeAudioEngineJNI.new_EventNative__SWIG_0(note_len), true);
  }

  /**
   * Takes the track both as an address and as an object, plus a float start time, float length and
   * note index.
   */
  public EventNative(TrackNative track, float start_time_in, float note_len_in, int note_index) {
    this(NativeAudioEngineJNI.new_EventNative__SWIG_1(TrackNative.getCPtr(track), track, start_time_in, note_len_in, note_index), true);
  }

  /**
   * Takes an octave and two flags but no length, and uses a different native overload from the one
   * above.
   */
  public EventNative(TrackNative track, float start_time_in, int note_index, int octave, boolean start_anywhere, boolean start_now) {
    this(NativeAudioEngineJNI.new_EventNative__SWIG_2(TrackNative.getCPtr(track), track, start_time_in, note_index, octave, start_anywhere, start_now), true);
  }

  /**
   * Returns 0 for null, so callers can pass a missing event as a zero address. It is protected, so
   * only this package and subclasses can read raw addresses.
   */
  protected static long getCPtr(EventNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Like every instance method here, this passes the stored address plus this. The object argument
   * keeps the proxy reachable, so finalize cannot delete the native event while the native call
   * runs. After delete, the address passed is zero.
   */
  public void CalcActualEndOffset() {
    NativeAudioEngineJNI.EventNative_CalcActualEndOffset(swigCPtr, this);
  }

  public void CalcActualNoteLen() {
    NativeAudioEngineJNI.EventNative_CalcActualNoteLen(swigCPtr, this);
  }

  public void CalcEndOffset() {
    NativeAudioEngineJNI.EventNative_CalcEndOffset(swigCPtr, this);
  }

  public void CalcOffsets() {
    NativeAudioEngineJNI.EventNative_CalcOffsets(swigCPtr, this);
  }

  public void CalcStartOffset() {
    NativeAudioEngineJNI.EventNative_CalcStartOffset(swigCPtr, this);
  }

  /**
   * Only returns the native answer and changes nothing on the Java side. JumpStartTime below takes
   * the same direction flag.
   */
  public boolean CanJumpStartTime(boolean forward) {
    return NativeAudioEngineJNI.EventNative_CanJumpStartTime(swigCPtr, this, forward);
  }

  public boolean CanSetNewStartTime(float new_start_time_in) {
    return NativeAudioEngineJNI.EventNative_CanSetNewStartTime(swigCPtr, this, new_start_time_in);
  }

  public void ClearCache() {
    NativeAudioEngineJNI.EventNative_ClearCache(swigCPtr, this);
  }

  /**
   * Each int getter returns exactly what the native call gives; no Java-side range checks or
   * caching.
   */
  public int GetActualEndOffset() {
    return NativeAudioEngineJNI.EventNative_GetActualEndOffset(swigCPtr, this);
  }

  public int GetActualNoteLen() {
    return NativeAudioEngineJNI.EventNative_GetActualNoteLen(swigCPtr, this);
  }

  /**
   * The target buffer is passed as address and object so its proxy stays reachable during the
   * call. read_index is forwarded unchanged, with no bounds check in Java.
   */
  public void GetCachedSection(AudioBuffer target, int read_index) {
    NativeAudioEngineJNI.EventNative_GetCachedSection(swigCPtr, this, AudioBuffer.getCPtr(target), target, read_index);
  }

  public int GetEndOffset() {
    return NativeAudioEngineJNI.EventNative_GetEndOffset(swigCPtr, this);
  }

  /**
   * Both offsets are forwarded as given; negative or overflowing values are not checked on the
   * Java side.
   */
  public int GetSamplesNeeded(int event_start_offset, int num_samples) {
    return NativeAudioEngineJNI.EventNative_GetSamplesNeeded(swigCPtr, this, event_start_offset, num_samples);
  }

  public int GetStartOffset() {
    return NativeAudioEngineJNI.EventNative_GetStartOffset(swigCPtr, this);
  }

  public int GetTotalCacheSize() {
    return NativeAudioEngineJNI.EventNative_GetTotalCacheSize(swigCPtr, this);
  }

  /**
   * arp_count and arp_interval go straight to native code without validation.
   */
  public void HandleArpeggiator(int arp_count, int arp_interval) {
    NativeAudioEngineJNI.EventNative_HandleArpeggiator(swigCPtr, this, arp_count, arp_interval);
  }

  public boolean HasEventHere() {
    return NativeAudioEngineJNI.EventNative_HasEventHere(swigCPtr, this);
  }

  /**
   * Reinitializes the native event behind this proxy without allocating, taking the values the
   * constructors take plus a length. Ownership and the stored address stay as they were.
   */
  public void Init(TrackNative track, float start_time_in, float note_len_in, int note_index, int octave, boolean start_anywhere) {
    NativeAudioEngineJNI.EventNative_Init(swigCPtr, this, TrackNative.getCPtr(track), track, start_time_in, note_len_in, note_index, octave, start_anywhere);
  }

  public boolean IsCached() {
    return NativeAudioEngineJNI.EventNative_IsCached(swigCPtr, this);
  }

  public boolean IsLastAutoEvent() {
    return NativeAudioEngineJNI.EventNative_IsLastAutoEvent(swigCPtr, this);
  }

  public boolean JumpLength(boolean forward) {
    return NativeAudioEngineJNI.EventNative_JumpLength(swigCPtr, this, forward);
  }

  public boolean JumpStartTime(boolean forward) {
    return NativeAudioEngineJNI.EventNative_JumpStartTime(swigCPtr, this, forward);
  }

  /**
   * Lock and Unlock are separate native calls with no Java-side pairing or try/finally. An
   * exception thrown by the caller between them leaves the unlock to the caller.
   */
  public void Lock() {
    NativeAudioEngineJNI.EventNative_Lock(swigCPtr, this);
  }

  /**
   * Both buffers are passed as address and object. The boolean result comes straight from native
   * code.
   */
  public boolean MixWithVolumes(AudioBuffer out_buff, AudioBuffer out_buff_r, int event_start_offset, int num_samples) {
    return NativeAudioEngineJNI.EventNative_MixWithVolumes(swigCPtr, this, AudioBuffer.getCPtr(out_buff), out_buff, AudioBuffer.getCPtr(out_buff_r), out_buff_r, event_start_offset, num_samples);
  }

  /**
   * The returned vector is wrapped with true as its second argument, the same flag the owning
   * constructors here use, and it is wrapped on every call. vol_profile is passed as an address
   * alone, without its object.
   */
  public SWIGTYPE_p_std__vectorT_float_t MixWithVolumesForVolProfile(AudioBuffer out_buff, AudioBuffer out_buff_r, int event_start_offset, int num_samples, SWIGTYPE_p_std__vectorT_float_t vol_profile) {
    return new SWIGTYPE_p_std__vectorT_float_t(NativeAudioEngineJNI.EventNative_MixWithVolumesForVolProfile(swigCPtr, this, AudioBuffer.getCPtr(out_buff), out_buff, AudioBuffer.getCPtr(out_buff_r), out_buff_r, event_start_offset, num_samples, SWIGTYPE_p_std__vectorT_float_t.getCPtr(vol_profile)), true);
  }

  /**
   * Leaves this proxy's address and ownership flag as they were, so the proxy still needs delete
   * or finalization afterward.
   */
  public boolean RemoveEvent() {
    return NativeAudioEngineJNI.EventNative_RemoveEvent(swigCPtr, this);
  }

  /**
   * force_all is forwarded as given; the Java side keeps no reset state.
   */
  public void Reset(boolean force_all) {
    NativeAudioEngineJNI.EventNative_Reset(swigCPtr, this, force_all);
  }

  /**
   * ResetCache and ClearCache reach different native functions, so they are not interchangeable.
   */
  public void ResetCache() {
    NativeAudioEngineJNI.EventNative_ResetCache(swigCPtr, this);
  }

  /**
   * The capitalised setters reach different native functions from member setters like
   * setAutomation_curve_pt_x1 below, which assign a single member. The two kinds are not
   * interchangeable.
   */
  public void SetAutomationCurveX1(float val) {
    NativeAudioEngineJNI.EventNative_SetAutomationCurveX1(swigCPtr, this, val);
  }

  public void SetAutomationCurveX2(float val) {
    NativeAudioEngineJNI.EventNative_SetAutomationCurveX2(swigCPtr, this, val);
  }

  public void SetAutomationCurveY1(float val) {
    NativeAudioEngineJNI.EventNative_SetAutomationCurveY1(swigCPtr, this, val);
  }

  public void SetAutomationCurveY2(float val) {
    NativeAudioEngineJNI.EventNative_SetAutomationCurveY2(swigCPtr, this, val);
  }

  public void SetAutomationPoint(float val) {
    NativeAudioEngineJNI.EventNative_SetAutomationPoint(swigCPtr, this, val);
  }

  /**
   * A separate native entry point from setBalance below; balance_l and balance_r are also exposed
   * as their own members.
   */
  public void SetBalance(float bal_in) {
    NativeAudioEngineJNI.EventNative_SetBalance(swigCPtr, this, bal_in);
  }

  /**
   * Returns the native success flag. SetNewStartTime below returns nothing, so a check beforehand
   * goes through CanSetNewStartTime.
   */
  public boolean SetNewLength(float new_length_in) {
    return NativeAudioEngineJNI.EventNative_SetNewLength(swigCPtr, this, new_length_in);
  }

  public boolean SetNewNoteIndex(int new_note_index) {
    return NativeAudioEngineJNI.EventNative_SetNewNoteIndex(swigCPtr, this, new_note_index);
  }

  /**
   * Differs from setStart_time, which assigns the start_time member directly.
   */
  public void SetNewStartTime(float new_start_time_in) {
    NativeAudioEngineJNI.EventNative_SetNewStartTime(swigCPtr, this, new_start_time_in);
  }

  /**
   * Differs from setVolume, the member setter near the end of the class.
   */
  public void SetVolume(float vol_in) {
    NativeAudioEngineJNI.EventNative_SetVolume(swigCPtr, this, vol_in);
  }

  public void Unlock() {
    NativeAudioEngineJNI.EventNative_Unlock(swigCPtr, this);
  }

  /**
   * Runs delete when the collector finalizes the proxy. Because delete releases at most once, an
   * earlier explicit delete makes this a no-op. Finalization is not guaranteed to run promptly or
   * at all, so owned events rely on explicit delete for timely release.
   */
  protected void finalize() {
    delete();
  }

  /**
   * From here on, each getter reads one native member and each setter assigns one. Nothing is
   * cached in Java, so every call crosses JNI.
   */
  public int getActual_end_offset() {
    return NativeAudioEngineJNI.EventNative_actual_end_offset_get(swigCPtr, this);
  }

  public int getActual_end_offset_plus() {
    return NativeAudioEngineJNI.EventNative_actual_end_offset_plus_get(swigCPtr, this);
  }

  public int getActual_note_len() {
    return NativeAudioEngineJNI.EventNative_actual_note_len_get(swigCPtr, this);
  }

  public int getActual_start_offset() {
    return NativeAudioEngineJNI.EventNative_actual_start_offset_get(swigCPtr, this);
  }

  public float getAutomation_curve_pt_x1() {
    return NativeAudioEngineJNI.EventNative_automation_curve_pt_x1_get(swigCPtr, this);
  }

  public float getAutomation_curve_pt_x2() {
    return NativeAudioEngineJNI.EventNative_automation_curve_pt_x2_get(swigCPtr, this);
  }

  public float getAutomation_curve_pt_y1() {
    return NativeAudioEngineJNI.EventNative_automation_curve_pt_y1_get(swigCPtr, this);
  }

  public float getAutomation_curve_pt_y2() {
    return NativeAudioEngineJNI.EventNative_automation_curve_pt_y2_get(swigCPtr, this);
  }

  public float getAutomation_point() {
    return NativeAudioEngineJNI.EventNative_automation_point_get(swigCPtr, this);
  }

  public float getBalance() {
    return NativeAudioEngineJNI.EventNative_balance_get(swigCPtr, this);
  }

  public float getBalance_l() {
    return NativeAudioEngineJNI.EventNative_balance_l_get(swigCPtr, this);
  }

  public float getBalance_r() {
    return NativeAudioEngineJNI.EventNative_balance_r_get(swigCPtr, this);
  }

  public float getBase_freq() {
    return NativeAudioEngineJNI.EventNative_base_freq_get(swigCPtr, this);
  }

  /**
   * Wraps the member's value with true on every call, like the vector returned by
   * MixWithVolumesForVolProfile.
   */
  public SWIGTYPE_p_std__vectorT_std__vectorT_float_t_p_t getCache_buffers() {
    return new SWIGTYPE_p_std__vectorT_std__vectorT_float_t_p_t(NativeAudioEngineJNI.EventNative_cache_buffers_get(swigCPtr, this), true);
  }

  public boolean getCaching() {
    return NativeAudioEngineJNI.EventNative_caching_get(swigCPtr, this);
  }

  public boolean getCubic_auto_curve() {
    return NativeAudioEngineJNI.EventNative_cubic_auto_curve_get(swigCPtr, this);
  }

  public int getDebug_cntr() {
    return NativeAudioEngineJNI.EventNative_debug_cntr_get(swigCPtr, this);
  }

  public float getDeclick_in() {
    return NativeAudioEngineJNI.EventNative_declick_in_get(swigCPtr, this);
  }

  public float getDeclick_out() {
    return NativeAudioEngineJNI.EventNative_declick_out_get(swigCPtr, this);
  }

  public boolean getDo_declick_in() {
    return NativeAudioEngineJNI.EventNative_do_declick_in_get(swigCPtr, this);
  }

  public boolean getDo_declick_out() {
    return NativeAudioEngineJNI.EventNative_do_declick_out_get(swigCPtr, this);
  }

  public boolean getEnabled() {
    return NativeAudioEngineJNI.EventNative_enabled_get(swigCPtr, this);
  }

  public int getEnd_mix_pos() {
    return NativeAudioEngineJNI.EventNative_end_mix_pos_get(swigCPtr, this);
  }

  public int getEnd_offset() {
    return NativeAudioEngineJNI.EventNative_end_offset_get(swigCPtr, this);
  }

  public int getEnd_quantize() {
    return NativeAudioEngineJNI.EventNative_end_quantize_get(swigCPtr, this);
  }

  public float getEnd_time() {
    return NativeAudioEngineJNI.EventNative_end_time_get(swigCPtr, this);
  }

  public float getEvent_vol() {
    return NativeAudioEngineJNI.EventNative_event_vol_get(swigCPtr, this);
  }

  public boolean getFade_out_flag() {
    return NativeAudioEngineJNI.EventNative_fade_out_flag_get(swigCPtr, this);
  }

  public boolean getFade_out_live_flag() {
    return NativeAudioEngineJNI.EventNative_fade_out_live_flag_get(swigCPtr, this);
  }

  public boolean getFade_to_delete_flag() {
    return NativeAudioEngineJNI.EventNative_fade_to_delete_flag_get(swigCPtr, this);
  }

  /**
   * freq is a double, while the other frequency members such as base_freq, play_freq and
   * slide_freq are floats.
   */
  public double getFreq() {
    return NativeAudioEngineJNI.EventNative_freq_get(swigCPtr, this);
  }

  public boolean getHas_played() {
    return NativeAudioEngineJNI.EventNative_has_played_get(swigCPtr, this);
  }

  public int getId() {
    return NativeAudioEngineJNI.EventNative_id_get(swigCPtr, this);
  }

  public boolean getIs_arp_event() {
    return NativeAudioEngineJNI.EventNative_is_arp_event_get(swigCPtr, this);
  }

  public boolean getIs_cached() {
    return NativeAudioEngineJNI.EventNative_is_cached_get(swigCPtr, this);
  }

  public boolean getIs_live() {
    return NativeAudioEngineJNI.EventNative_is_live_get(swigCPtr, this);
  }

  public boolean getIs_muted() {
    return NativeAudioEngineJNI.EventNative_is_muted_get(swigCPtr, this);
  }

  public boolean getIs_preview() {
    return NativeAudioEngineJNI.EventNative_is_preview_get(swigCPtr, this);
  }

  public boolean getIs_recorded() {
    return NativeAudioEngineJNI.EventNative_is_recorded_get(swigCPtr, this);
  }

  public boolean getIs_registered() {
    return NativeAudioEngineJNI.EventNative_is_registered_get(swigCPtr, this);
  }

  public boolean getIs_selected() {
    return NativeAudioEngineJNI.EventNative_is_selected_get(swigCPtr, this);
  }

  public boolean getIs_slide() {
    return NativeAudioEngineJNI.EventNative_is_slide_get(swigCPtr, this);
  }

  public boolean getIs_temp() {
    return NativeAudioEngineJNI.EventNative_is_temp_get(swigCPtr, this);
  }

  public float getLast_freq() {
    return NativeAudioEngineJNI.EventNative_last_freq_get(swigCPtr, this);
  }

  /**
   * The native text is converted to a new Java String on each call.
   */
  public String getNote() {
    return NativeAudioEngineJNI.EventNative_note_get(swigCPtr, this);
  }

  public int getNote_index() {
    return NativeAudioEngineJNI.EventNative_note_index_get(swigCPtr, this);
  }

  /**
   * note_len is an int member, although the constructors and SetNewLength take lengths as floats.
   */
  public int getNote_len() {
    return NativeAudioEngineJNI.EventNative_note_len_get(swigCPtr, this);
  }

  public int getOctave() {
    return NativeAudioEngineJNI.EventNative_octave_get(swigCPtr, this);
  }

  public int getOg_note_length() {
    return NativeAudioEngineJNI.EventNative_og_note_length_get(swigCPtr, this);
  }

  public boolean getOverlap_flag() {
    return NativeAudioEngineJNI.EventNative_overlap_flag_get(swigCPtr, this);
  }

  public int getPassed_note_len() {
    return NativeAudioEngineJNI.EventNative_passed_note_len_get(swigCPtr, this);
  }

  public float getPlay_freq() {
    return NativeAudioEngineJNI.EventNative_play_freq_get(swigCPtr, this);
  }

  public int getRead_index() {
    return NativeAudioEngineJNI.EventNative_read_index_get(swigCPtr, this);
  }

  public boolean getReset_cache_after_unlock() {
    return NativeAudioEngineJNI.EventNative_reset_cache_after_unlock_get(swigCPtr, this);
  }

  public boolean getReset_cache_flag() {
    return NativeAudioEngineJNI.EventNative_reset_cache_flag_get(swigCPtr, this);
  }

  public boolean getSend_progress() {
    return NativeAudioEngineJNI.EventNative_send_progress_get(swigCPtr, this);
  }

  public boolean getShould_cache() {
    return NativeAudioEngineJNI.EventNative_should_cache_get(swigCPtr, this);
  }

  public float getSlide_freq() {
    return NativeAudioEngineJNI.EventNative_slide_freq_get(swigCPtr, this);
  }

  public float getSlide_rate() {
    return NativeAudioEngineJNI.EventNative_slide_rate_get(swigCPtr, this);
  }

  public int getStart_delay() {
    return NativeAudioEngineJNI.EventNative_start_delay_get(swigCPtr, this);
  }

  public int getStart_mix_pos() {
    return NativeAudioEngineJNI.EventNative_start_mix_pos_get(swigCPtr, this);
  }

  public int getStart_offset() {
    return NativeAudioEngineJNI.EventNative_start_offset_get(swigCPtr, this);
  }

  public int getStart_quantize() {
    return NativeAudioEngineJNI.EventNative_start_quantize_get(swigCPtr, this);
  }

  public float getStart_time() {
    return NativeAudioEngineJNI.EventNative_start_time_get(swigCPtr, this);
  }

  public int getSwing_delay() {
    return NativeAudioEngineJNI.EventNative_swing_delay_get(swigCPtr, this);
  }

  public boolean getTmp_fade_out_flag() {
    return NativeAudioEngineJNI.EventNative_tmp_fade_out_flag_get(swigCPtr, this);
  }

  public int getTotal_write_index() {
    return NativeAudioEngineJNI.EventNative_total_write_index_get(swigCPtr, this);
  }

  public boolean getUnreg_callback_from_engine() {
    return NativeAudioEngineJNI.EventNative_unreg_callback_from_engine_get(swigCPtr, this);
  }

  public boolean getUnreg_callback_needed() {
    return NativeAudioEngineJNI.EventNative_unreg_callback_needed_get(swigCPtr, this);
  }

  public boolean getUnreg_when_reged() {
    return NativeAudioEngineJNI.EventNative_unreg_when_reged_get(swigCPtr, this);
  }

  public float getVolume() {
    return NativeAudioEngineJNI.EventNative_volume_get(swigCPtr, this);
  }

  public int getWrite_index() {
    return NativeAudioEngineJNI.EventNative_write_index_get(swigCPtr, this);
  }

  public void setActual_end_offset(int value) {
    NativeAudioEngineJNI.EventNative_actual_end_offset_set(swigCPtr, this, value);
  }

  public void setActual_end_offset_plus(int value) {
    NativeAudioEngineJNI.EventNative_actual_end_offset_plus_set(swigCPtr, this, value);
  }

  public void setActual_note_len(int value) {
    NativeAudioEngineJNI.EventNative_actual_note_len_set(swigCPtr, this, value);
  }

  public void setActual_start_offset(int value) {
    NativeAudioEngineJNI.EventNative_actual_start_offset_set(swigCPtr, this, value);
  }

  public void setAutomation_curve_pt_x1(float value) {
    NativeAudioEngineJNI.EventNative_automation_curve_pt_x1_set(swigCPtr, this, value);
  }

  public void setAutomation_curve_pt_x2(float value) {
    NativeAudioEngineJNI.EventNative_automation_curve_pt_x2_set(swigCPtr, this, value);
  }

  public void setAutomation_curve_pt_y1(float value) {
    NativeAudioEngineJNI.EventNative_automation_curve_pt_y1_set(swigCPtr, this, value);
  }

  public void setAutomation_curve_pt_y2(float value) {
    NativeAudioEngineJNI.EventNative_automation_curve_pt_y2_set(swigCPtr, this, value);
  }

  public void setAutomation_point(float value) {
    NativeAudioEngineJNI.EventNative_automation_point_set(swigCPtr, this, value);
  }

  public void setBalance(float value) {
    NativeAudioEngineJNI.EventNative_balance_set(swigCPtr, this, value);
  }

  public void setBalance_l(float value) {
    NativeAudioEngineJNI.EventNative_balance_l_set(swigCPtr, this, value);
  }

  public void setBalance_r(float value) {
    NativeAudioEngineJNI.EventNative_balance_r_set(swigCPtr, this, value);
  }

  public void setBase_freq(float value) {
    NativeAudioEngineJNI.EventNative_base_freq_set(swigCPtr, this, value);
  }

  /**
   * Passes only the address of value, not the object, so value is not kept reachable by this call.
   */
  public void setCache_buffers(SWIGTYPE_p_std__vectorT_std__vectorT_float_t_p_t value) {
    NativeAudioEngineJNI.EventNative_cache_buffers_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_std__vectorT_float_t_p_t.getCPtr(value));
  }

  public void setCaching(boolean value) {
    NativeAudioEngineJNI.EventNative_caching_set(swigCPtr, this, value);
  }

  public void setCubic_auto_curve(boolean value) {
    NativeAudioEngineJNI.EventNative_cubic_auto_curve_set(swigCPtr, this, value);
  }

  public void setDebug_cntr(int value) {
    NativeAudioEngineJNI.EventNative_debug_cntr_set(swigCPtr, this, value);
  }

  public void setDeclick_in(float value) {
    NativeAudioEngineJNI.EventNative_declick_in_set(swigCPtr, this, value);
  }

  public void setDeclick_out(float value) {
    NativeAudioEngineJNI.EventNative_declick_out_set(swigCPtr, this, value);
  }

  public void setDo_declick_in(boolean value) {
    NativeAudioEngineJNI.EventNative_do_declick_in_set(swigCPtr, this, value);
  }

  public void setDo_declick_out(boolean value) {
    NativeAudioEngineJNI.EventNative_do_declick_out_set(swigCPtr, this, value);
  }

  public void setEnabled(boolean value) {
    NativeAudioEngineJNI.EventNative_enabled_set(swigCPtr, this, value);
  }

  public void setEnd_mix_pos(int value) {
    NativeAudioEngineJNI.EventNative_end_mix_pos_set(swigCPtr, this, value);
  }

  public void setEnd_offset(int value) {
    NativeAudioEngineJNI.EventNative_end_offset_set(swigCPtr, this, value);
  }

  public void setEnd_quantize(int value) {
    NativeAudioEngineJNI.EventNative_end_quantize_set(swigCPtr, this, value);
  }

  public void setEnd_time(float value) {
    NativeAudioEngineJNI.EventNative_end_time_set(swigCPtr, this, value);
  }

  public void setEvent_vol(float value) {
    NativeAudioEngineJNI.EventNative_event_vol_set(swigCPtr, this, value);
  }

  public void setFade_out_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_fade_out_flag_set(swigCPtr, this, value);
  }

  public void setFade_out_live_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_fade_out_live_flag_set(swigCPtr, this, value);
  }

  public void setFade_to_delete_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_fade_to_delete_flag_set(swigCPtr, this, value);
  }

  /**
   * Takes a double, matching getFreq.
   */
  public void setFreq(double value) {
    NativeAudioEngineJNI.EventNative_freq_set(swigCPtr, this, value);
  }

  public void setHas_played(boolean value) {
    NativeAudioEngineJNI.EventNative_has_played_set(swigCPtr, this, value);
  }

  public void setId(int value) {
    NativeAudioEngineJNI.EventNative_id_set(swigCPtr, this, value);
  }

  public void setIs_arp_event(boolean value) {
    NativeAudioEngineJNI.EventNative_is_arp_event_set(swigCPtr, this, value);
  }

  public void setIs_cached(boolean value) {
    NativeAudioEngineJNI.EventNative_is_cached_set(swigCPtr, this, value);
  }

  public void setIs_live(boolean value) {
    NativeAudioEngineJNI.EventNative_is_live_set(swigCPtr, this, value);
  }

  public void setIs_muted(boolean value) {
    NativeAudioEngineJNI.EventNative_is_muted_set(swigCPtr, this, value);
  }

  public void setIs_preview(boolean value) {
    NativeAudioEngineJNI.EventNative_is_preview_set(swigCPtr, this, value);
  }

  public void setIs_recorded(boolean value) {
    NativeAudioEngineJNI.EventNative_is_recorded_set(swigCPtr, this, value);
  }

  public void setIs_registered(boolean value) {
    NativeAudioEngineJNI.EventNative_is_registered_set(swigCPtr, this, value);
  }

  public void setIs_selected(boolean value) {
    NativeAudioEngineJNI.EventNative_is_selected_set(swigCPtr, this, value);
  }

  public void setIs_slide(boolean value) {
    NativeAudioEngineJNI.EventNative_is_slide_set(swigCPtr, this, value);
  }

  public void setIs_temp(boolean value) {
    NativeAudioEngineJNI.EventNative_is_temp_set(swigCPtr, this, value);
  }

  public void setLast_freq(float value) {
    NativeAudioEngineJNI.EventNative_last_freq_set(swigCPtr, this, value);
  }

  /**
   * The String is handed to native code as is; no Java-side null or length check.
   */
  public void setNote(String value) {
    NativeAudioEngineJNI.EventNative_note_set(swigCPtr, this, value);
  }

  public void setNote_index(int value) {
    NativeAudioEngineJNI.EventNative_note_index_set(swigCPtr, this, value);
  }

  public void setNote_len(int value) {
    NativeAudioEngineJNI.EventNative_note_len_set(swigCPtr, this, value);
  }

  public void setOctave(int value) {
    NativeAudioEngineJNI.EventNative_octave_set(swigCPtr, this, value);
  }

  public void setOg_note_length(int value) {
    NativeAudioEngineJNI.EventNative_og_note_length_set(swigCPtr, this, value);
  }

  public void setOverlap_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_overlap_flag_set(swigCPtr, this, value);
  }

  public void setPassed_note_len(int value) {
    NativeAudioEngineJNI.EventNative_passed_note_len_set(swigCPtr, this, value);
  }

  public void setPlay_freq(float value) {
    NativeAudioEngineJNI.EventNative_play_freq_set(swigCPtr, this, value);
  }

  public void setRead_index(int value) {
    NativeAudioEngineJNI.EventNative_read_index_set(swigCPtr, this, value);
  }

  public void setReset_cache_after_unlock(boolean value) {
    NativeAudioEngineJNI.EventNative_reset_cache_after_unlock_set(swigCPtr, this, value);
  }

  public void setReset_cache_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_reset_cache_flag_set(swigCPtr, this, value);
  }

  public void setSend_progress(boolean value) {
    NativeAudioEngineJNI.EventNative_send_progress_set(swigCPtr, this, value);
  }

  public void setShould_cache(boolean value) {
    NativeAudioEngineJNI.EventNative_should_cache_set(swigCPtr, this, value);
  }

  public void setSlide_freq(float value) {
    NativeAudioEngineJNI.EventNative_slide_freq_set(swigCPtr, this, value);
  }

  public void setSlide_rate(float value) {
    NativeAudioEngineJNI.EventNative_slide_rate_set(swigCPtr, this, value);
  }

  /**
   * Stores the sculptor's address. getSound_sculper later returns a new non-owning wrapper for it,
   * not this object.
   */
  public void setSound_sculper(SoundSculper value) {
    NativeAudioEngineJNI.EventNative_sound_sculper_set(swigCPtr, this, SoundSculper.getCPtr(value), value);
  }

  public void setStart_delay(int value) {
    NativeAudioEngineJNI.EventNative_start_delay_set(swigCPtr, this, value);
  }

  public void setStart_mix_pos(int value) {
    NativeAudioEngineJNI.EventNative_start_mix_pos_set(swigCPtr, this, value);
  }

  public void setStart_offset(int value) {
    NativeAudioEngineJNI.EventNative_start_offset_set(swigCPtr, this, value);
  }

  public void setStart_quantize(int value) {
    NativeAudioEngineJNI.EventNative_start_quantize_set(swigCPtr, this, value);
  }

  public void setStart_time(float value) {
    NativeAudioEngineJNI.EventNative_start_time_set(swigCPtr, this, value);
  }

  public void setSwing_delay(int value) {
    NativeAudioEngineJNI.EventNative_swing_delay_set(swigCPtr, this, value);
  }

  public void setTmp_fade_out_flag(boolean value) {
    NativeAudioEngineJNI.EventNative_tmp_fade_out_flag_set(swigCPtr, this, value);
  }

  public void setTotal_write_index(int value) {
    NativeAudioEngineJNI.EventNative_total_write_index_set(swigCPtr, this, value);
  }

  /**
   * Stores the track's address. getTrack later returns a new non-owning wrapper, so identity with
   * value is not kept.
   */
  public void setTrack(TrackNative value) {
    NativeAudioEngineJNI.EventNative_track_set(swigCPtr, this, TrackNative.getCPtr(value), value);
  }

  public void setUnreg_callback_from_engine(boolean value) {
    NativeAudioEngineJNI.EventNative_unreg_callback_from_engine_set(swigCPtr, this, value);
  }

  public void setUnreg_callback_needed(boolean value) {
    NativeAudioEngineJNI.EventNative_unreg_callback_needed_set(swigCPtr, this, value);
  }

  public void setUnreg_when_reged(boolean value) {
    NativeAudioEngineJNI.EventNative_unreg_when_reged_set(swigCPtr, this, value);
  }

  public void setVolume(float value) {
    NativeAudioEngineJNI.EventNative_volume_set(swigCPtr, this, value);
  }

  /**
   * The last member setter; like the others, it forwards value with no Java-side validation.
   */
  public void setWrite_index(int value) {
    NativeAudioEngineJNI.EventNative_write_index_set(swigCPtr, this, value);
  }

}
