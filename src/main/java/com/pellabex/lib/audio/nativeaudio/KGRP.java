/*
 * Wraps a native record of five integer fields, each with a getter and setter that forward to
 * NativeAudioEngineJNI; no value is checked or cached on the Java side.
 */
package com.pellabex.lib.audio.nativeaudio;

public class KGRP {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected KGRP(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    // Frees only when owned and zeroes the address, so a second delete or a later finalize does
    // nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_KGRP(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KGRP() {
    // Allocates a new native record and owns it.
    this(NativeAudioEngineJNI.new_KGRP(), true);
  }

  protected static long getCPtr(KGRP obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public int getEnd() {
    return NativeAudioEngineJNI.KGRP_end_get(swigCPtr, this);
  }

  public int getHigh() {
    return NativeAudioEngineJNI.KGRP_high_get(swigCPtr, this);
  }

  public int getLoop() {
    return NativeAudioEngineJNI.KGRP_loop_get(swigCPtr, this);
  }

  public int getPos() {
    return NativeAudioEngineJNI.KGRP_pos_get(swigCPtr, this);
  }

  public int getRoot() {
    return NativeAudioEngineJNI.KGRP_root_get(swigCPtr, this);
  }

  public void setEnd(int value) {
    // Values are stored as given; no relation between the fields is enforced here.
    NativeAudioEngineJNI.KGRP_end_set(swigCPtr, this, value);
  }

  public void setHigh(int value) {
    NativeAudioEngineJNI.KGRP_high_set(swigCPtr, this, value);
  }

  public void setLoop(int value) {
    NativeAudioEngineJNI.KGRP_loop_set(swigCPtr, this, value);
  }

  public void setPos(int value) {
    NativeAudioEngineJNI.KGRP_pos_set(swigCPtr, this, value);
  }

  public void setRoot(int value) {
    NativeAudioEngineJNI.KGRP_root_set(swigCPtr, this, value);
  }

}
