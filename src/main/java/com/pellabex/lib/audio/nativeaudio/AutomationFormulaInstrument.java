/*
 * Adds reading and testing of a formula to the automation wrapper. Its delete frees the native
 * object at this level and leaves the base classes only to clear their pointers.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Automation that follows a formula.
 */
public class AutomationFormulaInstrument extends AutomationInstrument {
  private transient long swigCPtr;

  protected AutomationFormulaInstrument(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.AutomationFormulaInstrument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AutomationFormulaInstrument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_AutomationFormulaInstrument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String GetFormula() {
    return NativeAudioEngineJNI.AutomationFormulaInstrument_GetFormula(swigCPtr, this);
  }

  /**
   * Passes the formula text to the native test and returns that test's boolean answer; nothing is
   * stored on the Java side.
   */
  public boolean TestFormula(String formula) {
    return NativeAudioEngineJNI.AutomationFormulaInstrument_TestFormula(swigCPtr, this, formula);
  }
}
