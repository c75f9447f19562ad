package com.pellabex.lib.audio.nativeaudio;

/**
 * Static helpers of the native engine: FX names and keys, note and time arithmetic, key and scaled-instrument tables.
 */
public class NativeAudioEngine {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected NativeAudioEngine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NativeAudioEngine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_NativeAudioEngine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static int GetFXCount() {
    return NativeAudioEngineJNI.NativeAudioEngine_GetFXCount();
  }

  public static int GetFXKeyWithName(String name) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetFXKeyWithName(name);
  }

  public static String GetFXName(int key) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetFXName(key);
  }

  public static String GetKeyMapColor(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetKeyMapColor(index);
  }

  public static String GetKeyName(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetKeyName(index);
  }

  public static int GetKeySize() {
    return NativeAudioEngineJNI.NativeAudioEngine_GetKeySize();
  }

  public static int GetScaledInstrCnt() {
    return NativeAudioEngineJNI.NativeAudioEngine_GetScaledInstrCnt();
  }

  public static String GetScaledInstrInstr(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetScaledInstrInstr(index);
  }

  public static String GetScaledInstrKey(String instr, int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetScaledInstrKey(instr, index);
  }

  public static String GetScaledInstrName(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetScaledInstrName(index);
  }

  public static float GetTimePerNote() {
    return NativeAudioEngineJNI.NativeAudioEngine_GetTimePerNote();
  }

  public static String freqToNoteCaps(float freq) {
    return NativeAudioEngineJNI.NativeAudioEngine_freqToNoteCaps(freq);
  }

  public static float getFreq(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_getFreq(index);
  }

  public static String indexToNoteLowercase(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_indexToNoteLowercase(index);
  }

  public static float measureToStartTimeOneBase(int measure) {
    return NativeAudioEngineJNI.NativeAudioEngine_measureToStartTimeOneBase(measure);
  }

  public static float measuresToStartTimeBaseZero(int measures) {
    return NativeAudioEngineJNI.NativeAudioEngine_measuresToStartTimeBaseZero(measures);
  }

  public static String noteIndexToNoteCaps(int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_noteIndexToNoteCaps(index);
  }

  public static int noteToIndex(String note) {
    return NativeAudioEngineJNI.NativeAudioEngine_noteToIndex(note);
  }

  public static float offsetToTime(int offset) {
    return NativeAudioEngineJNI.NativeAudioEngine_offsetToTime(offset);
  }

  public static float sampleCountToTime(int count) {
    return NativeAudioEngineJNI.NativeAudioEngine_sampleCountToTime(count);
  }

  public static float sampleLengthToTimeBasic(int length) {
    return NativeAudioEngineJNI.NativeAudioEngine_sampleLengthToTimeBasic(length);
  }

  public static int startTimeToMeasureOneBased(float time) {
    return NativeAudioEngineJNI.NativeAudioEngine_startTimeToMeasureOneBased(time);
  }

  public static int timeToOffset(float time) {
    return NativeAudioEngineJNI.NativeAudioEngine_timeToOffset(time);
  }

  public static int timeToSampleCount(float time) {
    return NativeAudioEngineJNI.NativeAudioEngine_timeToSampleCount(time);
  }

  public static int GetChordShiftAt(String chord, int index) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetChordShiftAt(chord, index);
  }

  public static int GetChordSize(String chord) {
    return NativeAudioEngineJNI.NativeAudioEngine_GetChordSize(chord);
  }

  public static int GetCurrentIndex() {
    return NativeAudioEngineJNI.NativeAudioEngine_GetCurrentIndex();
  }

  public static float noteLenToTimeMillis(int length) {
    return NativeAudioEngineJNI.NativeAudioEngine_noteLenToTimeMillis(length);
  }

  public static int startTimeToMeasureZeroBased(float time) {
    return NativeAudioEngineJNI.NativeAudioEngine_startTimeToMeasureZeroBased(time);
  }
}
