package com.pellabex.lib.audio.nativeaudio;

/**
 * Holds a native address only. It never frees it.
 */
public class SWIGTYPE_p_NoiseGenerator {
	private transient long swigCPtr;

	protected SWIGTYPE_p_NoiseGenerator(long cPtr, boolean futureUse) {
		this.swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_NoiseGenerator() {
		this.swigCPtr = 0L;
	}

	protected static long getCPtr(SWIGTYPE_p_NoiseGenerator obj) {
		// A null wrapper is passed to native code as 0.
		return obj == null?0L:obj.swigCPtr;
	}
}
