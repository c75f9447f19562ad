/*
 * Wraps a native arpeggiator object held by pointer, forwarding each method to a matching
 * NativeAudioEngineJNI function along with the pointer and the wrapper itself. swigCMemOwn decides
 * whether the wrapper frees the native object. The public constructor creates and owns a new
 * native object, while Clone and GetSemiTones return wrappers that do not own what they point to.
 * delete frees an owned object at most once and then zeroes the pointer, and finalize calls it
 * when the wrapper is collected.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Arpeggiator {
  /**
   * Address of the native object, or 0 once delete has run; the methods below pass it on
   * unchanged.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Arpeggiator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper is sent to native code as pointer 0.
   */
  protected static long getCPtr(Arpeggiator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * synchronized stops an explicit delete and the finalizer from both passing the nonzero check
   * and freeing twice; clearing the ownership flag and zeroing the pointer turn any later delete
   * into a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Arpeggiator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Read from native code once, when the class is initialized, so the JNI library must already be
   * loaded at that point.
   */
  public final static int MAX_STEPS = NativeAudioEngineJNI.Arpeggiator_MAX_STEPS_get();

  /**
   * Owning instance: its native object is freed by delete or finalize.
   */
  public Arpeggiator() {
    this(NativeAudioEngineJNI.new_Arpeggiator(), true);
  }

  public float CalcPitch(int step, float position) {
    // Passing this as well as the pointer keeps the wrapper reachable for the length of the native
    // call.
    return NativeAudioEngineJNI.Arpeggiator_CalcPitch(swigCPtr, this, step, position);
  }

  public void CatchupEvent(EventNative event) {
    // The event is passed both as its raw pointer and as its wrapper; a null event becomes pointer
    // 0.
    NativeAudioEngineJNI.Arpeggiator_CatchupEvent(swigCPtr, this, EventNative.getCPtr(event), event);
  }

  public void CloneProperties(Arpeggiator pTo) {
    NativeAudioEngineJNI.Arpeggiator_CloneProperties(swigCPtr, this, Arpeggiator.getCPtr(pTo), pTo);
  }

  public String GetChordAt(int start) {
    return NativeAudioEngineJNI.Arpeggiator_GetChordAt(swigCPtr, this, start);
  }

  public int GetDirection() {
    return NativeAudioEngineJNI.Arpeggiator_GetDirection(swigCPtr, this);
  }

  public float GetGateLen() {
    return NativeAudioEngineJNI.Arpeggiator_GetGateLen(swigCPtr, this);
  }

  public int GetNextShift() {
    return NativeAudioEngineJNI.Arpeggiator_GetNextShift(swigCPtr, this);
  }

  public int GetNoteLen() {
    return NativeAudioEngineJNI.Arpeggiator_GetNoteLen(swigCPtr, this);
  }

  public float GetPitch(float position) {
    return NativeAudioEngineJNI.Arpeggiator_GetPitch(swigCPtr, this, position);
  }

  public float GetPitchForStep(int step, float position) {
    return NativeAudioEngineJNI.Arpeggiator_GetPitchForStep(swigCPtr, this, step, position);
  }

  public float GetRange() {
    return NativeAudioEngineJNI.Arpeggiator_GetRange(swigCPtr, this);
  }

  public String GetScale() {
    return NativeAudioEngineJNI.Arpeggiator_GetScale(swigCPtr, this);
  }

  public int GetScaleIndex() {
    return NativeAudioEngineJNI.Arpeggiator_GetScaleIndex(swigCPtr, this);
  }

  public int GetSemitoneCount() {
    return NativeAudioEngineJNI.Arpeggiator_GetSemitoneCount(swigCPtr, this);
  }

  public int GetShift() {
    return NativeAudioEngineJNI.Arpeggiator_GetShift(swigCPtr, this);
  }

  public int GetShiftForStep(int step) {
    return NativeAudioEngineJNI.Arpeggiator_GetShiftForStep(swigCPtr, this, step);
  }

  public boolean GetSlide() {
    return NativeAudioEngineJNI.Arpeggiator_GetSlide(swigCPtr, this);
  }

  public float GetSlideLen() {
    return NativeAudioEngineJNI.Arpeggiator_GetSlideLen(swigCPtr, this);
  }

  public int GetStep() {
    return NativeAudioEngineJNI.Arpeggiator_GetStep(swigCPtr, this);
  }

  public int GetStepCount() {
    return NativeAudioEngineJNI.Arpeggiator_GetStepCount(swigCPtr, this);
  }

  public boolean GetTempoLock() {
    return NativeAudioEngineJNI.Arpeggiator_GetTempoLock(swigCPtr, this);
  }

  public float GetTime() {
    return NativeAudioEngineJNI.Arpeggiator_GetTime(swigCPtr, this);
  }

  public int GetTotalChords() {
    return NativeAudioEngineJNI.Arpeggiator_GetTotalChords(swigCPtr, this);
  }

  public boolean LookAhead(int step) {
    return NativeAudioEngineJNI.Arpeggiator_LookAhead(swigCPtr, this, step);
  }

  public boolean Process(int samples) {
    return NativeAudioEngineJNI.Arpeggiator_Process(swigCPtr, this, samples);
  }

  public void Reset() {
    NativeAudioEngineJNI.Arpeggiator_Reset(swigCPtr, this);
  }

  public void SetDirection(int direction) {
    NativeAudioEngineJNI.Arpeggiator_SetDirection(swigCPtr, this, direction);
  }

  public void SetGateLen(float gate) {
    NativeAudioEngineJNI.Arpeggiator_SetGateLen(swigCPtr, this, gate);
  }

  public void SetRange(float range) {
    NativeAudioEngineJNI.Arpeggiator_SetRange(swigCPtr, this, range);
  }

  public void SetScale(int scale) {
    NativeAudioEngineJNI.Arpeggiator_SetScale(swigCPtr, this, scale);
  }

  public void SetSemiTones(SWIGTYPE_p_std__vectorT_int_t semitones) {
    // Only the vector's pointer is passed, not its wrapper object.
    NativeAudioEngineJNI.Arpeggiator_SetSemiTones(swigCPtr, this, SWIGTYPE_p_std__vectorT_int_t.getCPtr(semitones));
  }

  public void SetSemitoneCount() {
    NativeAudioEngineJNI.Arpeggiator_SetSemitoneCount(swigCPtr, this);
  }

  public void SetShiftForStep(int step, int shift) {
    NativeAudioEngineJNI.Arpeggiator_SetShiftForStep(swigCPtr, this, step, shift);
  }

  public void SetSlide(boolean slide) {
    NativeAudioEngineJNI.Arpeggiator_SetSlide(swigCPtr, this, slide);
  }

  public void SetSlideLen(float slide_len) {
    NativeAudioEngineJNI.Arpeggiator_SetSlideLen(swigCPtr, this, slide_len);
  }

  public void SetTempoLock(boolean lock) {
    NativeAudioEngineJNI.Arpeggiator_SetTempoLock(swigCPtr, this, lock);
  }

  public void SetTime(float time) {
    NativeAudioEngineJNI.Arpeggiator_SetTime(swigCPtr, this, time);
  }

  /**
   * The lowercase get/set pairs from here on map to JNI accessors named after the native members
   * active, gate, just_stepped and removeAfterUnlock.
   */
  public boolean getActive() {
    return NativeAudioEngineJNI.Arpeggiator_active_get(swigCPtr, this);
  }

  public boolean getGate() {
    return NativeAudioEngineJNI.Arpeggiator_gate_get(swigCPtr, this);
  }

  public boolean getJust_stepped() {
    return NativeAudioEngineJNI.Arpeggiator_just_stepped_get(swigCPtr, this);
  }

  public boolean getRemoveAfterUnlock() {
    return NativeAudioEngineJNI.Arpeggiator_removeAfterUnlock_get(swigCPtr, this);
  }

  public void lock() {
    // lock and unlock forward straight to native code; this wrapper adds no pairing or checking of
    // its own.
    NativeAudioEngineJNI.Arpeggiator_lock(swigCPtr, this);
  }

  public void setActive(boolean value) {
    NativeAudioEngineJNI.Arpeggiator_active_set(swigCPtr, this, value);
  }

  public void setGate(boolean value) {
    NativeAudioEngineJNI.Arpeggiator_gate_set(swigCPtr, this, value);
  }

  public void setJust_stepped(boolean value) {
    NativeAudioEngineJNI.Arpeggiator_just_stepped_set(swigCPtr, this, value);
  }

  public void setRemoveAfterUnlock(boolean value) {
    NativeAudioEngineJNI.Arpeggiator_removeAfterUnlock_set(swigCPtr, this, value);
  }

  public void unlock() {
    NativeAudioEngineJNI.Arpeggiator_unlock(swigCPtr, this);
  }

  public Arpeggiator Clone() {
    long cPtr = NativeAudioEngineJNI.Arpeggiator_Clone(swigCPtr, this);
    // A zero pointer yields null; otherwise the wrapper is built without ownership, so delete on
    // it only zeroes its pointer and frees nothing.
    return (cPtr == 0) ? null : new Arpeggiator(cPtr, false);
  }

  public SWIGTYPE_p_std__vectorT_int_t GetSemiTones() {
    long cPtr = NativeAudioEngineJNI.Arpeggiator_GetSemiTones(swigCPtr, this);
    // Same rule as Clone: null for a zero pointer, otherwise a wrapper constructed with ownership
    // false.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_int_t(cPtr, false);
  }

}
