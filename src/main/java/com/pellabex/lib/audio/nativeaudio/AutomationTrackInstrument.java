/*
 * Wraps a native automation-track instrument in the same way as AutomationControlInstrument:
 * methods forward to NativeAudioEngineJNI with this object's native address, public constructors
 * own the new native object, and delete frees it once.
 */
package com.pellabex.lib.audio.nativeaudio;

public class AutomationTrackInstrument extends AutomationInstrument {
  private transient long swigCPtr;

  protected AutomationTrackInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.AutomationTrackInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AutomationTrackInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before freeing and zeroes the address afterwards, so repeated calls or a
   * later finalize free nothing twice.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationTrackInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AutomationTrackInstrument(TrackNative tn) {
    this(NativeAudioEngineJNI.new_AutomationTrackInstrument__SWIG_1(TrackNative.getCPtr(tn), tn), true);
  }

  public AutomationTrackInstrument() {
    this(NativeAudioEngineJNI.new_AutomationTrackInstrument__SWIG_0(), true);
  }

  /**
   * Returns the native vector of EventNative pointers for position pos, wrapped with true as the
   * second argument.
   */
  public SWIGTYPE_p_std__vectorT_EventNative_p_t CollectAutoTrackEventsTmp(int pos) {
    return new SWIGTYPE_p_std__vectorT_EventNative_p_t(NativeAudioEngineJNI.AutomationTrackInstrument_CollectAutoTrackEventsTmp(swigCPtr, this, pos), true);
  }

  @Override
  public float GetValueForPosition(int pos) {
    return NativeAudioEngineJNI.AutomationTrackInstrument_GetValueForPosition(swigCPtr, this, pos);
  }

  @Override
  public void Render(EventNative en, AudioBuffer ab, SWIGTYPE_p_int maxSamplesRef, int samplesPerBeat) {
    NativeAudioEngineJNI.AutomationTrackInstrument_Render(swigCPtr, this, EventNative.getCPtr(en), en, AudioBuffer.getCPtr(ab), ab, SWIGTYPE_p_int.getCPtr(maxSamplesRef), samplesPerBeat);
  }

  /**
   * Returns a plain BaseInstrument wrapper with ownership false, or null when the native clone
   * address is 0.
   */
  @Override
  public BaseInstrument clone(TrackNative tn) {
    long cPtr = NativeAudioEngineJNI.AutomationTrackInstrument_clone(swigCPtr, this, TrackNative.getCPtr(tn), tn);
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

}
