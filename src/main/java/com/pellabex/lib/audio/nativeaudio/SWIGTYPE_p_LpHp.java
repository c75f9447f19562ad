/*
 * Holds a bare native address of an opaque type, with no ownership and no delete, so this wrapper
 * never frees memory.
 */
package com.pellabex.lib.audio.nativeaudio;

public class SWIGTYPE_p_LpHp {
  private transient long swigCPtr;

  protected SWIGTYPE_p_LpHp(long cPtr, boolean futureUse) {
    // The futureUse argument is ignored.
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_LpHp() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_LpHp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
