/*
 * Exposes a native loop, with its tracks, events, selection, recording settings, cache and export,
 * as instance methods that forward the loop pointer and this to NativeAudioEngineJNI. The public
 * constructor creates a native loop owned by the handle, so delete() or finalization frees it,
 * while the protected constructor can wrap a loop without ownership. Methods that return tracks,
 * events, the FX channel, peaks or the volume AutoFloat wrap the returned pointer in a new
 * non-owning handle, or return null when the pointer is 0. No loop state is copied into Java, so
 * every value comes from native code at call time.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native loop: its tracks, events, cache and loop settings.
 */
public class LoopNative {
  private transient long swigCPtr;
  /**
   * True only for handles that must free the native loop, such as one made by the public
   * constructor; cleared before the free so a repeated delete() cannot free again.
   */
  protected transient boolean swigCMemOwn;

  protected LoopNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LoopNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets collection free an owned loop that was never deleted explicitly, at a time the garbage
   * collector chooses, so code that needs the loop freed promptly should call delete().
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so concurrent calls cannot both see a nonzero pointer; after it returns, the
   * pointer is 0 whether or not the loop was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_LoopNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Chains to the protected constructor with ownership true, so this handle, not the caller, frees
   * the new native loop through delete() or finalization.
   */
  public LoopNative(boolean isSampleLoop) {
    this(NativeAudioEngineJNI.new_LoopNative(isSampleLoop), true);
  }

  /**
   * Feature codes are plain ints forwarded without a range check in Java.
   */
  public void AddAllowedFeature(int feature) {
    NativeAudioEngineJNI.LoopNative_AddAllowedFeature(swigCPtr, this, feature);
  }

  /**
   * The sample id goes to native code as a Java string; Java makes no check on null or empty ids.
   */
  public void AddPreviewEvent(String sampleId) {
    NativeAudioEngineJNI.LoopNative_AddPreviewEvent(swigCPtr, this, sampleId);
  }

  /**
   * Returns the native result unchanged; the knob id and value are not bounded in Java.
   */
  public boolean AdjustMidiKnob(int knobId, float value) {
    return NativeAudioEngineJNI.LoopNative_AdjustMidiKnob(swigCPtr, this, knobId, value);
  }

  public void AttachLoopsTmpAutomatableValues() {
    NativeAudioEngineJNI.LoopNative_AttachLoopsTmpAutomatableValues(swigCPtr, this);
  }

  /**
   * a0 and a1 are forwarded in order with no Java default, so every caller must pass both flags
   * explicitly.
   */
  public void BuildLoopWave(boolean a0, boolean a1) {
    NativeAudioEngineJNI.LoopNative_BuildLoopWave(swigCPtr, this, a0, a1);
  }

  /**
   * Takes four positional flags, a0 through a3, forwarded in that order; Java gives them no names
   * or defaults.
   */
  public void CacheLoop(boolean a0, boolean a1, boolean a2, boolean a3) {
    NativeAudioEngineJNI.LoopNative_CacheLoop(swigCPtr, this, a0, a1, a2, a3);
  }

  public boolean CheckHasAllowedFeature(int feature) {
    return NativeAudioEngineJNI.LoopNative_CheckHasAllowedFeature(swigCPtr, this, feature);
  }

  public void ClearLoopCache() {
    NativeAudioEngineJNI.LoopNative_ClearLoopCache(swigCPtr, this);
  }

  public void ClearLoopsTmpRegisteredAutomatableValues() {
    NativeAudioEngineJNI.LoopNative_ClearLoopsTmpRegisteredAutomatableValues(swigCPtr, this);
  }

  /**
   * Takes a single path string and returns nothing, unlike ExportLoopToFile, which returns the
   * native result string.
   */
  public void ExportLoopToAudioBuffer(String path) {
    NativeAudioEngineJNI.LoopNative_ExportLoopToAudioBuffer(swigCPtr, this, path);
  }

  /**
   * Forwards both paths and then a2 to a5 in order, and returns the string the native export
   * produces.
   */
  public String ExportLoopToFile(String tmpPath, String path, int a2, int a3, int a4, int a5) {
    return NativeAudioEngineJNI.LoopNative_ExportLoopToFile(swigCPtr, this, tmpPath, path, a2, a3, a4, a5);
  }

  public float GetAdaptedLoopVolume(float vol) {
    return NativeAudioEngineJNI.LoopNative_GetAdaptedLoopVolume(swigCPtr, this, vol);
  }

  /**
   * Index access goes with GetAllowedFeatureCnt; Java does not bounds-check index before the
   * native call.
   */
  public int GetAllowedFeatureAt(int index) {
    return NativeAudioEngineJNI.LoopNative_GetAllowedFeatureAt(swigCPtr, this, index);
  }

  public int GetAllowedFeatureCnt() {
    return NativeAudioEngineJNI.LoopNative_GetAllowedFeatureCnt(swigCPtr, this);
  }

  /**
   * Returns an int array built by native code for the given width, height, measure and track;
   * radius is a float passed through unchanged.
   */
  public int[] GetAutomationForSection(int width, int height, int measure, int track, float radius) {
    return NativeAudioEngineJNI.LoopNative_GetAutomationForSection(swigCPtr, this, width, height, measure, track, radius);
  }

  public int GetAutomationTrackCount() {
    return NativeAudioEngineJNI.LoopNative_GetAutomationTrackCount(swigCPtr, this);
  }

  public float GetCachePrevProgress() {
    return NativeAudioEngineJNI.LoopNative_GetCachePrevProgress(swigCPtr, this);
  }

  /**
   * Progress values are floats read fresh from native code on each call, so polling code sees
   * updates without any refresh in Java.
   */
  public float GetCacheProgress() {
    return NativeAudioEngineJNI.LoopNative_GetCacheProgress(swigCPtr, this);
  }

  public float GetLoopVolume() {
    return NativeAudioEngineJNI.LoopNative_GetLoopVolume(swigCPtr, this);
  }

  /**
   * Each call wraps the native pointer in a new TrackNative, so two calls for the same track give
   * different Java objects; compare them with TrackNative.getCPtr, not ==. A 0 pointer gives null.
   */
  public TrackNative GetSelectedTrack() {
    long cPtr = NativeAudioEngineJNI.LoopNative_GetSelectedTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Passes the track's native pointer plus the object itself, which keeps the TrackNative
   * reachable, and so not finalized, for the length of the native call.
   */
  public int GetTrackIndex(TrackNative track) {
    return NativeAudioEngineJNI.LoopNative_GetTrackIndex(swigCPtr, this, TrackNative.getCPtr(track), track);
  }

  /**
   * Non-owning wrap: calling delete() on the returned track only zeroes that Java handle and does
   * not free the native track.
   */
  public TrackNative GetTrackWithSampleId(String sampleId) {
    long cPtr = NativeAudioEngineJNI.LoopNative_GetTrackWithSampleId(swigCPtr, this, sampleId);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Forwards with nothing beyond the loop, as SetLinkedTracks does, so any order between the two
   * calls is set by callers.
   */
  public void HandleLinkingTracks() {
    NativeAudioEngineJNI.LoopNative_HandleLinkingTracks(swigCPtr, this);
  }

  public boolean HasFXInstrumentTracks() {
    return NativeAudioEngineJNI.LoopNative_HasFXInstrumentTracks(swigCPtr, this);
  }

  public boolean HasWaveBuf() {
    return NativeAudioEngineJNI.LoopNative_HasWaveBuf(swigCPtr, this);
  }

  /**
   * Lock and Unlock forward with no bookkeeping in Java, so any pairing between them rests on the
   * caller.
   */
  public void Lock() {
    NativeAudioEngineJNI.LoopNative_Lock(swigCPtr, this);
  }

  public void RegisterAllEvents() {
    NativeAudioEngineJNI.LoopNative_RegisterAllEvents(swigCPtr, this);
  }

  public void RemoveAllPreviewEvents() {
    NativeAudioEngineJNI.LoopNative_RemoveAllPreviewEvents(swigCPtr, this);
  }

  public void RemoveSelectedTrack() {
    NativeAudioEngineJNI.LoopNative_RemoveSelectedTrack(swigCPtr, this);
  }

  public void ResetAllButCache() {
    NativeAudioEngineJNI.LoopNative_ResetAllButCache(swigCPtr, this);
  }

  public void ResetSelectedTrack() {
    NativeAudioEngineJNI.LoopNative_ResetSelectedTrack(swigCPtr, this);
  }

  public void SetCachePrevProgress(float progress) {
    NativeAudioEngineJNI.LoopNative_SetCachePrevProgress(swigCPtr, this, progress);
  }

  public void SetLinkedTracks() {
    NativeAudioEngineJNI.LoopNative_SetLinkedTracks(swigCPtr, this);
  }

  public void SetLiveEventRecording(boolean rec) {
    NativeAudioEngineJNI.LoopNative_SetLiveEventRecording(swigCPtr, this, rec);
  }

  /**
   * The measure count is forwarded as given; Java does not reject zero or negative values.
   */
  public void SetLoopMeasures(int measures) {
    NativeAudioEngineJNI.LoopNative_SetLoopMeasures(swigCPtr, this, measures);
  }

  public void SetLoopVolume(float vol) {
    NativeAudioEngineJNI.LoopNative_SetLoopVolume(swigCPtr, this, vol);
  }

  public void Unlock() {
    NativeAudioEngineJNI.LoopNative_Unlock(swigCPtr, this);
  }

  /**
   * note and velocity are forwarded as int and float; addLiveMidiEvent takes the same pair but
   * also returns the native boolean result.
   */
  public void addLiveEvent(int note, float velocity) {
    NativeAudioEngineJNI.LoopNative_addLiveEvent(swigCPtr, this, note, velocity);
  }

  public boolean addLiveMidiEvent(int note, float velocity) {
    return NativeAudioEngineJNI.LoopNative_addLiveMidiEvent(swigCPtr, this, note, velocity);
  }

  /**
   * Passes the FX channel's pointer and object; the new track comes back as a non-owning handle,
   * or as null for a 0 pointer.
   */
  public TrackNative createNewRecTrack(FXChannel fxChannel) {
    long cPtr = NativeAudioEngineJNI.LoopNative_createNewRecTrack(swigCPtr, this, FXChannel.getCPtr(fxChannel), fxChannel);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  public TrackNative createNewTrack() {
    long cPtr = NativeAudioEngineJNI.LoopNative_createNewTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  public void detachMidi() {
    NativeAudioEngineJNI.LoopNative_detachMidi(swigCPtr, this);
  }

  public void eraseAllEventsFromTrack() {
    NativeAudioEngineJNI.LoopNative_eraseAllEventsFromTrack(swigCPtr, this);
  }

  /**
   * Field-style getters and setters such as this one read or write a single native value on each
   * call, with no caching in Java.
   */
  public int getApp_version() {
    return NativeAudioEngineJNI.LoopNative_getApp_version(swigCPtr, this);
  }

  public int getCustom_color() {
    return NativeAudioEngineJNI.LoopNative_getCustom_color(swigCPtr, this);
  }

  /**
   * The date is kept as a native string and returned as-is; no parsing happens here.
   */
  public String getDateCreated() {
    return NativeAudioEngineJNI.LoopNative_getDateCreated(swigCPtr, this);
  }

  public boolean getDo_not_reduce() {
    return NativeAudioEngineJNI.LoopNative_getDo_not_reduce(swigCPtr, this);
  }

  public int getEdit_version() {
    return NativeAudioEngineJNI.LoopNative_getEdit_version(swigCPtr, this);
  }

  /**
   * Looks up by float start time and int note index; a nonzero result comes back as a new
   * non-owning EventNative, a 0 pointer as null.
   */
  public EventNative getEvent(float startTime, int noteIndex) {
    long cPtr = NativeAudioEngineJNI.LoopNative_getEvent(swigCPtr, this, startTime, noteIndex);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public String getFill_type() {
    return NativeAudioEngineJNI.LoopNative_getFill_type(swigCPtr, this);
  }

  /**
   * Native code builds the int array from lineCount and diameter, and the method returns it
   * without change.
   */
  public int[] getFrameGainsForLoop(int lineCount, int diameter) {
    return NativeAudioEngineJNI.LoopNative_getFrameGainsForLoop(swigCPtr, this, lineCount, diameter);
  }

  public int[] getFrameGainsForSection(int width, int height, int measure) {
    return NativeAudioEngineJNI.LoopNative_getFrameGainsForSection(swigCPtr, this, width, height, measure);
  }

  /**
   * The returned FXChannel does not own its native object, so letting it be collected frees
   * nothing.
   */
  public FXChannel getFxChannel() {
    long cPtr = NativeAudioEngineJNI.LoopNative_getFxChannel(swigCPtr, this);
    return (cPtr == 0) ? null : new FXChannel(cPtr, false);
  }

  public boolean getHasMissing() {
    return NativeAudioEngineJNI.LoopNative_getHasMissing(swigCPtr, this);
  }

  public boolean getIsCurrentLoop() {
    return NativeAudioEngineJNI.LoopNative_getIsCurrentLoop(swigCPtr, this);
  }

  public boolean getIsMuted() {
    return NativeAudioEngineJNI.LoopNative_getIsMuted(swigCPtr, this);
  }

  public boolean getIsMutedNow() {
    return NativeAudioEngineJNI.LoopNative_getIsMutedNow(swigCPtr, this);
  }

  public boolean getIs_cached() {
    return NativeAudioEngineJNI.LoopNative_getIs_cached(swigCPtr, this);
  }

  public boolean getIs_caching() {
    return NativeAudioEngineJNI.LoopNative_getIs_caching(swigCPtr, this);
  }

  public boolean getIs_currently_producing() {
    return NativeAudioEngineJNI.LoopNative_getIs_currently_producing(swigCPtr, this);
  }

  public boolean getIs_proposed() {
    return NativeAudioEngineJNI.LoopNative_getIs_proposed(swigCPtr, this);
  }

  public boolean getIs_reduced() {
    return NativeAudioEngineJNI.LoopNative_getIs_reduced(swigCPtr, this);
  }

  public boolean getIs_saved() {
    return NativeAudioEngineJNI.LoopNative_getIs_saved(swigCPtr, this);
  }

  public boolean getIs_temp() {
    return NativeAudioEngineJNI.LoopNative_getIs_temp(swigCPtr, this);
  }

  public int getLive_play_buf_pos() {
    return NativeAudioEngineJNI.LoopNative_getLive_play_buf_pos(swigCPtr, this);
  }

  public String getLoopId() {
    return NativeAudioEngineJNI.LoopNative_getLoopId(swigCPtr, this);
  }

  public int getLoopMeasures() {
    return NativeAudioEngineJNI.LoopNative_getLoopMeasures(swigCPtr, this);
  }

  public String getLoopName() {
    return NativeAudioEngineJNI.LoopNative_getLoopName(swigCPtr, this);
  }

  /**
   * Peaks are wrapped without ownership; a 0 pointer from native code gives null.
   */
  public Peaks getLoop_peaks() {
    long cPtr = NativeAudioEngineJNI.LoopNative_getLoop_peaks(swigCPtr, this);
    return (cPtr == 0) ? null : new Peaks(cPtr, false);
  }

  public boolean getNever_cache() {
    return NativeAudioEngineJNI.LoopNative_getNever_cache(swigCPtr, this);
  }

  public boolean getNo_cache_needed() {
    return NativeAudioEngineJNI.LoopNative_getNo_cache_needed(swigCPtr, this);
  }

  public int getOffline_action() {
    return NativeAudioEngineJNI.LoopNative_getOffline_action(swigCPtr, this);
  }

  public int getPlayType() {
    return NativeAudioEngineJNI.LoopNative_getPlayType(swigCPtr, this);
  }

  public int getPosition() {
    return NativeAudioEngineJNI.LoopNative_getPosition(swigCPtr, this);
  }

  public float getProg_bar_pos_frac() {
    return NativeAudioEngineJNI.LoopNative_getProg_bar_pos_frac(swigCPtr, this);
  }

  public int getRec_end_quantize() {
    return NativeAudioEngineJNI.LoopNative_getRec_end_quantize(swigCPtr, this);
  }

  public int getRec_start_quantize() {
    return NativeAudioEngineJNI.LoopNative_getRec_start_quantize(swigCPtr, this);
  }

  public boolean getSong_mute_looper_flag() {
    return NativeAudioEngineJNI.LoopNative_getSong_mute_looper_flag(swigCPtr, this);
  }

  /**
   * Returns null when native code gives 0, so test the result before use.
   */
  public TrackNative getTempRecTrack() {
    long cPtr = NativeAudioEngineJNI.LoopNative_getTempRecTrack(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Example: a native pointer of 0 gives null; any other value p gives new TrackNative(p, false),
   * which delete() will not free.
   */
  public TrackNative getTrack(int index) {
    long cPtr = NativeAudioEngineJNI.LoopNative_getTrack(swigCPtr, this, index);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  public int getTrackCnt() {
    return NativeAudioEngineJNI.LoopNative_getTrackCnt(swigCPtr, this);
  }

  public int getType() {
    return NativeAudioEngineJNI.LoopNative_getType(swigCPtr, this);
  }

  public String getUserName() {
    return NativeAudioEngineJNI.LoopNative_getUserName(swigCPtr, this);
  }

  public int getWaveBmpSize() {
    return NativeAudioEngineJNI.LoopNative_getWaveBmpSize(swigCPtr, this);
  }

  public boolean hasTempRecTrack() {
    return NativeAudioEngineJNI.LoopNative_hasTempRecTrack(swigCPtr, this);
  }

  /**
   * Wraps the native result for index as a non-owning handle; a 0 pointer yields null, and Java
   * does not range-check index.
   */
  public TrackNative insertNewTrack(int index) {
    long cPtr = NativeAudioEngineJNI.LoopNative_insertNewTrack(swigCPtr, this, index);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * muteLoop, muteLoopNow and muteLooperLoop each call their own native entry with the same
   * boolean argument.
   */
  public void muteLoop(boolean mute) {
    NativeAudioEngineJNI.LoopNative_muteLoop(swigCPtr, this, mute);
  }

  public void muteLoopNow(boolean mute) {
    NativeAudioEngineJNI.LoopNative_muteLoopNow(swigCPtr, this, mute);
  }

  public void muteLooperLoop(boolean mute) {
    NativeAudioEngineJNI.LoopNative_muteLooperLoop(swigCPtr, this, mute);
  }

  /**
   * Passes the event's pointer and object with instrIndex, and returns the native boolean.
   */
  public boolean removeEvent(EventNative en, int instrIndex) {
    return NativeAudioEngineJNI.LoopNative_removeEvent(swigCPtr, this, EventNative.getCPtr(en), en, instrIndex);
  }

  public void removeLiveEvent(int note) {
    NativeAudioEngineJNI.LoopNative_removeLiveEvent(swigCPtr, this, note);
  }

  public void removeLiveMidiEvent(int note) {
    NativeAudioEngineJNI.LoopNative_removeLiveMidiEvent(swigCPtr, this, note);
  }

  public void setApp_version(int value) {
    NativeAudioEngineJNI.LoopNative_setApp_version(swigCPtr, this, value);
  }

  public void setCustom_color(int value) {
    NativeAudioEngineJNI.LoopNative_setCustom_color(swigCPtr, this, value);
  }

  public void setDateCreated(String value) {
    NativeAudioEngineJNI.LoopNative_setDateCreated(swigCPtr, this, value);
  }

  public void setDo_not_reduce(boolean value) {
    NativeAudioEngineJNI.LoopNative_setDo_not_reduce(swigCPtr, this, value);
  }

  public void setEdit_version(int value) {
    NativeAudioEngineJNI.LoopNative_setEdit_version(swigCPtr, this, value);
  }

  public void setHasMissing(boolean value) {
    NativeAudioEngineJNI.LoopNative_setHasMissing(swigCPtr, this, value);
  }

  public void setIsCurrentLoop(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIsCurrentLoop(swigCPtr, this, value);
  }

  public void setIs_cached(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_cached(swigCPtr, this, value);
  }

  public void setIs_caching(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_caching(swigCPtr, this, value);
  }

  public void setIs_currently_producing(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_currently_producing(swigCPtr, this, value);
  }

  /**
   * setIs_downvoted and setIs_restored write native flags for which this class has no getter.
   */
  public void setIs_downvoted(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_downvoted(swigCPtr, this, value);
  }

  public void setIs_proposed(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_proposed(swigCPtr, this, value);
  }

  public void setIs_reduced(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_reduced(swigCPtr, this, value);
  }

  public void setIs_restored(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_restored(swigCPtr, this, value);
  }

  public void setIs_temp(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_temp(swigCPtr, this, value);
  }

  public void setIs_saved(boolean value) {
    NativeAudioEngineJNI.LoopNative_setIs_saved(swigCPtr, this, value);
  }

  public void setLoopId(String value) {
    NativeAudioEngineJNI.LoopNative_setLoopId(swigCPtr, this, value);
  }

  public void setLoopName(String value) {
    NativeAudioEngineJNI.LoopNative_setLoopName(swigCPtr, this, value);
  }

  public void setNever_cache(boolean value) {
    NativeAudioEngineJNI.LoopNative_setNever_cache(swigCPtr, this, value);
  }

  public void setOffline_action(int value) {
    NativeAudioEngineJNI.LoopNative_setOffline_action(swigCPtr, this, value);
  }

  public void setOriginalCreator(String value) {
    NativeAudioEngineJNI.LoopNative_setOriginalCreator(swigCPtr, this, value);
  }

  public void setPlayType(int value) {
    NativeAudioEngineJNI.LoopNative_setPlayType(swigCPtr, this, value);
  }

  public void setPosition(int value) {
    NativeAudioEngineJNI.LoopNative_setPosition(swigCPtr, this, value);
  }

  public void setRec_end_quantize(int value) {
    NativeAudioEngineJNI.LoopNative_setRec_end_quantize(swigCPtr, this, value);
  }

  public void setRec_start_quantize(int value) {
    NativeAudioEngineJNI.LoopNative_setRec_start_quantize(swigCPtr, this, value);
  }

  public void setSong_mute_looper_flag(boolean value) {
    NativeAudioEngineJNI.LoopNative_setSong_mute_looper_flag(swigCPtr, this, value);
  }

  public void setType(int value) {
    NativeAudioEngineJNI.LoopNative_setType(swigCPtr, this, value);
  }

  public void setUserName(String value) {
    NativeAudioEngineJNI.LoopNative_setUserName(swigCPtr, this, value);
  }

  /**
   * Looks up by int track id rather than by position; like getTrack, it wraps a nonzero pointer
   * without ownership.
   */
  public TrackNative GetTrackWithId(int trackId) {
    long cPtr = NativeAudioEngineJNI.LoopNative_GetTrackWithId(swigCPtr, this, trackId);
    return (cPtr == 0) ? null : new TrackNative(cPtr, false);
  }

  /**
   * Returns the native boolean result for adding at startTime, note and instrIndex; Java does not
   * validate the arguments.
   */
  public boolean addEvent(float startTime, int note, int instrIndex) {
    return NativeAudioEngineJNI.LoopNative_addEvent(swigCPtr, this, startTime, note, instrIndex);
  }

  public boolean getRec_live_event() {
    return NativeAudioEngineJNI.LoopNative_getRec_live_event(swigCPtr, this);
  }

  /**
   * a1 is forwarded as a positional flag with the event's pointer and object.
   */
  public void AddOrRemoveSelectedEvent(EventNative en, boolean a1) {
    NativeAudioEngineJNI.LoopNative_AddOrRemoveSelectedEvent(swigCPtr, this, EventNative.getCPtr(en), en, a1);
  }

  /**
   * Each AdjustSelectedEvents method forwards one delta, float or int, to its own native entry;
   * only the note-index variant returns a result.
   */
  public void AdjustSelectedEventsBalance(float delta) {
    NativeAudioEngineJNI.LoopNative_AdjustSelectedEventsBalance(swigCPtr, this, delta);
  }

  public void AdjustSelectedEventsLength(float delta) {
    NativeAudioEngineJNI.LoopNative_AdjustSelectedEventsLength(swigCPtr, this, delta);
  }

  public boolean AdjustSelectedEventsNoteIndex(int delta) {
    return NativeAudioEngineJNI.LoopNative_AdjustSelectedEventsNoteIndex(swigCPtr, this, delta);
  }

  public void AdjustSelectedEventsStartTime(float delta) {
    NativeAudioEngineJNI.LoopNative_AdjustSelectedEventsStartTime(swigCPtr, this, delta);
  }

  public void AdjustSelectedEventsVolume(float delta) {
    NativeAudioEngineJNI.LoopNative_AdjustSelectedEventsVolume(swigCPtr, this, delta);
  }

  public int CheckSelectedHasAutoPts() {
    return NativeAudioEngineJNI.LoopNative_CheckSelectedHasAutoPts(swigCPtr, this);
  }

  public void ClearSelectedEvents() {
    NativeAudioEngineJNI.LoopNative_ClearSelectedEvents(swigCPtr, this);
  }

  public void DeleteCopiedSelectedEvents() {
    NativeAudioEngineJNI.LoopNative_DeleteCopiedSelectedEvents(swigCPtr, this);
  }

  /**
   * Tick bounds are ints; a nonzero result is wrapped as a non-owning EventNative, and 0 gives
   * null.
   */
  public EventNative GetFirstEventInLoopRange(int startTick, int endTick) {
    long cPtr = NativeAudioEngineJNI.LoopNative_GetFirstEventInLoopRange(swigCPtr, this, startTick, endTick);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public EventNative GetFirstSelectedEvent() {
    long cPtr = NativeAudioEngineJNI.LoopNative_GetFirstSelectedEvent(swigCPtr, this);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public int GetSelectedEventCount() {
    return NativeAudioEngineJNI.LoopNative_GetSelectedEventCount(swigCPtr, this);
  }

  public boolean HasLoopEventsInRange(int startTick, int endTick) {
    return NativeAudioEngineJNI.LoopNative_HasLoopEventsInRange(swigCPtr, this, startTick, endTick);
  }

  public boolean HasVocoderTrack() {
    return NativeAudioEngineJNI.LoopNative_HasVocoderTrack(swigCPtr, this);
  }

  /**
   * JumpSelectedEventsLength returns nothing, while JumpSelectedEventsStartTime returns the native
   * boolean.
   */
  public void JumpSelectedEventsLength(boolean extend) {
    NativeAudioEngineJNI.LoopNative_JumpSelectedEventsLength(swigCPtr, this, extend);
  }

  public boolean JumpSelectedEventsStartTime(boolean forward) {
    return NativeAudioEngineJNI.LoopNative_JumpSelectedEventsStartTime(swigCPtr, this, forward);
  }

  /**
   * from and to are forwarded as given; no check in Java keeps them within getTrackCnt().
   */
  public void MoveTrackToIndex(int from, int to) {
    NativeAudioEngineJNI.LoopNative_MoveTrackToIndex(swigCPtr, this, from, to);
  }

  public void PasteCopiedEventsHere() {
    NativeAudioEngineJNI.LoopNative_PasteCopiedEventsHere(swigCPtr, this);
  }

  /**
   * level, triplet and preserveStarts go to native code in that order with no Java defaults.
   */
  public void QuantizeSelectedEvents(int level, boolean triplet, boolean preserveStarts) {
    NativeAudioEngineJNI.LoopNative_QuantizeSelectedEvents(swigCPtr, this, level, triplet, preserveStarts);
  }

  public void ReduceLoop(boolean a0) {
    NativeAudioEngineJNI.LoopNative_ReduceLoop(swigCPtr, this, a0);
  }

  public void ResetAllEventsCache() {
    NativeAudioEngineJNI.LoopNative_ResetAllEventsCache(swigCPtr, this);
  }

  /**
   * Returns the float that native code gives back; the Y-value method has the same shape.
   */
  public float SetSelectedAutomationEventsXValue(float value) {
    return NativeAudioEngineJNI.LoopNative_SetSelectedAutomationEventsXValue(swigCPtr, this, value);
  }

  public float SetSelectedAutomationEventsYValue(float value) {
    return NativeAudioEngineJNI.LoopNative_SetSelectedAutomationEventsYValue(swigCPtr, this, value);
  }

  public void SetSelectedEventsInRange(int startTick, int endTick) {
    NativeAudioEngineJNI.LoopNative_SetSelectedEventsInRange(swigCPtr, this, startTick, endTick);
  }

  public void SetSelectedEventsLength(float length) {
    NativeAudioEngineJNI.LoopNative_SetSelectedEventsLength(swigCPtr, this, length);
  }

  public void SetSelectedTrack(TrackNative track) {
    NativeAudioEngineJNI.LoopNative_SetSelectedTrack(swigCPtr, this, TrackNative.getCPtr(track), track);
  }

  public void SetupForCopy(boolean a0, boolean a1) {
    NativeAudioEngineJNI.LoopNative_SetupForCopy(swigCPtr, this, a0, a1);
  }

  public void SetupLoopCache(boolean cache, boolean a1) {
    NativeAudioEngineJNI.LoopNative_SetupLoopCache(swigCPtr, this, cache, a1);
  }

  /**
   * Returns the native boolean from the split; the selection is not touched in Java.
   */
  public boolean SplitSelectedEvents() {
    return NativeAudioEngineJNI.LoopNative_SplitSelectedEvents(swigCPtr, this);
  }

  public void TransposeCopiedEvents(int value) {
    NativeAudioEngineJNI.LoopNative_TransposeCopiedEvents(swigCPtr, this, value);
  }

  /**
   * The volume AutoFloat is wrapped without ownership, so its delete() leaves the native value
   * alone.
   */
  public AutoFloat getLoop_vol_af() {
    long cPtr = NativeAudioEngineJNI.LoopNative_getLoop_vol_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public boolean getMicToMidi() {
    return NativeAudioEngineJNI.LoopNative_getMicToMidi(swigCPtr, this);
  }

  public boolean getRec_overwrite() {
    return NativeAudioEngineJNI.LoopNative_getRec_overwrite(swigCPtr, this);
  }

  /**
   * Forwards the track pointer and object with the a1 flag; the TrackNative passed in keeps its
   * pointer afterwards, since nothing here zeroes it.
   */
  public void removeTrackSafe(TrackNative track, boolean a1) {
    NativeAudioEngineJNI.LoopNative_removeTrackSafe(swigCPtr, this, TrackNative.getCPtr(track), track, a1);
  }

  public void setRec_live_playback(boolean value) {
    NativeAudioEngineJNI.LoopNative_setRec_live_playback(swigCPtr, this, value);
  }

  public void setRec_samp_key(String value) {
    NativeAudioEngineJNI.LoopNative_setRec_samp_key(swigCPtr, this, value);
  }

  public void setSend_rec_wave(boolean value) {
    NativeAudioEngineJNI.LoopNative_setSend_rec_wave(swigCPtr, this, value);
  }

  public void setSync_rec(boolean value) {
    NativeAudioEngineJNI.LoopNative_setSync_rec(swigCPtr, this, value);
  }

  /**
   * DestroyRecCompressor and SetupRecCompressor each call their own native entry, with no state
   * kept in Java between them.
   */
  public void DestroyRecCompressor() {
    NativeAudioEngineJNI.LoopNative_DestroyRecCompressor(swigCPtr, this);
  }

  /**
   * start and end are ints forwarded in order; EraseRecordedEventsInRange takes the same pair.
   */
  public void EraseEventsInRange(int start, int end) {
    NativeAudioEngineJNI.LoopNative_EraseEventsInRange(swigCPtr, this, start, end);
  }

  public void EraseRecordedEventsInRange(int start, int end) {
    NativeAudioEngineJNI.LoopNative_EraseRecordedEventsInRange(swigCPtr, this, start, end);
  }

  public void EraseSelectedEvents() {
    NativeAudioEngineJNI.LoopNative_EraseSelectedEvents(swigCPtr, this);
  }

  public boolean HasChangedInstruments() {
    return NativeAudioEngineJNI.LoopNative_HasChangedInstruments(swigCPtr, this);
  }

  public boolean HasEvents() {
    return NativeAudioEngineJNI.LoopNative_HasEvents(swigCPtr, this);
  }

  /**
   * position, count and oldMeasures are forwarded in that order, as ints with no checks in Java.
   */
  public void PasteCopiedLoopEvents(int position, int count, int oldMeasures) {
    NativeAudioEngineJNI.LoopNative_PasteCopiedLoopEvents(swigCPtr, this, position, count, oldMeasures);
  }

  /**
   * Handles from earlier getTrack or createNewTrack calls keep their pointers after this call,
   * since nothing in Java clears them.
   */
  public void RemoveAllTracks() {
    NativeAudioEngineJNI.LoopNative_RemoveAllTracks(swigCPtr, this);
  }

  public void SetupRecCompressor() {
    NativeAudioEngineJNI.LoopNative_SetupRecCompressor(swigCPtr, this);
  }

  /**
   * Sets native state through its own entry; getMicToMidi reads through a different native entry.
   */
  public void setMicToMidiState(boolean on) {
    NativeAudioEngineJNI.LoopNative_setMicToMidiState(swigCPtr, this, on);
  }
}
