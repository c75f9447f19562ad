/*
 * Wraps a native preset holding a name string and a formula string. Its getters and setters read
 * and write those native fields directly. An instance built from the public constructor owns its
 * native object and frees it through delete() or finalization.
 */
package com.pellabex.lib.audio.nativeaudio;

public class FormulaPreset {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected FormulaPreset(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Frees an owned preset at most once. Later calls see a 0 pointer and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_FormulaPreset(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Both strings go to the native constructor, and this wrapper owns the resulting object.
   */
  public FormulaPreset(String name, String formula) {
    this(NativeAudioEngineJNI.new_FormulaPreset(name, formula), true);
  }

  protected static long getCPtr(FormulaPreset obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public String getFormula() {
    return NativeAudioEngineJNI.FormulaPreset_formula_get(swigCPtr, this);
  }

  public String getName() {
    return NativeAudioEngineJNI.FormulaPreset_name_get(swigCPtr, this);
  }

  public void setFormula(String value) {
    NativeAudioEngineJNI.FormulaPreset_formula_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    NativeAudioEngineJNI.FormulaPreset_name_set(swigCPtr, this, value);
  }

}
