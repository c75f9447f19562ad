package com.pellabex.lib.audio.nativeaudio;

/**
 * Holds a native address only. It never frees it.
 */
public class SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t {
	private transient long swigCPtr;

	protected SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t(long cPtr, boolean futureUse) {
		this.swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t() {
		this.swigCPtr = 0L;
	}

	protected static long getCPtr(SWIGTYPE_p_std__mapT_int_std__vectorT_AutoFloat_p_t_t obj) {
		// A null wrapper is passed to native code as 0.
		return obj == null?0L:obj.swigCPtr;
	}
}
