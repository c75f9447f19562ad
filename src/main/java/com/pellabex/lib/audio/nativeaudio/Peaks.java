/*
 * Holds a native record of left and right peak levels with a count for each channel. Its four
 * fields are reached through getters and setters, and SetPeakL and SetPeakR set a level and a
 * count together in one native call. The public constructor allocates and owns the record, and
 * delete() or finalization frees it.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Internal library class for audio peaks.
 */
public class Peaks {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Peaks(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Peaks obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the record only when this wrapper owns it, then zeroes the handle so repeat calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_Peaks(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public float getL_peak() {
    return NativeAudioEngineJNI.Peaks_l_peak_get(swigCPtr, this);
  }

  public void setL_peak(float l_peak) {
    NativeAudioEngineJNI.Peaks_l_peak_set(swigCPtr, this, l_peak);
  }

  public float getR_peak() {
    return NativeAudioEngineJNI.Peaks_r_peak_get(swigCPtr, this);
  }

  public void setR_peak(float r_peak) {
    NativeAudioEngineJNI.Peaks_r_peak_set(swigCPtr, this, r_peak);
  }

  public int getL_cnt() {
    return NativeAudioEngineJNI.Peaks_l_cnt_get(swigCPtr, this);
  }

  public void setL_cnt(int l_cnt) {
    NativeAudioEngineJNI.Peaks_l_cnt_set(swigCPtr, this, l_cnt);
  }

  public int getR_cnt() {
    return NativeAudioEngineJNI.Peaks_r_cnt_get(swigCPtr, this);
  }

  public void setR_cnt(int r_cnt) {
    NativeAudioEngineJNI.Peaks_r_cnt_set(swigCPtr, this, r_cnt);
  }

  public Peaks() {
    this(NativeAudioEngineJNI.new_Peaks(), true);
  }

  /**
   * Level and count reach native code in one call, unlike setL_peak and setL_cnt, which each cross
   * into native code on their own.
   */
  public void SetPeakL(float peak, int cnt) {
    NativeAudioEngineJNI.Peaks_SetPeakL(swigCPtr, this, peak, cnt);
  }

  public void SetPeakR(float peak, int cnt) {
    NativeAudioEngineJNI.Peaks_SetPeakR(swigCPtr, this, peak, cnt);
  }

}
