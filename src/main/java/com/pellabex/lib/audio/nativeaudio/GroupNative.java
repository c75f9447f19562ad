package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native group (the open project): its loops, song data and playback state.
 */
public class GroupNative {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected GroupNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GroupNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_GroupNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GroupNative() {
    this(NativeAudioEngineJNI.new_GroupNative(), true);
  }

  public void AddLivePlayLoopEvent(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_AddLivePlayLoopEvent(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void AddToOrderLoopsVect(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_AddToOrderLoopsVect(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public void CancelCaching(boolean a0) {
    NativeAudioEngineJNI.GroupNative_CancelCaching(swigCPtr, this, a0);
  }

  public void ClearOrderLoopsVect() {
    NativeAudioEngineJNI.GroupNative_ClearOrderLoopsVect(swigCPtr, this);
  }

  public void ClearUndoLoop() {
    NativeAudioEngineJNI.GroupNative_ClearUndoLoop(swigCPtr, this);
  }

  public float GetAdaptedMasterVol(float vol) {
    return NativeAudioEngineJNI.GroupNative_GetAdaptedMasterVol(swigCPtr, this, vol);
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

  public int GetMutedIndexAt(int index) {
    return NativeAudioEngineJNI.GroupNative_GetMutedIndexAt(swigCPtr, this, index);
  }

  public int GetMutedIndiciesCount() {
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

  public void SetCutLows(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetCutLows(swigCPtr, this, value);
  }

  public void SetDoNotCompressStoredGroups(boolean value) {
    NativeAudioEngineJNI.GroupNative_SetDoNotCompressStoredGroups(swigCPtr, this, value);
  }

  public void SetMasterVol(float vol) {
    NativeAudioEngineJNI.GroupNative_SetMasterVol(swigCPtr, this, vol);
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
    NativeAudioEngineJNI.GroupNative_SetUpdateMasterFXFlag(swigCPtr, this, value);
  }

  public void UpdateUndoLoop(String loopId) {
    NativeAudioEngineJNI.GroupNative_UpdateUndoLoop(swigCPtr, this, loopId);
  }

  public void UpdateUndoSong(String value) {
    NativeAudioEngineJNI.GroupNative_UpdateUndoSong(swigCPtr, this, value);
  }

  public float addSongEvent(LoopNative loop, int index, float measure, boolean applyVolumes) {
    return NativeAudioEngineJNI.GroupNative_addSongEvent(swigCPtr, this, LoopNative.getCPtr(loop), loop, index, measure, applyVolumes);
  }

  public void adjustToMeasures() {
    NativeAudioEngineJNI.GroupNative_adjustToMeasures(swigCPtr, this);
  }

  public LoopNative createNewLoop(boolean newOrResume) {
    long cPtr = NativeAudioEngineJNI.GroupNative_createNewLoop(swigCPtr, this, newOrResume);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public SongDataNative createNewSongData() {
    long cPtr = NativeAudioEngineJNI.GroupNative_createNewSongData(swigCPtr, this);
    return (cPtr == 0) ? null : new SongDataNative(cPtr, false);
  }

  public boolean editThisLoop(String loopId) {
    return NativeAudioEngineJNI.GroupNative_editThisLoop(swigCPtr, this, loopId);
  }

  public LoopNative getCurrentLoop() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getCurrentLoop(swigCPtr, this);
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
    return (cPtr == 0) ? null : new FXChannel(cPtr, false);
  }

  public boolean getIsPlaying() {
    return NativeAudioEngineJNI.GroupNative_getIsPlaying(swigCPtr, this);
  }

  public LoopNative getLoopAtIndex(int index) {
    long cPtr = NativeAudioEngineJNI.GroupNative_getLoopAtIndex(swigCPtr, this, index);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public int getLoopCnt() {
    return NativeAudioEngineJNI.GroupNative_getLoopCnt(swigCPtr, this);
  }

  public LoopNative getLoopWithId(String loopId) {
    long cPtr = NativeAudioEngineJNI.GroupNative_getLoopWithId(swigCPtr, this, loopId);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public int getLooperMeasures() {
    return NativeAudioEngineJNI.GroupNative_getLooperMeasures(swigCPtr, this);
  }

  public boolean getMetronome() {
    return NativeAudioEngineJNI.GroupNative_getMetronome(swigCPtr, this);
  }

  public LoopNative getSampleLoop() {
    long cPtr = NativeAudioEngineJNI.GroupNative_getSampleLoop(swigCPtr, this);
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

  public void removeLoop(String loopId) {
    NativeAudioEngineJNI.GroupNative_removeLoop(swigCPtr, this, loopId);
  }

  public void removeLoopAndWait(LoopNative loop) {
    NativeAudioEngineJNI.GroupNative_removeLoopAndWait(swigCPtr, this, LoopNative.getCPtr(loop), loop);
  }

  public int removeSongEvent(int songIndex, float startMeasure, boolean applyVolumes) {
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
    NativeAudioEngineJNI.GroupNative_setZoom_level(swigCPtr, this, value);
  }

  public boolean shouldBePlayingCurrentLoop() {
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingCurrentLoop(swigCPtr, this);
  }

  public boolean shouldBePlayingLooper() {
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingLooper(swigCPtr, this);
  }

  public boolean shouldBePlayingSong() {
    return NativeAudioEngineJNI.GroupNative_shouldBePlayingSong(swigCPtr, this);
  }

  public void sortLoops(int order) {
    NativeAudioEngineJNI.GroupNative_sortLoops(swigCPtr, this, order);
  }
}
