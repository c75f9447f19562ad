/*
 * Wraps a native TalkBox instrument, a BaseVocoder subclass. It forwards state get and set,
 * feature count, parameter names and display text, buffer processing, rendering, suspend and
 * update calls to NativeAudioEngineJNI. The class keeps its own derived-class address while the
 * superclass keeps an upcast one. delete frees through the derived address and then lets the
 * superclass clear its own.
 */
package com.pellabex.lib.audio.nativeaudio;

public class TalkBox extends BaseVocoder {
  /**
   * Derived-type address. The superclass stores the upcast form, which native code may place at a
   * different location.
   */
  private transient long swigCPtr;

  protected TalkBox(long cPtr, boolean cMemoryOwn) {
    // The superclass receives the address converted to its own base type along with the ownership
    // flag, while this class keeps the unconverted address for its own calls.
    super(NativeAudioEngineJNI.TalkBox_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public BaseInstrument clone(TrackNative parent, int os_index) {
    long cPtr = NativeAudioEngineJNI.TalkBox_clone(swigCPtr, this, TrackNative.getCPtr(parent), parent, os_index);
    // The clone comes back as a plain BaseInstrument wrapper without ownership, so only
    // BaseInstrument methods are callable on it.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is the inherited flag. Clearing it here means super.delete sees false and only
      // zeroes its own address, so the native TalkBox is freed once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_TalkBox(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public TalkBox(TrackNative tn) {
    this(NativeAudioEngineJNI.new_TalkBox(TrackNative.getCPtr(tn), tn), true);
  }

  protected static long getCPtr(TalkBox obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public int GetFeatureCount() {
    return NativeAudioEngineJNI.TalkBox_GetFeatureCount(swigCPtr, this);
  }

  public String GetParameterDisplay(int id) {
    return NativeAudioEngineJNI.TalkBox_GetParameterDisplay(swigCPtr, this, id);
  }

  public String GetParameterName(int id) {
    return NativeAudioEngineJNI.TalkBox_GetParameterName(swigCPtr, this, id);
  }

  @Override
  public void GetState(float[] featureArray, int size_in) {
    // size_in goes to native code as given and is not checked against featureArray.length here.
    NativeAudioEngineJNI.TalkBox_GetState(swigCPtr, this, featureArray, size_in);
  }

  public void Process(float[] inputBuffer, float[] outputBuffer, float[] middleBuffer, float[] delayBuffer, int frames) {
    // All four arrays and the frame count are forwarded unchecked, so their lengths must suit
    // frames.
    NativeAudioEngineJNI.TalkBox_Process(swigCPtr, this, inputBuffer, outputBuffer, middleBuffer, delayBuffer, frames);
  }

  @Override
  public void Render(EventNative e, AudioBuffer ab, SWIGTYPE_p_int lastFilledFrame_out, int song_index) {
    NativeAudioEngineJNI.TalkBox_Render(swigCPtr, this, EventNative.getCPtr(e), e, AudioBuffer.getCPtr(ab), ab, SWIGTYPE_p_int.getCPtr(lastFilledFrame_out), song_index);
  }

  @Override
  public void SetState(float[] featureArray, int size_in) {
    NativeAudioEngineJNI.TalkBox_SetState(swigCPtr, this, featureArray, size_in);
  }

  public void SetUpdateFlag() {
    NativeAudioEngineJNI.TalkBox_SetUpdateFlag(swigCPtr, this);
  }

  @Override
  public void Suspend() {
    NativeAudioEngineJNI.TalkBox_Suspend(swigCPtr, this);
  }

  public void Update() {
    NativeAudioEngineJNI.TalkBox_Update(swigCPtr, this);
  }

  @Override
  protected void finalize() {
    delete();
  }

}
