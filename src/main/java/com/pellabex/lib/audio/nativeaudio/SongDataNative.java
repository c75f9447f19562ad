/*
 * Wraps one native song-data object, whose address is kept in cPtr, and passes every call to a
 * static method of NativeAudioEngineJNI along with that address and the wrapper itself. Native
 * results that are object addresses come back wrapped in new Java objects. Most of these wrappers
 * do not own their object (memOwn false), but GetAllSongEvents returns an owning one. Only a
 * SongDataNative made with the public constructor owns its native object. delete frees the object
 * only when this wrapper owns it, and it always sets cPtr to 0; finalize calls delete.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SongDataNative {
  /**
   * When true, delete must free the native object. delete clears this flag before freeing, so a
   * second delete cannot free the same object again.
   */
  protected transient boolean memOwn;
  /**
   * Address of the native object, where 0 means no object or already deleted. It is transient, so
   * Java serialization leaves it out and a deserialized wrapper holds 0.
   */
  private transient long cPtr;

  /**
   * Stores the address and the ownership flag without checks. Callers decide whether this wrapper
   * frees the object, and getCPtr hands the address on to other calls.
   */
  protected SongDataNative(long cPtr, boolean memOwn) {
    this.memOwn = memOwn;
    this.cPtr = cPtr;
  }

  public boolean AdjustSongEventsEndTime(boolean undo_avail, float measures) {
    return NativeAudioEngineJNI.SongDataNative_AdjustSongEventsEndTime__SWIG_0(cPtr, this, undo_avail, measures);
  }

  public boolean AdjustSongEventsStartTime(boolean undo_avail, float measures) {
    return NativeAudioEngineJNI.SongDataNative_AdjustSongEventsStartTime__SWIG_0(cPtr, this, undo_avail, measures);
  }

  /**
   * Sends the loop's address, which is 0 for a null loop, plus the timing, note, velocity and
   * track values. A 0 result becomes null. Otherwise the event wrapper has memOwn false, so
   * deleting or collecting it never frees the native event.
   */
  public SongEventNative CreateNewSongEventNative(LoopNative loopNative, float start_time, float end_time, float note_val, float velocity, int track_num, boolean overlap_deletion) {
    long cPtr = NativeAudioEngineJNI.SongDataNative_CreateNewSongEventNative(this.cPtr, this, LoopNative.getCPtr(loopNative), loopNative, start_time, end_time, note_val, velocity, track_num, overlap_deletion);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * A 0 result means null. The wrapper does not own the event, so it must not be relied on after
   * this song's native data is freed.
   */
  public SongEventNative GetFirstSelectedSongEvent() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetFirstSelectedSongEvent(this.cPtr, this);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * Same null and ownership rules as GetFirstSelectedSongEvent.
   */
  public SongEventNative GetLastSelectedSongEvent() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetLastSelectedSongEvent(this.cPtr, this);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * Wraps the native loop without owning it, so deleting the wrapper leaves the loop alone. A 0
   * result gives null.
   */
  public LoopNative GetSelectedLoop() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetSelectedLoop(this.cPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  /**
   * A 0 result gives null. The returned wrapper does not own the event.
   */
  public SongEventNative GetSingleSelectedSongEvent() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetSingleSelectedSongEvent(this.cPtr, this);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * Looks an event up by start time and track number. A 0 result gives null, so callers must check
   * for null before use.
   */
  public SongEventNative GetSongEvent(float start_time, int track_num) {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetSongEvent(this.cPtr, this, start_time, track_num);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  /**
   * Positional lookup. GetSongEventCount gives the count to iterate with, and a 0 result gives
   * null.
   */
  public SongEventNative GetSongEventAt(int index) {
    long cPtr = NativeAudioEngineJNI.SongDataNative_GetSongEventAt(this.cPtr, this, index);
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  public void PasteSelectedEvents() {
    NativeAudioEngineJNI.SongDataNative_PasteSelectedEvents__SWIG_0(cPtr, this);
  }

  /**
   * Synchronized so that an explicit call and finalize cannot both pass the checks and free the
   * object twice. For an owning wrapper, the first call frees and zeroes cPtr, and a second call
   * sees 0 and does nothing. For a non-owning wrapper, the call only zeroes cPtr.
   */
  public synchronized void delete() {
    if(cPtr != 0) {
      if(memOwn) {
        memOwn = false;
        NativeAudioEngineJNI.delete_SongDataNative(cPtr);
      }

      cPtr = 0;
    }
  }

  /**
   * Returns a non-owning view of the native vector field. setAllowed_to_edit_ids replaces it by
   * address.
   */
  public SWIGTYPE_p_std__vectorT_std__string_t getAllowed_to_edit_ids() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_allowed_to_edit_ids_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_std__string_t(cPtr, false);
  }

  /**
   * Non-owning view of the vector field; a 0 address gives null.
   */
  public SWIGTYPE_p_std__vectorT_std__string_t getDownvote_names() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_downvote_names_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_std__string_t(cPtr, false);
  }

  /**
   * Non-owning view of the event vector field, unlike GetAllSongEvents, which returns an owning
   * wrapper.
   */
  public SWIGTYPE_p_std__vectorT_SongEventNative_p_t getSong_events() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_song_events_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_SongEventNative_p_t(cPtr, false);
  }

  public SWIGTYPE_p_std__vectorT_std__string_t getUpvote_names() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_upvote_names_get(this.cPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_std__string_t(cPtr, false);
  }

  public boolean AdjustSongEventsEndTime(boolean undo_avail) {
    return NativeAudioEngineJNI.SongDataNative_AdjustSongEventsEndTime__SWIG_1(cPtr, this, undo_avail);
  }

  public boolean AdjustSongEventsStartTime(boolean undo_avail) {
    return NativeAudioEngineJNI.SongDataNative_AdjustSongEventsStartTime__SWIG_1(cPtr, this, undo_avail);
  }

  /**
   * Passes the time to paste at and returns the native boolean.
   */
  public boolean PasteSelectedEvents(float paste_to_curr_time) {
    return NativeAudioEngineJNI.SongDataNative_PasteSelectedEvents__SWIG_1(cPtr, this, paste_to_curr_time);
  }

  /**
   * Overrides Object.clone as a native call, so no CloneNotSupportedException arises. The result
   * has memOwn false, so neither it nor this wrapper frees the native copy on delete or finalize.
   */
  public SongDataNative clone() {
    long cPtr = NativeAudioEngineJNI.SongDataNative_clone(this.cPtr, this);
    return (cPtr == 0) ? null : new SongDataNative(cPtr, false);
  }

  /**
   * The only public constructor. It creates a new native object and marks it owned, so delete or
   * finalize frees it.
   */
  public SongDataNative() {
    this(NativeAudioEngineJNI.new_SongDataNative(), true);
  }

  /**
   * Gives 0 for a null wrapper. Callers can therefore pass an optional SongDataNative without a
   * null check.
   */
  protected static long getCPtr(SongDataNative obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  /**
   * The event's address is read through SongEventNative.getCPtr, which also gives 0 for a null
   * event.
   */
  public void AddOrRemoveSelectedSongEvent(SongEventNative newEvent) {
    NativeAudioEngineJNI.SongDataNative_AddOrRemoveSelectedSongEvent(cPtr, this, SongEventNative.getCPtr(newEvent), newEvent);
  }

  /**
   * Passes the event by address plus the wrapper object.
   */
  public void AddSongEventNative(SongEventNative song_event) {
    NativeAudioEngineJNI.SongDataNative_AddSongEventNative(cPtr, this, SongEventNative.getCPtr(song_event), song_event);
  }

  public void AddToAllowedToEditIds(String id) {
    NativeAudioEngineJNI.SongDataNative_AddToAllowedToEditIds(cPtr, this, id);
  }

  public void AddToDownvoteNames(String name) {
    NativeAudioEngineJNI.SongDataNative_AddToDownvoteNames(cPtr, this, name);
  }

  public void AddToUpvoteNames(String name) {
    NativeAudioEngineJNI.SongDataNative_AddToUpvoteNames(cPtr, this, name);
  }

  public void ClearAllowedToEditIds() {
    NativeAudioEngineJNI.SongDataNative_ClearAllowedToEditIds(cPtr, this);
  }

  public void ClearSelectedSongEvents() {
    NativeAudioEngineJNI.SongDataNative_ClearSelectedSongEvents(cPtr, this);
  }

  /**
   * Unlike the other wrappers returned here, this vector wrapper is constructed with ownership
   * true. It is built without a 0 check, so a 0 address still yields a wrapper rather than null.
   */
  public SWIGTYPE_p_std__vectorT_SongEventNative_p_t GetAllSongEvents() {
    return new SWIGTYPE_p_std__vectorT_SongEventNative_p_t(NativeAudioEngineJNI.SongDataNative_GetAllSongEvents(cPtr, this), true);
  }

  /**
   * Index into the allowed-to-edit list. Use 0 up to GetAllowedToEditIdsSize() minus one.
   */
  public String GetAllowedToEditIdAt(int index) {
    return NativeAudioEngineJNI.SongDataNative_GetAllowedToEditIdAt(cPtr, this, index);
  }

  public int GetAllowedToEditIdsSize() {
    return NativeAudioEngineJNI.SongDataNative_GetAllowedToEditIdsSize(cPtr, this);
  }

  public String GetCommentsId() {
    return NativeAudioEngineJNI.SongDataNative_GetCommentsId(cPtr, this);
  }

  /**
   * Pair with GetDownvoteNamesSize for the valid index range.
   */
  public String GetDownvoteNameAt(int index) {
    return NativeAudioEngineJNI.SongDataNative_GetDownvoteNameAt(cPtr, this, index);
  }

  public int GetDownvoteNamesSize() {
    return NativeAudioEngineJNI.SongDataNative_GetDownvoteNamesSize(cPtr, this);
  }

  /**
   * Returns a float, not an event wrapper, for the given note and groove values.
   */
  public float GetFirstSongEventInRange(float note_val, float groove_val) {
    return NativeAudioEngineJNI.SongDataNative_GetFirstSongEventInRange(cPtr, this, note_val, groove_val);
  }

  public int GetSelectedSongEventCount() {
    return NativeAudioEngineJNI.SongDataNative_GetSelectedSongEventCount(cPtr, this);
  }

  public int GetSongEventCount() {
    return NativeAudioEngineJNI.SongDataNative_GetSongEventCount(cPtr, this);
  }

  /**
   * Pair with GetUpvoteNamesSize for the valid index range.
   */
  public String GetUpvoteNameAt(int index) {
    return NativeAudioEngineJNI.SongDataNative_GetUpvoteNameAt(cPtr, this, index);
  }

  public int GetUpvoteNamesSize() {
    return NativeAudioEngineJNI.SongDataNative_GetUpvoteNamesSize(cPtr, this);
  }

  /**
   * Takes a timing range, an id number and a tempo track number, and returns the native boolean.
   */
  public boolean HasSongEventsInRange(float left_timing, float right_timing, int idNumberToAvoid, int tempoTrackNumber) {
    return NativeAudioEngineJNI.SongDataNative_HasSongEventsInRange(cPtr, this, left_timing, right_timing, idNumberToAvoid, tempoTrackNumber);
  }

  /**
   * The moved-events vector is sent only as an address, 0 when null. The other numeric and flag
   * arguments go through unchanged.
   */
  public boolean JumpMultipleEventsOver(SWIGTYPE_p_std__vectorT_SongEventNative_p_t movedEvents, int max_dist, boolean undo_available, boolean skipLerp) {
    return NativeAudioEngineJNI.SongDataNative_JumpMultipleEventsOver(cPtr, this, SWIGTYPE_p_std__vectorT_SongEventNative_p_t.getCPtr(movedEvents), max_dist, undo_available, skipLerp);
  }

  /**
   * A null event is sent as address 0.
   */
  public boolean JumpSingleSongEventStartTime(SongEventNative song_event, boolean jumpForward) {
    return NativeAudioEngineJNI.SongDataNative_JumpSingleSongEventStartTime(cPtr, this, SongEventNative.getCPtr(song_event), song_event, jumpForward);
  }

  public boolean JumpSingleSongEventVertical(SongEventNative song_event, boolean jumpUp) {
    return NativeAudioEngineJNI.SongDataNative_JumpSingleSongEventVertical(cPtr, this, SongEventNative.getCPtr(song_event), song_event, jumpUp);
  }

  public boolean JumpSingleSongEventVerticalOver(boolean jumpUp) {
    return NativeAudioEngineJNI.SongDataNative_JumpSingleSongEventVerticalOver(cPtr, this, jumpUp);
  }

  public boolean JumpSongEventStartTime(boolean jumpForward) {
    return NativeAudioEngineJNI.SongDataNative_JumpSongEventStartTime(cPtr, this, jumpForward);
  }

  public boolean JumpSongEventsVertical(boolean jumpUp) {
    return NativeAudioEngineJNI.SongDataNative_JumpSongEventsVertical(cPtr, this, jumpUp);
  }

  public boolean MoveSongEventStartTime(boolean plusStart, float timeGap) {
    return NativeAudioEngineJNI.SongDataNative_MoveSongEventStartTime(cPtr, this, plusStart, timeGap);
  }

  public boolean QuantizeSelectedSongEvents() {
    return NativeAudioEngineJNI.SongDataNative_QuantizeSelectedSongEvents(cPtr, this);
  }

  public void RemoveAllSongEventsWithId(String id) {
    NativeAudioEngineJNI.SongDataNative_RemoveAllSongEventsWithId(cPtr, this, id);
  }

  /**
   * Removes by address. The event wrapper's own cPtr and memOwn are left as they are.
   */
  public void RemoveSongEventNative(SongEventNative song_event) {
    NativeAudioEngineJNI.SongDataNative_RemoveSongEventNative(cPtr, this, SongEventNative.getCPtr(song_event), song_event);
  }

  public void SetCommentsId(String id) {
    NativeAudioEngineJNI.SongDataNative_SetCommentsId(cPtr, this, id);
  }

  /**
   * Passes the loop's address, 0 for null, together with the loop wrapper.
   */
  public void SetSelectedLoop(LoopNative existingLoop) {
    NativeAudioEngineJNI.SongDataNative_SetSelectedLoop(cPtr, this, LoopNative.getCPtr(existingLoop), existingLoop);
  }

  public void SetSongEventSelected(SongEventNative song_event) {
    NativeAudioEngineJNI.SongDataNative_SetSongEventSelected(cPtr, this, SongEventNative.getCPtr(song_event), song_event);
  }

  /**
   * Passes start and end times straight through; nothing here checks that start is not after end.
   */
  public void SetSongEventsInRange(float start_time, float end_time) {
    NativeAudioEngineJNI.SongDataNative_SetSongEventsInRange(cPtr, this, start_time, end_time);
  }

  public boolean SplitSelectedEvents() {
    return NativeAudioEngineJNI.SongDataNative_SplitSelectedEvents(cPtr, this);
  }

  /**
   * trimRight chooses which side the native call trims.
   */
  public boolean TrimSingleSongEvent(SongEventNative song_event, boolean trimRight) {
    return NativeAudioEngineJNI.SongDataNative_TrimSingleSongEvent(cPtr, this, SongEventNative.getCPtr(song_event), song_event, trimRight);
  }

  /**
   * Runs when the garbage collector decides, so an owning wrapper's native memory may stay
   * allocated long after its last use. Calling delete frees it at a known point.
   */
  protected void finalize() {
    delete();
  }

  /**
   * This getter and the ones below each read one native field through its own native entry.
   */
  public int getApp_version() {
    return NativeAudioEngineJNI.SongDataNative_app_version_get(cPtr, this);
  }

  public boolean getCommentsDisabled() {
    return NativeAudioEngineJNI.SongDataNative_commentsDisabled_get(cPtr, this);
  }

  public String getCommentsId() {
    return NativeAudioEngineJNI.SongDataNative_commentsId_get(cPtr, this);
  }

  public String getDate_created() {
    return NativeAudioEngineJNI.SongDataNative_date_created_get(cPtr, this);
  }

  public String getDate_modified() {
    return NativeAudioEngineJNI.SongDataNative_date_modified_get(cPtr, this);
  }

  public boolean getDownloadable() {
    return NativeAudioEngineJNI.SongDataNative_downloadable_get(cPtr, this);
  }

  public String getId() {
    return NativeAudioEngineJNI.SongDataNative_id_get(cPtr, this);
  }

  public int getIndex_end() {
    return NativeAudioEngineJNI.SongDataNative_index_end_get(cPtr, this);
  }

  public int getIndex_start() {
    return NativeAudioEngineJNI.SongDataNative_index_start_get(cPtr, this);
  }

  public boolean getIs_primary_song() {
    return NativeAudioEngineJNI.SongDataNative_is_primary_song_get(cPtr, this);
  }

  public boolean getIs_undo_song() {
    return NativeAudioEngineJNI.SongDataNative_is_undo_song_get(cPtr, this);
  }

  public boolean getLocked() {
    return NativeAudioEngineJNI.SongDataNative_locked_get(cPtr, this);
  }

  public int getMeasures() {
    return NativeAudioEngineJNI.SongDataNative_measures_get(cPtr, this);
  }

  public int getOffline_action() {
    return NativeAudioEngineJNI.SongDataNative_offline_action_get(cPtr, this);
  }

  public String getOffline_id() {
    return NativeAudioEngineJNI.SongDataNative_offline_id_get(cPtr, this);
  }

  public int getPoints() {
    return NativeAudioEngineJNI.SongDataNative_points_get(cPtr, this);
  }

  public boolean getSetting_up() {
    return NativeAudioEngineJNI.SongDataNative_setting_up_get(cPtr, this);
  }

  public float getTempo() {
    return NativeAudioEngineJNI.SongDataNative_tempo_get(cPtr, this);
  }

  public String getUserId() {
    return NativeAudioEngineJNI.SongDataNative_userId_get(cPtr, this);
  }

  public String getUserName() {
    return NativeAudioEngineJNI.SongDataNative_userName_get(cPtr, this);
  }

  public boolean hasEvents() {
    return NativeAudioEngineJNI.SongDataNative_hasEvents(cPtr, this);
  }

  /**
   * Sends only the vector's address (0 for null), not the wrapper object.
   */
  public void setAllowed_to_edit_ids(SWIGTYPE_p_std__vectorT_std__string_t value) {
    NativeAudioEngineJNI.SongDataNative_allowed_to_edit_ids_set(cPtr, this, SWIGTYPE_p_std__vectorT_std__string_t.getCPtr(value));
  }

  public void setApp_version(int value) {
    NativeAudioEngineJNI.SongDataNative_app_version_set(cPtr, this, value);
  }

  public void setCommentsDisabled(boolean value) {
    NativeAudioEngineJNI.SongDataNative_commentsDisabled_set(cPtr, this, value);
  }

  public void setCommentsId(String value) {
    NativeAudioEngineJNI.SongDataNative_commentsId_set(cPtr, this, value);
  }

  public void setDate_created(String value) {
    NativeAudioEngineJNI.SongDataNative_date_created_set(cPtr, this, value);
  }

  public void setDate_modified(String value) {
    NativeAudioEngineJNI.SongDataNative_date_modified_set(cPtr, this, value);
  }

  public void setDownloadable(boolean value) {
    NativeAudioEngineJNI.SongDataNative_downloadable_set(cPtr, this, value);
  }

  public void setDownvote_names(SWIGTYPE_p_std__vectorT_std__string_t value) {
    NativeAudioEngineJNI.SongDataNative_downvote_names_set(cPtr, this, SWIGTYPE_p_std__vectorT_std__string_t.getCPtr(value));
  }

  public void setId(String value) {
    NativeAudioEngineJNI.SongDataNative_id_set(cPtr, this, value);
  }

  public void setIndex_end(int value) {
    NativeAudioEngineJNI.SongDataNative_index_end_set(cPtr, this, value);
  }

  public void setIndex_start(int value) {
    NativeAudioEngineJNI.SongDataNative_index_start_set(cPtr, this, value);
  }

  public void setIs_primary_song(boolean value) {
    NativeAudioEngineJNI.SongDataNative_is_primary_song_set(cPtr, this, value);
  }

  public void setIs_undo_song(boolean value) {
    NativeAudioEngineJNI.SongDataNative_is_undo_song_set(cPtr, this, value);
  }

  public void setLocked(boolean value) {
    NativeAudioEngineJNI.SongDataNative_locked_set(cPtr, this, value);
  }

  public void setMeasures(int value) {
    NativeAudioEngineJNI.SongDataNative_measures_set(cPtr, this, value);
  }

  public void setOffline_action(int value) {
    NativeAudioEngineJNI.SongDataNative_offline_action_set(cPtr, this, value);
  }

  public void setOffline_id(String value) {
    NativeAudioEngineJNI.SongDataNative_offline_id_set(cPtr, this, value);
  }

  public void setPoints(int value) {
    NativeAudioEngineJNI.SongDataNative_points_set(cPtr, this, value);
  }

  public void setSetting_up(boolean value) {
    NativeAudioEngineJNI.SongDataNative_setting_up_set(cPtr, this, value);
  }

  /**
   * Sends the event vector's address only; a null vector becomes 0.
   */
  public void setSong_events(SWIGTYPE_p_std__vectorT_SongEventNative_p_t value) {
    NativeAudioEngineJNI.SongDataNative_song_events_set(cPtr, this, SWIGTYPE_p_std__vectorT_SongEventNative_p_t.getCPtr(value));
  }

  public void setTempo(float value) {
    NativeAudioEngineJNI.SongDataNative_tempo_set(cPtr, this, value);
  }

  public void setUpvote_names(SWIGTYPE_p_std__vectorT_std__string_t value) {
    NativeAudioEngineJNI.SongDataNative_upvote_names_set(cPtr, this, SWIGTYPE_p_std__vectorT_std__string_t.getCPtr(value));
  }

  public void setUserId(String value) {
    NativeAudioEngineJNI.SongDataNative_userId_set(cPtr, this, value);
  }

  /**
   * Last field setter. Like the others it writes one native field through its own native entry.
   */
  public void setUserName(String value) {
    NativeAudioEngineJNI.SongDataNative_userName_set(cPtr, this, value);
  }

}
