/*
 * Exposes the native engine's global helpers as static Java methods: FX lookup, key and chord
 * tables, note and frequency conversion, and conversions between time, samples, offsets and
 * measures. Each method forwards its arguments unchanged to the matching NativeAudioEngineJNI
 * entry and returns the native result, so the Java side keeps no state and the class needs no
 * instance. Implementing NativeAudioEngineConstants makes those constants reachable through this
 * class name as well.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Global functions of the native engine: FX names, note and time arithmetic, key and chord tables.
 */
public class NativeAudioEngine implements NativeAudioEngineConstants {
  public static int GetFXCount() {
    return NativeAudioEngineJNI.GetFXCount();
  }

  /**
   * A name that native code does not match is not caught here; whatever int native code returns is
   * handed back unchanged.
   */
  public static int GetFXKeyWithName(String name) {
    return NativeAudioEngineJNI.GetFXKeyWithName(name);
  }

  public static String GetFXName(int key) {
    return NativeAudioEngineJNI.GetFXName(key);
  }

  public static String GetKeyMapColor(int index) {
    return NativeAudioEngineJNI.GetKeyMapColor(index);
  }

  public static String GetKeyName(int index) {
    return NativeAudioEngineJNI.GetKeyName(index);
  }

  public static int GetKeySize() {
    return NativeAudioEngineJNI.GetKeySize();
  }

  public static int GetScaledInstrCnt() {
    return NativeAudioEngineJNI.GetScaledInstrCnt();
  }

  public static String GetScaledInstrInstr(int index) {
    return NativeAudioEngineJNI.GetScaledInstrInstr(index);
  }

  public static String GetScaledInstrKey(String instr, int index) {
    return NativeAudioEngineJNI.GetScaledInstrKey(instr, index);
  }

  public static String GetScaledInstrName(int index) {
    return NativeAudioEngineJNI.GetScaledInstrName(index);
  }

  public static float GetTimePerNote() {
    return NativeAudioEngineJNI.GetTimePerNote();
  }

  public static String freqToNoteCaps(float freq) {
    return NativeAudioEngineJNI.freqToNoteCaps(freq);
  }

  public static float getFreq(int index) {
    return NativeAudioEngineJNI.getFreq(index);
  }

  public static String indexToNoteLowercase(int index) {
    return NativeAudioEngineJNI.indexToNoteLowercase(index);
  }

  /**
   * measureToStartTimeOneBase and measuresToStartTimeBaseZero call different native functions, and
   * Java adds no plus or minus one between them, so the caller must choose the one that matches
   * its own measure numbering.
   */
  public static float measureToStartTimeOneBase(int measure) {
    return NativeAudioEngineJNI.measureToStartTimeOneBase(measure);
  }

  public static float measuresToStartTimeBaseZero(int measures) {
    return NativeAudioEngineJNI.measuresToStartTimeBaseZero(measures);
  }

  public static String noteIndexToNoteCaps(int index) {
    return NativeAudioEngineJNI.noteIndexToNoteCaps(index);
  }

  public static int noteToIndex(String note) {
    return NativeAudioEngineJNI.noteToIndex(note);
  }

  /**
   * offsetToTime and sampleCountToTime map ints to float times, while timeToOffset and
   * timeToSampleCount map back to ints. All rounding is done natively, and an int result can hold
   * no fraction, so a round trip through both directions need not return the starting time.
   */
  public static float offsetToTime(int offset) {
    return NativeAudioEngineJNI.offsetToTime(offset);
  }

  public static float sampleCountToTime(int count) {
    return NativeAudioEngineJNI.sampleCountToTime(count);
  }

  public static float sampleLengthToTimeBasic(int length) {
    return NativeAudioEngineJNI.sampleLengthToTimeBasic(length);
  }

  /**
   * startTimeToMeasureOneBased and startTimeToMeasureZeroBased are also separate native functions
   * with no Java-side adjustment between them.
   */
  public static int startTimeToMeasureOneBased(float time) {
    return NativeAudioEngineJNI.startTimeToMeasureOneBased(time);
  }

  public static int timeToOffset(float time) {
    return NativeAudioEngineJNI.timeToOffset(time);
  }

  public static int timeToSampleCount(float time) {
    return NativeAudioEngineJNI.timeToSampleCount(time);
  }

  /**
   * GetChordSize gives the entry count for a chord name and GetChordShiftAt reads one entry by
   * index. The Java side passes the index through without comparing it to that size.
   */
  public static int GetChordShiftAt(String chord, int index) {
    return NativeAudioEngineJNI.GetChordShiftAt(chord, index);
  }

  public static int GetChordSize(String chord) {
    return NativeAudioEngineJNI.GetChordSize(chord);
  }

  public static int GetCurrentIndex() {
    return NativeAudioEngineJNI.GetCurrentIndex();
  }

  public static float noteLenToTimeMillis(int length) {
    return NativeAudioEngineJNI.noteLenToTimeMillis(length);
  }

  public static int startTimeToMeasureZeroBased(float time) {
    return NativeAudioEngineJNI.startTimeToMeasureZeroBased(time);
  }
}
