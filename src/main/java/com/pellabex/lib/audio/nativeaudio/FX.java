/*
 * Wraps a native FX object through a raw pointer held in swigCPtr. The native object is freed
 * through delete() or finalization, but only when this wrapper owns it. FXNames is a type-safe
 * enumeration of effect kinds whose integer codes start at 0 and rise in declaration order.
 * swigToEnum turns a code back into its constant, and swigValue() gives the code of a constant.
 */
package com.pellabex.lib.audio.nativeaudio;

public class FX {
  /**
   * Address of the native object. A value of 0 means nothing is attached or the object has been
   * released. getCPtr hands this value out to callers.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object. delete() clears it before freeing, so the
   * free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native pointer. Pass cMemoryOwn false when something else stays responsible
   * for freeing it.
   */
  protected FX(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so the finalizer and an explicit call cannot both free the pointer. After the
   * first call swigCPtr is 0 and later calls do nothing. A non-owning wrapper only drops its
   * pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_FX(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Enumeration class with one instance per effect kind. Each constant takes the next integer
   * code, so FX_8_BAND_EQ is 0, FX_BIQUAD is 1 and FX_PARAMETRIC_EQ is 54.
   */
  public final static class FXNames {
    public final static FXNames FX_8_BAND_EQ = new FXNames("FX_8_BAND_EQ");
    public final static FXNames FX_BIQUAD = new FXNames("FX_BIQUAD");
    public final static FXNames FX_BITCRUSHER = new FXNames("FX_BITCRUSHER");
    public final static FXNames FX_CHORUS = new FXNames("FX_CHORUS");
    public final static FXNames FX_DCOFFSET = new FXNames("FX_DCOFFSET");
    public final static FXNames FX_DECIMATOR = new FXNames("FX_DECIMATOR");
    public final static FXNames FX_DELAY = new FXNames("FX_DELAY");
    public final static FXNames FX_FILTER = new FXNames("FX_FILTER");
    public final static FXNames FX_FLANGER = new FXNames("FX_FLANGER");
    public final static FXNames FX_FM = new FXNames("FX_FM");
    public final static FXNames FX_FORMANT = new FXNames("FX_FORMANT");
    public final static FXNames FX_LPHP = new FXNames("FX_LPHP");
    public final static FXNames FX_PHASER = new FXNames("FX_PHASER");
    public final static FXNames FX_PHASER2 = new FXNames("FX_PHASER2");
    public final static FXNames FX_PITCH_SHIFT = new FXNames("FX_PITCH_SHIFT");
    public final static FXNames FX_FREEVERB = new FXNames("FX_FREEVERB");
    public final static FXNames FX_WAHWAH = new FXNames("FX_WAHWAH");
    public final static FXNames FX_WAVE_SHAPER = new FXNames("FX_WAVE_SHAPER");
    public final static FXNames FX_COMPRESSOR = new FXNames("FX_COMPRESSOR");
    public final static FXNames FX_SIMPLE_LIMITER = new FXNames("FX_SIMPLE_LIMITER");
    public final static FXNames FX_MVERB = new FXNames("FX_MVERB");
    public final static FXNames FX_PITCH_CORRECTION = new FXNames("FX_PITCH_CORRECTION");
    public final static FXNames FX_HARMONIZER = new FXNames("FX_HARMONIZER");
    public final static FXNames FX_MEGAPHONE = new FXNames("FX_MEGAPHONE");
    public final static FXNames FX_SIDECHAIN_COMPRESSOR = new FXNames("FX_SIDECHAIN_COMPRESSOR");
    public final static FXNames FX_DISTORTION = new FXNames("FX_DISTORTION");
    public final static FXNames FX_STEREOENHANCER = new FXNames("FX_STEREOENHANCER");
    public final static FXNames FX_AMBIENCE = new FXNames("FX_AMBIENCE");
    public final static FXNames FX_MB_DIST = new FXNames("FX_MB_DIST");
    public final static FXNames FX_GUITAR_AMP = new FXNames("FX_GUITAR_AMP");
    public final static FXNames FX_DE_ESSER = new FXNames("FX_DE_ESSER");
    public final static FXNames FX_DEGRADE = new FXNames("FX_DEGRADE");
    public final static FXNames FX_DELAY2 = new FXNames("FX_DELAY2");
    public final static FXNames FX_DETUNE = new FXNames("FX_DETUNE");
    public final static FXNames FX_DITHER = new FXNames("FX_DITHER");
    public final static FXNames FX_DUBDELAY = new FXNames("FX_DUBDELAY");
    public final static FXNames FX_DYNAMICS = new FXNames("FX_DYNAMICS");
    public final static FXNames FX_LESLIE = new FXNames("FX_LESLIE");
    public final static FXNames FX_LIMITER = new FXNames("FX_LIMITER");
    public final static FXNames FX_MULTIBAND_COMP = new FXNames("FX_MULTIBAND_COMP");
    public final static FXNames FX_OVERDRIVE = new FXNames("FX_OVERDRIVE");
    public final static FXNames FX_REPSYCHO = new FXNames("FX_REPSYCHO");
    public final static FXNames FX_RESO_FILTER = new FXNames("FX_RESO_FILTER");
    public final static FXNames FX_RING_MOD = new FXNames("FX_RING_MOD");
    public final static FXNames FX_AUTOPAN = new FXNames("FX_AUTOPAN");
    public final static FXNames FX_SPLITTER = new FXNames("FX_SPLITTER");
    public final static FXNames FX_THRU_ZERO = new FXNames("FX_THRU_ZERO");
    public final static FXNames FX_TRACKER = new FXNames("FX_TRACKER");
    public final static FXNames FX_SHEPARD = new FXNames("FX_SHEPARD");
    public final static FXNames FX_SUB_BASS = new FXNames("FX_SUB_BASS");
    public final static FXNames FX_SIMPLE_AMP = new FXNames("FX_SIMPLE_AMP");
    public final static FXNames FX_NOISE_GATE = new FXNames("FX_NOISE_GATE");
    public final static FXNames FX_TRANSIENTS = new FXNames("FX_TRANSIENTS");
    public final static FXNames FX_SOFT_CLIP = new FXNames("FX_SOFT_CLIP");
    public final static FXNames FX_PARAMETRIC_EQ = new FXNames("FX_PARAMETRIC_EQ");
    /**
     * Declared last, so its code, 55, equals the number of effect constants above it.
     */
    public final static FXNames FX_COUNT = new FXNames("FX_COUNT");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Fast path: when the code is also a valid index whose entry carries that code, that entry is
     * returned directly, as 1 gives FX_BIQUAD. Otherwise every entry is scanned. A code no
     * constant has, such as -1 or 56, throws IllegalArgumentException.
     */
    public static FXNames swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + FXNames.class + " with value " + swigValue);
    }

    /**
     * Takes the next code from the shared counter, so the textual order of the constants above
     * fixes their codes.
     */
    private FXNames(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * An explicit code also moves the counter to code+1, so any constant declared after it
     * continues numbering from there.
     */
    private FXNames(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Copies another constant's code, making the two aliases, and continues numbering after it.
     */
    private FXNames(String swigName, FXNames swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Constants must appear here in code order for swigToEnum's fast path to hit. Static
     * initializers run in textual order, so the constants already exist when this array is built.
     */
    private static FXNames[] swigValues = { FX_8_BAND_EQ, FX_BIQUAD, FX_BITCRUSHER, FX_CHORUS, FX_DCOFFSET, FX_DECIMATOR, FX_DELAY, FX_FILTER, FX_FLANGER, FX_FM, FX_FORMANT, FX_LPHP, FX_PHASER, FX_PHASER2, FX_PITCH_SHIFT, FX_FREEVERB, FX_WAHWAH, FX_WAVE_SHAPER, FX_COMPRESSOR, FX_SIMPLE_LIMITER, FX_MVERB, FX_PITCH_CORRECTION, FX_HARMONIZER, FX_MEGAPHONE, FX_SIDECHAIN_COMPRESSOR, FX_DISTORTION, FX_STEREOENHANCER, FX_AMBIENCE, FX_MB_DIST, FX_GUITAR_AMP, FX_DE_ESSER, FX_DEGRADE, FX_DELAY2, FX_DETUNE, FX_DITHER, FX_DUBDELAY, FX_DYNAMICS, FX_LESLIE, FX_LIMITER, FX_MULTIBAND_COMP, FX_OVERDRIVE, FX_REPSYCHO, FX_RESO_FILTER, FX_RING_MOD, FX_AUTOPAN, FX_SPLITTER, FX_THRU_ZERO, FX_TRACKER, FX_SHEPARD, FX_SUB_BASS, FX_SIMPLE_AMP, FX_NOISE_GATE, FX_TRANSIENTS, FX_SOFT_CLIP, FX_PARAMETRIC_EQ, FX_COUNT };
    /**
     * The constants above are created before this initializer runs, so they count up from the
     * field's default of 0. This line then sets the counter back to 0 without changing any
     * assigned code.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Creates a fresh native FX that this wrapper owns, so delete() or finalization frees it.
   */
  public FX() {
    this(NativeAudioEngineJNI.new_FX(), true);
  }

  /**
   * Returns 0 for null, so callers can pass a missing object as a 0 address without a separate
   * check.
   */
  protected static long getCPtr(FX obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned native object the program never deleted explicitly. When this runs depends on
   * the garbage collector.
   */
  protected void finalize() {
    delete();
  }

}
