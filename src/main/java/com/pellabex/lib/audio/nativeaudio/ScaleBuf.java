/*
 * Wraps a native scale buffer record that holds a base frequency and index, a note and note index,
 * a sample id and an AudioBuffer. Its fields are read and written through JNI accessors on every
 * call. Only the public constructor owns the native record, and delete or finalize frees it at
 * most once.
 */
package com.pellabex.lib.audio.nativeaudio;

public class ScaleBuf {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected ScaleBuf(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Dropping ownership before the native delete stops a repeated delete from freeing
				// the record twice.
				swigCMemOwn = false;
				NativeAudioEngineJNI.delete_ScaleBuf(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public AudioBuffer getBuffer() {
		long lBufferPtr = NativeAudioEngineJNI.ScaleBuf_buffer_get(swigCPtr, this);
		// Each call builds a new non-owning AudioBuffer around the native field's address, so
		// deleting the returned object does not free it. A zero address gives null.
		return lBufferPtr == 0 ? null : new AudioBuffer(lBufferPtr, false);
	}

	public ScaleBuf() {
		this(NativeAudioEngineJNI.new_ScaleBuf(), true);
	}

	protected static long getCPtr(ScaleBuf obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

  public float getBase_freq() {
    // This getter and the ones below query native code each time, with no Java copy kept.
    return NativeAudioEngineJNI.ScaleBuf_base_freq_get(swigCPtr, this);
  }

  public int getBase_index() {
    return NativeAudioEngineJNI.ScaleBuf_base_index_get(swigCPtr, this);
  }

  public String getNote() {
    return NativeAudioEngineJNI.ScaleBuf_note_get(swigCPtr, this);
  }

  public int getNote_index() {
    return NativeAudioEngineJNI.ScaleBuf_note_index_get(swigCPtr, this);
  }

  public String getSample_id() {
    return NativeAudioEngineJNI.ScaleBuf_sample_id_get(swigCPtr, this);
  }

  public void setBase_freq(float value) {
    NativeAudioEngineJNI.ScaleBuf_base_freq_set(swigCPtr, this, value);
  }

  public void setBase_index(int value) {
    NativeAudioEngineJNI.ScaleBuf_base_index_set(swigCPtr, this, value);
  }

  public void setBuffer(AudioBuffer value) {
    // Only the value's native address is passed, and a null value gives zero.
    NativeAudioEngineJNI.ScaleBuf_buffer_set(swigCPtr, this, AudioBuffer.getCPtr(value), value);
  }

  public void setNote(String value) {
    NativeAudioEngineJNI.ScaleBuf_note_set(swigCPtr, this, value);
  }

  public void setNote_index(int value) {
    NativeAudioEngineJNI.ScaleBuf_note_index_set(swigCPtr, this, value);
  }

  public void setSample_id(String value) {
    NativeAudioEngineJNI.ScaleBuf_sample_id_set(swigCPtr, this, value);
  }

}
