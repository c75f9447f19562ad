/*
 * Keeps a native address in a long that construction sets and getCPtr returns, with zero for null.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Opaque wrapper holding a native pointer.
 */
public class SWIGTYPE_p_std__ostream {
  private transient long swigCPtr;

  /**
   * The ownership flag is ignored; only the address is kept.
   */
  protected SWIGTYPE_p_std__ostream(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_std__ostream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected SWIGTYPE_p_std__ostream() {
    this.swigCPtr = 0;
  }

}
