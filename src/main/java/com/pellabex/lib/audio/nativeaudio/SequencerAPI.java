/*
 * Holds the address of a native sequencer object and forwards every public call, from buffer setup
 * and tempo to recording and transport control, to a matching NativeAudioEngineJNI function. Only
 * the no-argument constructor creates a native object, and it marks that object as owned by this
 * wrapper. delete frees the owned object at most once and zeroes the address, and finalize calls
 * delete so an owned object left undeleted is freed on garbage collection. Unlike the instrument
 * wrappers it has no base class, so it declares the ownership flag itself.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SequencerAPI {
  private transient long swigCPtr;
  /**
   * Protected so code in the package or in subclasses can read and clear it; true only when this
   * wrapper must free the native object.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address as given without checking it; passing false lets a wrapper refer to an
   * object owned elsewhere.
   */
  protected SequencerAPI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so a call from the finalizer and one from application code cannot both free the
   * object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_SequencerAPI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SequencerAPI() {
    this(NativeAudioEngineJNI.new_SequencerAPI(), true);
  }

  protected static long getCPtr(SequencerAPI obj) {
    // A null wrapper maps to address zero, which is how a missing object is handed to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void SetBufferCount(int a0) {
    NativeAudioEngineJNI.SequencerAPI_SetBufferCount(swigCPtr, this, a0);
  }

  public void SetBufferSize(int a0) {
    NativeAudioEngineJNI.SequencerAPI_SetBufferSize(swigCPtr, this, a0);
  }

  public void SetEngineCallbackFlag(boolean a0, int a1) {
    NativeAudioEngineJNI.SequencerAPI_SetEngineCallbackFlag(swigCPtr, this, a0, a1);
  }

  public void SetEngineCallbackFlagWithExtra(boolean a0, int a1, String a2) {
    NativeAudioEngineJNI.SequencerAPI_SetEngineCallbackFlagWithExtra(swigCPtr, this, a0, a1, a2);
  }

  public void SetTransferInstrFalg(boolean a0) {
    NativeAudioEngineJNI.SequencerAPI_SetTransferInstrFalg(swigCPtr, this, a0);
  }

  public boolean checkEngineRunning() {
    return NativeAudioEngineJNI.SequencerAPI_checkEngineRunning(swigCPtr, this);
  }

  public void cleanEngine() {
    NativeAudioEngineJNI.SequencerAPI_cleanEngine(swigCPtr, this);
  }

  public void clearLoopPoint() {
    NativeAudioEngineJNI.SequencerAPI_clearLoopPoint(swigCPtr, this);
  }

  protected void finalize() {
    delete();
  }

  public boolean getIsInRecMode() {
    return NativeAudioEngineJNI.SequencerAPI_getIsInRecMode(swigCPtr, this);
  }

  public void prepare(int a0, int a1, int a2, float a3, int a4, int a5) {
    NativeAudioEngineJNI.SequencerAPI_prepare(swigCPtr, this, a0, a1, a2, a3, a4, a5);
  }

  public void setInRecMode(boolean a0) {
    NativeAudioEngineJNI.SequencerAPI_setInRecMode(swigCPtr, this, a0);
  }

  public void setLoopPoint(int a0, int a1) {
    NativeAudioEngineJNI.SequencerAPI_setLoopPoint(swigCPtr, this, a0, a1);
  }

  public void setMyRecState(boolean a0, String a1) {
    NativeAudioEngineJNI.SequencerAPI_setMyRecState(swigCPtr, this, a0, a1);
  }

  public boolean setOutputToFile(String a0, boolean a1) {
    return NativeAudioEngineJNI.SequencerAPI_setOutputToFile(swigCPtr, this, a0, a1);
  }

  public void setPlaying(boolean a0) {
    NativeAudioEngineJNI.SequencerAPI_setPlaying(swigCPtr, this, a0);
  }

  public void setStop(boolean a0) {
    NativeAudioEngineJNI.SequencerAPI_setStop(swigCPtr, this, a0);
  }

  public void setTempo(float a0, int a1, int a2) {
    NativeAudioEngineJNI.SequencerAPI_setTempo(swigCPtr, this, a0, a1, a2);
  }

  public void setTempoFromSequencer(float a0) {
    NativeAudioEngineJNI.SequencerAPI_setTempoFromSequencer(swigCPtr, this, a0);
  }

  public void setTempoNow(float a0, int a1, int a2) {
    NativeAudioEngineJNI.SequencerAPI_setTempoNow(swigCPtr, this, a0, a1, a2);
  }

  public void setTimeSigFromSequencer(int a0, int a1) {
    NativeAudioEngineJNI.SequencerAPI_setTimeSigFromSequencer(swigCPtr, this, a0, a1);
  }

  public void shutDown() {
    NativeAudioEngineJNI.SequencerAPI_shutDown(swigCPtr, this);
  }

  public void stopEngine(boolean a0) {
    NativeAudioEngineJNI.SequencerAPI_stopEngine(swigCPtr, this, a0);
  }

  public void updateMeasures(int a0) {
    NativeAudioEngineJNI.SequencerAPI_updateMeasures(swigCPtr, this, a0);
  }

}
