package com.pellabex.lib.audio.nativeaudio;

/**
 * WAV file writer.
 */
public class WavFileEncoder {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected WavFileEncoder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(WavFileEncoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_WavFileEncoder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public WavFileEncoder() {
    this(NativeAudioEngineJNI.new_WavFileEncoder(), true);
  }

  public boolean Encode(String inPath, String outPath, boolean a2, int sampleRate) {
    return NativeAudioEngineJNI.WavFileEncoder_Encode(swigCPtr, this, inPath, outPath, a2, sampleRate);
  }
}
