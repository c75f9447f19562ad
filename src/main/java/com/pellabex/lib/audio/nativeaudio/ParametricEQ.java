/*
 * Wraps a native equalizer built on the BaseProcessor wrapper and forwards every call through
 * NativeAudioEngineJNI. It is constructed from a native vector of AutoFloat pointers, then
 * process() runs it over an AudioBuffer. Biquad points are fetched by index and returned as views
 * this wrapper does not own. delete() releases the derived native object first and then lets
 * BaseProcessor clear its upcast handle.
 */
package com.pellabex.lib.audio.nativeaudio;

public class ParametricEQ extends BaseProcessor {
	private transient long swigCPtr;

	protected ParametricEQ(long cPtr, boolean cMemoryOwn) {
		// The upcast gives the parent wrapper the base-class pointer, and ownership goes into the
		// parent's flag, which delete() below reads.
		super(NativeAudioEngineJNI.ParametricEQ_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ParametricEQ obj) {
		return obj == null ? 0L : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Clearing the inherited flag first means super.delete() runs with ownership already
			// released.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeAudioEngineJNI.delete_ParametricEQ(swigCPtr);
			}

			swigCPtr = 0;
		}

		// Always reached, so the base handle is cleared even when this one was already 0.
		super.delete();
	}

	public BiquadPoint GetBiquadPoint(int x) {
		long cPtr = NativeAudioEngineJNI.ParametricEQ_GetBiquadPoint(swigCPtr, this, x);
		// Wrapped with ownership false so the point is never freed through this wrapper; a 0
		// handle gives null.
		return (cPtr == 0) ? null : new BiquadPoint(cPtr, false);
	}

	public ParametricEQ(SWIGTYPE_p_std__vectorT_AutoFloat_p_t atomic_pmeters) {
		// Only the vector's native handle is passed; the Java vector wrapper is not kept by this
		// object.
		this(NativeAudioEngineJNI.new_ParametricEQ(SWIGTYPE_p_std__vectorT_AutoFloat_p_t.getCPtr(atomic_pmeters)), true);
	}

	public void process(AudioBuffer buf) {
		NativeAudioEngineJNI.ParametricEQ_process(swigCPtr, this, AudioBuffer.getCPtr(buf), buf);
	}

	public void SetState(float[] v, int ind) {
		NativeAudioEngineJNI.ParametricEQ_SetState(swigCPtr, this, v, ind);
	}

	public void GetState(float[] v, int ind) {
		NativeAudioEngineJNI.ParametricEQ_GetState(swigCPtr, this, v, ind);
	}

	public float GetFreqResponse(float udPos) {
		return NativeAudioEngineJNI.ParametricEQ_GetFreqResponse(swigCPtr, this, udPos);
	}

	public int GetBiquadPointCnt() {
		return NativeAudioEngineJNI.ParametricEQ_GetBiquadPointCnt(swigCPtr, this);
	}

	public void UpdatePoint(BiquadPoint BiquadPoint) {
		NativeAudioEngineJNI.ParametricEQ_UpdatePoint(swigCPtr, this, BiquadPoint.getCPtr(BiquadPoint), BiquadPoint);
	}

	public void Suspend() {
		NativeAudioEngineJNI.ParametricEQ_Suspend(swigCPtr, this);
	}

	public void ShowAnalyzer(boolean show) {
		NativeAudioEngineJNI.ParametricEQ_ShowAnalyzer(swigCPtr, this, show);
	}

	public void SetAnalyzerWidth(int w) {
		NativeAudioEngineJNI.ParametricEQ_SetAnalyzerWidth(swigCPtr, this, w);
	}

	public int GetCnt() {
		return NativeAudioEngineJNI.ParametricEQ_GetCnt(swigCPtr, this);
	}

	public void SetGain(int eq, float gain) {
		NativeAudioEngineJNI.ParametricEQ_SetGain(swigCPtr, this, eq, gain);
	}

	public int GetBiquadPointIndex(BiquadPoint BiquadPoint) {
		return NativeAudioEngineJNI.ParametricEQ_GetBiquadPointIndex(swigCPtr, this, BiquadPoint.getCPtr(BiquadPoint), BiquadPoint);
	}

	public int GetFXKey() {
		return NativeAudioEngineJNI.ParametricEQ_GetFXKey(swigCPtr, this);
	}

}
