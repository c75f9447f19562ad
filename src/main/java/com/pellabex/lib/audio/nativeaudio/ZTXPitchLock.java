/*
 * Java wrapper around a native pitch processor held by address. The public constructor creates and
 * owns the native object, delete or finalize frees it at most once, and Process forwards to
 * NativeAudioEngineJNI.
 */
package com.pellabex.lib.audio.nativeaudio;

public class ZTXPitchLock {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	protected ZTXPitchLock(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(ZTXPitchLock obj) {
		return obj == null?0L:obj.swigCPtr;
	}

	protected void finalize() {
		this.delete();
	}

	public synchronized void delete() {
		if(this.swigCPtr != 0L) {
			if(this.swigCMemOwn) {
				this.swigCMemOwn = false;
				NativeAudioEngineJNI.delete_ZTXPitchLock(this.swigCPtr);
			}

			this.swigCPtr = 0L;
		}
	}

	public ZTXPitchLock() {
		this(NativeAudioEngineJNI.new_ZTXPitchLock(), true);
	}

	public void Init() {
		NativeAudioEngineJNI.ZTXPitchLock_Init(this.swigCPtr, this);
	}

	/**
	 * Returns null when native code yields address 0; otherwise it returns a buffer wrapper that
	 * does not own its memory, so deleting it never frees the native buffer.
	 */
	public AudioBuffer Process(AudioBuffer data, float targetFreq, boolean preserveFormants) {
		long cPtr = NativeAudioEngineJNI.ZTXPitchLock_Process(this.swigCPtr, this, AudioBuffer.getCPtr(data), data, targetFreq, preserveFormants);
		return cPtr == 0L?null:new AudioBuffer(cPtr, false);
	}
}
