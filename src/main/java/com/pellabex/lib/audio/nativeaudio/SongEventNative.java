/*
 * Wraps a native song event behind a long address so Java can read and set its timing, volume,
 * loop, selection and removal fields, and manage its list of volume events. Each method passes
 * that address and this wrapper to a matching NativeAudioEngineJNI function. Events, the loop,
 * event vectors and clones come back wrapped without ownership, so they are usable only while the
 * native objects holding them live. The public constructor creates a native object that this
 * wrapper owns, and delete or finalize frees it at most once.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SongEventNative {
  /**
   * Address of the wrapped native object. It is zero once delete has run, or when a zero address
   * was wrapped.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object. delete clears it before freeing, so a
   * repeated delete or a later finalize cannot free the object twice.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an address that already exists. cMemoryOwn decides whether delete frees it, and every
   * wrap made inside this file passes false.
   */
  protected SongEventNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public EventNative CreateNewVolumeEvent(float start_time_in, float end_time_in) {
    // Passing this along with the raw address keeps the wrapper reachable while the native call
    // runs, so finalize cannot free the object mid-call.
    long cPtr = NativeAudioEngineJNI.SongEventNative_CreateNewVolumeEvent__SWIG_0(swigCPtr, this, start_time_in, end_time_in);
    // A zero address becomes null. Any other address is wrapped without ownership, so deleting the
    // returned EventNative never frees the event.
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public EventNative GetVolumeEventAt(int index) {
    long cPtr = NativeAudioEngineJNI.SongEventNative_GetVolumeEventAt(swigCPtr, this, index);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  /**
   * Synchronized so that an explicit delete and finalize cannot both reach the native free. A
   * wrapper that does not own its object only drops its address. After this runs, later method
   * calls pass a zero address to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SongEventNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LoopNative getLoop() {
    long cPtr = NativeAudioEngineJNI.SongEventNative_loop_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  /**
   * The original and current volume-event vectors are wrapped without ownership, so the returned
   * handles must not be used after this event is freed.
   */
  public SWIGTYPE_p_std__vectorT_EventNative_p_t getOg_volume_events() {
    long cPtr = NativeAudioEngineJNI.SongEventNative_og_volume_events_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_EventNative_p_t(cPtr, false);
  }

  public SWIGTYPE_p_std__vectorT_EventNative_p_t getVolume_events() {
    long cPtr = NativeAudioEngineJNI.SongEventNative_volume_events_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_EventNative_p_t(cPtr, false);
  }

  @Override
  public SongEventNative clone() {
    long cPtr = NativeAudioEngineJNI.SongEventNative_clone(swigCPtr, this);
    // The clone is wrapped with ownership false, so neither delete nor finalize on the returned
    // wrapper frees the cloned native object.
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * This six-argument overload reaches a separate native entry point from the two-argument one,
   * which takes only start and end times.
   */
  public EventNative CreateNewVolumeEvent(float start_time_in, float end_time_in, float start_val_in, float end_val_in, float crossfade_amt_start_in, float crossfade_amt_end_in) {
    long cPtr = NativeAudioEngineJNI.SongEventNative_CreateNewVolumeEvent__SWIG_1(swigCPtr, this, start_time_in, end_time_in, start_val_in, end_val_in, crossfade_amt_start_in, crossfade_amt_end_in);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public SongEventNative(LoopNative loop_in, float start_time_in, float end_time_in, float play_start_time_in, float current_vol_amp_in, int song_index_in, boolean countered_in) {
    // Creates a new native event and owns it (true). loop_in is passed by address only, and this
    // wrapper never frees it. A null loop_in reaches native code as address zero.
    this(NativeAudioEngineJNI.new_SongEventNative(LoopNative.getCPtr(loop_in), loop_in, start_time_in, end_time_in, play_start_time_in, current_vol_amp_in, song_index_in, countered_in), true);
  }

  protected static long getCPtr(SongEventNative obj) {
    // Null maps to zero so callers can hand a missing object to native code as a null pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void AcceptAndRemoveeDefaultEvents() {
    NativeAudioEngineJNI.SongEventNative_AcceptAndRemoveeDefaultEvents(swigCPtr, this);
  }

  public void AddDefaultVolEndEvent(float end_time) {
    NativeAudioEngineJNI.SongEventNative_AddDefaultVolEndEvent(swigCPtr, this, end_time);
  }

  public void AddDefaultVolStartEvent() {
    NativeAudioEngineJNI.SongEventNative_AddDefaultVolStartEvent(swigCPtr, this);
  }

  public void AddVolumeEvent(EventNative e_in) {
    // The event goes over as its address plus its wrapper, and a null e_in arrives as zero.
    // Ownership of e_in's wrapper does not change here.
    NativeAudioEngineJNI.SongEventNative_AddVolumeEvent(swigCPtr, this, EventNative.getCPtr(e_in), e_in);
  }

  public void ApplyVolumeEvents(AudioBuffer ab_in, int frame_cnt) {
    // frame_cnt is passed through unchecked against the size of ab_in.
    NativeAudioEngineJNI.SongEventNative_ApplyVolumeEvents(swigCPtr, this, AudioBuffer.getCPtr(ab_in), ab_in, frame_cnt);
  }

  public void CreateOGVolEvents() {
    NativeAudioEngineJNI.SongEventNative_CreateOGVolEvents(swigCPtr, this);
  }

  public int GetVolumeEventsSize() {
    return NativeAudioEngineJNI.SongEventNative_GetVolumeEventsSize(swigCPtr, this);
  }

  public boolean HasVolumeEvents() {
    return NativeAudioEngineJNI.SongEventNative_HasVolumeEvents(swigCPtr, this);
  }

  public boolean RemoveVolumeEvent(EventNative e) {
    // Returns the native result of removing e. A null e is sent as address zero.
    return NativeAudioEngineJNI.SongEventNative_RemoveVolumeEvent(swigCPtr, this, EventNative.getCPtr(e), e);
  }

  public void RevertToOGEvents() {
    NativeAudioEngineJNI.SongEventNative_RevertToOGEvents(swigCPtr, this);
  }

  public void SortVolumeEvents() {
    NativeAudioEngineJNI.SongEventNative_SortVolumeEvents(swigCPtr, this);
  }

  @Override
  protected void finalize() {
    // Frees an owned native object at garbage collection if delete was never called. The zero
    // check in delete makes this a no-op after an explicit delete.
    delete();
  }

  public float getCurrent_vol_amp() {
    return NativeAudioEngineJNI.SongEventNative_current_vol_amp_get(swigCPtr, this);
  }

  public float getEnd_time() {
    return NativeAudioEngineJNI.SongEventNative_end_time_get(swigCPtr, this);
  }

  public boolean getIs_selected() {
    return NativeAudioEngineJNI.SongEventNative_is_selected_get(swigCPtr, this);
  }

  public String getLoop_id() {
    return NativeAudioEngineJNI.SongEventNative_loop_id_get(swigCPtr, this);
  }

  public float getLoop_len() {
    return NativeAudioEngineJNI.SongEventNative_loop_len_get(swigCPtr, this);
  }

  public float getPlay_start_time() {
    return NativeAudioEngineJNI.SongEventNative_play_start_time_get(swigCPtr, this);
  }

  public boolean getRemove_event_flag() {
    return NativeAudioEngineJNI.SongEventNative_remove_event_flag_get(swigCPtr, this);
  }

  public boolean getSoft_cut() {
    return NativeAudioEngineJNI.SongEventNative_soft_cut_get(swigCPtr, this);
  }

  public int getSong_index() {
    return NativeAudioEngineJNI.SongEventNative_song_index_get(swigCPtr, this);
  }

  public float getStart_time() {
    return NativeAudioEngineJNI.SongEventNative_start_time_get(swigCPtr, this);
  }

  public void setCurrent_vol_amp(float value) {
    NativeAudioEngineJNI.SongEventNative_current_vol_amp_set(swigCPtr, this, value);
  }

  public void setEnd_time(float value) {
    NativeAudioEngineJNI.SongEventNative_end_time_set(swigCPtr, this, value);
  }

  public void setIs_selected(boolean value) {
    NativeAudioEngineJNI.SongEventNative_is_selected_set(swigCPtr, this, value);
  }

  public void setLoop(LoopNative value) {
    NativeAudioEngineJNI.SongEventNative_loop_set(swigCPtr, this, LoopNative.getCPtr(value), value);
  }

  public void setLoop_id(String value) {
    NativeAudioEngineJNI.SongEventNative_loop_id_set(swigCPtr, this, value);
  }

  public void setLoop_len(float value) {
    NativeAudioEngineJNI.SongEventNative_loop_len_set(swigCPtr, this, value);
  }

  public void setOg_volume_events(SWIGTYPE_p_std__vectorT_EventNative_p_t value) {
    // Only the raw vector address is sent, with no Java wrapper, unlike setLoop, which also passes
    // the LoopNative.
    NativeAudioEngineJNI.SongEventNative_og_volume_events_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_EventNative_p_t.getCPtr(value));
  }

  public void setPlay_start_time(float value) {
    NativeAudioEngineJNI.SongEventNative_play_start_time_set(swigCPtr, this, value);
  }

  public void setRemove_event_flag(boolean value) {
    NativeAudioEngineJNI.SongEventNative_remove_event_flag_set(swigCPtr, this, value);
  }

  public void setSoft_cut(boolean value) {
    NativeAudioEngineJNI.SongEventNative_soft_cut_set(swigCPtr, this, value);
  }

  public void setSong_index(int value) {
    NativeAudioEngineJNI.SongEventNative_song_index_set(swigCPtr, this, value);
  }

  public void setStart_time(float value) {
    NativeAudioEngineJNI.SongEventNative_start_time_set(swigCPtr, this, value);
  }

  public void setVolume_events(SWIGTYPE_p_std__vectorT_EventNative_p_t value) {
    NativeAudioEngineJNI.SongEventNative_volume_events_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_EventNative_p_t.getCPtr(value));
  }

}
