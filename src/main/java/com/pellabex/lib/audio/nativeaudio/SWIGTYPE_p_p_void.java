/*
 * Stores a native address as a long, set once at construction and read back through getCPtr.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Opaque wrapper holding a native pointer.
 */
public class SWIGTYPE_p_p_void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_void(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address zero.
   */
  protected static long getCPtr(SWIGTYPE_p_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected SWIGTYPE_p_p_void() {
    this.swigCPtr = 0;
  }

}
