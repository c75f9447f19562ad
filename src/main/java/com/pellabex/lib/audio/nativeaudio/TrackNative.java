/*
 * Wraps one native track and forwards each call to NativeAudioEngineJNI with the track's address
 * and this wrapper. Through it, callers add and edit events, read and set sample ids, trim points
 * and flags, drive live notes and pitch, and fetch the track's instrument, loop, FX channel and
 * automation values. Each getter that returns an object builds a fresh wrapper with ownership
 * false around the native address, or returns null when that address is 0. Native memory for the
 * track itself is freed, once, only when swigCMemOwn is true at delete time.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native track: its instrument, events, sample and track settings.
 */
public class TrackNative {
  /**
   * Native address of the track. delete sets it to 0, after which later calls pass 0 to native
   * code.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native track. It is cleared before the native delete, so
   * a second delete, or a finalize after an explicit delete, does not free the track again.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Protected, so only this package and subclasses can wrap a raw address. Whether the native
   * track is freed later is fixed by the flag passed here.
   */
  protected TrackNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null track, so callers such as SampleManager.SafeRemoveSample2 and
   * SampleInstrument.SampleToMidi send 0 when given null.
   */
  protected static long getCPtr(TrackNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Being synchronized, an explicit delete and finalize cannot run this block at the same time on
   * one wrapper. The address is zeroed even when the wrapper does not own the track.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_TrackNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EventNative AddEventFromBackend(float start_time, float end_time, int note_index, float freq) {
    // Each call wraps the returned address in a new EventNative with ownership false. Two calls
    // for the same native event therefore give distinct Java objects, so compare events by
    // content, not with ==.
    long cPtr = NativeAudioEngineJNI.TrackNative_AddEventFromBackend(swigCPtr, this, start_time, end_time, note_index, freq);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public void AddAllowedFeature(int feature) {
    NativeAudioEngineJNI.TrackNative_AddAllowedFeature(swigCPtr, this, feature);
  }

  public void AdjustAutomationDefaultsForMeasureChange() {
    NativeAudioEngineJNI.TrackNative_AdjustAutomationDefaultsForMeasureChange(swigCPtr, this);
  }

  public void AdjustMIDIPitchWheel(float pitch) {
    NativeAudioEngineJNI.TrackNative_AdjustMIDIPitchWheel(swigCPtr, this, pitch);
  }

  public void AdjustLiveEventPitch(int note, float pitch) {
    NativeAudioEngineJNI.TrackNative_AdjustLiveEventPitch(swigCPtr, this, note, pitch);
  }

  public boolean ApplySampleAdjustment() {
    // The two overloads reach separate native entries: __SWIG_0 takes no flag and __SWIG_1 takes
    // a0. How the no-argument form behaves is decided natively.
    return NativeAudioEngineJNI.TrackNative_ApplySampleAdjustment__SWIG_0(swigCPtr, this);
  }

  public boolean ApplySampleAdjustment(boolean a0) {
    return NativeAudioEngineJNI.TrackNative_ApplySampleAdjustment__SWIG_1(swigCPtr, this, a0);
  }

  public void CalcEventOffsets() {
    NativeAudioEngineJNI.TrackNative_CalcEventOffsets(swigCPtr, this);
  }

  /**
   * AddAllowedFeature, CheckHasAllowedFeature, GetAllowedFeatureCnt and GetAllowedFeatureAt share
   * native state; the Java side keeps no copy of the feature list.
   */
  public boolean CheckHasAllowedFeature(int feature) {
    return NativeAudioEngineJNI.TrackNative_CheckHasAllowedFeature(swigCPtr, this, feature);
  }

  public void ClearEventsCache() {
    NativeAudioEngineJNI.TrackNative_ClearEventsCache(swigCPtr, this);
  }

  /**
   * The index goes to native code as given, with no range check in Java.
   */
  public int GetAllowedFeatureAt(int index) {
    return NativeAudioEngineJNI.TrackNative_GetAllowedFeatureAt(swigCPtr, this, index);
  }

  public int GetAllowedFeatureCnt() {
    return NativeAudioEngineJNI.TrackNative_GetAllowedFeatureCnt(swigCPtr, this);
  }

  /**
   * Each typed instrument getter asks native code for one instrument type and turns a 0 address
   * into null. Callers must check for null rather than assume the track's instrument is of the
   * requested type.
   */
  public AutomationControlInstrument GetAutomationControlInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetAutomationControlInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new AutomationControlInstrument(cPtr, false);
  }

  public AutomationCustomInstrument GetAutomationCustomInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetAutomationCustomInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new AutomationCustomInstrument(cPtr, false);
  }

  public AutomationFormulaInstrument GetAutomationFormulaInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetAutomationFormulaInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new AutomationFormulaInstrument(cPtr, false);
  }

  public AutomationLFOInstrument GetAutomationLFOInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetAutomationLFOInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new AutomationLFOInstrument(cPtr, false);
  }

  public int GetBaseIndex() {
    return NativeAudioEngineJNI.TrackNative_GetBaseIndex(swigCPtr, this);
  }

  public BaseVocoder GetBaseVocoderInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetBaseVocoderInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new BaseVocoder(cPtr, false);
  }

  public DX10 GetDX10Instrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetDX10Instrument(swigCPtr, this);
    return (cPtr == 0) ? null : new DX10(cPtr, false);
  }

  public FXInstrument GetFXInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetFXInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new FXInstrument(cPtr, false);
  }

  public JX10 GetJX10Instrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetJX10Instrument(swigCPtr, this);
    return (cPtr == 0) ? null : new JX10(cPtr, false);
  }

  public Kicker GetKickerInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetKickerInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new Kicker(cPtr, false);
  }

  public OblaDex GetOblaDexInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetOblaDexInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new OblaDex(cPtr, false);
  }

  public Piano GetPianoInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetPianoInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new Piano(cPtr, false);
  }

  public PitchCorrector2 GetPitchCorrector2Instrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetPitchCorrector2Instrument(swigCPtr, this);
    return (cPtr == 0) ? null : new PitchCorrector2(cPtr, false);
  }

  public PitchCorrector GetPitchCorrectorInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetPitchCorrectorInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new PitchCorrector(cPtr, false);
  }

  /**
   * GetRealSampleId and GetRealSampleLength call different native functions from getSampleId and
   * GetSampleLength. The Java side does not relate the two sets of values.
   */
  public String GetRealSampleId() {
    return NativeAudioEngineJNI.TrackNative_GetRealSampleId(swigCPtr, this);
  }

  public int GetRealSampleLength() {
    return NativeAudioEngineJNI.TrackNative_GetRealSampleLength(swigCPtr, this);
  }

  public String GetSampleInstrName() {
    return NativeAudioEngineJNI.TrackNative_GetSampleInstrName(swigCPtr, this);
  }

  public SampleInstrument GetSampleInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetSampleInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new SampleInstrument(cPtr, false);
  }

  public int GetSampleLength() {
    return NativeAudioEngineJNI.TrackNative_GetSampleLength(swigCPtr, this);
  }

  public String GetSampleName() {
    return NativeAudioEngineJNI.TrackNative_GetSampleName(swigCPtr, this);
  }

  public int GetSampleSize() {
    return NativeAudioEngineJNI.TrackNative_GetSampleSize(swigCPtr, this);
  }

  public ScaledInstrument GetScaledInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetScaledInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new ScaledInstrument(cPtr, false);
  }

  public SimpleSine GetSimpleSineInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetSimpleSineInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new SimpleSine(cPtr, false);
  }

  public TalkBox GetTalkBoxInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetTalkBoxInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new TalkBox(cPtr, false);
  }

  /**
   * GetTrackIndex and getTrackIndex differ only in case and call different native functions,
   * TrackNative_GetTrackIndex and TrackNative_getTrackIndex. Keep them distinct when renaming or
   * merging.
   */
  public int GetTrackIndex() {
    return NativeAudioEngineJNI.TrackNative_GetTrackIndex(swigCPtr, this);
  }

  public TrackStack GetTrackStackInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetTrackStackInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new TrackStack(cPtr, false);
  }

  /**
   * Trim points exist as sample ints (GetTrimStart, GetTrimEnd) and as float times
   * (GetTrimStartTime, GetTrimEndTime). Each pair has its own native getter and setter, and no
   * conversion between them is done in Java.
   */
  public int GetTrimEnd() {
    return NativeAudioEngineJNI.TrackNative_GetTrimEnd(swigCPtr, this);
  }

  public float GetTrimEndTime() {
    return NativeAudioEngineJNI.TrackNative_GetTrimEndTime(swigCPtr, this);
  }

  public int GetTrimStart() {
    return NativeAudioEngineJNI.TrackNative_GetTrimStart(swigCPtr, this);
  }

  public float GetTrimStartTime() {
    return NativeAudioEngineJNI.TrackNative_GetTrimStartTime(swigCPtr, this);
  }

  public Troiscillator GetTroiscillatorInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetTroiscillatorInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new Troiscillator(cPtr, false);
  }

  public Whoosher GetWhoosherInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetWhoosherInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new Whoosher(cPtr, false);
  }

  public void InvalidateEvents() {
    NativeAudioEngineJNI.TrackNative_InvalidateEvents(swigCPtr, this);
  }

  public void RegisterAllEvents() {
    NativeAudioEngineJNI.TrackNative_RegisterAllEvents(swigCPtr, this);
  }

  public void RemoveAdjustedSample() {
    NativeAudioEngineJNI.TrackNative_RemoveAdjustedSample(swigCPtr, this);
  }

  public void ResetEvents() {
    NativeAudioEngineJNI.TrackNative_ResetEvents(swigCPtr, this);
  }

  public void ResetEventsCache() {
    NativeAudioEngineJNI.TrackNative_ResetEventsCache(swigCPtr, this);
  }

  public void RevertToOGSampId() {
    NativeAudioEngineJNI.TrackNative_RevertToOGSampId(swigCPtr, this);
  }

  public void SetBaseFreq(float freq) {
    NativeAudioEngineJNI.TrackNative_SetBaseFreq(swigCPtr, this, freq);
  }

  /**
   * SetHold and setHold call separate native functions, TrackNative_SetHold and
   * TrackNative_setHold. Only getHold reads the value back.
   */
  public void SetHold(boolean hold) {
    NativeAudioEngineJNI.TrackNative_SetHold(swigCPtr, this, hold);
  }

  /**
   * SetInstrWithCode and setInstr_code reach different native functions; the first also passes a1.
   * Java does not relate them.
   */
  public void SetInstrWithCode(int code, boolean a1) {
    NativeAudioEngineJNI.TrackNative_SetInstrWithCode(swigCPtr, this, code, a1);
  }

  public void SetIsSelected() {
    NativeAudioEngineJNI.TrackNative_SetIsSelected(swigCPtr, this);
  }

  /**
   * SetPitchLockVars passes a frequency and a1 in one native call, while setPitch_lock_freq,
   * setHas_pitch_lock and setPitch_lock_smooth each set one value through separate calls.
   */
  public void SetPitchLockVars(float freq, boolean a1) {
    NativeAudioEngineJNI.TrackNative_SetPitchLockVars(swigCPtr, this, freq, a1);
  }

  public void SetRealSampleId(String id) {
    NativeAudioEngineJNI.TrackNative_SetRealSampleId(swigCPtr, this, id);
  }

  /**
   * SetSampleId and setSampleId call different native functions, TrackNative_SetSampleId and
   * TrackNative_setSampleId, so swapping one for the other changes which native code runs.
   */
  public void SetSampleId(String id) {
    NativeAudioEngineJNI.TrackNative_SetSampleId(swigCPtr, this, id);
  }

  public void SetSampleInstrName(String name) {
    NativeAudioEngineJNI.TrackNative_SetSampleInstrName(swigCPtr, this, name);
  }

  public void SetSampleName(String name) {
    NativeAudioEngineJNI.TrackNative_SetSampleName(swigCPtr, this, name);
  }

  public void SetSampleSize(int size) {
    NativeAudioEngineJNI.TrackNative_SetSampleSize(swigCPtr, this, size);
  }

  public void SetTrimEnd(int trimEnd) {
    NativeAudioEngineJNI.TrackNative_SetTrimEnd(swigCPtr, this, trimEnd);
  }

  public void SetTrimEndTime(float time) {
    NativeAudioEngineJNI.TrackNative_SetTrimEndTime(swigCPtr, this, time);
  }

  public void SetTrimStart(int trimStart) {
    NativeAudioEngineJNI.TrackNative_SetTrimStart(swigCPtr, this, trimStart);
  }

  public void SetTrimStartTime(float time) {
    NativeAudioEngineJNI.TrackNative_SetTrimStartTime(swigCPtr, this, time);
  }

  public void SetupAutomationDefaultEvents() {
    NativeAudioEngineJNI.TrackNative_SetupAutomationDefaultEvents(swigCPtr, this);
  }

  /**
   * Like addLiveEvent, removeLiveEvent and AdjustLiveEventPitch, this takes a note number.
   * removeLiveEvent takes only the note, so a live event is identified by note alone.
   */
  public void SkipToHereOnLiveEvent(int note, int position) {
    NativeAudioEngineJNI.TrackNative_SkipToHereOnLiveEvent(swigCPtr, this, note, position);
  }

  public void UndoTimePitchAdjustment() {
    NativeAudioEngineJNI.TrackNative_UndoTimePitchAdjustment(swigCPtr, this);
  }

  public void Unlock() {
    NativeAudioEngineJNI.TrackNative_Unlock(swigCPtr, this);
  }

  /**
   * a3 and position reach native code unchanged. addLiveEventWithLength is a separate native entry
   * that takes a length in place of a position.
   */
  public void addLiveEvent(int note, float velocity, int position, boolean a3) {
    NativeAudioEngineJNI.TrackNative_addLiveEvent(swigCPtr, this, note, velocity, position, a3);
  }

  public int getAllEventNativeCnt() {
    return NativeAudioEngineJNI.TrackNative_getAllEventNativeCnt(swigCPtr, this);
  }

  public boolean getAllow_overlap() {
    return NativeAudioEngineJNI.TrackNative_getAllow_overlap(swigCPtr, this);
  }

  public int getAttachedMidiKey() {
    return NativeAudioEngineJNI.TrackNative_getAttachedMidiKey(swigCPtr, this);
  }

  /**
   * Gives the track's instrument as a plain BaseInstrument wrapper. The typed getters above give
   * subclass wrappers, each through its own native call.
   */
  public BaseInstrument getBaseInstrument() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getBaseInstrument(swigCPtr, this);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  public float getBase_freq() {
    return NativeAudioEngineJNI.TrackNative_getBase_freq(swigCPtr, this);
  }

  public boolean getDelete_me() {
    return NativeAudioEngineJNI.TrackNative_getDelete_me(swigCPtr, this);
  }

  /**
   * The index goes straight to native code. getEventNativeCnt and getAllEventNativeCnt come from
   * separate native functions, so check which count bounds the index you use.
   */
  public EventNative getEvent(int index) {
    long cPtr = NativeAudioEngineJNI.TrackNative_getEvent(swigCPtr, this, index);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  public int getEventNativeCnt() {
    return NativeAudioEngineJNI.TrackNative_getEventNativeCnt(swigCPtr, this);
  }

  public float getEventsBal() {
    return NativeAudioEngineJNI.TrackNative_getEventsBal(swigCPtr, this);
  }

  public float getEventsVol() {
    return NativeAudioEngineJNI.TrackNative_getEventsVol(swigCPtr, this);
  }

  /**
   * As with the other object getters, a 0 address gives null and any other address gives a new
   * non-owning wrapper.
   */
  public FXChannel getFxChannel() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getFxChannel(swigCPtr, this);
    return (cPtr == 0) ? null : new FXChannel(cPtr, false);
  }

  public boolean getHas_live_keyboard_pitch() {
    return NativeAudioEngineJNI.TrackNative_getHas_live_keyboard_pitch(swigCPtr, this);
  }

  public boolean getHas_pitch_lock() {
    return NativeAudioEngineJNI.TrackNative_getHas_pitch_lock(swigCPtr, this);
  }

  public boolean getHas_sync_freq() {
    return NativeAudioEngineJNI.TrackNative_getHas_sync_freq(swigCPtr, this);
  }

  public boolean getHold() {
    return NativeAudioEngineJNI.TrackNative_getHold(swigCPtr, this);
  }

  public int getInstrType() {
    return NativeAudioEngineJNI.TrackNative_getInstrType(swigCPtr, this);
  }

  public int getInstr_code() {
    return NativeAudioEngineJNI.TrackNative_getInstr_code(swigCPtr, this);
  }

  public boolean getIsImport() {
    return NativeAudioEngineJNI.TrackNative_getIsImport(swigCPtr, this);
  }

  public boolean getIsMidiListening() {
    return NativeAudioEngineJNI.TrackNative_getIsMidiListening(swigCPtr, this);
  }

  public boolean getIsMissing() {
    return NativeAudioEngineJNI.TrackNative_getIsMissing(swigCPtr, this);
  }

  /**
   * getIsMuted and getMuted call different native functions. So do setMuted and mute, so they must
   * not be treated as interchangeable when editing.
   */
  public boolean getIsMuted() {
    return NativeAudioEngineJNI.TrackNative_getIsMuted(swigCPtr, this);
  }

  public boolean getIsRec() {
    return NativeAudioEngineJNI.TrackNative_getIsRec(swigCPtr, this);
  }

  public boolean getIsRev() {
    return NativeAudioEngineJNI.TrackNative_getIsRev(swigCPtr, this);
  }

  public boolean getIsTrimmed() {
    return NativeAudioEngineJNI.TrackNative_getIsTrimmed(swigCPtr, this);
  }

  public boolean getIs_linked() {
    return NativeAudioEngineJNI.TrackNative_getIs_linked(swigCPtr, this);
  }

  public boolean getIs_mono() {
    return NativeAudioEngineJNI.TrackNative_getIs_mono(swigCPtr, this);
  }

  public boolean getIs_preview() {
    return NativeAudioEngineJNI.TrackNative_getIs_preview(swigCPtr, this);
  }

  public LoopNative getLoop() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getLoop(swigCPtr, this);
    return (cPtr == 0) ? null : new LoopNative(cPtr, false);
  }

  public boolean getMuted() {
    return NativeAudioEngineJNI.TrackNative_getMuted(swigCPtr, this);
  }

  public String getOg_sampleId() {
    return NativeAudioEngineJNI.TrackNative_getOg_sampleId(swigCPtr, this);
  }

  public float getPitch_lock_freq() {
    return NativeAudioEngineJNI.TrackNative_getPitch_lock_freq(swigCPtr, this);
  }

  public boolean getPitch_lock_smooth() {
    return NativeAudioEngineJNI.TrackNative_getPitch_lock_smooth(swigCPtr, this);
  }

  public String getRecBlobKey() {
    return NativeAudioEngineJNI.TrackNative_getRecBlobKey(swigCPtr, this);
  }

  public String getSampBlobKey() {
    return NativeAudioEngineJNI.TrackNative_getSampBlobKey(swigCPtr, this);
  }

  public String getSampSku() {
    return NativeAudioEngineJNI.TrackNative_getSampSku(swigCPtr, this);
  }

  public String getSampleId() {
    return NativeAudioEngineJNI.TrackNative_getSampleId(swigCPtr, this);
  }

  public SoundSculper getSound_sculper() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getSound_sculper(swigCPtr, this);
    return (cPtr == 0) ? null : new SoundSculper(cPtr, false);
  }

  public int getTrackIndex() {
    return NativeAudioEngineJNI.TrackNative_getTrackIndex(swigCPtr, this);
  }

  /**
   * The AutoFloat getters each wrap a native automation value with ownership false. A 0 address
   * yields null, and each call builds a new wrapper.
   */
  public AutoFloat getTrack_bal_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_bal_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat getTrack_formant_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_formant_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat getTrack_freq_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_freq_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public int getTrack_id() {
    return NativeAudioEngineJNI.TrackNative_getTrack_id(swigCPtr, this);
  }

  public AutoFloat getTrack_pitch_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_pitch_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public AutoFloat getTrack_time_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_time_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public int getTrack_type() {
    return NativeAudioEngineJNI.TrackNative_getTrack_type(swigCPtr, this);
  }

  public AutoFloat getTrack_vol_af() {
    long cPtr = NativeAudioEngineJNI.TrackNative_getTrack_vol_af(swigCPtr, this);
    return (cPtr == 0) ? null : new AutoFloat(cPtr, false);
  }

  public String getTransferOldSampleId() {
    return NativeAudioEngineJNI.TrackNative_getTransferOldSampleId(swigCPtr, this);
  }

  public void removeLiveEvent(int note) {
    NativeAudioEngineJNI.TrackNative_removeLiveEvent(swigCPtr, this, note);
  }

  public void setAllow_overlap(boolean value) {
    NativeAudioEngineJNI.TrackNative_setAllow_overlap(swigCPtr, this, value);
  }

  public void setAttachedMidiKey(int value) {
    NativeAudioEngineJNI.TrackNative_setAttachedMidiKey(swigCPtr, this, value);
  }

  public void setEventsBal(float value) {
    NativeAudioEngineJNI.TrackNative_setEventsBal(swigCPtr, this, value);
  }

  public void setEventsVol(float value) {
    NativeAudioEngineJNI.TrackNative_setEventsVol(swigCPtr, this, value);
  }

  public void setHas_live_keyboard_pitch(boolean value) {
    NativeAudioEngineJNI.TrackNative_setHas_live_keyboard_pitch(swigCPtr, this, value);
  }

  public void setHas_pitch_lock(boolean value) {
    NativeAudioEngineJNI.TrackNative_setHas_pitch_lock(swigCPtr, this, value);
  }

  public void setHas_sync_freq(boolean value) {
    NativeAudioEngineJNI.TrackNative_setHas_sync_freq(swigCPtr, this, value);
  }

  public void setHold(boolean value) {
    NativeAudioEngineJNI.TrackNative_setHold(swigCPtr, this, value);
  }

  public void setInstrType(int value) {
    NativeAudioEngineJNI.TrackNative_setInstrType(swigCPtr, this, value);
  }

  public void setInstr_code(int value) {
    NativeAudioEngineJNI.TrackNative_setInstr_code(swigCPtr, this, value);
  }

  public void setIsImport(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsImport(swigCPtr, this, value);
  }

  public void setIsMidiListening(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsMidiListening(swigCPtr, this, value);
  }

  public void setIsMissing(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsMissing(swigCPtr, this, value);
  }

  public void setIsRec(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsRec(swigCPtr, this, value);
  }

  public void setIsRev(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsRev(swigCPtr, this, value);
  }

  public void setIsTrimmed(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIsTrimmed(swigCPtr, this, value);
  }

  public void setIs_linked(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIs_linked(swigCPtr, this, value);
  }

  public void setIs_mono(boolean value) {
    NativeAudioEngineJNI.TrackNative_setIs_mono(swigCPtr, this, value);
  }

  public void setMidi_pitch_wheel_factor(float value) {
    NativeAudioEngineJNI.TrackNative_setMidi_pitch_wheel_factor(swigCPtr, this, value);
  }

  public void setMuted(boolean value) {
    NativeAudioEngineJNI.TrackNative_setMuted(swigCPtr, this, value);
  }

  public void setOg_sampleId(String value) {
    NativeAudioEngineJNI.TrackNative_setOg_sampleId(swigCPtr, this, value);
  }

  public void setPitch_lock_freq(float value) {
    NativeAudioEngineJNI.TrackNative_setPitch_lock_freq(swigCPtr, this, value);
  }

  public void setPitch_lock_smooth(boolean value) {
    NativeAudioEngineJNI.TrackNative_setPitch_lock_smooth(swigCPtr, this, value);
  }

  public void setRecBlobKey(String value) {
    NativeAudioEngineJNI.TrackNative_setRecBlobKey(swigCPtr, this, value);
  }

  /**
   * setRecState and setIsRec reach different native functions. Only getIsRec reads a recording
   * flag back.
   */
  public void setRecState(boolean value) {
    NativeAudioEngineJNI.TrackNative_setRecState(swigCPtr, this, value);
  }

  public void setSampBlobKey(String value) {
    NativeAudioEngineJNI.TrackNative_setSampBlobKey(swigCPtr, this, value);
  }

  public void setSampSku(String value) {
    NativeAudioEngineJNI.TrackNative_setSampSku(swigCPtr, this, value);
  }

  public void setSampleId(String value) {
    NativeAudioEngineJNI.TrackNative_setSampleId(swigCPtr, this, value);
  }

  public void setTrack_id(int value) {
    NativeAudioEngineJNI.TrackNative_setTrack_id(swigCPtr, this, value);
  }

  public void setTrack_type(int value) {
    NativeAudioEngineJNI.TrackNative_setTrack_type(swigCPtr, this, value);
  }

  /**
   * Returns null when native code returns address 0 for the range startTick to endTick; otherwise
   * it returns a new non-owning EventNative.
   */
  public EventNative GetFirstEventInTrackRange(int startTick, int endTick) {
    long cPtr = NativeAudioEngineJNI.TrackNative_GetFirstEventInTrackRange(swigCPtr, this, startTick, endTick);
    return (cPtr == 0) ? null : new EventNative(cPtr, false);
  }

  /**
   * trackIndex and lane are passed along with the tick range, and the Java side adds no checks.
   * SetSelectedEventsInRange takes the same arguments plus a4.
   */
  public boolean HasTrackEventsInRange(int startTick, int endTick, int trackIndex, int lane) {
    return NativeAudioEngineJNI.TrackNative_HasTrackEventsInRange(swigCPtr, this, startTick, endTick, trackIndex, lane);
  }

  public void SetSelectedEventsInRange(int startTick, int endTick, int trackIndex, int lane, boolean a4) {
    NativeAudioEngineJNI.TrackNative_SetSelectedEventsInRange(swigCPtr, this, startTick, endTick, trackIndex, lane, a4);
  }

  public void addLiveEventWithLength(int note, float velocity, int length, boolean a3) {
    NativeAudioEngineJNI.TrackNative_addLiveEventWithLength(swigCPtr, this, note, velocity, length, a3);
  }

  /**
   * The Java side holds no event list, so these edits take place wholly in native code, and only
   * later native calls such as getEvent show their result.
   */
  public void EraseTrackEventsInRange(int start, int end) {
    NativeAudioEngineJNI.TrackNative_EraseTrackEventsInRange(swigCPtr, this, start, end);
  }

  public void PasteCopiedTrackEvents(int position, int count) {
    NativeAudioEngineJNI.TrackNative_PasteCopiedTrackEvents(swigCPtr, this, position, count);
  }

  public void SetInstrTranferOldItems() {
    NativeAudioEngineJNI.TrackNative_SetInstrTranferOldItems(swigCPtr, this);
  }

  public void mute(boolean mute) {
    NativeAudioEngineJNI.TrackNative_mute(swigCPtr, this, mute);
  }
}
