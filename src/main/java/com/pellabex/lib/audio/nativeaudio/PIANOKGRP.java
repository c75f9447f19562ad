/*
 * Wraps a native record of five integer fields, each read and written straight in native memory
 * through NativeAudioEngineJNI. The public constructor allocates and owns the record, and delete()
 * or finalization frees it once and zeroes the handle.
 */
package com.pellabex.lib.audio.nativeaudio;

public class PIANOKGRP {
	protected transient boolean swigCMemOwn;
	private transient long swigCPtr;

	protected PIANOKGRP(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(PIANOKGRP obj) {
		// Null maps to handle 0, so an absent record can be passed to native calls.
		return obj == null ? 0L : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				NativeAudioEngineJNI.delete_PIANOKGRP(swigCPtr);
			}

			// Zeroed even when this wrapper did not own the record, so later delete() calls do
			// nothing.
			swigCPtr = 0;
		}
	}

	public int getRoot() {
		return NativeAudioEngineJNI.PIANOKGRP_root_get(swigCPtr, this);
	}

	public void setRoot(int value) {
		NativeAudioEngineJNI.PIANOKGRP_root_set(swigCPtr, this, value);
	}

	public int getHigh() {
		return NativeAudioEngineJNI.PIANOKGRP_high_get(swigCPtr, this);
	}

	public void setHigh(int value) {
		NativeAudioEngineJNI.PIANOKGRP_high_set(swigCPtr, this, value);
	}

	public int getEnd() {
		return NativeAudioEngineJNI.PIANOKGRP_end_get(swigCPtr, this);
	}

	public void setEnd(int value) {
		NativeAudioEngineJNI.PIANOKGRP_end_set(swigCPtr, this, value);
	}

	public int getLoop() {
		return NativeAudioEngineJNI.PIANOKGRP_loop_get(swigCPtr, this);
	}

	public void setLoop(int value) {
		NativeAudioEngineJNI.PIANOKGRP_loop_set(swigCPtr, this, value);
	}

	public int getPos() {
		return NativeAudioEngineJNI.PIANOKGRP_pos_get(swigCPtr, this);
	}

	public void setPos(int value) {
		NativeAudioEngineJNI.PIANOKGRP_pos_set(swigCPtr, this, value);
	}

	public PIANOKGRP() {
		this(NativeAudioEngineJNI.new_PIANOKGRP(), true);
	}

}
