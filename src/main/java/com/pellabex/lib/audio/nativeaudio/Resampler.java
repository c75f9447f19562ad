/*
 * Wraps a native resampler by address and owns it only when built by the public constructor.
 * Processing writes into a caller's AudioBuffer, either for a target sample id and rate or for a
 * pitch ratio. The two PCM file calls report their result as a boolean. The note and octave
 * accessors read or write the native fields on every call, so nothing is cached in Java.
 */
package com.pellabex.lib.audio.nativeaudio;

public class Resampler {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Resampler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is dropped before the native delete, so a second delete or finalize does not
        // free the object again.
        NativeAudioEngineJNI.delete_Resampler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Resampler() {
    this(NativeAudioEngineJNI.new_Resampler(), true);
  }

  protected static long getCPtr(Resampler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public boolean isCacheable() {
    return NativeAudioEngineJNI.Resampler_isCacheable(swigCPtr, this);
  }

  public void process(AudioBuffer dst, String outSampleId, int outSampleRate) {
    // The destination is passed by address, and a null buffer gives zero.
    NativeAudioEngineJNI.Resampler_process(swigCPtr, this, AudioBuffer.getCPtr(dst), dst, outSampleId, outSampleRate);
  }

  public boolean processPCMFile(String outSampleId, int outSampleRate, int channels) {
    return NativeAudioEngineJNI.Resampler_processPCMFile(swigCPtr, this, outSampleId, outSampleRate, channels);
  }

  public boolean processPCMFile2(String outSampleId, int outSampleRate, int channels) {
    return NativeAudioEngineJNI.Resampler_processPCMFile2(swigCPtr, this, outSampleId, outSampleRate, channels);
  }

  public void processRatio(AudioBuffer dst, float out_pitch_ratio) {
    // The ratio goes to native code unchanged.
    NativeAudioEngineJNI.Resampler_processRatio(swigCPtr, this, AudioBuffer.getCPtr(dst), dst, out_pitch_ratio);
  }

  public String get_note() {
    // Each get_ and set_ pair reads or writes the native field directly on every call.
    return NativeAudioEngineJNI.Resampler__note_get(swigCPtr, this);
  }

  public void set_note(String _note) {
    NativeAudioEngineJNI.Resampler__note_set(swigCPtr, this, _note);
  }

  public int get_octave() {
    return NativeAudioEngineJNI.Resampler__octave_get(swigCPtr, this);
  }

  public void set_octave(int _octave) {
    NativeAudioEngineJNI.Resampler__octave_set(swigCPtr, this, _octave);
  }

}
