/*
 * Exposes the native project object through thin calls. Each method forwards swigCPtr and the
 * wrapper itself to a matching native entry and returns that entry's result unchanged, with no
 * checks or caching on the Java side. The objects it hands back (loops, song data, song events,
 * the FX channel, the automated volume and the noise generator) are new wrappers on every call
 * that never own their native object. Deleting them therefore frees nothing, and two calls give
 * two different Java objects for one native object. The no-argument constructor makes a native
 * group that this wrapper owns and frees once, through delete or finalize.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native group (the open project): its loops, song data and playback state.
 */
public class GroupNative {
  /**
   * Native address of the group, 0 once deleted; every call below uses it as it stands, so a call
   * made after delete passes 0.
   */
  private transient long swigCPtr;
  /**
   * True only for groups made by the public constructor; a wrapper built from an existing address
   * with false leaves the native group alive when deleted.
   */
  protected transient boolean swigCMemOwn;

  protected GroupNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GroupNative obj) {
    // Lets other wrappers pass a group that may be null: null becomes address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so a second delete or a later finalize cannot free the
        // group again.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_GroupNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GroupNative() {
    // The new native group is owned, unlike every wrapper this class returns.
    this(NativeAudioEngineJNI.new_GroupNative(), true);
  }

  public void AddLivePlayLoopEvent(LoopNative loop) {
    // Loop arguments go through as the loop's address plus the loop wrapper, and a null loop
    // becomes address 0.
    NativeAudioEngineJNI.GroupNative_AddLivePlayLoopEvent(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void AddToOrderLoopsVect(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_AddToOrderLoopsVect(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void CancelCaching(boolean a0) {
    // a0 goes through as it stands; caching state is read back only through GetIsCaching and
    // GetCacheProgress, both of them native calls.
    NativeAudioEngineJNI.GroupNative_CancelCaching(swigCPtr, this, a0);
  }

  public void ClearOrderLoopsVect() {
    NativeAudioEngineJNI.GroupNative_ClearOrderLoopsVect(swigCPtr, this);
  }

  public void ClearUndoLoop() {
    NativeAudioEngineJNI.GroupNative_ClearUndoLoop(swigCPtr, this);
  }

  public float GetAdaptedMasterVol(float vol) {
    // vol is forwarded and the native result is returned unchanged.
    return NativeAudioEngineJNI.GroupNative_GetAdaptedMasterVol(swigCPtr, this, vol);
  }

  public boolean GetCacheLoops() {
    // Returns the native boolean as is, read afresh on each call.
    return NativeAudioEngineJNI.GroupNative_GetCacheLoops(swigCPtr, this);
  }

  public float GetCacheProgress() {
    return NativeAudioEngineJNI.GroupNative_GetCacheProgress(swigCPtr, this);
  }

  public int GetCurrentSongMeasure() {
    return NativeAudioEngineJNI.GroupNative_GetCurrentSongMeasure(swigCPtr, this);
  }

  public boolean GetIsCaching() {
    return NativeAudioEngineJNI.GroupNative_GetIsCaching(swigCPtr, this);
  }

  public SWIGTYPE_p_NoiseGenerator GetNoiseGenerator() {
    long cPtr = NativeAudioEngineJNI.GroupNative_GetNoiseGenerator(swigCPtr, this);
    // The noise generator comes back wrapped without ownership, and 0 from native gives null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_NoiseGenerator(cPtr, false);
  }

  /**
   * GetMutedIndiciesCount gives the bound for index; this call passes index unchecked.
   */
  public int GetMutedIndexAt(int index) {
    return NativeAudioEngineJNI.GroupNative_GetMutedIndexAt(swigCPtr, this, index);
  }

  public int GetMutedIndiciesCount() {
    // The bound for GetMutedIndexAt, read fresh from native on each call.
    return NativeAudioEngineJNI.GroupNative_GetMutedIndiciesCount(swigCPtr, this);
  }

  public boolean HasCurrentLoopInSong() {
    return NativeAudioEngineJNI.GroupNative_HasCurrentLoopInSong(swigCPtr, this);
  }

  public void OrderLoops() {
    NativeAudioEngineJNI.GroupNative_OrderLoops(swigCPtr, this);
  }

  public void RemoveCurrentLoopsFromSong() {
    NativeAudioEngineJNI.GroupNative_RemoveCurrentLoopsFromSong(swigCPtr, this);
  }

  public void RemoveLoopNow(LoopNative loop) {
    // The loop is passed by address, and a null loop gives 0.
    NativeAudioEngineJNI.GroupNative_RemoveLoopNow(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void ResetAllLoopsCache() {
    NativeAudioEngineJNI.GroupNative_ResetAllLoopsCache(swigCPtr, this);
  }

  public void SetCacheEvents(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetCacheEvents(swigCPtr, this, value);
  }

  public void SetCacheLoops(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetCacheLoops(swigCPtr, this, value);
  }

  public void SetClearLoopEventsFlag() {
    NativeAudioEngineJNI.GroupNative_SetClearLoopEventsFlag(swigCPtr, this);
  }

  public void SetCopyEditLoopToSongEvents(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_SetCopyEditLoopToSongEvents(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void SetCutLows(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetCutLows(swigCPtr, this, value);
  }

  public void SetDoNotCompressStoredGroups(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetDoNotCompressStoredGroups(swigCPtr, this, value);
  }

  public void SetDoneLoading() {
    NativeAudioEngineJNI.GroupNative_SetDoneLoading(swigCPtr, this);
  }

  public void SetMasterVol(float vol) {
    NativeAudioEngineJNI.GroupNative_SetMasterVol(swigCPtr, this, vol);
  }

  public void SetMidiConnected(boolean connected) {
    NativeAudioEngineJNI.GroupNative_SetMidiConnected(swigCPtr, this, connected);
  }

  public void SetMonoSamps(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetMonoSamps(swigCPtr, this, value);
  }

  public void SetSetupNewSongFlag(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetSetupNewSongFlag(swigCPtr, this, value);
  }

  public void SetStoreMyGroupsLocally(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetStoreMyGroupsLocally(swigCPtr, this, value);
  }

  public void SetUpdateMasterFXFlag(String value) {
    // Takes a string, not a boolean, and forwards it unchanged.
    NativeAudioEngineJNI.GroupNative_SetUpdateMasterFXFlag(swigCPtr, this, value);
  }

  public void UpdateUndoLoop(String loopId) {
    NativeAudioEngineJNI.GroupNative_UpdateUndoLoop(swigCPtr, this, loopId);
  }

  public void UpdateUndoSong(String value) {
    NativeAudioEngineJNI.GroupNative_UpdateUndoSong(swigCPtr, this, value);
  }

  public float addSongEvent(LoopNative loop, int index, float measure, boolean applyVolumes) {
    // The loop goes through as address plus wrapper, with null giving 0. index and measure are not
    // checked here, and the float result is native's, returned unchanged.
    return NativeAudioEngineJNI.GroupNative_addSongEvent(swigCPtr, this, LoopNative.getCPtr(loop), loop, index, measure, applyVolumes);
  }

  public void adjustToMeasures() {
    NativeAudioEngineJNI.GroupNative_adjustToMeasures(swigCPtr, this);
  }

  public LoopNative createNewLoop(boolean newOrResume) {
    long cPtr = NativeAudioEngineJNI.GroupNative_createNewLoop(swigCPtr, this, newOrResume);
    // Each call wraps the returned address in a fresh non-owning LoopNative, or returns null for
    // 0.
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public SongDataNative createNewSongData() {
    long cPtr = NativeAudioEngineJNI.GroupNative_createNewSongData(swigCPtr, this);
    // Wrapped the same way as createNewLoop: a non-owning SongDataNative, or null for 0.
    return (cPtr == 0) ? null : new SongDataNative(cPtr, false);
  }

  public boolean editThisLoop(String loopId) {
    // Returns the native boolean as is; the id string is passed unchanged.
    return NativeAudioEngineJNI.GroupNative_editThisLoop(swigCPtr, this, loopId);
  }

  public LoopNative getCurrentLoop() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getCurrentLoop(swigCPtr, this);
    // A fresh wrapper on every call, so compare loops by getCPtr within this package rather than
    // with ==; null when the native address is 0.
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public int getCurrentMeasures() {
    return NativeAudioEngineJNI.GroupNative_getCurrentMeasures(swigCPtr, this);
  }

  public int getCurrentlyPlaying() {
    return NativeAudioEngineJNI.GroupNative_getCurrentlyPlaying(swigCPtr, this);
  }

  public FXChannel getFxChannel() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getFxChannel(swigCPtr, this);
    // A non-owning FX channel wrapper, or null for 0.
    return (cPtr == 0) ? null : new FXChannel(cPtr, false);
  }

  public boolean getIsPlaying() {
    return NativeAudioEngineJNI.GroupNative_getIsPlaying(swigCPtr, this);
  }

  public LoopNative getLoopAtIndex(int index) {
    // getLoopCnt gives the count; index is passed unchecked, and a 0 result comes back as null.
    long cPtr = NativeAudioEngineJNI.GroupNative_getLoopAtIndex(swigCPtr, this, index);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public int getLoopCnt() {
    // Read from native on each call; nothing is cached here.
    return NativeAudioEngineJNI.GroupNative_getLoopCnt(swigCPtr, this);
  }

  public LoopNative getLoopWithId(String loopId) {
    long cPtr = NativeAudioEngineJNI.GroupNative_getLoopWithId(swigCPtr, this, loopId);
    // Looks the id up natively and returns null when the address returned is 0.
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public int getLooperMeasures() {
    return NativeAudioEngineJNI.GroupNative_getLooperMeasures(swigCPtr, this);
  }

  public int getPlaybackOffset() {
    return NativeAudioEngineJNI.GroupNative_getPlaybackOffset(swigCPtr, this);
  }

  public void setPlaybackOffset(int offset) {
    // offset goes to native as given, with no range check here.
    NativeAudioEngineJNI.GroupNative_setPlaybackOffset(swigCPtr, this, offset);
  }

  public boolean getMetronome() {
    return NativeAudioEngineJNI.GroupNative_getMetronome(swigCPtr, this);
  }

  public LoopNative getSampleLoop() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getSampleLoop(swigCPtr, this);
    // A non-owning wrapper, or null for 0.
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public SongDataNative getSongData() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getSongData(swigCPtr, this);
    return (cPtr == 0) ? null : new SongDataNative(cPtr, false);
  }

  public int getZoom_level() {
    return NativeAudioEngineJNI.GroupNative_getZoom_level(swigCPtr, this);
  }

  public boolean hasLoop(String loopId) {
    return NativeAudioEngineJNI.GroupNative_hasLoop(swigCPtr, this, loopId);
  }

  public void notifyEngineSetToLoop() {
    // Each of the three notify calls is a plain native call with no arguments.
    NativeAudioEngineJNI.GroupNative_notifyEngineSetToLoop(swigCPtr, this);
  }

  public void notifyEngineSetToLooper() {
    NativeAudioEngineJNI.GroupNative_notifyEngineSetToLooper(swigCPtr, this);
  }

  public void notifyEngineSetToSong() {
    NativeAudioEngineJNI.GroupNative_notifyEngineSetToSong(swigCPtr, this);
  }

  public void removeCurrentSongData() {
    NativeAudioEngineJNI.GroupNative_removeCurrentSongData(swigCPtr, this);
  }

  /**
   * A plain native call with no arguments and no result.
   */
  public void removeEmptyTracks() {
    NativeAudioEngineJNI.GroupNative_removeEmptyTracks(swigCPtr, this);
  }

  public void removeEventsPastEnd() {
    NativeAudioEngineJNI.GroupNative_removeEventsPastEnd(swigCPtr, this);
  }

  public void removeLoop(String loopId) {
    // Removes by id string; removeLoopAndWait takes the loop wrapper instead.
    NativeAudioEngineJNI.GroupNative_removeLoop(swigCPtr, this, loopId);
  }

  public void removeLoopAndWait(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_removeLoopAndWait(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public int removeSongEvent(int songIndex, float startMeasure, boolean applyVolumes) {
    // Returns the native int result as is; songIndex and startMeasure are not checked here.
    return NativeAudioEngineJNI.GroupNative_removeSongEvent(swigCPtr, this, songIndex, startMeasure, applyVolumes);
  }

  public void setCache_file_path(String value) {
    NativeAudioEngineJNI.GroupNative_setCache_file_path(swigCPtr, this, value);
  }

  public void setIs_favorite(boolean value) {
    NativeAudioEngineJNI.GroupNative_setIs_favorite(swigCPtr, this, value);
  }

  public void setIs_member(boolean value) {
    NativeAudioEngineJNI.GroupNative_setIs_member(swigCPtr, this, value);
  }

  public void setMetronome(boolean value) {
    NativeAudioEngineJNI.GroupNative_setMetronome(swigCPtr, this, value);
  }

  public void setNewCurrentLoopMeasures(int measures) {
    NativeAudioEngineJNI.GroupNative_setNewCurrentLoopMeasures(swigCPtr, this, measures);
  }

  public void setZoom_level(int value) {
    // No range check is made on value here.
    NativeAudioEngineJNI.GroupNative_setZoom_level(swigCPtr, this, value);
  }

  public boolean shouldBePlayingCurrentLoop() {
    // Each of the three shouldBePlaying queries reads a native boolean afresh.
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingCurrentLoop(swigCPtr, this);
  }

  public boolean shouldBePlayingLooper() {
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingLooper(swigCPtr, this);
  }

  public boolean shouldBePlayingSong() {
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingSong(swigCPtr, this);
  }

  public void sortLoops(int order) {
    // order is forwarded as an int, with no check of its range.
    NativeAudioEngineJNI.GroupNative_sortLoops(swigCPtr, this, order);
  }

  public boolean AdjustSongEventEnd(boolean a0) {
    // The two AdjustSongEventEnd overloads reach separate native entries: this one sends only the
    // flag, and the other adds a float.
    return NativeAudioEngineJNI.GroupNative_AdjustSongEventEnd__SWIG_0(swigCPtr, this, a0);
  }

  public boolean AdjustSongEventEnd(boolean a0, float a1) {
    return NativeAudioEngineJNI.GroupNative_AdjustSongEventEnd__SWIG_1(swigCPtr, this, a0, a1);
  }

  public boolean AdjustSongEventStart(boolean a0) {
    // Paired the same way as AdjustSongEventEnd: one native entry takes the flag alone, the other
    // takes the extra float as well.
    return NativeAudioEngineJNI.GroupNative_AdjustSongEventStart__SWIG_0(swigCPtr, this, a0);
  }

  public boolean AdjustSongEventStart(boolean a0, float a1) {
    return NativeAudioEngineJNI.GroupNative_AdjustSongEventStart__SWIG_1(swigCPtr, this, a0, a1);
  }

  public void ApplyTimeAdjustAfterTempoUpdate() {
    NativeAudioEngineJNI.GroupNative_ApplyTimeAdjustAfterTempoUpdate(swigCPtr, this);
  }

  /**
   * a0 goes through as it stands, and progress is read with GetCacheProgress.
   */
  public void CacheAllLoops(boolean a0) {
    NativeAudioEngineJNI.GroupNative_CacheAllLoops(swigCPtr, this, a0);
  }

  public void CancelDecode(boolean a0) {
    NativeAudioEngineJNI.GroupNative_CancelDecode(swigCPtr, this, a0);
  }

  public void CancelRecordCountdown() {
    NativeAudioEngineJNI.GroupNative_CancelRecordCountdown(swigCPtr, this);
  }

  public boolean CheckAllLoopsMuted() {
    return NativeAudioEngineJNI.GroupNative_CheckAllLoopsMuted(swigCPtr, this);
  }

  public void ClearSelectedSongEvents() {
    NativeAudioEngineJNI.GroupNative_ClearSelectedSongEvents(swigCPtr, this);
  }

  public boolean CopyPasteSongEventsInRange(float a0) {
    // Returns the native boolean; a0 is forwarded as it stands.
    return NativeAudioEngineJNI.GroupNative_CopyPasteSongEventsInRange(swigCPtr, this, a0);
  }

  public void EraseSelectedSongEvents() {
    NativeAudioEngineJNI.GroupNative_EraseSelectedSongEvents(swigCPtr, this);
  }

  public float GetFirstSongEventInRange(float startTime, float endTime) {
    // Returns the native float for the range as given; the bounds are neither ordered nor checked
    // here.
    return NativeAudioEngineJNI.GroupNative_GetFirstSongEventInRange(swigCPtr, this, startTime, endTime);
  }

  public boolean GetInVolMode() {
    return NativeAudioEngineJNI.GroupNative_GetInVolMode(swigCPtr, this);
  }

  public float GetMasterVol() {
    return NativeAudioEngineJNI.GroupNative_GetMasterVol(swigCPtr, this);
  }

  public int GetSelectedSongEventCount() {
    return NativeAudioEngineJNI.GroupNative_GetSelectedSongEventCount(swigCPtr, this);
  }

  public SongEventNative GetSingleSelectedSongEvent() {
    long cPtr = NativeAudioEngineJNI.GroupNative_GetSingleSelectedSongEvent(swigCPtr, this);
    // A non-owning SongEventNative wrapper, or null when the native side returns 0.
    return (cPtr == 0) ? null : new SongEventNative(cPtr, false);
  }

  public boolean GetSkipRecordCountdown() {
    return NativeAudioEngineJNI.GroupNative_GetSkipRecordCountdown(swigCPtr, this);
  }

  public boolean HasRedoLoop() {
    return NativeAudioEngineJNI.GroupNative_HasRedoLoop(swigCPtr, this);
  }

  public boolean HasRedoSong() {
    return NativeAudioEngineJNI.GroupNative_HasRedoSong(swigCPtr, this);
  }

  public boolean HasSongEventsInRange(float startTime, float endTime, int a2, int a3) {
    // Both range bounds and the ints a2 and a3 go through unchanged.
    return NativeAudioEngineJNI.GroupNative_HasSongEventsInRange(swigCPtr, this, startTime, endTime, a2, a3);
  }

  public boolean HasUndoLoop() {
    return NativeAudioEngineJNI.GroupNative_HasUndoLoop(swigCPtr, this);
  }

  public boolean HasUndoSong() {
    return NativeAudioEngineJNI.GroupNative_HasUndoSong(swigCPtr, this);
  }

  public boolean JumpSongEventHoriz(boolean a0) {
    // Returns the native boolean; the Java side holds no selection state.
    return NativeAudioEngineJNI.GroupNative_JumpSongEventHoriz(swigCPtr, this, a0);
  }

  public boolean JumpSongEventVert(boolean a0) {
    return NativeAudioEngineJNI.GroupNative_JumpSongEventVert(swigCPtr, this, a0);
  }

  public void Lock() {
    // Lock and Unlock are single native calls, and nothing here pairs or counts them.
    NativeAudioEngineJNI.GroupNative_Lock(swigCPtr, this);
  }

  public boolean MoveSongEventHoriz(boolean a0, float a1) {
    // Both arguments go through unchanged, and the boolean result is native's.
    return NativeAudioEngineJNI.GroupNative_MoveSongEventHoriz(swigCPtr, this, a0, a1);
  }

  public boolean QuantizeSelectedSongEvents() {
    return NativeAudioEngineJNI.GroupNative_QuantizeSelectedSongEvents(swigCPtr, this);
  }

  public void ReduceAllLoops() {
    NativeAudioEngineJNI.GroupNative_ReduceAllLoops(swigCPtr, this);
  }

  public void SetInVolMode(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetInVolMode(swigCPtr, this, value);
  }

  public void SetLooperPlayAll(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetLooperPlayAll(swigCPtr, this, value);
  }

  public void SetSongEventSelected(SongEventNative event) {
    // A null event is sent as address 0 together with the null wrapper.
    NativeAudioEngineJNI.GroupNative_SetSongEventSelected(swigCPtr, this, SongEventNative.getCPtr(event), event);
  }

  public void SetUpdateFXFlag(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetUpdateFXFlag(swigCPtr, this, value);
  }

  public boolean SplitSelectedSongEvents() {
    return NativeAudioEngineJNI.GroupNative_SplitSelectedSongEvents(swigCPtr, this);
  }

  public void StartRecordCountdown() {
    NativeAudioEngineJNI.GroupNative_StartRecordCountdown(swigCPtr, this);
  }

  public void UnMuteAll() {
    // Mute state lives natively, and this wrapper keeps none of it.
    NativeAudioEngineJNI.GroupNative_UnMuteAll(swigCPtr, this);
  }

  public void Unlock() {
    NativeAudioEngineJNI.GroupNative_Unlock(swigCPtr, this);
  }

  public int getGrid_snap() {
    return NativeAudioEngineJNI.GroupNative_getGrid_snap(swigCPtr, this);
  }

  public AutoFloat getMaster_vol() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getMaster_vol(swigCPtr, this);
    // The automated master volume comes back as a non-owning AutoFloat, or null for 0.
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public void muteAll() {
    NativeAudioEngineJNI.GroupNative_muteAll(swigCPtr, this);
  }

  public void setGrid_snap(int value) {
    // No range check is made on value here.
    NativeAudioEngineJNI.GroupNative_setGrid_snap(swigCPtr, this, value);
  }

  public void setNewLooperMeasures(int measures) {
    NativeAudioEngineJNI.GroupNative_setNewLooperMeasures(swigCPtr, this, measures);
  }

  public void setReadyToMix(boolean value) {
    NativeAudioEngineJNI.GroupNative_setReadyToMix(swigCPtr, this, value);
  }

  public void setRedo_flag_loop(boolean value) {
    // Each undo or redo flag setter forwards one boolean; HasUndoLoop and the related queries read
    // their state from native.
    NativeAudioEngineJNI.GroupNative_setRedo_flag_loop(swigCPtr, this, value);
  }

  public void setRedo_flag_song(boolean value) {
    NativeAudioEngineJNI.GroupNative_setRedo_flag_song(swigCPtr, this, value);
  }

  public void setUndo_flag_loop(boolean value) {
    NativeAudioEngineJNI.GroupNative_setUndo_flag_loop(swigCPtr, this, value);
  }

  public void setUndo_flag_song(boolean value) {
    NativeAudioEngineJNI.GroupNative_setUndo_flag_song(swigCPtr, this, value);
  }

  public void setUpdate_fx_active(boolean value) {
    NativeAudioEngineJNI.GroupNative_setUpdate_fx_active(swigCPtr, this, value);
  }

  public void setUpdate_fx_channel(FXChannel value) {
    // A null channel goes through as address 0.
    NativeAudioEngineJNI.GroupNative_setUpdate_fx_channel(swigCPtr, this, FXChannel.getCPtr(value), value);
  }

  public void setUpdate_fx_order_pos(int value) {
    NativeAudioEngineJNI.GroupNative_setUpdate_fx_order_pos(swigCPtr, this, value);
  }

  public void setUpdate_fx_position(int value) {
    NativeAudioEngineJNI.GroupNative_setUpdate_fx_position(swigCPtr, this, value);
  }

  public void ClearMutedSongIndicies() {
    NativeAudioEngineJNI.GroupNative_ClearMutedSongIndicies(swigCPtr, this);
  }

  public void ClearUndoSong() {
    NativeAudioEngineJNI.GroupNative_ClearUndoSong(swigCPtr, this);
  }

  public LoopNative GetCurrentUndoLoop() {
    long cPtr = NativeAudioEngineJNI.GroupNative_GetCurrentUndoLoop(swigCPtr, this);
    // A non-owning LoopNative for the current undo loop, or null for 0.
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public boolean HasLoopEvents() {
    return NativeAudioEngineJNI.GroupNative_HasLoopEvents(swigCPtr, this);
  }

  public boolean HasTempoChangeTimeAdjustHolder() {
    return NativeAudioEngineJNI.GroupNative_HasTempoChangeTimeAdjustHolder(swigCPtr, this);
  }

  public void RestartStream() {
    NativeAudioEngineJNI.GroupNative_RestartStream(swigCPtr, this);
  }

  public void SetBufPosFromSong(float position) {
    // position is forwarded as a float, with no clamping here.
    NativeAudioEngineJNI.GroupNative_SetBufPosFromSong(swigCPtr, this, position);
  }

  public void SetBufferSize(int size) {
    // size is forwarded unchecked.
    NativeAudioEngineJNI.GroupNative_SetBufferSize(swigCPtr, this, size);
  }

  public void SetSendAnalyzer(boolean send, int index) {
    // send and index go through together in one call.
    NativeAudioEngineJNI.GroupNative_SetSendAnalyzer(swigCPtr, this, send, index);
  }

  public void SetSkipRecordCountdown(boolean skip) {
    NativeAudioEngineJNI.GroupNative_SetSkipRecordCountdown(swigCPtr, this, skip);
  }

  public void SetStuckResetFlag() {
    NativeAudioEngineJNI.GroupNative_SetStuckResetFlag(swigCPtr, this);
  }

  public int getCommonType() {
    // Returns the native int as is.
    return NativeAudioEngineJNI.GroupNative_getCommonType(swigCPtr, this);
  }

  public boolean getReadyToMix() {
    return NativeAudioEngineJNI.GroupNative_getReadyToMix(swigCPtr, this);
  }

  public boolean getSend_analyzer() {
    return NativeAudioEngineJNI.GroupNative_getSend_analyzer(swigCPtr, this);
  }

  public void muteAllButCurrentLoop() {
    NativeAudioEngineJNI.GroupNative_muteAllButCurrentLoop(swigCPtr, this);
  }

  public void setIn_intro(boolean value) {
    NativeAudioEngineJNI.GroupNative_setIn_intro(swigCPtr, this, value);
  }

  public void setSend_buff_mode(int mode) {
    // mode is forwarded as an int, with no check.
    NativeAudioEngineJNI.GroupNative_setSend_buff_mode(swigCPtr, this, mode);
  }
}
