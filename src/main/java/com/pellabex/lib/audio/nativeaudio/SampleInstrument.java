/*
 * Wraps a native sample instrument that is also a BaseInstrument. It forwards key-map edits,
 * loop-point and cross-fade settings, zero-crossing searches, noise reduction, sample-to-MIDI
 * conversion and sample-id changes to NativeAudioEngineJNI. The constructor hands the upcast
 * address to BaseInstrument and keeps the subclass address in its own field, so each layer calls
 * native code with the address of its own type. Key-map lookups return KeyMapHolder wrappers whose
 * ownership flag is false, and delete frees the instrument only when this wrapper owns it.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Java handle on a native sample instrument: key maps, loop points and sample edits.
 */
public class SampleInstrument extends BaseInstrument {
  /**
   * Address of the native SampleInstrument. It is set to 0 by delete, and any later call then
   * passes that 0 to native code.
   */
  private transient long swigCPtr;

  protected SampleInstrument(long cPtr, boolean cMemoryOwn) {
    // The upcast must happen before the base constructor stores the address, because a base-class
    // pointer to a derived native object need not equal the derived pointer.
    super(NativeAudioEngineJNI.SampleInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SampleInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the wrapper is collected. Since delete checks the address first, an earlier
   * explicit delete makes this pass free nothing more for this class.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object at most once. The inherited ownership flag is cleared before the
   * native delete, and the address is zeroed even for a non-owning wrapper, so a repeated call
   * skips the native delete. super.delete then runs for the base layer with that flag already
   * false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SampleInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public KeyMapHolder AddKeyMap(int keyIndex, int position, int a2) {
    // Passing this along with the address keeps the wrapper reachable for the length of the call,
    // so finalize cannot run delete mid-call. A 0 address from native code becomes null; any other
    // address gets a new KeyMapHolder with ownership false.
    long cPtr = NativeAudioEngineJNI.SampleInstrument_AddKeyMap(swigCPtr, this, keyIndex, position, a2);
    return (cPtr == 0) ? null : new KeyMapHolder(cPtr, false);
  }

  public void AutoFillKeyMap() {
    NativeAudioEngineJNI.SampleInstrument_AutoFillKeyMap(swigCPtr, this);
  }

  public void ClearKeyMaps() {
    NativeAudioEngineJNI.SampleInstrument_ClearKeyMaps(swigCPtr, this);
  }

  public void ClearLoopPoint() {
    NativeAudioEngineJNI.SampleInstrument_ClearLoopPoint(swigCPtr, this);
  }

  public boolean FindNearestZeroCrossingEnd(boolean a0) {
    return NativeAudioEngineJNI.SampleInstrument_FindNearestZeroCrossingEnd(swigCPtr, this, a0);
  }

  public boolean FindNearestZeroCrossingStart(boolean a0) {
    return NativeAudioEngineJNI.SampleInstrument_FindNearestZeroCrossingStart(swigCPtr, this, a0);
  }

  public float GetBPM() {
    return NativeAudioEngineJNI.SampleInstrument_GetBPM(swigCPtr, this);
  }

  public KeyMapHolder GetKeyMapHolderWithKeyIndex(int keyIndex) {
    long cPtr = NativeAudioEngineJNI.SampleInstrument_GetKeyMapHolderWithKeyIndex(swigCPtr, this, keyIndex);
    return (cPtr == 0) ? null : new KeyMapHolder(cPtr, false);
  }

  /**
   * Results come back in the caller's keys array rather than as a return value. GetKeyMapSize
   * reports the key-map count, which the caller can use to size the array.
   */
  public void GetKeyMapKeyIndicies(int[] keys) {
    NativeAudioEngineJNI.SampleInstrument_GetKeyMapKeyIndicies(swigCPtr, this, keys);
  }

  public int GetKeyMapSize() {
    return NativeAudioEngineJNI.SampleInstrument_GetKeyMapSize(swigCPtr, this);
  }

  public float GetLoopPointCrossFade() {
    return NativeAudioEngineJNI.SampleInstrument_GetLoopPointCrossFade(swigCPtr, this);
  }

  public float GetLoopPointEndTime() {
    return NativeAudioEngineJNI.SampleInstrument_GetLoopPointEndTime(swigCPtr, this);
  }

  public float GetLoopPointStartTime() {
    return NativeAudioEngineJNI.SampleInstrument_GetLoopPointStartTime(swigCPtr, this);
  }

  public boolean HasKeyMap(int keyIndex) {
    return NativeAudioEngineJNI.SampleInstrument_HasKeyMap(swigCPtr, this, keyIndex);
  }

  public boolean HasKeyMaps() {
    return NativeAudioEngineJNI.SampleInstrument_HasKeyMaps(swigCPtr, this);
  }

  public void ReduceNoise() {
    NativeAudioEngineJNI.SampleInstrument_ReduceNoise(swigCPtr, this);
  }

  public void RemoveKeyMap(int keyIndex) {
    NativeAudioEngineJNI.SampleInstrument_RemoveKeyMap(swigCPtr, this, keyIndex);
  }

  /**
   * A null track reaches native code as address 0 through TrackNative.getCPtr. The track wrapper
   * is passed as well, so it too stays reachable during the call.
   */
  public void SampleToMidi(TrackNative track) {
    NativeAudioEngineJNI.SampleInstrument_SampleToMidi(swigCPtr, this, TrackNative.getCPtr(track), track);
  }

  /**
   * Unlike the other setters, this one returns the int produced by native code, untouched.
   */
  public int SetLoopPointCrossFade(float value) {
    return NativeAudioEngineJNI.SampleInstrument_SetLoopPointCrossFade(swigCPtr, this, value);
  }

  /**
   * Loop points are written in samples here and in SetLoopPointStartSample. They read back as
   * times through GetLoopPointStartTime and GetLoopPointEndTime, or as samples through
   * getLoopPtStartSample and getLoopPtEndSample.
   */
  public void SetLoopPointEndSample(int value) {
    NativeAudioEngineJNI.SampleInstrument_SetLoopPointEndSample(swigCPtr, this, value);
  }

  public void SetLoopPointStartSample(int value) {
    NativeAudioEngineJNI.SampleInstrument_SetLoopPointStartSample(swigCPtr, this, value);
  }

  public void SetKeyMapEndSample(int keyIndex, int position) {
    NativeAudioEngineJNI.SampleInstrument_SetKeyMapEndSample(swigCPtr, this, keyIndex, position);
  }

  public void SetKeyMapStartSample(int keyIndex, int position) {
    NativeAudioEngineJNI.SampleInstrument_SetKeyMapStartSample(swigCPtr, this, keyIndex, position);
  }

  public int getLoopPtEndSample() {
    return NativeAudioEngineJNI.SampleInstrument_getLoopPtEndSample(swigCPtr, this);
  }

  public int getLoopPtStartSample() {
    return NativeAudioEngineJNI.SampleInstrument_getLoopPtStartSample(swigCPtr, this);
  }

  public int getXFadeSamples() {
    return NativeAudioEngineJNI.SampleInstrument_getXFadeSamples(swigCPtr, this);
  }

  public void SetNewSampleId(String sampleId) {
    NativeAudioEngineJNI.SampleInstrument_SetNewSampleId(swigCPtr, this, sampleId);
  }
}
