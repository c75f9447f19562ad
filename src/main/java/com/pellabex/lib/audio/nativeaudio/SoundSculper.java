/*
 * Wraps a native sound-shaping object through JNI. Every method forwards the stored native
 * address, plus this wrapper, to a matching static function of NativeAudioEngineJNI, and either
 * returns the result unchanged or wraps a returned address in a proxy. The two public constructors
 * create a new native object owned by this wrapper. Object-returning getters build proxies that do
 * not own their target, except getSwing_offsets. delete frees the native object at most once and
 * finalize calls it; after that, every call forwards a zero address.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SoundSculper {
  /**
   * True when this wrapper is responsible for freeing the native object. delete clears it before
   * freeing, so a repeated delete or a later finalize cannot free the same address twice.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the wrapped object; it is zero after delete or when built from a zero
   * address. Every forwarding call passes it as its first argument.
   */
  private transient long swigCPtr;

  /**
   * Stores an existing native address without allocating anything. The public constructors call it
   * with ownership true and Clone with ownership false; in the false case delete only forgets the
   * address.
   */
  protected SoundSculper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Asks the native side for a copy and wraps the returned address, returning null when that
   * address is zero. The wrapper is built with ownership false, so calling delete on the result
   * zeroes its pointer without the native delete call.
   */
  public SoundSculper Clone() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_Clone(swigCPtr, this);
    return (cPtr == 0) ? null : new SoundSculper(cPtr, false);
  }

  /**
   * Returns a proxy built with ownership false, or null when the native call returns zero.
   */
  public Arpeggiator GetArp() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_GetArp(swigCPtr, this);
    return (cPtr == 0) ? null : new Arpeggiator(cPtr, false);
  }

  /**
   * Same zero-to-null rule as GetArp; the vector proxy is created with ownership false.
   */
  public SWIGTYPE_p_std__vectorT_int_t GetArpSemitones() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_GetArpSemitones(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_int_t(cPtr, false);
  }

  /**
   * assigned_fltr is forwarded unchanged. A zero address from native comes back as null, so
   * callers must check the result before using it.
   */
  public SWIGTYPE_p_Envelope GetEnvelope(int assigned_fltr) {
    long cPtr = NativeAudioEngineJNI.SoundSculper_GetEnvelope(swigCPtr, this, assigned_fltr);
    return (cPtr == 0) ? null : new SWIGTYPE_p_Envelope(cPtr, false);
  }

  /**
   * idx is passed through without any check on the Java side. Null is returned whenever the native
   * call returns a zero address.
   */
  public LFO GetLFO(int idx) {
    long cPtr = NativeAudioEngineJNI.SoundSculper_GetLFO(swigCPtr, this, idx);
    return (cPtr == 0) ? null : new LFO(cPtr, false);
  }

  public SWIGTYPE_p_LpHp GetLpHp() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_GetLpHp(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_LpHp(cPtr, false);
  }

  /**
   * Calls the native delete only when the address is nonzero and owned, then zeroes the address
   * either way. A second call finds swigCPtr at 0 and does nothing. synchronized keeps two
   * threads, such as a caller and the finalizer, from both passing the ownership check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SoundSculper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Exposes the native envelope map as a proxy with ownership false, or null when the native
   * address is zero.
   */
  public SWIGTYPE_p_std__mapT_int_Envelope_p_t getEnv_map() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_env_map_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__mapT_int_Envelope_p_t(cPtr, false);
  }

  /**
   * Same pattern as getEnv_map, for the LFO map.
   */
  public SWIGTYPE_p_std__mapT_int_LFO_p_t getLfo_map() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_lfo_map_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__mapT_int_LFO_p_t(cPtr, false);
  }

  public SWIGTYPE_p_SSAutoFloatManager getSs_af_manager() {
    long cPtr = NativeAudioEngineJNI.SoundSculper_ss_af_manager_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_SSAutoFloatManager(cPtr, false);
  }

  /**
   * Allocates a fresh native object and takes ownership, so delete or finalize will free it.
   */
  public SoundSculper() {
    this(NativeAudioEngineJNI.new_SoundSculper__SWIG_0(), true);
  }

  /**
   * Creates a native object from the given track, passing both its address and the track itself. A
   * null track is sent as address zero, and the new object is owned by this wrapper.
   */
  public SoundSculper(TrackNative t) {
    this(NativeAudioEngineJNI.new_SoundSculper__SWIG_1(TrackNative.getCPtr(t), t), true);
  }

  /**
   * Gives other classes in this package the raw address to pass into native calls. Both a null
   * wrapper and a deleted wrapper yield 0.
   */
  protected static long getCPtr(SoundSculper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Sending this wrapper alongside swigCPtr keeps it reachable while the native call runs, so
   * finalize cannot free the object mid-call; the same holds for en. key and octave are forwarded
   * as given.
   */
  public void ApplyPitch(EventNative en, int key, int octave) {
    NativeAudioEngineJNI.SoundSculper_ApplyPitch(swigCPtr, this, EventNative.getCPtr(en), en, key, octave);
  }

  /**
   * buffer and en are converted to addresses with their getCPtr, so null arguments reach native
   * code as zero; offset is forwarded unchanged.
   */
  public void ApplyRest(EventNative en, AudioBuffer buffer, int offset) {
    NativeAudioEngineJNI.SoundSculper_ApplyRest(swigCPtr, this, EventNative.getCPtr(en), en, AudioBuffer.getCPtr(buffer), buffer, offset);
  }

  public void CatchupEventSS(EventNative en) {
    NativeAudioEngineJNI.SoundSculper_CatchupEventSS(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  /**
   * Passes the track's address and the track itself. Nothing is returned, so any effect shows only
   * through later getters.
   */
  public void CopySoundSculper(TrackNative t) {
    NativeAudioEngineJNI.SoundSculper_CopySoundSculper(swigCPtr, this, TrackNative.getCPtr(t), t);
  }

  public void DeactivateAll() {
    NativeAudioEngineJNI.SoundSculper_DeactivateAll(swigCPtr, this);
  }

  /**
   * Acts on the native side only; a proxy obtained earlier from GetArp still holds the address it
   * was built with.
   */
  public void DeleteArp() {
    NativeAudioEngineJNI.SoundSculper_DeleteArp(swigCPtr, this);
  }

  /**
   * Same as DeleteArp, for any proxy obtained from GetLpHp.
   */
  public void DeleteLpHp() {
    NativeAudioEngineJNI.SoundSculper_DeleteLpHp(swigCPtr, this);
  }

  /**
   * f_type and offset are forwarded as a pair; SetActive takes the same pair plus the new state.
   */
  public boolean GetActive(int f_type, int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetActive(swigCPtr, this, f_type, offset);
  }

  public int GetArpDirection() {
    return NativeAudioEngineJNI.SoundSculper_GetArpDirection(swigCPtr, this);
  }

  public float GetArpGate() {
    return NativeAudioEngineJNI.SoundSculper_GetArpGate(swigCPtr, this);
  }

  /**
   * Returns void despite its name, and arp_freq is passed by value, so this call cannot hand a
   * frequency back through its argument.
   */
  public void GetArpPitch(float arp_freq) {
    NativeAudioEngineJNI.SoundSculper_GetArpPitch(swigCPtr, this, arp_freq);
  }

  public float GetArpRange() {
    return NativeAudioEngineJNI.SoundSculper_GetArpRange(swigCPtr, this);
  }

  /**
   * The scale is read as a String here and as an int through GetArpScaleIndex, while SetArpScale
   * takes an int.
   */
  public String GetArpScale() {
    return NativeAudioEngineJNI.SoundSculper_GetArpScale(swigCPtr, this);
  }

  public int GetArpScaleIndex() {
    return NativeAudioEngineJNI.SoundSculper_GetArpScaleIndex(swigCPtr, this);
  }

  public int GetArpSemitonesCnt() {
    return NativeAudioEngineJNI.SoundSculper_GetArpSemitonesCnt(swigCPtr, this);
  }

  public boolean GetArpSlide() {
    return NativeAudioEngineJNI.SoundSculper_GetArpSlide(swigCPtr, this);
  }

  public float GetArpSlideLen() {
    return NativeAudioEngineJNI.SoundSculper_GetArpSlideLen(swigCPtr, this);
  }

  public boolean GetArpTempoLock() {
    return NativeAudioEngineJNI.SoundSculper_GetArpTempoLock(swigCPtr, this);
  }

  public float GetArpTime() {
    return NativeAudioEngineJNI.SoundSculper_GetArpTime(swigCPtr, this);
  }

  public float GetDeclickInAmt() {
    return NativeAudioEngineJNI.SoundSculper_GetDeclickInAmt(swigCPtr, this);
  }

  public float GetDeclickOutAmt() {
    return NativeAudioEngineJNI.SoundSculper_GetDeclickOutAmt(swigCPtr, this);
  }

  /**
   * The offset in these envelope getters is forwarded unchanged, the same index the matching
   * SetEnv methods take as their first argument.
   */
  public float GetEnvAmount(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvAmount(swigCPtr, this, offset);
  }

  public float GetEnvAttack(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvAttack(swigCPtr, this, offset);
  }

  public float GetEnvAttackRatio(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvAttackRatio(swigCPtr, this, offset);
  }

  public float GetEnvDecay(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvDecay(swigCPtr, this, offset);
  }

  public float GetEnvRelease(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvRelease(swigCPtr, this, offset);
  }

  public float GetEnvReleaseRatio(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvReleaseRatio(swigCPtr, this, offset);
  }

  public float GetEnvReleaseTime(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvReleaseTime(swigCPtr, this, offset);
  }

  public float GetEnvSustain(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvSustain(swigCPtr, this, offset);
  }

  public float GetEnvValue(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetEnvValue(swigCPtr, this, offset);
  }

  public int GetFeatureCount() {
    return NativeAudioEngineJNI.SoundSculper_GetFeatureCount(swigCPtr, this);
  }

  /**
   * As with the envelope getters, offset is forwarded unchanged; the LFO setters take the same
   * index first.
   */
  public float GetLFOAmount(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOAmount(swigCPtr, this, offset);
  }

  public float GetLFOAttack(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOAttack(swigCPtr, this, offset);
  }

  public boolean GetLFOInvert(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOInvert(swigCPtr, this, offset);
  }

  public float GetLFOMax(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOMax(swigCPtr, this, offset);
  }

  public float GetLFOMin(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOMin(swigCPtr, this, offset);
  }

  public float GetLFOPhaseOffset(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOPhaseOffset(swigCPtr, this, offset);
  }

  public float GetLFORate(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFORate(swigCPtr, this, offset);
  }

  public boolean GetLFOTempoLock(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOTempoLock(swigCPtr, this, offset);
  }

  public int GetLFOWave(int offset) {
    return NativeAudioEngineJNI.SoundSculper_GetLFOWave(swigCPtr, this, offset);
  }

  public int GetLpHpType() {
    return NativeAudioEngineJNI.SoundSculper_GetLpHpType(swigCPtr, this);
  }

  public float GetMaxResonance() {
    return NativeAudioEngineJNI.SoundSculper_GetMaxResonance(swigCPtr, this);
  }

  public float GetMinCutoffFreq() {
    return NativeAudioEngineJNI.SoundSculper_GetMinCutoffFreq(swigCPtr, this);
  }

  public float GetPortamentoLenAmt() {
    return NativeAudioEngineJNI.SoundSculper_GetPortamentoLenAmt(swigCPtr, this);
  }

  public float GetStartDelayAmt() {
    return NativeAudioEngineJNI.SoundSculper_GetStartDelayAmt(swigCPtr, this);
  }

  /**
   * state is a Java float array handed straight to native code together with num_features. No
   * length check happens on the Java side, so sizing the array is left to the caller.
   */
  public void GetState(float[] state, int num_features) {
    NativeAudioEngineJNI.SoundSculper_GetState(swigCPtr, this, state, num_features);
  }

  public float GetSwingAmt() {
    return NativeAudioEngineJNI.SoundSculper_GetSwingAmt(swigCPtr, this);
  }

  public int GetSwingStyle() {
    return NativeAudioEngineJNI.SoundSculper_GetSwingStyle(swigCPtr, this);
  }

  public boolean HasEnvelope() {
    return NativeAudioEngineJNI.SoundSculper_HasEnvelope(swigCPtr, this);
  }

  public boolean HasEnvelopeFunc(int type) {
    return NativeAudioEngineJNI.SoundSculper_HasEnvelopeFunc(swigCPtr, this, type);
  }

  public boolean HasLFOFunc(int type) {
    return NativeAudioEngineJNI.SoundSculper_HasLFOFunc(swigCPtr, this, type);
  }

  public boolean HasPitchAdjustments() {
    return NativeAudioEngineJNI.SoundSculper_HasPitchAdjustments(swigCPtr, this);
  }

  /**
   * Forwards the track, then the event, each as an address plus its wrapper; UnRegisterEvent takes
   * only the event.
   */
  public void RegisterEvent(TrackNative t, EventNative en) {
    NativeAudioEngineJNI.SoundSculper_RegisterEvent(swigCPtr, this, TrackNative.getCPtr(t), t, EventNative.getCPtr(en), en);
  }

  public void Reset() {
    NativeAudioEngineJNI.SoundSculper_Reset(swigCPtr, this);
  }

  public void ResetEnvelope() {
    NativeAudioEngineJNI.SoundSculper_ResetEnvelope(swigCPtr, this);
  }

  /**
   * Returns the native boolean unchanged; SetEventMaxReleaseLength has the same signature.
   */
  public boolean ResetEventMaxReleaseLen(EventNative en) {
    return NativeAudioEngineJNI.SoundSculper_ResetEventMaxReleaseLen(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void ResetSwing() {
    NativeAudioEngineJNI.SoundSculper_ResetSwing(swigCPtr, this);
  }

  public void ResetTempoLocks() {
    NativeAudioEngineJNI.SoundSculper_ResetTempoLocks(swigCPtr, this);
  }

  /**
   * Forwards the f_type and offset pair used by GetActive, together with the new state.
   */
  public void SetActive(int f_type, int offset, boolean state) {
    NativeAudioEngineJNI.SoundSculper_SetActive(swigCPtr, this, f_type, offset, state);
  }

  /**
   * Hands the arpeggiator's address to native code, and a null argument sends zero. The ownership
   * flag of the Java proxy a is not changed here.
   */
  public void SetArp(Arpeggiator a) {
    NativeAudioEngineJNI.SoundSculper_SetArp(swigCPtr, this, Arpeggiator.getCPtr(a), a);
  }

  public void SetArpDirection(int direction) {
    NativeAudioEngineJNI.SoundSculper_SetArpDirection(swigCPtr, this, direction);
  }

  public void SetArpGate(float num) {
    NativeAudioEngineJNI.SoundSculper_SetArpGate(swigCPtr, this, num);
  }

  public void SetArpRange(float num) {
    NativeAudioEngineJNI.SoundSculper_SetArpRange(swigCPtr, this, num);
  }

  public void SetArpScale(int semitones) {
    NativeAudioEngineJNI.SoundSculper_SetArpScale(swigCPtr, this, semitones);
  }

  /**
   * Only the vector's address is forwarded, without the proxy object itself.
   */
  public void SetArpSemitones(SWIGTYPE_p_std__vectorT_int_t semitones) {
    NativeAudioEngineJNI.SoundSculper_SetArpSemitones(swigCPtr, this, SWIGTYPE_p_std__vectorT_int_t.getCPtr(semitones));
  }

  public void SetArpSemitonesCnt() {
    NativeAudioEngineJNI.SoundSculper_SetArpSemitonesCnt(swigCPtr, this);
  }

  public void SetArpSlide(boolean num) {
    NativeAudioEngineJNI.SoundSculper_SetArpSlide(swigCPtr, this, num);
  }

  public void SetArpSlideLen(float num) {
    NativeAudioEngineJNI.SoundSculper_SetArpSlideLen(swigCPtr, this, num);
  }

  public void SetArpTempoLock(boolean num) {
    NativeAudioEngineJNI.SoundSculper_SetArpTempoLock(swigCPtr, this, num);
  }

  public void SetArpTime(float num) {
    NativeAudioEngineJNI.SoundSculper_SetArpTime(swigCPtr, this, num);
  }

  public void SetDeclickIn(float num) {
    NativeAudioEngineJNI.SoundSculper_SetDeclickIn(swigCPtr, this, num);
  }

  public void SetDeclickOut(float num) {
    NativeAudioEngineJNI.SoundSculper_SetDeclickOut(swigCPtr, this, num);
  }

  public void SetEnvAmount(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvAmount(swigCPtr, this, offset, num);
  }

  public void SetEnvAttack(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvAttack(swigCPtr, this, offset, num);
  }

  public void SetEnvAttackRatio(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvAttackRatio(swigCPtr, this, offset, num);
  }

  public void SetEnvDecay(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvDecay(swigCPtr, this, offset, num);
  }

  public void SetEnvGate(boolean num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvGate(swigCPtr, this, num);
  }

  public void SetEnvRelease(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvRelease(swigCPtr, this, offset, num);
  }

  public void SetEnvReleaseRatio(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvReleaseRatio(swigCPtr, this, offset, num);
  }

  public void SetEnvSustain(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetEnvSustain(swigCPtr, this, offset, num);
  }

  public void SetEnvelopeLength() {
    NativeAudioEngineJNI.SoundSculper_SetEnvelopeLength(swigCPtr, this);
  }

  public boolean SetEventMaxReleaseLength(EventNative en) {
    return NativeAudioEngineJNI.SoundSculper_SetEventMaxReleaseLength(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  public void SetLFOAmount(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOAmount(swigCPtr, this, offset, num);
  }

  public void SetLFOAttack(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOAttack(swigCPtr, this, offset, num);
  }

  public void SetLFOInvert(int offset, boolean num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOInvert(swigCPtr, this, offset, num);
  }

  public void SetLFOMax(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOMax(swigCPtr, this, offset, num);
  }

  public void SetLFOMin(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOMin(swigCPtr, this, offset, num);
  }

  public void SetLFOPhaseOffset(int offset, float num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOPhaseOffset(swigCPtr, this, offset, num);
  }

  /**
   * tempo_mult is forwarded after the rate; SetLFOTempoLock takes the same trailing multiplier.
   */
  public void SetLFORate(int offset, float num, int tempo_mult) {
    NativeAudioEngineJNI.SoundSculper_SetLFORate(swigCPtr, this, offset, num, tempo_mult);
  }

  public void SetLFOTempoLock(int offset, boolean num, int tempo_mult) {
    NativeAudioEngineJNI.SoundSculper_SetLFOTempoLock(swigCPtr, this, offset, num, tempo_mult);
  }

  public void SetLFOWave(int offset, int num) {
    NativeAudioEngineJNI.SoundSculper_SetLFOWave(swigCPtr, this, offset, num);
  }

  /**
   * Like SetArpSemitones, this passes only the address of l.
   */
  public void SetLpHp(SWIGTYPE_p_LpHp l) {
    NativeAudioEngineJNI.SoundSculper_SetLpHp(swigCPtr, this, SWIGTYPE_p_LpHp.getCPtr(l));
  }

  public void SetLpHpType(int type) {
    NativeAudioEngineJNI.SoundSculper_SetLpHpType(swigCPtr, this, type);
  }

  /**
   * Despite the Set prefix, this returns the int produced by the native call.
   */
  public int SetMaxReleaseLength() {
    return NativeAudioEngineJNI.SoundSculper_SetMaxReleaseLength(swigCPtr, this);
  }

  public void SetMaxResonance(float resonance) {
    NativeAudioEngineJNI.SoundSculper_SetMaxResonance(swigCPtr, this, resonance);
  }

  public void SetMinCutoffFreq(float freq) {
    NativeAudioEngineJNI.SoundSculper_SetMinCutoffFreq(swigCPtr, this, freq);
  }

  public void SetPortamentoLen(float num) {
    NativeAudioEngineJNI.SoundSculper_SetPortamentoLen(swigCPtr, this, num);
  }

  public void SetStartDelayAmt(float num) {
    NativeAudioEngineJNI.SoundSculper_SetStartDelayAmt(swigCPtr, this, num);
  }

  /**
   * ann_loc_x is forwarded after num_features; as with GetState, the array length is not checked
   * here.
   */
  public void SetState(float[] state, int num_features, int ann_loc_x) {
    NativeAudioEngineJNI.SoundSculper_SetState(swigCPtr, this, state, num_features, ann_loc_x);
  }

  public void SetSustainPedal(boolean num) {
    NativeAudioEngineJNI.SoundSculper_SetSustainPedal(swigCPtr, this, num);
  }

  public void SetSwingAmt(float num) {
    NativeAudioEngineJNI.SoundSculper_SetSwingAmt(swigCPtr, this, num);
  }

  public void SetSwingStyle(int num) {
    NativeAudioEngineJNI.SoundSculper_SetSwingStyle(swigCPtr, this, num);
  }

  public void UnRegisterEvent(EventNative en) {
    NativeAudioEngineJNI.SoundSculper_UnRegisterEvent(swigCPtr, this, EventNative.getCPtr(en), en);
  }

  /**
   * Runs delete when the garbage collector finalizes the wrapper, so an owned native object is
   * freed even without an explicit delete. If delete already ran, this is a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The lowercase field getters from here on each read one native member through its own JNI
   * function.
   */
  public float getArp_freq() {
    return NativeAudioEngineJNI.SoundSculper_arp_freq_get(swigCPtr, this);
  }

  public float getDeclick_in_amt() {
    return NativeAudioEngineJNI.SoundSculper_declick_in_amt_get(swigCPtr, this);
  }

  public int getDeclick_in_samples() {
    return NativeAudioEngineJNI.SoundSculper_declick_in_samples_get(swigCPtr, this);
  }

  public float getDeclick_out_amt() {
    return NativeAudioEngineJNI.SoundSculper_declick_out_amt_get(swigCPtr, this);
  }

  public int getDeclick_out_samples() {
    return NativeAudioEngineJNI.SoundSculper_declick_out_samples_get(swigCPtr, this);
  }

  public float getEnv_freq_factor() {
    return NativeAudioEngineJNI.SoundSculper_env_freq_factor_get(swigCPtr, this);
  }

  public boolean getEnv_is_released() {
    return NativeAudioEngineJNI.SoundSculper_env_is_released_get(swigCPtr, this);
  }

  /**
   * Returns an int, whereas ResetEventMaxReleaseLen and SetEventMaxReleaseLength return booleans.
   */
  public int getEnv_real_max_release_len() {
    return NativeAudioEngineJNI.SoundSculper_env_real_max_release_len_get(swigCPtr, this);
  }

  public int getEnv_release_len() {
    return NativeAudioEngineJNI.SoundSculper_env_release_len_get(swigCPtr, this);
  }

  public boolean getEnv_release_ready() {
    return NativeAudioEngineJNI.SoundSculper_env_release_ready_get(swigCPtr, this);
  }

  public int getEnv_release_samps_to_write() {
    return NativeAudioEngineJNI.SoundSculper_env_release_samps_to_write_get(swigCPtr, this);
  }

  public int getFunc_showing() {
    return NativeAudioEngineJNI.SoundSculper_func_showing_get(swigCPtr, this);
  }

  public float getLfo_freq_factor() {
    return NativeAudioEngineJNI.SoundSculper_lfo_freq_factor_get(swigCPtr, this);
  }

  public float getOg_env_rel() {
    return NativeAudioEngineJNI.SoundSculper_og_env_rel_get(swigCPtr, this);
  }

  public boolean getOg_env_state() {
    return NativeAudioEngineJNI.SoundSculper_og_env_state_get(swigCPtr, this);
  }

  public float getPorta_freq() {
    return NativeAudioEngineJNI.SoundSculper_porta_freq_get(swigCPtr, this);
  }

  public int getPorta_len() {
    return NativeAudioEngineJNI.SoundSculper_porta_len_get(swigCPtr, this);
  }

  public float getPorta_prev_freq() {
    return NativeAudioEngineJNI.SoundSculper_porta_prev_freq_get(swigCPtr, this);
  }

  public float getPorta_rate() {
    return NativeAudioEngineJNI.SoundSculper_porta_rate_get(swigCPtr, this);
  }

  public int getPorta_read_index() {
    return NativeAudioEngineJNI.SoundSculper_porta_read_index_get(swigCPtr, this);
  }

  public int getStart_delay() {
    return NativeAudioEngineJNI.SoundSculper_start_delay_get(swigCPtr, this);
  }

  public float getStart_delay_amt() {
    return NativeAudioEngineJNI.SoundSculper_start_delay_amt_get(swigCPtr, this);
  }

  public float getSwing_amt() {
    return NativeAudioEngineJNI.SoundSculper_swing_amt_get(swigCPtr, this);
  }

  public int getSwing_delay() {
    return NativeAudioEngineJNI.SoundSculper_swing_delay_get(swigCPtr, this);
  }

  /**
   * Unlike the other object getters, this wraps the result with ownership true and never returns
   * null, even for a zero address.
   */
  public SWIGTYPE_p_std__vectorT_int_t getSwing_offsets() {
    return new SWIGTYPE_p_std__vectorT_int_t(NativeAudioEngineJNI.SoundSculper_swing_offsets_get(swigCPtr, this), true);
  }

  public int getSwing_style() {
    return NativeAudioEngineJNI.SoundSculper_swing_style_get(swigCPtr, this);
  }

  public int getType_showing() {
    return NativeAudioEngineJNI.SoundSculper_type_showing_get(swigCPtr, this);
  }

  /**
   * The lowercase field setters each write one native member through their own JNI function,
   * separately from the capitalized Set methods above.
   */
  public void setArp_freq(float value) {
    NativeAudioEngineJNI.SoundSculper_arp_freq_set(swigCPtr, this, value);
  }

  public void setDeclick_in_amt(float value) {
    NativeAudioEngineJNI.SoundSculper_declick_in_amt_set(swigCPtr, this, value);
  }

  public void setDeclick_in_samples(int value) {
    NativeAudioEngineJNI.SoundSculper_declick_in_samples_set(swigCPtr, this, value);
  }

  public void setDeclick_out_amt(float value) {
    NativeAudioEngineJNI.SoundSculper_declick_out_amt_set(swigCPtr, this, value);
  }

  public void setDeclick_out_samples(int value) {
    NativeAudioEngineJNI.SoundSculper_declick_out_samples_set(swigCPtr, this, value);
  }

  public void setEnv_freq_factor(float value) {
    NativeAudioEngineJNI.SoundSculper_env_freq_factor_set(swigCPtr, this, value);
  }

  public void setEnv_is_released(boolean value) {
    NativeAudioEngineJNI.SoundSculper_env_is_released_set(swigCPtr, this, value);
  }

  /**
   * Stores only the map proxy's address; the ownership flag on value is not changed.
   */
  public void setEnv_map(SWIGTYPE_p_std__mapT_int_Envelope_p_t value) {
    NativeAudioEngineJNI.SoundSculper_env_map_set(swigCPtr, this, SWIGTYPE_p_std__mapT_int_Envelope_p_t.getCPtr(value));
  }

  public void setEnv_real_max_release_len(int value) {
    NativeAudioEngineJNI.SoundSculper_env_real_max_release_len_set(swigCPtr, this, value);
  }

  public void setEnv_release_len(int value) {
    NativeAudioEngineJNI.SoundSculper_env_release_len_set(swigCPtr, this, value);
  }

  public void setEnv_release_ready(boolean value) {
    NativeAudioEngineJNI.SoundSculper_env_release_ready_set(swigCPtr, this, value);
  }

  public void setEnv_release_samps_to_write(int value) {
    NativeAudioEngineJNI.SoundSculper_env_release_samps_to_write_set(swigCPtr, this, value);
  }

  public void setFunc_showing(int value) {
    NativeAudioEngineJNI.SoundSculper_func_showing_set(swigCPtr, this, value);
  }

  public void setLfo_freq_factor(float value) {
    NativeAudioEngineJNI.SoundSculper_lfo_freq_factor_set(swigCPtr, this, value);
  }

  /**
   * Same as setEnv_map, for the LFO map.
   */
  public void setLfo_map(SWIGTYPE_p_std__mapT_int_LFO_p_t value) {
    NativeAudioEngineJNI.SoundSculper_lfo_map_set(swigCPtr, this, SWIGTYPE_p_std__mapT_int_LFO_p_t.getCPtr(value));
  }

  public void setOg_env_rel(float value) {
    NativeAudioEngineJNI.SoundSculper_og_env_rel_set(swigCPtr, this, value);
  }

  public void setOg_env_state(boolean value) {
    NativeAudioEngineJNI.SoundSculper_og_env_state_set(swigCPtr, this, value);
  }

  public void setPorta_freq(float value) {
    NativeAudioEngineJNI.SoundSculper_porta_freq_set(swigCPtr, this, value);
  }

  public void setPorta_len(int value) {
    NativeAudioEngineJNI.SoundSculper_porta_len_set(swigCPtr, this, value);
  }

  public void setPorta_prev_freq(float value) {
    NativeAudioEngineJNI.SoundSculper_porta_prev_freq_set(swigCPtr, this, value);
  }

  public void setPorta_rate(float value) {
    NativeAudioEngineJNI.SoundSculper_porta_rate_set(swigCPtr, this, value);
  }

  public void setPorta_read_index(int value) {
    NativeAudioEngineJNI.SoundSculper_porta_read_index_set(swigCPtr, this, value);
  }

  /**
   * Only the address of value is passed, and a null proxy becomes zero through getCPtr.
   */
  public void setSs_af_manager(SWIGTYPE_p_SSAutoFloatManager value) {
    NativeAudioEngineJNI.SoundSculper_ss_af_manager_set(swigCPtr, this, SWIGTYPE_p_SSAutoFloatManager.getCPtr(value));
  }

  public void setStart_delay(int value) {
    NativeAudioEngineJNI.SoundSculper_start_delay_set(swigCPtr, this, value);
  }

  public void setStart_delay_amt(float value) {
    NativeAudioEngineJNI.SoundSculper_start_delay_amt_set(swigCPtr, this, value);
  }

  public void setSwing_amt(float value) {
    NativeAudioEngineJNI.SoundSculper_swing_amt_set(swigCPtr, this, value);
  }

  public void setSwing_delay(int value) {
    NativeAudioEngineJNI.SoundSculper_swing_delay_set(swigCPtr, this, value);
  }

  /**
   * Sends the address of value, not the proxy; a null argument becomes zero.
   */
  public void setSwing_offsets(SWIGTYPE_p_std__vectorT_int_t value) {
    NativeAudioEngineJNI.SoundSculper_swing_offsets_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_int_t.getCPtr(value));
  }

  public void setSwing_style(int value) {
    NativeAudioEngineJNI.SoundSculper_swing_style_set(swigCPtr, this, value);
  }

  public void setType_showing(int value) {
    NativeAudioEngineJNI.SoundSculper_type_showing_set(swigCPtr, this, value);
  }

}
