/*
 * Creates and owns a native encoder when constructed. Encode passes the paths and format values
 * straight through and returns the native result, and delete or finalize frees the encoder once.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Ogg Vorbis encoder of a WAV file.
 */
public class EncodeVorbis {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected EncodeVorbis(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EncodeVorbis obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared first, so a finalize that follows an explicit delete does nothing.
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_EncodeVorbis(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EncodeVorbis() {
    this(NativeAudioEngineJNI.new_EncodeVorbis(), true);
  }

  public boolean Encode(String inPath, String outPath, int channels, int sampleRate, boolean a4, int quality) {
    return NativeAudioEngineJNI.EncodeVorbis_Encode(swigCPtr, this, inPath, outPath, channels, sampleRate, a4, quality);
  }
}
