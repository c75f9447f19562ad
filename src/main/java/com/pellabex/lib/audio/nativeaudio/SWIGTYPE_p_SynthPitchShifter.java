/*
 * Holds a bare native address for an opaque pitch shifter type. It has no ownership flag or
 * delete, so dropping the wrapper frees nothing.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SWIGTYPE_p_SynthPitchShifter {
  private transient long swigCPtr;

  protected SWIGTYPE_p_SynthPitchShifter(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_SynthPitchShifter() {
    // A default instance holds zero.
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_SynthPitchShifter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
