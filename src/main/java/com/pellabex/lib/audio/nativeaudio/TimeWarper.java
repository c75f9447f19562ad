/*
 * Java wrapper around a native time, pitch and formant processor held by address in swigCPtr.
 * Every method forwards that address to NativeAudioEngineJNI. The public constructor creates the
 * native object and owns it, and delete or finalize frees it exactly once. Settings are read and
 * written through setter and getter pairs, and the processing and buffer-setup calls return
 * AudioBuffer wrappers that do not own their native memory.
 */
package com.pellabex.lib.audio.nativeaudio;

public class TimeWarper {
	/**
	 * True only when this wrapper must free the native object; the public constructor sets it,
	 * while the protected one takes it from its caller.
	 */
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	protected TimeWarper(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(TimeWarper obj) {
		return obj == null?0L:obj.swigCPtr;
	}

	/**
	 * Frees the native object when the garbage collector reclaims this wrapper, if delete has not
	 * already done so.
	 */
	protected void finalize() {
		this.delete();
	}

	/**
	 * Ownership is cleared before the native delete, and the address is zeroed even for non-owning
	 * wrappers, so repeated calls free at most once. Any later method call then passes address 0.
	 */
	public synchronized void delete() {
		if(this.swigCPtr != 0L) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				NativeAudioEngineJNI.delete_TimeWarper(this.swigCPtr);
			}

			this.swigCPtr = 0L;
		}
	}

	public TimeWarper() {
		// Creates a native instance and claims ownership of it, so delete and finalize will free
		// it.
		this(NativeAudioEngineJNI.new_TimeWarper(), true);
	}

	public void Init() {
		NativeAudioEngineJNI.TimeWarper_Init(this.swigCPtr, this);
	}

	public void SetTime(float time) {
		NativeAudioEngineJNI.TimeWarper_SetTime(this.swigCPtr, this, time);
	}

	public float GetTime() {
		return NativeAudioEngineJNI.TimeWarper_GetTime(this.swigCPtr, this);
	}

	public void SetTimeFactor(float timeFactor) {
		NativeAudioEngineJNI.TimeWarper_SetTimeFactor(this.swigCPtr, this, timeFactor);
	}

	public float GetTimeFactor() {
		return NativeAudioEngineJNI.TimeWarper_GetTimeFactor(this.swigCPtr, this);
	}

	public void SetPitch(float pitch) {
		NativeAudioEngineJNI.TimeWarper_SetPitch(this.swigCPtr, this, pitch);
	}

	public float GetPitch() {
		return NativeAudioEngineJNI.TimeWarper_GetPitch(this.swigCPtr, this);
	}

	public void SetPitchFactor(float pitchFactor) {
		NativeAudioEngineJNI.TimeWarper_SetPitchFactor(this.swigCPtr, this, pitchFactor);
	}

	public float GetPitchFactor() {
		return NativeAudioEngineJNI.TimeWarper_GetPitchFactor(this.swigCPtr, this);
	}

	public void SetFormant(float formant) {
		NativeAudioEngineJNI.TimeWarper_SetFormant(this.swigCPtr, this, formant);
	}

	public float GetFormant() {
		return NativeAudioEngineJNI.TimeWarper_GetFormant(this.swigCPtr, this);
	}

	public void SetFormantFactor(float formantFactor) {
		NativeAudioEngineJNI.TimeWarper_SetFormantFactor(this.swigCPtr, this, formantFactor);
	}

	public float GetFormantFactor() {
		return NativeAudioEngineJNI.TimeWarper_GetFormantFactor(this.swigCPtr, this);
	}

	public AudioBuffer Process(AudioBuffer data, float timeFactor, float pitchFactor, float formantFactor, boolean preserveLoudness) {
		// The native result comes back as an address: 0 becomes null, and anything else is wrapped
		// with ownership false, so deleting the returned buffer never frees that native memory.
		long cPtr = NativeAudioEngineJNI.TimeWarper_Process(this.swigCPtr, this, AudioBuffer.getCPtr(data), data, timeFactor, pitchFactor, formantFactor, preserveLoudness);
		return cPtr == 0L?null:new AudioBuffer(cPtr, false);
	}

	public AudioBuffer SetToNewBuffer(SWIGTYPE_p_std__vectorT_float_t freqs, SWIGTYPE_p_std__vectorT_float_t times, int numInputsIndefinitePlacement) {
		// The freqs and times wrappers are passed as addresses, with null arguments sent as 0. The
		// result is wrapped without ownership, just as in Process.
		long cPtr = NativeAudioEngineJNI.TimeWarper_SetToNewBuffer(this.swigCPtr, this, SWIGTYPE_p_std__vectorT_float_t.getCPtr(freqs), SWIGTYPE_p_std__vectorT_float_t.getCPtr(times), numInputsIndefinitePlacement);
		return cPtr == 0L?null:new AudioBuffer(cPtr, false);
	}

	public AudioBuffer SetToExistingBuffer(AudioBuffer buffer, SWIGTYPE_p_std__vectorT_float_t freqs, SWIGTYPE_p_std__vectorT_float_t times, int numInputsIndefinitePlacement) {
		long cPtr = NativeAudioEngineJNI.TimeWarper_SetToExistingBuffer(this.swigCPtr, this, AudioBuffer.getCPtr(buffer), buffer, SWIGTYPE_p_std__vectorT_float_t.getCPtr(freqs), SWIGTYPE_p_std__vectorT_float_t.getCPtr(times), numInputsIndefinitePlacement);
		return cPtr == 0L?null:new AudioBuffer(cPtr, false);
	}
}
