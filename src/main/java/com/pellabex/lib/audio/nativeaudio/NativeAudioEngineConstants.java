/*
 * Exposes the native audio engine's limits, type codes, flags, message strings and control-name
 * strings to Java as fields of one interface, with no value written in Java. Each field is filled
 * by its own static getter on NativeAudioEngineJNI, so every value comes from the native side at
 * run time. The first read of any field initializes the interface, which runs every getter in the
 * order the fields are declared. Whatever NativeAudioEngineJNI needs before its getters work must
 * therefore be in place before that first read. Each value is captured once and never read again.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * Interface fields are implicitly public, static and final, so the modifiers on each line add
 * nothing. A class that implements this interface sees every name unqualified, and other code
 * reads them as NativeAudioEngineConstants.NAME. Loading an implementing class does not initialize
 * this interface; only the first read of one of its fields does. If any getter throws during that
 * initialization, the first read fails with ExceptionInInitializerError. Every later read of any
 * field then fails with NoClassDefFoundError, so one failing getter makes all values unreadable.
 */
public interface NativeAudioEngineConstants {
    /**
     * This getter is the first one run during initialization, because static initializers run top
     * to bottom. The JVM locks interface initialization, so if two threads read a field at the
     * same moment, the getters still run only once and both threads see the same values. Moving a
     * field changes only the order of the native calls. It does not change which values are read.
     */
    public final static int PRECISION = NativeAudioEngineJNI.PRECISION_get();
    /**
     * The API codes are plain ints read one at a time, and none is a constant expression. Because
     * of that they cannot appear as case labels in a switch, so code that branches on an API
     * selection has to compare with if and ==.
     */
    public final static int API_OPENSL = NativeAudioEngineJNI.API_OPENSL_get();
    public final static int API_AAUDIO = NativeAudioEngineJNI.API_AAUDIO_get();
    /**
     * Buffer and output sizes here are ints, so any product a caller builds from them is computed
     * in int arithmetic unless one operand is widened first. For example, 1,073,741,824 × 2 in int
     * arithmetic wraps to -2,147,483,648, while the same product with a long operand gives
     * 2,147,483,648.
     */
    public final static int SWIG_OUT_BUF_SIZE = NativeAudioEngineJNI.SWIG_OUT_BUF_SIZE_get();
    /**
     * This factor is a double, so scaling an int or long amount by it gives a double that must be
     * cast back to an integer type. The cast truncates toward zero: a product of 750.9 becomes
     * 750, and a product of -0.5 becomes 0.
     */
    public final static double AVAIL_MEM_FACTOR = NativeAudioEngineJNI.AVAIL_MEM_FACTOR_get();
    public final static int WRITE_OUTPUT_MAX_SIZE = NativeAudioEngineJNI.WRITE_OUTPUT_MAX_SIZE_get();
    public final static int BT_DELAY_CNT = NativeAudioEngineJNI.BT_DELAY_CNT_get();
    /**
     * Limits like this one are only read here. Nothing in this interface checks any value against
     * them, so each bound holds only where the code using it compares against it.
     */
    public final static int MAX_SONG_ROWS = NativeAudioEngineJNI.MAX_SONG_ROWS_get();
    public final static int TEST = NativeAudioEngineJNI.TEST_get();
    public final static double AUTO_PT_SAME_OFFSET = NativeAudioEngineJNI.AUTO_PT_SAME_OFFSET_get();
    /**
     * The decode result codes are separate ints, and the Java side does not make them distinct or
     * cover every value the decoder can return. A chain of comparisons against them therefore
     * needs a final branch for any other code. Testing DECODE_SUCCESS first keeps the success path
     * from depending on how the error codes compare.
     */
    public final static int DECODE_SUCCESS = NativeAudioEngineJNI.DECODE_SUCCESS_get();
    public final static int DECODE_ERROR_MAX_LEN = NativeAudioEngineJNI.DECODE_ERROR_MAX_LEN_get();
    public final static int DECODE_ERROR_GENERAL = NativeAudioEngineJNI.DECODE_ERROR_GENERAL_get();
    public final static int DECODE_CANCELED = NativeAudioEngineJNI.DECODE_CANCELED_get();
    public final static int DECODE_ERROR_INVALID_FORMAT = NativeAudioEngineJNI.DECODE_ERROR_INVALID_FORMAT_get();
    public final static int DECODE_ERROR_READ = NativeAudioEngineJNI.DECODE_ERROR_READ_get();
    /**
     * This length bound sits next to the decode codes but is a separate getter. No check in this
     * interface relates it to DECODE_ERROR_MAX_LEN.
     */
    public final static int MAX_DECODE_LENGTH = NativeAudioEngineJNI.MAX_DECODE_LENGTH_get();
    /**
     * Nine track-type codes follow, each from its own getter. Their values are not known to Java
     * at compile time. Code that uses them as array indices or expects them to be contiguous
     * relies on the native values alone, since nothing here orders them or keeps them in range.
     */
    public final static int SAMPLE_TRK = NativeAudioEngineJNI.SAMPLE_TRK_get();
    public final static int SCALED_TRK = NativeAudioEngineJNI.SCALED_TRK_get();
    public final static int SYNTH_TRK = NativeAudioEngineJNI.SYNTH_TRK_get();
    public final static int AUTO_TRK = NativeAudioEngineJNI.AUTO_TRK_get();
    public final static int STACK_TRK = NativeAudioEngineJNI.STACK_TRK_get();
    public final static int VOCODER_TRK = NativeAudioEngineJNI.VOCODER_TRK_get();
    public final static int SAMPLER_TRK = NativeAudioEngineJNI.SAMPLER_TRK_get();
    public final static int FX_TRK = NativeAudioEngineJNI.FX_TRK_get();
    public final static int DS_TRK = NativeAudioEngineJNI.DS_TRK_get();
    /**
     * Twenty-six instrument codes follow, each read independently. INSTR_COUNT, further down, is a
     * separate getter, and the Java code never compares it with the number of codes declared here.
     * A loop that runs from zero to INSTR_COUNT is therefore not guaranteed to match this list.
     */
    public final static int INSTR_SAMPLE = NativeAudioEngineJNI.INSTR_SAMPLE_get();
    public final static int INSTR_SCALED = NativeAudioEngineJNI.INSTR_SCALED_get();
    public final static int INSTR_TRISOC = NativeAudioEngineJNI.INSTR_TRISOC_get();
    public final static int INSTR_WHOOSHER = NativeAudioEngineJNI.INSTR_WHOOSHER_get();
    public final static int INSTR_SIMPLE_SINE = NativeAudioEngineJNI.INSTR_SIMPLE_SINE_get();
    public final static int INSTR_AUTOMATION_POINTS = NativeAudioEngineJNI.INSTR_AUTOMATION_POINTS_get();
    public final static int INSTR_AUTOMATION_LFO = NativeAudioEngineJNI.INSTR_AUTOMATION_LFO_get();
    public final static int INSTR_FMAGIC = NativeAudioEngineJNI.INSTR_FMAGIC_get();
    public final static int INSTR_TRACK_STACK = NativeAudioEngineJNI.INSTR_TRACK_STACK_get();
    public final static int INSTR_VOCODER = NativeAudioEngineJNI.INSTR_VOCODER_get();
    public final static int INSTR_MDAVOCODER = NativeAudioEngineJNI.INSTR_MDAVOCODER_get();
    public final static int INSTR_PITCH_CORRECTOR = NativeAudioEngineJNI.INSTR_PITCH_CORRECTOR_get();
    public final static int INSTR_KICKER = NativeAudioEngineJNI.INSTR_KICKER_get();
    public final static int INSTR_PITCH_CORRECTOR2 = NativeAudioEngineJNI.INSTR_PITCH_CORRECTOR2_get();
    public final static int INSTR_DX10 = NativeAudioEngineJNI.INSTR_DX10_get();
    public final static int INSTR_JX10 = NativeAudioEngineJNI.INSTR_JX10_get();
    public final static int INSTR_OBLADEX = NativeAudioEngineJNI.INSTR_OBLADEX_get();
    public final static int INSTR_PIANO = NativeAudioEngineJNI.INSTR_PIANO_get();
    public final static int INSTR_TALKBOX = NativeAudioEngineJNI.INSTR_TALKBOX_get();
    public final static int INSTR_SAMPLER = NativeAudioEngineJNI.INSTR_SAMPLER_get();
    public final static int INSTR_FX = NativeAudioEngineJNI.INSTR_FX_get();
    public final static int INSTR_IMPORT = NativeAudioEngineJNI.INSTR_IMPORT_get();
    public final static int INSTR_AUTOMATION_FORMULA = NativeAudioEngineJNI.INSTR_AUTOMATION_FORMULA_get();
    public final static int INSTR_AUTOMATION_CUSTOM = NativeAudioEngineJNI.INSTR_AUTOMATION_CUSTOM_get();
    public final static int INSTR_AUTOMATION_TRK = NativeAudioEngineJNI.INSTR_AUTOMATION_TRK_get();
    public final static int INSTR_AUTOMATION_CTRLR = NativeAudioEngineJNI.INSTR_AUTOMATION_CTRLR_get();
    /**
     * The sidechain limit is an int read like the others. No list or array in this interface is
     * sized by it.
     */
    public final static int MAX_SIDECHAINED_LOOPS = NativeAudioEngineJNI.MAX_SIDECHAINED_LOOPS_get();
    /**
     * Four message strings begin here. They are Strings obtained through getters rather than
     * literals, so the language does not guarantee they are the same object as an equal literal.
     * Compare them by content with equals, not with ==.
     */
    public final static String SAMP_TOO_SMALL = NativeAudioEngineJNI.SAMP_TOO_SMALL_get();
    public final static String SAMP_CANT_STRETCH_MORE = NativeAudioEngineJNI.SAMP_CANT_STRETCH_MORE_get();
    public final static String CANT_BUILD_NOT_ENOUGH_MEM = NativeAudioEngineJNI.CANT_BUILD_NOT_ENOUGH_MEM_get();
    public final static String UNABLE_TO_USE_LOW_LATENCY = NativeAudioEngineJNI.UNABLE_TO_USE_LOW_LATENCY_get();
    /**
     * Five send-buffer codes follow. Like every int code here, they cannot be switch case labels
     * and must be matched with comparisons.
     */
    public final static int SEND_BUFF_PEAK = NativeAudioEngineJNI.SEND_BUFF_PEAK_get();
    public final static int SEND_BUFF_RAW = NativeAudioEngineJNI.SEND_BUFF_RAW_get();
    public final static int SEND_BUFF_BANDS = NativeAudioEngineJNI.SEND_BUFF_BANDS_get();
    public final static int SEND_BUFF_FFT = NativeAudioEngineJNI.SEND_BUFF_FFT_get();
    public final static int SEND_BUFF_FFT_LARGE = NativeAudioEngineJNI.SEND_BUFF_FFT_LARGE_get();
    /**
     * Three play-type codes. Any caller that stores one of these should compare it only against
     * these three fields, since their numeric values come from the native side.
     */
    public final static int PLAY_TYPE_LOOP = NativeAudioEngineJNI.PLAY_TYPE_LOOP_get();
    public final static int PLAY_TYPE_ONESHOT = NativeAudioEngineJNI.PLAY_TYPE_ONESHOT_get();
    public final static int PLAY_TYPE_LIVE_PLAY = NativeAudioEngineJNI.PLAY_TYPE_LIVE_PLAY_get();
    /**
     * The note length and the two declick maxima are separate values. The two maxima are doubles,
     * while the note length is an int. Mixing them in one expression promotes the int to double,
     * so a division such as AUTO_NOTE_LEN / MAX_DECLICK_IN keeps its fractional part.
     */
    public final static int AUTO_NOTE_LEN = NativeAudioEngineJNI.AUTO_NOTE_LEN_get();
    public final static double MAX_DECLICK_OUT = NativeAudioEngineJNI.MAX_DECLICK_OUT_get();
    public final static double MAX_DECLICK_IN = NativeAudioEngineJNI.MAX_DECLICK_IN_get();
    /**
     * Four scope codes follow. They are read independently, and their declaration order carries no
     * meaning for Java code.
     */
    public final static int AF_INSTR = NativeAudioEngineJNI.AF_INSTR_get();
    public final static int AF_TRACK = NativeAudioEngineJNI.AF_TRACK_get();
    public final static int AF_LOOP = NativeAudioEngineJNI.AF_LOOP_get();
    public final static int AF_PROJ = NativeAudioEngineJNI.AF_PROJ_get();
    /**
     * From here the String fields are control names, each read by its own getter. Like the
     * messages, they are matched with equals. A lookup keyed by these names, such as a map, would
     * merge two controls if the native side returned equal text for both, and nothing in Java
     * checks for that.
     */
    public final static String C_NAME_LOOP_VOL = NativeAudioEngineJNI.C_NAME_LOOP_VOL_get();
    /**
     * The track controls that follow are single names for volume, balance, pitch, time, pitch and
     * formant adjustment, record gain and the two cut values, with no per-channel split.
     */
    public final static String C_NAME_TRK_VOL = NativeAudioEngineJNI.C_NAME_TRK_VOL_get();
    public final static String C_NAME_TRK_BAL = NativeAudioEngineJNI.C_NAME_TRK_BAL_get();
    public final static String C_NAME_TRK_PITCH = NativeAudioEngineJNI.C_NAME_TRK_PITCH_get();
    public final static String C_NAME_TRK_TIME_ADJ = NativeAudioEngineJNI.C_NAME_TRK_TIME_ADJ_get();
    public final static String C_NAME_TRK_PITCH_ADJ = NativeAudioEngineJNI.C_NAME_TRK_PITCH_ADJ_get();
    public final static String C_NAME_TRK_FORMANT_ADJ = NativeAudioEngineJNI.C_NAME_TRK_FORMANT_ADJ_get();
    public final static String C_NAME_TRK_REC_GAIN = NativeAudioEngineJNI.C_NAME_TRK_REC_GAIN_get();
    public final static String C_NAME_TRK_CUT_FREQ = NativeAudioEngineJNI.C_NAME_TRK_CUT_FREQ_get();
    public final static String C_NAME_TRK_CUT_RESO = NativeAudioEngineJNI.C_NAME_TRK_CUT_RESO_get();
    /**
     * The envelope names form a regular block of thirty-five fields: five targets (VOL, BAL,
     * PITCH, CUT, RESO) times seven stages (ATT, DEC, SUS, REL, ATT_CRV, REL_CRV, AMT), grouped by
     * target. They are separate fields rather than an array, so code that needs the name for a
     * given target and stage must spell out the mapping itself. For example, target CUT with stage
     * REL_CRV is C_NAME_TRK_ENV_REL_CRV_CUT.
     */
    public final static String C_NAME_TRK_ENV_ATT_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_VOL_get();
    public final static String C_NAME_TRK_ENV_DEC_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_DEC_VOL_get();
    public final static String C_NAME_TRK_ENV_SUS_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_SUS_VOL_get();
    public final static String C_NAME_TRK_ENV_REL_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_VOL_get();
    public final static String C_NAME_TRK_ENV_ATT_CRV_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CRV_VOL_get();
    public final static String C_NAME_TRK_ENV_REL_CRV_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CRV_VOL_get();
    public final static String C_NAME_TRK_ENV_AMT_VOL = NativeAudioEngineJNI.C_NAME_TRK_ENV_AMT_VOL_get();
    /**
     * The balance envelope names start here, following the same seven-stage order used for volume.
     */
    public final static String C_NAME_TRK_ENV_ATT_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_BAL_get();
    public final static String C_NAME_TRK_ENV_DEC_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_DEC_BAL_get();
    public final static String C_NAME_TRK_ENV_SUS_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_SUS_BAL_get();
    public final static String C_NAME_TRK_ENV_REL_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_BAL_get();
    public final static String C_NAME_TRK_ENV_ATT_CRV_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CRV_BAL_get();
    public final static String C_NAME_TRK_ENV_REL_CRV_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CRV_BAL_get();
    public final static String C_NAME_TRK_ENV_AMT_BAL = NativeAudioEngineJNI.C_NAME_TRK_ENV_AMT_BAL_get();
    /**
     * The pitch envelope names keep the same stage order. A table built by walking the fields in
     * declaration order lines up stage by stage with the volume and balance tables.
     */
    public final static String C_NAME_TRK_ENV_ATT_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_PITCH_get();
    public final static String C_NAME_TRK_ENV_DEC_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_DEC_PITCH_get();
    public final static String C_NAME_TRK_ENV_SUS_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_SUS_PITCH_get();
    public final static String C_NAME_TRK_ENV_REL_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_PITCH_get();
    public final static String C_NAME_TRK_ENV_ATT_CRV_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CRV_PITCH_get();
    public final static String C_NAME_TRK_ENV_REL_CRV_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CRV_PITCH_get();
    public final static String C_NAME_TRK_ENV_AMT_PITCH = NativeAudioEngineJNI.C_NAME_TRK_ENV_AMT_PITCH_get();
    /**
     * The cut envelope names repeat the seven-stage layout.
     */
    public final static String C_NAME_TRK_ENV_ATT_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CUT_get();
    public final static String C_NAME_TRK_ENV_DEC_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_DEC_CUT_get();
    public final static String C_NAME_TRK_ENV_SUS_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_SUS_CUT_get();
    public final static String C_NAME_TRK_ENV_REL_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CUT_get();
    public final static String C_NAME_TRK_ENV_ATT_CRV_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CRV_CUT_get();
    public final static String C_NAME_TRK_ENV_REL_CRV_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CRV_CUT_get();
    public final static String C_NAME_TRK_ENV_AMT_CUT = NativeAudioEngineJNI.C_NAME_TRK_ENV_AMT_CUT_get();
    /**
     * The resonance envelope names close the thirty-five-field envelope block.
     */
    public final static String C_NAME_TRK_ENV_ATT_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_RESO_get();
    public final static String C_NAME_TRK_ENV_DEC_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_DEC_RESO_get();
    public final static String C_NAME_TRK_ENV_SUS_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_SUS_RESO_get();
    public final static String C_NAME_TRK_ENV_REL_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_RESO_get();
    public final static String C_NAME_TRK_ENV_ATT_CRV_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_ATT_CRV_RESO_get();
    public final static String C_NAME_TRK_ENV_REL_CRV_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_REL_CRV_RESO_get();
    public final static String C_NAME_TRK_ENV_AMT_RESO = NativeAudioEngineJNI.C_NAME_TRK_ENV_AMT_RESO_get();
    /**
     * The LFO names form a thirty-field block: the same five targets times six settings (ATT, AMT,
     * RATE, MIN, MAX, PHASE). There is no DEC, SUS or REL here, so a routine shared with the
     * envelope block cannot assume the same set of stages.
     */
    public final static String C_NAME_TRK_LFO_ATT_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_ATT_VOL_get();
    public final static String C_NAME_TRK_LFO_AMT_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_AMT_VOL_get();
    public final static String C_NAME_TRK_LFO_RATE_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_RATE_VOL_get();
    public final static String C_NAME_TRK_LFO_MIN_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_MIN_VOL_get();
    public final static String C_NAME_TRK_LFO_MAX_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_MAX_VOL_get();
    public final static String C_NAME_TRK_LFO_PHASE_VOL = NativeAudioEngineJNI.C_NAME_TRK_LFO_PHASE_VOL_get();
    /**
     * The balance LFO names follow the same six-setting order as the volume LFO names.
     */
    public final static String C_NAME_TRK_LFO_ATT_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_ATT_BAL_get();
    public final static String C_NAME_TRK_LFO_AMT_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_AMT_BAL_get();
    public final static String C_NAME_TRK_LFO_RATE_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_RATE_BAL_get();
    public final static String C_NAME_TRK_LFO_MIN_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_MIN_BAL_get();
    public final static String C_NAME_TRK_LFO_MAX_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_MAX_BAL_get();
    public final static String C_NAME_TRK_LFO_PHASE_BAL = NativeAudioEngineJNI.C_NAME_TRK_LFO_PHASE_BAL_get();
    /**
     * The pitch LFO names follow the same six-setting order.
     */
    public final static String C_NAME_TRK_LFO_ATT_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_ATT_PITCH_get();
    public final static String C_NAME_TRK_LFO_AMT_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_AMT_PITCH_get();
    public final static String C_NAME_TRK_LFO_RATE_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_RATE_PITCH_get();
    public final static String C_NAME_TRK_LFO_MIN_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_MIN_PITCH_get();
    public final static String C_NAME_TRK_LFO_MAX_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_MAX_PITCH_get();
    public final static String C_NAME_TRK_LFO_PHASE_PITCH = NativeAudioEngineJNI.C_NAME_TRK_LFO_PHASE_PITCH_get();
    /**
     * The cut LFO names follow the same six-setting order.
     */
    public final static String C_NAME_TRK_LFO_ATT_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_ATT_CUT_get();
    public final static String C_NAME_TRK_LFO_AMT_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_AMT_CUT_get();
    public final static String C_NAME_TRK_LFO_RATE_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_RATE_CUT_get();
    public final static String C_NAME_TRK_LFO_MIN_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_MIN_CUT_get();
    public final static String C_NAME_TRK_LFO_MAX_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_MAX_CUT_get();
    public final static String C_NAME_TRK_LFO_PHASE_CUT = NativeAudioEngineJNI.C_NAME_TRK_LFO_PHASE_CUT_get();
    /**
     * The resonance LFO names end the LFO block.
     */
    public final static String C_NAME_TRK_LFO_ATT_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_ATT_RESO_get();
    public final static String C_NAME_TRK_LFO_AMT_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_AMT_RESO_get();
    public final static String C_NAME_TRK_LFO_RATE_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_RATE_RESO_get();
    public final static String C_NAME_TRK_LFO_MIN_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_MIN_RESO_get();
    public final static String C_NAME_TRK_LFO_MAX_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_MAX_RESO_get();
    public final static String C_NAME_TRK_LFO_PHASE_RESO = NativeAudioEngineJNI.C_NAME_TRK_LFO_PHASE_RESO_get();
    /**
     * Four arpeggiator names, followed by the swing, start-delay, portamento and two declick
     * names. Each is a separate getter with no grouping object.
     */
    public final static String C_NAME_TRK_ARP_RANGE = NativeAudioEngineJNI.C_NAME_TRK_ARP_RANGE_get();
    public final static String C_NAME_TRK_ARP_TIME = NativeAudioEngineJNI.C_NAME_TRK_ARP_TIME_get();
    public final static String C_NAME_TRK_ARP_GATE = NativeAudioEngineJNI.C_NAME_TRK_ARP_GATE_get();
    public final static String C_NAME_TRK_ARP_SLIDE = NativeAudioEngineJNI.C_NAME_TRK_ARP_SLIDE_get();
    public final static String C_NAME_TRK_SWING_AMT = NativeAudioEngineJNI.C_NAME_TRK_SWING_AMT_get();
    public final static String C_NAME_TRK_START_DELAY_AMT = NativeAudioEngineJNI.C_NAME_TRK_START_DELAY_AMT_get();
    public final static String C_NAME_TRK_PORTAMENTA_LEN = NativeAudioEngineJNI.C_NAME_TRK_PORTAMENTA_LEN_get();
    public final static String C_NAME_TRK_DECLICK_IN = NativeAudioEngineJNI.C_NAME_TRK_DECLICK_IN_get();
    public final static String C_NAME_TRK_DECLICK_OUT = NativeAudioEngineJNI.C_NAME_TRK_DECLICK_OUT_get();
    /**
     * The controller LFO names have four settings, and the last is PHASE_OFFSET rather than the
     * PHASE used by the track LFO names. A name built by string rules from the track block would
     * therefore not match here.
     */
    public final static String C_NAME_CNTRLR_LFO_RATE = NativeAudioEngineJNI.C_NAME_CNTRLR_LFO_RATE_get();
    public final static String C_NAME_CNTRLR_LFO_MAX = NativeAudioEngineJNI.C_NAME_CNTRLR_LFO_MAX_get();
    public final static String C_NAME_CNTRLR_LFO_MIN = NativeAudioEngineJNI.C_NAME_CNTRLR_LFO_MIN_get();
    public final static String C_NAME_CNTRLR_LFO_PHASE_OFFSET = NativeAudioEngineJNI.C_NAME_CNTRLR_LFO_PHASE_OFFSET_get();
    /**
     * One custom-control name, followed by three formula names lettered A to C.
     */
    public final static String C_NAME_CUSTOM_CTRL = NativeAudioEngineJNI.C_NAME_CUSTOM_CTRL_get();
    public final static String C_NAME_AUTO_FORMULA_A = NativeAudioEngineJNI.C_NAME_AUTO_FORMULA_A_get();
    public final static String C_NAME_AUTO_FORMULA_B = NativeAudioEngineJNI.C_NAME_AUTO_FORMULA_B_get();
    public final static String C_NAME_AUTO_FORMULA_C = NativeAudioEngineJNI.C_NAME_AUTO_FORMULA_C_get();
    /**
     * The three-oscillator names are eighteen fields: six properties (VOL, BAL, CRS, FINE, PH_O,
     * ST_D) times three oscillators. They are ordered by property first, so OSC1, OSC2 and OSC3 of
     * one property are next to each other. Oscillator numbering starts at 1.
     */
    public final static String C_NAME_INSTR_TRIOSC_OSC1_VOL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_VOL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_VOL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_VOL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_VOL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_VOL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC1_BAL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_BAL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_BAL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_BAL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_BAL = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_BAL_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC1_CRS = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_CRS_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_CRS = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_CRS_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_CRS = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_CRS_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC1_FINE = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_FINE_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_FINE = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_FINE_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_FINE = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_FINE_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC1_PH_O = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_PH_O_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_PH_O = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_PH_O_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_PH_O = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_PH_O_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC1_ST_D = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC1_ST_D_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC2_ST_D = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC2_ST_D_get();
    public final static String C_NAME_INSTR_TRIOSC_OSC3_ST_D = NativeAudioEngineJNI.C_NAME_INSTR_TRIOSC_OSC3_ST_D_get();
    /**
     * Single-name instruments. Only one control name is declared for each of these two
     * instruments.
     */
    public final static String C_NAME_INSTR_SIMPLE_SINE_DETUNE_AMT = NativeAudioEngineJNI.C_NAME_INSTR_SIMPLE_SINE_DETUNE_AMT_get();
    public final static String C_NAME_INSTR_WHOOSHER_RATE = NativeAudioEngineJNI.C_NAME_INSTR_WHOOSHER_RATE_get();
    /**
     * The vocoder names are eight fields. No count constant in this interface is tied to them.
     */
    public final static String C_NAME_INSTR_MDAVOCODER_SWAP = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_SWAP_get();
    public final static String C_NAME_INSTR_MDAVOCODER_GAIN = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_GAIN_get();
    public final static String C_NAME_INSTR_MDAVOCODER_HI_THRU = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_HI_THRU_get();
    public final static String C_NAME_INSTR_MDAVOCODER_HI_BAND = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_HI_BAND_get();
    public final static String C_NAME_INSTR_MDAVOCODER_ENV = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_ENV_get();
    public final static String C_NAME_INSTR_MDAVOCODER_Q = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_Q_get();
    public final static String C_NAME_INSTR_MDAVOCODER_MID_FREQ = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_MID_FREQ_get();
    public final static String C_NAME_INSTR_MDAVOCODER_BANDS = NativeAudioEngineJNI.C_NAME_INSTR_MDAVOCODER_BANDS_get();
    /**
     * Three talkbox names.
     */
    public final static String C_NAME_INSTR_TALKBOX_WET = NativeAudioEngineJNI.C_NAME_INSTR_TALKBOX_WET_get();
    public final static String C_NAME_INSTR_TALKBOX_DRY = NativeAudioEngineJNI.C_NAME_INSTR_TALKBOX_DRY_get();
    public final static String C_NAME_INSTR_TALKBOX_Q = NativeAudioEngineJNI.C_NAME_INSTR_TALKBOX_Q_get();
    /**
     * The first pitch corrector has Q plus left and right wet names. The second has only left and
     * right wet names, so code shared by both cannot expect a Q name for the second.
     */
    public final static String C_NAME_INSTR_PITCH_CORRECTOR_Q = NativeAudioEngineJNI.C_NAME_INSTR_PITCH_CORRECTOR_Q_get();
    public final static String C_NAME_INSTR_PITCH_CORRECTOR_WET_L = NativeAudioEngineJNI.C_NAME_INSTR_PITCH_CORRECTOR_WET_L_get();
    public final static String C_NAME_INSTR_PITCH_CORRECTOR_WET_R = NativeAudioEngineJNI.C_NAME_INSTR_PITCH_CORRECTOR_WET_R_get();
    public final static String C_NAME_INSTR_PITCH_CORRECTOR2_WET_L = NativeAudioEngineJNI.C_NAME_INSTR_PITCH_CORRECTOR2_WET_L_get();
    public final static String C_NAME_INSTR_PITCH_CORRECTOR2_WET_R = NativeAudioEngineJNI.C_NAME_INSTR_PITCH_CORRECTOR2_WET_R_get();
    /**
     * Seven kicker names.
     */
    public final static String C_NAME_INSTR_KICKER_TRAVEL = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_TRAVEL_get();
    public final static String C_NAME_INSTR_KICKER_TRAVEL_RATE = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_TRAVEL_RATE_get();
    public final static String C_NAME_INSTR_KICKER_NOTE = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_NOTE_get();
    public final static String C_NAME_INSTR_KICKER_DECAY = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_DECAY_get();
    public final static String C_NAME_INSTR_KICKER_CLICK = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_CLICK_get();
    public final static String C_NAME_INSTR_KICKER_OVERDRIVE = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_OVERDRIVE_get();
    public final static String C_NAME_INSTR_KICKER_GAIN = NativeAudioEngineJNI.C_NAME_INSTR_KICKER_GAIN_get();
    /**
     * Sixteen DX10 names. OCTAVE, FINE_TUNE and WAVEFORM come after the modulation and vibrato
     * names, so the declaration order does not group tuning names together.
     */
    public final static String C_NAME_INSTR_DX10_ATTACK = NativeAudioEngineJNI.C_NAME_INSTR_DX10_ATTACK_get();
    public final static String C_NAME_INSTR_DX10_DECAY = NativeAudioEngineJNI.C_NAME_INSTR_DX10_DECAY_get();
    public final static String C_NAME_INSTR_DX10_REL = NativeAudioEngineJNI.C_NAME_INSTR_DX10_REL_get();
    public final static String C_NAME_INSTR_DX10_CRS = NativeAudioEngineJNI.C_NAME_INSTR_DX10_CRS_get();
    public final static String C_NAME_INSTR_DX10_FINE = NativeAudioEngineJNI.C_NAME_INSTR_DX10_FINE_get();
    public final static String C_NAME_INSTR_DX10_MOD_INIT = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_INIT_get();
    public final static String C_NAME_INSTR_DX10_MOD_DEC = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_DEC_get();
    public final static String C_NAME_INSTR_DX10_MOD_SUS = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_SUS_get();
    public final static String C_NAME_INSTR_DX10_MOD_REL = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_REL_get();
    public final static String C_NAME_INSTR_DX10_MOD_VEL = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_VEL_get();
    public final static String C_NAME_INSTR_DX10_VIBRATO = NativeAudioEngineJNI.C_NAME_INSTR_DX10_VIBRATO_get();
    public final static String C_NAME_INSTR_DX10_OCTAVE = NativeAudioEngineJNI.C_NAME_INSTR_DX10_OCTAVE_get();
    public final static String C_NAME_INSTR_DX10_FINE_TUNE = NativeAudioEngineJNI.C_NAME_INSTR_DX10_FINE_TUNE_get();
    public final static String C_NAME_INSTR_DX10_WAVEFORM = NativeAudioEngineJNI.C_NAME_INSTR_DX10_WAVEFORM_get();
    public final static String C_NAME_INSTR_DX10_MOD_THRU = NativeAudioEngineJNI.C_NAME_INSTR_DX10_MOD_THRU_get();
    public final static String C_NAME_INSTR_DX10_LFO_RATE = NativeAudioEngineJNI.C_NAME_INSTR_DX10_LFO_RATE_get();
    /**
     * Twenty-four JX10 names, grouped as oscillator, glide, VCF, envelope and then the remaining
     * global names. DX10NPARAMS and JX10NPARAMS are separate getters further down and are not
     * compared with these counts.
     */
    public final static String C_NAME_INSTR_JX10_OSC_MIX = NativeAudioEngineJNI.C_NAME_INSTR_JX10_OSC_MIX_get();
    public final static String C_NAME_INSTR_JX10_OSC_TUNE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_OSC_TUNE_get();
    public final static String C_NAME_INSTR_JX10_OSC_FINE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_OSC_FINE_get();
    public final static String C_NAME_INSTR_JX10_GLIDE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_GLIDE_get();
    public final static String C_NAME_INSTR_JX10_GLIDE_RATE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_GLIDE_RATE_get();
    public final static String C_NAME_INSTR_JX10_GLIDE_BEND = NativeAudioEngineJNI.C_NAME_INSTR_JX10_GLIDE_BEND_get();
    public final static String C_NAME_INSTR_JX10_VCF_FREQ = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_FREQ_get();
    public final static String C_NAME_INSTR_JX10_VCF_RESO = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_RESO_get();
    public final static String C_NAME_INSTR_JX10_VCF_ENV = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_ENV_get();
    public final static String C_NAME_INSTR_JX10_VCF_LFO = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_LFO_get();
    public final static String C_NAME_INSTR_JX10_VCF_VEL = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_VEL_get();
    public final static String C_NAME_INSTR_JX10_VCF_ATT = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_ATT_get();
    public final static String C_NAME_INSTR_JX10_VCF_DEC = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_DEC_get();
    public final static String C_NAME_INSTR_JX10_VCF_SUS = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_SUS_get();
    public final static String C_NAME_INSTR_JX10_VCF_REL = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VCF_REL_get();
    public final static String C_NAME_INSTR_JX10_ENV_ATT = NativeAudioEngineJNI.C_NAME_INSTR_JX10_ENV_ATT_get();
    public final static String C_NAME_INSTR_JX10_ENV_DEC = NativeAudioEngineJNI.C_NAME_INSTR_JX10_ENV_DEC_get();
    public final static String C_NAME_INSTR_JX10_ENV_SUS = NativeAudioEngineJNI.C_NAME_INSTR_JX10_ENV_SUS_get();
    public final static String C_NAME_INSTR_JX10_ENV_REL = NativeAudioEngineJNI.C_NAME_INSTR_JX10_ENV_REL_get();
    public final static String C_NAME_INSTR_JX10_LFO_RATE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_LFO_RATE_get();
    public final static String C_NAME_INSTR_JX10_VIBRATO = NativeAudioEngineJNI.C_NAME_INSTR_JX10_VIBRATO_get();
    public final static String C_NAME_INSTR_JX10_NOISE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_NOISE_get();
    public final static String C_NAME_INSTR_JX10_OCTAVE = NativeAudioEngineJNI.C_NAME_INSTR_JX10_OCTAVE_get();
    public final static String C_NAME_INSTR_JX10_TUNING = NativeAudioEngineJNI.C_NAME_INSTR_JX10_TUNING_get();
    /**
     * Twelve OBLADEX names.
     */
    public final static String C_NAME_INSTR_OBLADEX_DECAY = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_DECAY_get();
    public final static String C_NAME_INSTR_OBLADEX_REL = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_REL_get();
    public final static String C_NAME_INSTR_OBLADEX_HARD = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_HARD_get();
    public final static String C_NAME_INSTR_OBLADEX_TREB_BOOST = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_TREB_BOOST_get();
    public final static String C_NAME_INSTR_OBLADEX_MOD = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_MOD_get();
    public final static String C_NAME_INSTR_OBLADEX_LFO_RATE = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_LFO_RATE_get();
    public final static String C_NAME_INSTR_OBLADEX_VEL = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_VEL_get();
    public final static String C_NAME_INSTR_OBLADEX_STEREO_WIDTH = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_STEREO_WIDTH_get();
    public final static String C_NAME_INSTR_OBLADEX_POLY = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_POLY_get();
    public final static String C_NAME_INSTR_OBLADEX_FINE_TUNE = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_FINE_TUNE_get();
    public final static String C_NAME_INSTR_OBLADEX_RANDOM_TUNING = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_RANDOM_TUNING_get();
    public final static String C_NAME_INSTR_OBLADEX_OVERDRIVE = NativeAudioEngineJNI.C_NAME_INSTR_OBLADEX_OVERDRIVE_get();
    /**
     * Twelve PIANO names. Unlike the OBLADEX block, this block has velocity-to-hardness, muffle
     * and stretch-tune names and no overdrive name, so the two sets do not map one-to-one.
     */
    public final static String C_NAME_INSTR_PIANO_DECAY = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_DECAY_get();
    public final static String C_NAME_INSTR_PIANO_REL = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_REL_get();
    public final static String C_NAME_INSTR_PIANO_HARD = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_HARD_get();
    public final static String C_NAME_INSTR_PIANO_VEL_TO_HARD = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_VEL_TO_HARD_get();
    public final static String C_NAME_INSTR_PIANO_MUFFLE_FILT = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_MUFFLE_FILT_get();
    public final static String C_NAME_INSTR_PIANO_VEL_TO_MUFFLE = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_VEL_TO_MUFFLE_get();
    public final static String C_NAME_INSTR_PIANO_VEL = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_VEL_get();
    public final static String C_NAME_INSTR_PIANO_STEREO_WIDTH = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_STEREO_WIDTH_get();
    public final static String C_NAME_INSTR_PIANO_POLY = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_POLY_get();
    public final static String C_NAME_INSTR_PIANO_FINE_TUNE = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_FINE_TUNE_get();
    public final static String C_NAME_INSTR_PIANO_RANDOM_TUNING = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_RANDOM_TUNING_get();
    public final static String C_NAME_INSTR_PIANO_STRETCH_TUNE = NativeAudioEngineJNI.C_NAME_INSTR_PIANO_STRETCH_TUNE_get();
    /**
     * Eight graphic EQ band names numbered from 0 to 7. The parametric EQ names further down are
     * numbered from 1 to 6, so code that builds names from an index must use the right starting
     * number for each block.
     */
    public final static String C_NAME_FX_EQ_0 = NativeAudioEngineJNI.C_NAME_FX_EQ_0_get();
    public final static String C_NAME_FX_EQ_1 = NativeAudioEngineJNI.C_NAME_FX_EQ_1_get();
    public final static String C_NAME_FX_EQ_2 = NativeAudioEngineJNI.C_NAME_FX_EQ_2_get();
    public final static String C_NAME_FX_EQ_3 = NativeAudioEngineJNI.C_NAME_FX_EQ_3_get();
    public final static String C_NAME_FX_EQ_4 = NativeAudioEngineJNI.C_NAME_FX_EQ_4_get();
    public final static String C_NAME_FX_EQ_5 = NativeAudioEngineJNI.C_NAME_FX_EQ_5_get();
    public final static String C_NAME_FX_EQ_6 = NativeAudioEngineJNI.C_NAME_FX_EQ_6_get();
    public final static String C_NAME_FX_EQ_7 = NativeAudioEngineJNI.C_NAME_FX_EQ_7_get();
    /**
     * The biquad names alternate between filter F1 and filter F2 for each property (TYPE, FREQ,
     * AMT, GAIN). Walking them in declaration order therefore switches filters at every step.
     */
    public final static String C_NAME_FX_BIQUAD_F1_TYPE = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F1_TYPE_get();
    public final static String C_NAME_FX_BIQUAD_F2_TYPE = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F2_TYPE_get();
    public final static String C_NAME_FX_BIQUAD_F1_FREQ = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F1_FREQ_get();
    public final static String C_NAME_FX_BIQUAD_F2_FREQ = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F2_FREQ_get();
    public final static String C_NAME_FX_BIQUAD_F1_AMT = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F1_AMT_get();
    public final static String C_NAME_FX_BIQUAD_F2_AMT = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F2_AMT_get();
    public final static String C_NAME_FX_BIQUAD_F1_GAIN = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F1_GAIN_get();
    public final static String C_NAME_FX_BIQUAD_F2_GAIN = NativeAudioEngineJNI.C_NAME_FX_BIQUAD_F2_GAIN_get();
    /**
     * The effect control names begin here, one block per effect. Not every block has a _WET name.
     * The simple limiter, side compressor, limiter, multiband compressor, tracker, simple amp,
     * noise gate, convolution reverb, detune, dynamics, both EQ blocks and the biquad block have
     * none. A routine that looks up a wet name for every effect must handle those cases.
     */
    public final static String C_NAME_FX_BITCRUSH_AMT = NativeAudioEngineJNI.C_NAME_FX_BITCRUSH_AMT_get();
    public final static String C_NAME_FX_BITCRUSH_IN_MIX = NativeAudioEngineJNI.C_NAME_FX_BITCRUSH_IN_MIX_get();
    public final static String C_NAME_FX_BITCRUSH_OUT_MIX = NativeAudioEngineJNI.C_NAME_FX_BITCRUSH_OUT_MIX_get();
    public final static String C_NAME_FX_BITCRUSH_WET = NativeAudioEngineJNI.C_NAME_FX_BITCRUSH_WET_get();
    /**
     * Chorus, flanger, the second phaser and pitch shift split wet into _WET_L and _WET_R names
     * instead of one _WET name.
     */
    public final static String C_NAME_FX_CHORUS_RATE = NativeAudioEngineJNI.C_NAME_FX_CHORUS_RATE_get();
    public final static String C_NAME_FX_CHORUS_WIDTH = NativeAudioEngineJNI.C_NAME_FX_CHORUS_WIDTH_get();
    public final static String C_NAME_FX_CHORUS_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_CHORUS_FEEDBACK_get();
    public final static String C_NAME_FX_CHORUS_DELAY = NativeAudioEngineJNI.C_NAME_FX_CHORUS_DELAY_get();
    public final static String C_NAME_FX_CHORUS_WET_L = NativeAudioEngineJNI.C_NAME_FX_CHORUS_WET_L_get();
    public final static String C_NAME_FX_CHORUS_WET_R = NativeAudioEngineJNI.C_NAME_FX_CHORUS_WET_R_get();
    /**
     * Six compressor names, ending with a single wet name.
     */
    public final static String C_NAME_FX_COMP_THRESH = NativeAudioEngineJNI.C_NAME_FX_COMP_THRESH_get();
    public final static String C_NAME_FX_COMP_RATIO = NativeAudioEngineJNI.C_NAME_FX_COMP_RATIO_get();
    public final static String C_NAME_FX_COMP_ATT = NativeAudioEngineJNI.C_NAME_FX_COMP_ATT_get();
    public final static String C_NAME_FX_COMP_REL = NativeAudioEngineJNI.C_NAME_FX_COMP_REL_get();
    public final static String C_NAME_FX_COMP_GAIN = NativeAudioEngineJNI.C_NAME_FX_COMP_GAIN_get();
    public final static String C_NAME_FX_COMP_WET = NativeAudioEngineJNI.C_NAME_FX_COMP_WET_get();
    public final static String C_NAME_FX_DECIMATOR_BITS = NativeAudioEngineJNI.C_NAME_FX_DECIMATOR_BITS_get();
    public final static String C_NAME_FX_DECIMATOR_RATE = NativeAudioEngineJNI.C_NAME_FX_DECIMATOR_RATE_get();
    public final static String C_NAME_FX_DECIMATOR_WET = NativeAudioEngineJNI.C_NAME_FX_DECIMATOR_WET_get();
    /**
     * The delay block includes a tempo-lock name. The second delay and the dub delay further down
     * each have their own tempo-lock name, so the three are separate controls.
     */
    public final static String C_NAME_FX_DELAY_TIME = NativeAudioEngineJNI.C_NAME_FX_DELAY_TIME_get();
    public final static String C_NAME_FX_DELAY_OUT_MIX = NativeAudioEngineJNI.C_NAME_FX_DELAY_OUT_MIX_get();
    public final static String C_NAME_FX_DELAY_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_DELAY_FEEDBACK_get();
    public final static String C_NAME_FX_DELAY_TEMPO_LOCK = NativeAudioEngineJNI.C_NAME_FX_DELAY_TEMPO_LOCK_get();
    public final static String C_NAME_FX_DELAY_WET = NativeAudioEngineJNI.C_NAME_FX_DELAY_WET_get();
    /**
     * Six filter names, including a separate minimum and maximum frequency pair.
     */
    public final static String C_NAME_FX_FILTER_CUT = NativeAudioEngineJNI.C_NAME_FX_FILTER_CUT_get();
    public final static String C_NAME_FX_FILTER_RESO = NativeAudioEngineJNI.C_NAME_FX_FILTER_RESO_get();
    public final static String C_NAME_FX_FILTER_LFO_RATE = NativeAudioEngineJNI.C_NAME_FX_FILTER_LFO_RATE_get();
    public final static String C_NAME_FX_FILTER_MIN_FREQ = NativeAudioEngineJNI.C_NAME_FX_FILTER_MIN_FREQ_get();
    public final static String C_NAME_FX_FILTER_MAX_FREQ = NativeAudioEngineJNI.C_NAME_FX_FILTER_MAX_FREQ_get();
    public final static String C_NAME_FX_FILTER_WET = NativeAudioEngineJNI.C_NAME_FX_FILTER_WET_get();
    /**
     * The flanger has both a MIX name and left and right wet names. MIX is a different control
     * from either wet name.
     */
    public final static String C_NAME_FX_FLANGER_RATE = NativeAudioEngineJNI.C_NAME_FX_FLANGER_RATE_get();
    public final static String C_NAME_FX_FLANGER_WIDTH = NativeAudioEngineJNI.C_NAME_FX_FLANGER_WIDTH_get();
    public final static String C_NAME_FX_FLANGER_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_FLANGER_FEEDBACK_get();
    public final static String C_NAME_FX_FLANGER_DELAY = NativeAudioEngineJNI.C_NAME_FX_FLANGER_DELAY_get();
    public final static String C_NAME_FX_FLANGER_MIX = NativeAudioEngineJNI.C_NAME_FX_FLANGER_MIX_get();
    public final static String C_NAME_FX_FLANGER_WET_L = NativeAudioEngineJNI.C_NAME_FX_FLANGER_WET_L_get();
    public final static String C_NAME_FX_FLANGER_WET_R = NativeAudioEngineJNI.C_NAME_FX_FLANGER_WET_R_get();
    public final static String C_NAME_FX_FM_WAVE = NativeAudioEngineJNI.C_NAME_FX_FM_WAVE_get();
    public final static String C_NAME_FX_FM_RATE = NativeAudioEngineJNI.C_NAME_FX_FM_RATE_get();
    public final static String C_NAME_FX_FM_WET = NativeAudioEngineJNI.C_NAME_FX_FM_WET_get();
    public final static String C_NAME_FX_FORMANT_VOWEL = NativeAudioEngineJNI.C_NAME_FX_FORMANT_VOWEL_get();
    public final static String C_NAME_FX_FORMANT_AMP = NativeAudioEngineJNI.C_NAME_FX_FORMANT_AMP_get();
    public final static String C_NAME_FX_FORMANT_WET = NativeAudioEngineJNI.C_NAME_FX_FORMANT_WET_get();
    /**
     * The simple limiter has only threshold, attack and release names.
     */
    public final static String C_NAME_FX_SIMPLE_LIMITER_THRESH = NativeAudioEngineJNI.C_NAME_FX_SIMPLE_LIMITER_THRESH_get();
    public final static String C_NAME_FX_SIMPLE_LIMITER_ATT = NativeAudioEngineJNI.C_NAME_FX_SIMPLE_LIMITER_ATT_get();
    public final static String C_NAME_FX_SIMPLE_LIMITER_REL = NativeAudioEngineJNI.C_NAME_FX_SIMPLE_LIMITER_REL_get();
    public final static String C_NAME_FX_LPHP_LP_CUT = NativeAudioEngineJNI.C_NAME_FX_LPHP_LP_CUT_get();
    public final static String C_NAME_FX_LPHP_HP_CUT = NativeAudioEngineJNI.C_NAME_FX_LPHP_HP_CUT_get();
    public final static String C_NAME_FX_LPHP_WET = NativeAudioEngineJNI.C_NAME_FX_LPHP_WET_get();
    /**
     * The first phaser uses a single _WET name, while the second phaser splits wet by channel.
     */
    public final static String C_NAME_FX_PHASER_RATE = NativeAudioEngineJNI.C_NAME_FX_PHASER_RATE_get();
    public final static String C_NAME_FX_PHASER_FB = NativeAudioEngineJNI.C_NAME_FX_PHASER_FB_get();
    public final static String C_NAME_FX_PHASER_DEPTH = NativeAudioEngineJNI.C_NAME_FX_PHASER_DEPTH_get();
    public final static String C_NAME_FX_PHASER_MIN_FREQ = NativeAudioEngineJNI.C_NAME_FX_PHASER_MIN_FREQ_get();
    public final static String C_NAME_FX_PHASER_MAX_FREQ = NativeAudioEngineJNI.C_NAME_FX_PHASER_MAX_FREQ_get();
    public final static String C_NAME_FX_PHASER_WET = NativeAudioEngineJNI.C_NAME_FX_PHASER_WET_get();
    public final static String C_NAME_FX_PHASER2_RATE = NativeAudioEngineJNI.C_NAME_FX_PHASER2_RATE_get();
    public final static String C_NAME_FX_PHASER2_WIDTH = NativeAudioEngineJNI.C_NAME_FX_PHASER2_WIDTH_get();
    public final static String C_NAME_FX_PHASER2_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_PHASER2_FEEDBACK_get();
    public final static String C_NAME_FX_PHASER2_STAGES = NativeAudioEngineJNI.C_NAME_FX_PHASER2_STAGES_get();
    public final static String C_NAME_FX_PHASER2_WET_L = NativeAudioEngineJNI.C_NAME_FX_PHASER2_WET_L_get();
    public final static String C_NAME_FX_PHASER2_WET_R = NativeAudioEngineJNI.C_NAME_FX_PHASER2_WET_R_get();
    public final static String C_NAME_FX_PITCH_SHIFT_FINE = NativeAudioEngineJNI.C_NAME_FX_PITCH_SHIFT_FINE_get();
    public final static String C_NAME_FX_PITCH_SHIFT_COARSE = NativeAudioEngineJNI.C_NAME_FX_PITCH_SHIFT_COARSE_get();
    public final static String C_NAME_FX_PITCH_SHIFT_WET_L = NativeAudioEngineJNI.C_NAME_FX_PITCH_SHIFT_WET_L_get();
    public final static String C_NAME_FX_PITCH_SHIFT_WET_R = NativeAudioEngineJNI.C_NAME_FX_PITCH_SHIFT_WET_R_get();
    public final static String C_NAME_FX_PITCH_SHIFT_QUALITY = NativeAudioEngineJNI.C_NAME_FX_PITCH_SHIFT_QUALITY_get();
    /**
     * The freeverb block has both WET and DRY names, while most other effects have only a wet
     * name.
     */
    public final static String C_NAME_FX_FREEVERB_SIZE = NativeAudioEngineJNI.C_NAME_FX_FREEVERB_SIZE_get();
    public final static String C_NAME_FX_FREEVERB_DAMPING = NativeAudioEngineJNI.C_NAME_FX_FREEVERB_DAMPING_get();
    public final static String C_NAME_FX_FREEVERB_WET = NativeAudioEngineJNI.C_NAME_FX_FREEVERB_WET_get();
    public final static String C_NAME_FX_FREEVERB_DRY = NativeAudioEngineJNI.C_NAME_FX_FREEVERB_DRY_get();
    public final static String C_NAME_FX_FREEVERB_WIDTH = NativeAudioEngineJNI.C_NAME_FX_FREEVERB_WIDTH_get();
    public final static String C_NAME_FX_WAHWAH_RATE = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_RATE_get();
    public final static String C_NAME_FX_WAHWAH_PHASE = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_PHASE_get();
    public final static String C_NAME_FX_WAHWAH_DEPTH = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_DEPTH_get();
    public final static String C_NAME_FX_WAHWAH_RESO = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_RESO_get();
    public final static String C_NAME_FX_WAHWAH_OFFSET = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_OFFSET_get();
    public final static String C_NAME_FX_WAHWAH_WET = NativeAudioEngineJNI.C_NAME_FX_WAHWAH_WET_get();
    public final static String C_NAME_FX_WAVE_SHAPER_AMT = NativeAudioEngineJNI.C_NAME_FX_WAVE_SHAPER_AMT_get();
    public final static String C_NAME_FX_WAVE_SHAPER_LVL = NativeAudioEngineJNI.C_NAME_FX_WAVE_SHAPER_LVL_get();
    public final static String C_NAME_FX_WAVE_SHAPER_WET = NativeAudioEngineJNI.C_NAME_FX_WAVE_SHAPER_WET_get();
    /**
     * Ten MVERB names, ending with a wet name after two separate mix names.
     */
    public final static String C_NAME_FX_MVERB_DAMP = NativeAudioEngineJNI.C_NAME_FX_MVERB_DAMP_get();
    public final static String C_NAME_FX_MVERB_DENSITY = NativeAudioEngineJNI.C_NAME_FX_MVERB_DENSITY_get();
    public final static String C_NAME_FX_MVERB_BANDWIDTH = NativeAudioEngineJNI.C_NAME_FX_MVERB_BANDWIDTH_get();
    public final static String C_NAME_FX_MVERB_DECAY = NativeAudioEngineJNI.C_NAME_FX_MVERB_DECAY_get();
    public final static String C_NAME_FX_MVERB_PREDELAY = NativeAudioEngineJNI.C_NAME_FX_MVERB_PREDELAY_get();
    public final static String C_NAME_FX_MVERB_SIZE = NativeAudioEngineJNI.C_NAME_FX_MVERB_SIZE_get();
    public final static String C_NAME_FX_MVERB_GAIN = NativeAudioEngineJNI.C_NAME_FX_MVERB_GAIN_get();
    public final static String C_NAME_FX_MVERB_MIX = NativeAudioEngineJNI.C_NAME_FX_MVERB_MIX_get();
    public final static String C_NAME_FX_MVERB_EARLY_MIX = NativeAudioEngineJNI.C_NAME_FX_MVERB_EARLY_MIX_get();
    public final static String C_NAME_FX_MVERB_WET = NativeAudioEngineJNI.C_NAME_FX_MVERB_WET_get();
    public final static String C_NAME_FX_PITCH_CORRECTION_KEY = NativeAudioEngineJNI.C_NAME_FX_PITCH_CORRECTION_KEY_get();
    public final static String C_NAME_FX_PITCH_CORRECTION_QUALITY = NativeAudioEngineJNI.C_NAME_FX_PITCH_CORRECTION_QUALITY_get();
    public final static String C_NAME_FX_PITCH_CORRECTION_WET = NativeAudioEngineJNI.C_NAME_FX_PITCH_CORRECTION_WET_get();
    public final static String C_NAME_FX_HARMONIZER_WIDTH = NativeAudioEngineJNI.C_NAME_FX_HARMONIZER_WIDTH_get();
    public final static String C_NAME_FX_HARMONIZER_AMP = NativeAudioEngineJNI.C_NAME_FX_HARMONIZER_AMP_get();
    public final static String C_NAME_FX_HARMONIZER_TYPE = NativeAudioEngineJNI.C_NAME_FX_HARMONIZER_TYPE_get();
    public final static String C_NAME_FX_HARMONIZER_WET = NativeAudioEngineJNI.C_NAME_FX_HARMONIZER_WET_get();
    public final static String C_NAME_FX_MEGAPHONE_CUTOFF = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_CUTOFF_get();
    public final static String C_NAME_FX_MEGAPHONE_CLIP = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_CLIP_get();
    public final static String C_NAME_FX_MEGAPHONE_PRE_GAIN = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_PRE_GAIN_get();
    public final static String C_NAME_FX_MEGAPHONE_POST_GAIN = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_POST_GAIN_get();
    public final static String C_NAME_FX_MEGAPHONE_NOISE = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_NOISE_get();
    public final static String C_NAME_FX_MEGAPHONE_WET = NativeAudioEngineJNI.C_NAME_FX_MEGAPHONE_WET_get();
    /**
     * The side compressor names include LOOP_IDS. This is the only effect name here whose suffix
     * refers to loops.
     */
    public final static String C_NAME_FX_SIDE_COMP_THRESH = NativeAudioEngineJNI.C_NAME_FX_SIDE_COMP_THRESH_get();
    public final static String C_NAME_FX_SIDE_COMP_RATIO = NativeAudioEngineJNI.C_NAME_FX_SIDE_COMP_RATIO_get();
    public final static String C_NAME_FX_SIDE_COMP_ATT = NativeAudioEngineJNI.C_NAME_FX_SIDE_COMP_ATT_get();
    public final static String C_NAME_FX_SIDE_COMP_REL = NativeAudioEngineJNI.C_NAME_FX_SIDE_COMP_REL_get();
    public final static String C_NAME_FX_SIDE_COMP_LOOP_IDS = NativeAudioEngineJNI.C_NAME_FX_SIDE_COMP_LOOP_IDS_get();
    public final static String C_NAME_FX_DISTORTION_THRESH = NativeAudioEngineJNI.C_NAME_FX_DISTORTION_THRESH_get();
    public final static String C_NAME_FX_DISTORTION_GAIN = NativeAudioEngineJNI.C_NAME_FX_DISTORTION_GAIN_get();
    public final static String C_NAME_FX_DISTORTION_WET = NativeAudioEngineJNI.C_NAME_FX_DISTORTION_WET_get();
    public final static String C_NAME_FX_DISTORTION_TYPE = NativeAudioEngineJNI.C_NAME_FX_DISTORTION_TYPE_get();
    /**
     * Six stereo names, ending with a wet name.
     */
    public final static String C_NAME_FX_STEREO_WIDTH = NativeAudioEngineJNI.C_NAME_FX_STEREO_WIDTH_get();
    public final static String C_NAME_FX_STEREO_DELAY = NativeAudioEngineJNI.C_NAME_FX_STEREO_DELAY_get();
    public final static String C_NAME_FX_STEREO_BAL = NativeAudioEngineJNI.C_NAME_FX_STEREO_BAL_get();
    public final static String C_NAME_FX_STEREO_MOD = NativeAudioEngineJNI.C_NAME_FX_STEREO_MOD_get();
    public final static String C_NAME_FX_STEREO_RATE = NativeAudioEngineJNI.C_NAME_FX_STEREO_RATE_get();
    public final static String C_NAME_FX_STEREO_WET = NativeAudioEngineJNI.C_NAME_FX_STEREO_WET_get();
    /**
     * The ambience block uses MIX and OUTPUT and has no wet name.
     */
    public final static String C_NAME_FX_AMBIENCE_SIZE = NativeAudioEngineJNI.C_NAME_FX_AMBIENCE_SIZE_get();
    public final static String C_NAME_FX_AMBIENCE_HF_DAMP = NativeAudioEngineJNI.C_NAME_FX_AMBIENCE_HF_DAMP_get();
    public final static String C_NAME_FX_AMBIENCE_MIX = NativeAudioEngineJNI.C_NAME_FX_AMBIENCE_MIX_get();
    public final static String C_NAME_FX_AMBIENCE_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_AMBIENCE_OUTPUT_get();
    /**
     * The multiband distortion names have three bands (L, M, H), each with a DIST and an OUT name,
     * plus LM and MH crossover names. Its wet name is C_NAME_FX_MB_WET, without the DIST part, so
     * building it from the block prefix would give a name that does not exist.
     */
    public final static String C_NAME_FX_MB_DIST_LISTEN = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_LISTEN_get();
    public final static String C_NAME_FX_MB_DIST_LM = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_LM_get();
    public final static String C_NAME_FX_MB_DIST_MH = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_MH_get();
    public final static String C_NAME_FX_MB_DIST_L_DIST = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_L_DIST_get();
    public final static String C_NAME_FX_MB_DIST_M_DIST = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_M_DIST_get();
    public final static String C_NAME_FX_MB_DIST_H_DIST = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_H_DIST_get();
    public final static String C_NAME_FX_MB_DIST_L_OUT = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_L_OUT_get();
    public final static String C_NAME_FX_MB_DIST_M_OUT = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_M_OUT_get();
    public final static String C_NAME_FX_MB_DIST_H_OUT = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_H_OUT_get();
    public final static String C_NAME_FX_MB_DIST_MODE = NativeAudioEngineJNI.C_NAME_FX_MB_DIST_MODE_get();
    public final static String C_NAME_FX_MB_WET = NativeAudioEngineJNI.C_NAME_FX_MB_WET_get();
    /**
     * Eight guitar amp names.
     */
    public final static String C_NAME_FX_GUITAR_AMP_SEL = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_SEL_get();
    public final static String C_NAME_FX_GUITAR_AMP_DRIVE = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_DRIVE_get();
    public final static String C_NAME_FX_GUITAR_AMP_BIAS = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_BIAS_get();
    public final static String C_NAME_FX_GUITAR_AMP_OUT = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_OUT_get();
    public final static String C_NAME_FX_GUITAR_AMP_STEREO = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_STEREO_get();
    public final static String C_NAME_FX_GUITAR_AMP_FREQ = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_FREQ_get();
    public final static String C_NAME_FX_GUITAR_AMP_RESO = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_RESO_get();
    public final static String C_NAME_FX_GUITAR_AMP_WET = NativeAudioEngineJNI.C_NAME_FX_GUITAR_AMP_WET_get();
    public final static String C_NAME_FX_DE_ESSER_THRESH = NativeAudioEngineJNI.C_NAME_FX_DE_ESSER_THRESH_get();
    public final static String C_NAME_FX_DE_ESSER_FREQ = NativeAudioEngineJNI.C_NAME_FX_DE_ESSER_FREQ_get();
    public final static String C_NAME_FX_DE_ESSER_DRIVE = NativeAudioEngineJNI.C_NAME_FX_DE_ESSER_DRIVE_get();
    public final static String C_NAME_FX_DE_ESSER_WET = NativeAudioEngineJNI.C_NAME_FX_DE_ESSER_WET_get();
    /**
     * Seven degrade names.
     */
    public final static String C_NAME_FX_DEGRADE_HEADROOM = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_HEADROOM_get();
    public final static String C_NAME_FX_DEGRADE_QUANT = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_QUANT_get();
    public final static String C_NAME_FX_DEGRADE_RATE = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_RATE_get();
    public final static String C_NAME_FX_DEGRADE_POST_FILT = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_POST_FILT_get();
    public final static String C_NAME_FX_DEGRADE_NON_LIN = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_NON_LIN_get();
    public final static String C_NAME_FX_DEGRADE_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_OUTPUT_get();
    public final static String C_NAME_FX_DEGRADE_WET = NativeAudioEngineJNI.C_NAME_FX_DEGRADE_WET_get();
    /**
     * The second delay has separate left and right delay names, unlike the first delay, which has
     * a single TIME name.
     */
    public final static String C_NAME_FX_DELAY2_L_DELAY = NativeAudioEngineJNI.C_NAME_FX_DELAY2_L_DELAY_get();
    public final static String C_NAME_FX_DELAY2_R_DELAY = NativeAudioEngineJNI.C_NAME_FX_DELAY2_R_DELAY_get();
    public final static String C_NAME_FX_DELAY2_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_DELAY2_FEEDBACK_get();
    public final static String C_NAME_FX_DELAY2_FB_TOME = NativeAudioEngineJNI.C_NAME_FX_DELAY2_FB_TOME_get();
    public final static String C_NAME_FX_DELAY2_MIX = NativeAudioEngineJNI.C_NAME_FX_DELAY2_MIX_get();
    public final static String C_NAME_FX_DELAY2_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_DELAY2_OUTPUT_get();
    public final static String C_NAME_FX_DELAY2_TEMPO_LOCK = NativeAudioEngineJNI.C_NAME_FX_DELAY2_TEMPO_LOCK_get();
    public final static String C_NAME_FX_DELAY2_WET = NativeAudioEngineJNI.C_NAME_FX_DELAY2_WET_get();
    /**
     * The detune block has MIX, OUTPUT and LAT names but no wet name.
     */
    public final static String C_NAME_FX_DETUNE_DETUNE = NativeAudioEngineJNI.C_NAME_FX_DETUNE_DETUNE_get();
    public final static String C_NAME_FX_DETUNE_MIX = NativeAudioEngineJNI.C_NAME_FX_DETUNE_MIX_get();
    public final static String C_NAME_FX_DETUNE_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_DETUNE_OUTPUT_get();
    public final static String C_NAME_FX_DETUNE_LAT = NativeAudioEngineJNI.C_NAME_FX_DETUNE_LAT_get();
    public final static String C_NAME_FX_DITHER_WORD_LEN = NativeAudioEngineJNI.C_NAME_FX_DITHER_WORD_LEN_get();
    public final static String C_NAME_FX_DITHER_DITHER = NativeAudioEngineJNI.C_NAME_FX_DITHER_DITHER_get();
    public final static String C_NAME_FX_DITHER_DITHER_AMP = NativeAudioEngineJNI.C_NAME_FX_DITHER_DITHER_AMP_get();
    public final static String C_NAME_FX_DITHER_DC_TRIM = NativeAudioEngineJNI.C_NAME_FX_DITHER_DC_TRIM_get();
    public final static String C_NAME_FX_DITHER_ZOOM = NativeAudioEngineJNI.C_NAME_FX_DITHER_ZOOM_get();
    public final static String C_NAME_FX_DITHER_WET = NativeAudioEngineJNI.C_NAME_FX_DITHER_WET_get();
    /**
     * Eight dub delay names, with the tempo-lock name last.
     */
    public final static String C_NAME_FX_DUB_DEL_DELAY = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_DELAY_get();
    public final static String C_NAME_FX_DUB_DEL_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_FEEDBACK_get();
    public final static String C_NAME_FX_DUB_DEL_TONE = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_TONE_get();
    public final static String C_NAME_FX_DUB_DEL_LFO_DEP = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_LFO_DEP_get();
    public final static String C_NAME_FX_DUB_DEL_LFO_RATE = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_LFO_RATE_get();
    public final static String C_NAME_FX_DUB_DEL_WET = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_WET_get();
    public final static String C_NAME_FX_DUB_DEL_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_OUTPUT_get();
    public final static String C_NAME_FX_DUB_DEL_TEMPO_LOCK = NativeAudioEngineJNI.C_NAME_FX_DUB_DEL_TEMPO_LOCK_get();
    /**
     * The dynamics block has ten names, including a limiter name and three gate names. It ends
     * with MIX rather than a wet name.
     */
    public final static String C_NAME_FX_DYNAMICS_THRESH = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_THRESH_get();
    public final static String C_NAME_FX_DYNAMICS_RATIO = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_RATIO_get();
    public final static String C_NAME_FX_DYNAMICS_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_OUTPUT_get();
    public final static String C_NAME_FX_DYNAMICS_ATTACK = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_ATTACK_get();
    public final static String C_NAME_FX_DYNAMICS_RELEASE = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_RELEASE_get();
    public final static String C_NAME_FX_DYNAMICS_LIMITER = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_LIMITER_get();
    public final static String C_NAME_FX_DYNAMICS_GATE_THR = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_GATE_THR_get();
    public final static String C_NAME_FX_DYNAMICS_GATE_ATT = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_GATE_ATT_get();
    public final static String C_NAME_FX_DYNAMICS_GATE_REL = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_GATE_REL_get();
    public final static String C_NAME_FX_DYNAMICS_MIX = NativeAudioEngineJNI.C_NAME_FX_DYNAMICS_MIX_get();
    /**
     * The rotary speaker block splits speed into coarse and fine names, which are not next to each
     * other: SPEED_FINE comes after OUTPUT.
     */
    public final static String C_NAME_FX_LESLIE_SPEED_CRS = NativeAudioEngineJNI.C_NAME_FX_LESLIE_SPEED_CRS_get();
    public final static String C_NAME_FX_LESLIE_LO_WIDTH = NativeAudioEngineJNI.C_NAME_FX_LESLIE_LO_WIDTH_get();
    public final static String C_NAME_FX_LESLIE_LO_THROB = NativeAudioEngineJNI.C_NAME_FX_LESLIE_LO_THROB_get();
    public final static String C_NAME_FX_LESLIE_HI_WIDTH = NativeAudioEngineJNI.C_NAME_FX_LESLIE_HI_WIDTH_get();
    public final static String C_NAME_FX_LESLIE_HI_DEPTH = NativeAudioEngineJNI.C_NAME_FX_LESLIE_HI_DEPTH_get();
    public final static String C_NAME_FX_LESLIE_HI_THROB = NativeAudioEngineJNI.C_NAME_FX_LESLIE_HI_THROB_get();
    public final static String C_NAME_FX_LESLIE_X_OVER = NativeAudioEngineJNI.C_NAME_FX_LESLIE_X_OVER_get();
    public final static String C_NAME_FX_LESLIE_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_LESLIE_OUTPUT_get();
    public final static String C_NAME_FX_LESLIE_SPEED_FINE = NativeAudioEngineJNI.C_NAME_FX_LESLIE_SPEED_FINE_get();
    public final static String C_NAME_FX_LESLIE_WET = NativeAudioEngineJNI.C_NAME_FX_LESLIE_WET_get();
    public final static String C_NAME_FX_LIMITER_THRESH = NativeAudioEngineJNI.C_NAME_FX_LIMITER_THRESH_get();
    public final static String C_NAME_FX_LIMITER_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_LIMITER_OUTPUT_get();
    public final static String C_NAME_FX_LIMITER_ATT = NativeAudioEngineJNI.C_NAME_FX_LIMITER_ATT_get();
    public final static String C_NAME_FX_LIMITER_REL = NativeAudioEngineJNI.C_NAME_FX_LIMITER_REL_get();
    public final static String C_NAME_FX_LIMITER_KNEE = NativeAudioEngineJNI.C_NAME_FX_LIMITER_KNEE_get();
    /**
     * The multiband compressor follows the same L, M, H band pattern as the multiband distortion,
     * with COMP in place of DIST. It adds attack, release, stereo and process names and has no wet
     * name of either form.
     */
    public final static String C_NAME_FX_MULTIBAND_COMP_LISTEN = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_LISTEN_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_LM = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_LM_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_MH = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_MH_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_L_COMP = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_L_COMP_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_M_COMP = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_M_COMP_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_H_COMP = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_H_COMP_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_L_OUT = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_L_OUT_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_M_OUT = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_M_OUT_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_H_OUT = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_H_OUT_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_ATT = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_ATT_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_REL = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_REL_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_STEREO = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_STEREO_get();
    public final static String C_NAME_FX_MULTIBAND_COMP_PROCESS = NativeAudioEngineJNI.C_NAME_FX_MULTIBAND_COMP_PROCESS_get();
    /**
     * Four overdrive names, followed by eight REPSYCHO names.
     */
    public final static String C_NAME_FX_OVERDRIVE_DRIVE = NativeAudioEngineJNI.C_NAME_FX_OVERDRIVE_DRIVE_get();
    public final static String C_NAME_FX_OVERDRIVE_MUFFLE = NativeAudioEngineJNI.C_NAME_FX_OVERDRIVE_MUFFLE_get();
    public final static String C_NAME_FX_OVERDRIVE_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_OVERDRIVE_OUTPUT_get();
    public final static String C_NAME_FX_OVERDRIVE_WET = NativeAudioEngineJNI.C_NAME_FX_OVERDRIVE_WET_get();
    public final static String C_NAME_FX_REPSYCHO_TUNE = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_TUNE_get();
    public final static String C_NAME_FX_REPSYCHO_FINE = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_FINE_get();
    public final static String C_NAME_FX_REPSYCHO_DECAY = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_DECAY_get();
    public final static String C_NAME_FX_REPSYCHO_THRESH = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_THRESH_get();
    public final static String C_NAME_FX_REPSYCHO_HOLD = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_HOLD_get();
    public final static String C_NAME_FX_REPSYCHO_MIX = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_MIX_get();
    public final static String C_NAME_FX_REPSYCHO_Q = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_Q_get();
    public final static String C_NAME_FX_REPSYCHO_WET = NativeAudioEngineJNI.C_NAME_FX_REPSYCHO_WET_get();
    /**
     * Twelve resonant filter names, including a trigger and a tempo-lock name.
     */
    public final static String C_NAME_FX_RESO_FILT_FREQ = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_FREQ_get();
    public final static String C_NAME_FX_RESO_FILT_RES = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_RES_get();
    public final static String C_NAME_FX_RESO_FILT_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_OUTPUT_get();
    public final static String C_NAME_FX_RESO_FILT_ENV = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_ENV_get();
    public final static String C_NAME_FX_RESO_FILT_ATT = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_ATT_get();
    public final static String C_NAME_FX_RESO_FILT_REL = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_REL_get();
    public final static String C_NAME_FX_RESO_FILT_LFO = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_LFO_get();
    public final static String C_NAME_FX_RESO_FILT_LFO_RATE = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_LFO_RATE_get();
    public final static String C_NAME_FX_RESO_FILT_TRIGGER = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_TRIGGER_get();
    public final static String C_NAME_FX_RESO_FILT_MAX_FREQ = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_MAX_FREQ_get();
    public final static String C_NAME_FX_RESO_FILT_TEMPO_LOCK = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_TEMPO_LOCK_get();
    public final static String C_NAME_FX_RESO_FILT_WET = NativeAudioEngineJNI.C_NAME_FX_RESO_FILT_WET_get();
    /**
     * Ring modulator, autopan and splitter blocks. The splitter pairs FREQ with FREQ_SW and LVL
     * with LVL_SW.
     */
    public final static String C_NAME_FX_RINGMOD_FREQ = NativeAudioEngineJNI.C_NAME_FX_RINGMOD_FREQ_get();
    public final static String C_NAME_FX_RINGMOD_FINE = NativeAudioEngineJNI.C_NAME_FX_RINGMOD_FINE_get();
    public final static String C_NAME_FX_RINGMOD_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_RINGMOD_FEEDBACK_get();
    public final static String C_NAME_FX_RINGMOD_WET = NativeAudioEngineJNI.C_NAME_FX_RINGMOD_WET_get();
    public final static String C_NAME_FX_AUTOPAN_PAN = NativeAudioEngineJNI.C_NAME_FX_AUTOPAN_PAN_get();
    public final static String C_NAME_FX_AUTOPAN_AUTO = NativeAudioEngineJNI.C_NAME_FX_AUTOPAN_AUTO_get();
    public final static String C_NAME_FX_AUTOPAN_WET = NativeAudioEngineJNI.C_NAME_FX_AUTOPAN_WET_get();
    public final static String C_NAME_FX_SPLITTER_MODE = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_MODE_get();
    public final static String C_NAME_FX_SPLITTER_FREQ = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_FREQ_get();
    public final static String C_NAME_FX_SPLITTER_FREQ_SW = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_FREQ_SW_get();
    public final static String C_NAME_FX_SPLITTER_LVL = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_LVL_get();
    public final static String C_NAME_FX_SPLITTER_LVL_SW = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_LVL_SW_get();
    public final static String C_NAME_FX_SPLITTER_ENV = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_ENV_get();
    public final static String C_NAME_FX_SPLITTER_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_OUTPUT_get();
    public final static String C_NAME_FX_SPLITTER_WET = NativeAudioEngineJNI.C_NAME_FX_SPLITTER_WET_get();
    /**
     * Six thru-zero names, followed by eight tracker names. The tracker block ends with OUTPUT and
     * has no wet name.
     */
    public final static String C_NAME_FX_THRU_ZERO_RATE = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_RATE_get();
    public final static String C_NAME_FX_THRU_ZERO_DEPTH = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_DEPTH_get();
    public final static String C_NAME_FX_THRU_ZERO_MIX = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_MIX_get();
    public final static String C_NAME_FX_THRU_ZERO_FEEDBACK = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_FEEDBACK_get();
    public final static String C_NAME_FX_THRU_ZERO_DEPTH_MOD = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_DEPTH_MOD_get();
    public final static String C_NAME_FX_THRU_ZERO_WET = NativeAudioEngineJNI.C_NAME_FX_THRU_ZERO_WET_get();
    public final static String C_NAME_FX_TRACKER_MODE = NativeAudioEngineJNI.C_NAME_FX_TRACKER_MODE_get();
    public final static String C_NAME_FX_TRACKER_DYNAMICS = NativeAudioEngineJNI.C_NAME_FX_TRACKER_DYNAMICS_get();
    public final static String C_NAME_FX_TRACKER_MIX = NativeAudioEngineJNI.C_NAME_FX_TRACKER_MIX_get();
    public final static String C_NAME_FX_TRACKER_GLIDE = NativeAudioEngineJNI.C_NAME_FX_TRACKER_GLIDE_get();
    public final static String C_NAME_FX_TRACKER_TRNSPOSE = NativeAudioEngineJNI.C_NAME_FX_TRACKER_TRNSPOSE_get();
    public final static String C_NAME_FX_TRACKER_MAX = NativeAudioEngineJNI.C_NAME_FX_TRACKER_MAX_get();
    public final static String C_NAME_FX_TRACKER_TRIGGER = NativeAudioEngineJNI.C_NAME_FX_TRACKER_TRIGGER_get();
    public final static String C_NAME_FX_TRACKER_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_TRACKER_OUTPUT_get();
    /**
     * Shepard, sub bass and simple amp blocks. The simple amp has only gain and balance names.
     */
    public final static String C_NAME_FX_SHEPARD_MODE = NativeAudioEngineJNI.C_NAME_FX_SHEPARD_MODE_get();
    public final static String C_NAME_FX_SHEPARD_RATE = NativeAudioEngineJNI.C_NAME_FX_SHEPARD_RATE_get();
    public final static String C_NAME_FX_SHEPARD_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_SHEPARD_OUTPUT_get();
    public final static String C_NAME_FX_SHEPARD_WET = NativeAudioEngineJNI.C_NAME_FX_SHEPARD_WET_get();
    public final static String C_NAME_FX_SUB_BASS_TYPE = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_TYPE_get();
    public final static String C_NAME_FX_SUB_BASS_LEVEL = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_LEVEL_get();
    public final static String C_NAME_FX_SUB_BASS_TUNE = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_TUNE_get();
    public final static String C_NAME_FX_SUB_BASS_DRY_MIX = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_DRY_MIX_get();
    public final static String C_NAME_FX_SUB_BASS_THRESH = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_THRESH_get();
    public final static String C_NAME_FX_SUB_BASS_REL = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_REL_get();
    public final static String C_NAME_FX_SUB_BASS_WET = NativeAudioEngineJNI.C_NAME_FX_SUB_BASS_WET_get();
    public final static String C_NAME_FX_SIMPLE_AMP_GAIN = NativeAudioEngineJNI.C_NAME_FX_SIMPLE_AMP_GAIN_get();
    public final static String C_NAME_FX_SIMPLE_AMP_BAL = NativeAudioEngineJNI.C_NAME_FX_SIMPLE_AMP_BAL_get();
    /**
     * Six noise gate names with no wet name.
     */
    public final static String C_NAME_FX_NOISE_GATE_DEDUCTION = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_DEDUCTION_get();
    public final static String C_NAME_FX_NOISE_GATE_SENSITIVITY = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_SENSITIVITY_get();
    public final static String C_NAME_FX_NOISE_GATE_REDUCTION = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_REDUCTION_get();
    public final static String C_NAME_FX_NOISE_GATE_RELEASE = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_RELEASE_get();
    public final static String C_NAME_FX_NOISE_GATE_SLOPE = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_SLOPE_get();
    public final static String C_NAME_FX_NOISE_GATE_THRESH = NativeAudioEngineJNI.C_NAME_FX_NOISE_GATE_THRESH_get();
    /**
     * The transient names include two crossed pairs, ATT_REL and REL_ATT, which are separate
     * controls despite the similar names.
     */
    public final static String C_NAME_FX_TRANSIENTS_ATTACK = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_ATTACK_get();
    public final static String C_NAME_FX_TRANSIENTS_RELEASE = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_RELEASE_get();
    public final static String C_NAME_FX_TRANSIENTS_OUTPUT = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_OUTPUT_get();
    public final static String C_NAME_FX_TRANSIENTS_FILTER = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_FILTER_get();
    public final static String C_NAME_FX_TRANSIENTS_ATT_REL = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_ATT_REL_get();
    public final static String C_NAME_FX_TRANSIENTS_REL_ATT = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_REL_ATT_get();
    public final static String C_NAME_FX_TRANSIENTS_WET = NativeAudioEngineJNI.C_NAME_FX_TRANSIENTS_WET_get();
    /**
     * The convolution reverb has a single TYPE name.
     */
    public final static String C_NAME_FX_CONVOLVE_RVRB_TYPE = NativeAudioEngineJNI.C_NAME_FX_CONVOLVE_RVRB_TYPE_get();
    /**
     * Five soft clip names, with TYPE declared after the wet name.
     */
    public final static String C_NAME_FX_SOFT_CLIP_PRE_GAIN = NativeAudioEngineJNI.C_NAME_FX_SOFT_CLIP_PRE_GAIN_get();
    public final static String C_NAME_FX_SOFT_CLIP_AMT = NativeAudioEngineJNI.C_NAME_FX_SOFT_CLIP_AMT_get();
    public final static String C_NAME_FX_SOFT_CLIP_POST_GAIN = NativeAudioEngineJNI.C_NAME_FX_SOFT_CLIP_POST_GAIN_get();
    public final static String C_NAME_FX_SOFT_CLIP_WET = NativeAudioEngineJNI.C_NAME_FX_SOFT_CLIP_WET_get();
    public final static String C_NAME_FX_SOFT_CLIP_TYPE = NativeAudioEngineJNI.C_NAME_FX_SOFT_CLIP_TYPE_get();
    /**
     * The parametric EQ names come in six numbered groups. Each group has TYPE, FOURTH_ORDER,
     * FREQ, GAIN and Q, in that order. PARAMETRIC_EQ_POINT_CNT is a separate getter, and the Java
     * code does not compare it with these six groups.
     */
    public final static String C_NAME_FX_PM_EQ_TYPE_1 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_1_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_1 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_1_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_1 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_1_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_1 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_1_get();
    public final static String C_NAME_FX_PM_EQ_Q_1 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_1_get();
    public final static String C_NAME_FX_PM_EQ_TYPE_2 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_2_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_2 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_2_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_2 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_2_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_2 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_2_get();
    public final static String C_NAME_FX_PM_EQ_Q_2 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_2_get();
    public final static String C_NAME_FX_PM_EQ_TYPE_3 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_3_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_3 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_3_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_3 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_3_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_3 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_3_get();
    public final static String C_NAME_FX_PM_EQ_Q_3 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_3_get();
    public final static String C_NAME_FX_PM_EQ_TYPE_4 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_4_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_4 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_4_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_4 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_4_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_4 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_4_get();
    public final static String C_NAME_FX_PM_EQ_Q_4 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_4_get();
    public final static String C_NAME_FX_PM_EQ_TYPE_5 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_5_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_5 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_5_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_5 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_5_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_5 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_5_get();
    public final static String C_NAME_FX_PM_EQ_Q_5 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_5_get();
    public final static String C_NAME_FX_PM_EQ_TYPE_6 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_TYPE_6_get();
    public final static String C_NAME_FX_PM_EQ_FOURTH_ORDER_6 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FOURTH_ORDER_6_get();
    public final static String C_NAME_FX_PM_EQ_FREQ_6 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_FREQ_6_get();
    public final static String C_NAME_FX_PM_EQ_GAIN_6 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_GAIN_6_get();
    public final static String C_NAME_FX_PM_EQ_Q_6 = NativeAudioEngineJNI.C_NAME_FX_PM_EQ_Q_6_get();
    /**
     * Three encoder type codes, which must be matched with comparisons rather than switch labels.
     */
    public final static int ENCODE_TYPE_MP3 = NativeAudioEngineJNI.ENCODE_TYPE_MP3_get();
    public final static int ENCODE_TYPE_OGG = NativeAudioEngineJNI.ENCODE_TYPE_OGG_get();
    public final static int ENCODE_TYPE_WAV = NativeAudioEngineJNI.ENCODE_TYPE_WAV_get();
    /**
     * This count comes straight from the native side. Sizing an array with it would throw
     * NegativeArraySizeException if it were ever negative, since no check here rejects such a
     * value.
     */
    public final static int PARAMETRIC_EQ_POINT_CNT = NativeAudioEngineJNI.PARAMETRIC_EQ_POINT_CNT_get();
    /**
     * Eight filter order codes: four plain and four steep. Each is a separate int, so nothing here
     * makes a steep code relate arithmetically to its plain partner.
     */
    public final static int SECOND_ORDER = NativeAudioEngineJNI.SECOND_ORDER_get();
    public final static int FOURTH_ORDER = NativeAudioEngineJNI.FOURTH_ORDER_get();
    public final static int SIXTH_ORDER = NativeAudioEngineJNI.SIXTH_ORDER_get();
    public final static int EIGHTH_ORDER = NativeAudioEngineJNI.EIGHTH_ORDER_get();
    public final static int SECOND_ORDER_STEEP = NativeAudioEngineJNI.SECOND_ORDER_STEEP_get();
    public final static int FOURTH_ORDER_STEEP = NativeAudioEngineJNI.FOURTH_ORDER_STEEP_get();
    public final static int SIXTH_ORDER_STEEP = NativeAudioEngineJNI.SIXTH_ORDER_STEEP_get();
    public final static int EIGHTH_ORDER_STEEP = NativeAudioEngineJNI.EIGHTH_ORDER_STEEP_get();
    /**
     * Five loop sort codes, each read independently.
     */
    public final static int LOOP_SORT_TYPE = NativeAudioEngineJNI.LOOP_SORT_TYPE_get();
    public final static int LOOP_SORT_NAME = NativeAudioEngineJNI.LOOP_SORT_NAME_get();
    public final static int LOOP_SORT_DATE = NativeAudioEngineJNI.LOOP_SORT_DATE_get();
    public final static int LOOP_SORT_LENGTH = NativeAudioEngineJNI.LOOP_SORT_LENGTH_get();
    public final static int LOOP_SORT_FREQUENCY = NativeAudioEngineJNI.LOOP_SORT_FREQUENCY_get();
    /**
     * The gate values and the maximum phase are doubles. Comparing a computed double against them
     * with == is exact, so a value off by rounding will not match.
     */
    public final static double GATE_VAL = NativeAudioEngineJNI.GATE_VAL_get();
    public final static double GATE_VAL_LOW_AMP = NativeAudioEngineJNI.GATE_VAL_LOW_AMP_get();
    public final static double MAX_PHASE = NativeAudioEngineJNI.MAX_PHASE_get();
    /**
     * Two array-size values, one general and one for sidechain use, read as separate ints.
     */
    public final static int STR2FLT_ARRAY_SIZE = NativeAudioEngineJNI.STR2FLT_ARRAY_SIZE_get();
    public final static int STR2FLT_ARRAY_SIZE_SIDECHAIN = NativeAudioEngineJNI.STR2FLT_ARRAY_SIZE_SIDECHAIN_get();
    /**
     * This flag is a boolean read once when the interface initializes. Code that reads it always
     * sees that first value, even if the native setting could change afterward.
     */
    public final static boolean DONT_USE_WAVETABLE = NativeAudioEngineJNI.DONT_USE_WAVETABLE_get();
    /**
     * Separate undo limits for loops and songs.
     */
    public final static int MAX_UNDO_LOOP_CNT = NativeAudioEngineJNI.MAX_UNDO_LOOP_CNT_get();
    public final static int MAX_UNDO_SONG_CNT = NativeAudioEngineJNI.MAX_UNDO_SONG_CNT_get();
    /**
     * The bitmap size and maximum recording time are ints.
     */
    public final static int WAVE_BMP_SIZE = NativeAudioEngineJNI.WAVE_BMP_SIZE_get();
    public final static int MAX_REC_TIME = NativeAudioEngineJNI.MAX_REC_TIME_get();
    /**
     * Three loop position codes, followed by three LFO target codes.
     */
    public final static int LOOP_STARTING = NativeAudioEngineJNI.LOOP_STARTING_get();
    public final static int LOOP_MID = NativeAudioEngineJNI.LOOP_MID_get();
    public final static int LOOP_ENDING = NativeAudioEngineJNI.LOOP_ENDING_get();
    public final static int LFO_VOL = NativeAudioEngineJNI.LFO_VOL_get();
    public final static int LFO_BAL = NativeAudioEngineJNI.LFO_BAL_get();
    public final static int LFO_PITCH = NativeAudioEngineJNI.LFO_PITCH_get();
    /**
     * The declick amount and the four type codes that follow are plain ints.
     */
    public final static int DECLICK_SAW_AMT = NativeAudioEngineJNI.DECLICK_SAW_AMT_get();
    public final static int SAMP_TYPE = NativeAudioEngineJNI.SAMP_TYPE_get();
    public final static int ENV_TYPE = NativeAudioEngineJNI.ENV_TYPE_get();
    public final static int LFO_TYPE = NativeAudioEngineJNI.LFO_TYPE_get();
    public final static int ARP_TYPE = NativeAudioEngineJNI.ARP_TYPE_get();
    /**
     * Five function codes and FUNC_CNT come from six separate getters. Nothing in Java checks that
     * FUNC_CNT equals five or that the codes fall between zero and FUNC_CNT.
     */
    public final static int VOL_FUNC = NativeAudioEngineJNI.VOL_FUNC_get();
    public final static int BAL_FUNC = NativeAudioEngineJNI.BAL_FUNC_get();
    public final static int PITCH_FUNC = NativeAudioEngineJNI.PITCH_FUNC_get();
    public final static int CUTOFF_FUNC = NativeAudioEngineJNI.CUTOFF_FUNC_get();
    public final static int RESO_FUNC = NativeAudioEngineJNI.RESO_FUNC_get();
    public final static int FUNC_CNT = NativeAudioEngineJNI.FUNC_CNT_get();
    /**
     * The filter cutoff maximum and MAX_RANGE are ints, so dividing another int by one of them
     * truncates unless one side is a double. For example, 3 / 4 is 0 but 3 / 4.0 is 0.75.
     */
    public final static int MAX_LPHP_CUTOFF = NativeAudioEngineJNI.MAX_LPHP_CUTOFF_get();
    public final static int MAX_RANGE = NativeAudioEngineJNI.MAX_RANGE_get();
    /**
     * The only String among the numeric fields at the end. Like the other Strings, it is compared
     * with equals.
     */
    public final static String LIBSOXRBACKUP = NativeAudioEngineJNI.LIBSOXRBACKUP_get();
    /**
     * Two keymap size values, read separately.
     */
    public final static int MAX_KEYMAP_PARAMS = NativeAudioEngineJNI.MAX_KEYMAP_PARAMS_get();
    public final static int MAX_KEY_MAPSIZE = NativeAudioEngineJNI.MAX_KEY_MAPSIZE_get();
    /**
     * A crossfade maximum stored as a double. Scaling it by an int rate gives a double that needs
     * an explicit cast.
     */
    public final static double MAX_LOOP_PT_XFADE_SEC = NativeAudioEngineJNI.MAX_LOOP_PT_XFADE_SEC_get();
    /**
     * Read on its own and not compared with the instrument codes above.
     */
    public final static int INSTR_COUNT = NativeAudioEngineJNI.INSTR_COUNT_get();
    /**
     * These six codes have short, generic names. A class that implements this interface and also
     * inherits a field with one of these names from another interface cannot use the unqualified
     * name, because the reference is ambiguous and will not compile.
     */
    public final static int NORMAL = NativeAudioEngineJNI.NORMAL_get();
    public final static int JET = NativeAudioEngineJNI.JET_get();
    public final static int SUSPENSE = NativeAudioEngineJNI.SUSPENSE_get();
    public final static int RAMP_UP = NativeAudioEngineJNI.RAMP_UP_get();
    public final static int RAMP_DOWN = NativeAudioEngineJNI.RAMP_DOWN_get();
    public final static int RAMP_UP_DOWN = NativeAudioEngineJNI.RAMP_UP_DOWN_get();
    /**
     * A pair of int bounds. A range check uses both, and nothing here ensures the minimum is below
     * the maximum.
     */
    public final static int MIN_WHOOSHER_CUTOFF = NativeAudioEngineJNI.MIN_WHOOSHER_CUTOFF_get();
    public final static int MAX_WHOOSHER_CUTOFF = NativeAudioEngineJNI.MAX_WHOOSHER_CUTOFF_get();
    /**
     * Here MAX_RATE is declared before MIN_RATE, the reverse of the order used for the cutoff pair
     * above. Only the names show which bound is which.
     */
    public final static int MAX_RATE = NativeAudioEngineJNI.MAX_RATE_get();
    public final static int MIN_RATE = NativeAudioEngineJNI.MIN_RATE_get();
    /**
     * This sample rate is a double, while the sizes around it are ints.
     */
    public final static double CUSTOM_SAMPLE_RATE = NativeAudioEngineJNI.CUSTOM_SAMPLE_RATE_get();
    /**
     * Four counts read independently, with no relation between them enforced in Java.
     */
    public final static int MAX_BANDS = NativeAudioEngineJNI.MAX_BANDS_get();
    public final static int NPARAMS = NativeAudioEngineJNI.NPARAMS_get();
    public final static int NPROGS = NativeAudioEngineJNI.NPROGS_get();
    public final static int NBANDS = NativeAudioEngineJNI.NBANDS_get();
    /**
     * The TB values are four ints and one double.
     */
    public final static int TBNPARAMS = NativeAudioEngineJNI.TBNPARAMS_get();
    public final static int TBNPROGS = NativeAudioEngineJNI.TBNPROGS_get();
    public final static int TBBUF_MAX = NativeAudioEngineJNI.TBBUF_MAX_get();
    public final static int TBORD_MAX = NativeAudioEngineJNI.TBORD_MAX_get();
    public final static double TBTWO_PI = NativeAudioEngineJNI.TBTWO_PI_get();
    /**
     * The semitone value and the two sweep bounds are doubles.
     */
    public final static double SEMITONE = NativeAudioEngineJNI.SEMITONE_get();
    public final static double MIN_SWEEP = NativeAudioEngineJNI.MIN_SWEEP_get();
    public final static double MAX_SWEEP = NativeAudioEngineJNI.MAX_SWEEP_get();
    /**
     * Two counts read as ints.
     */
    public final static int NUM_MIX_MODES = NativeAudioEngineJNI.NUM_MIX_MODES_get();
    public final static int NUM_PITCHES = NativeAudioEngineJNI.NUM_PITCHES_get();
    /**
     * A delay minimum stored as a double, followed by an int frame-length maximum.
     */
    public final static double MIN_DELAY_SAMPLES = NativeAudioEngineJNI.MIN_DELAY_SAMPLES_get();
    public final static int MAX_FRAME_LENGTH = NativeAudioEngineJNI.MAX_FRAME_LENGTH_get();
    /**
     * Both maxima are millisecond ints. Converting them to seconds needs a double divisor: 250 /
     * 1000 is 0, while 250 / 1000.0 is 0.25.
     */
    public final static int MAX_TRAVEL_MS = NativeAudioEngineJNI.MAX_TRAVEL_MS_get();
    public final static int MAX_DECAY_MS = NativeAudioEngineJNI.MAX_DECAY_MS_get();
    /**
     * DX10, JX10, OBLADEX and PIANO each have their own count fields. They are read separately, so
     * one instrument's voice or parameter count says nothing about another's.
     */
    public final static int DX10NPARAMS = NativeAudioEngineJNI.DX10NPARAMS_get();
    /**
     * The DX10 block has four ints and one double SILENCE value.
     */
    public final static int DX10NPROGS = NativeAudioEngineJNI.DX10NPROGS_get();
    public final static int DX10NOUTS = NativeAudioEngineJNI.DX10NOUTS_get();
    public final static int DX10NVOICES = NativeAudioEngineJNI.DX10NVOICES_get();
    public final static double DX10SILENCE = NativeAudioEngineJNI.DX10SILENCE_get();
    /**
     * The JX10 block adds PI, TWOPI and ANALOG doubles that the DX10 block does not have. These
     * are the JX10's own fields and are separate from Math.PI.
     */
    public final static int JX10NPARAMS = NativeAudioEngineJNI.JX10NPARAMS_get();
    public final static int JX10NPROGS = NativeAudioEngineJNI.JX10NPROGS_get();
    public final static int JX10NOUTS = NativeAudioEngineJNI.JX10NOUTS_get();
    public final static int JX10NVOICES = NativeAudioEngineJNI.JX10NVOICES_get();
    public final static double JX10SILENCE = NativeAudioEngineJNI.JX10SILENCE_get();
    public final static double JX10PI = NativeAudioEngineJNI.JX10PI_get();
    public final static double JX10TWOPI = NativeAudioEngineJNI.JX10TWOPI_get();
    public final static double JX10ANALOG = NativeAudioEngineJNI.JX10ANALOG_get();
    /**
     * The EPIANO block has eight fields, including STEREOBUFSIZE. The PIANO block below has seven
     * and no stereo buffer size, so code written for one block cannot assume the other has the
     * same fields.
     */
    public final static int EPIANONPARAMS = NativeAudioEngineJNI.EPIANONPARAMS_get();
    public final static int EPIANONPROGS = NativeAudioEngineJNI.EPIANONPROGS_get();
    public final static int EPIANONOUTS = NativeAudioEngineJNI.EPIANONOUTS_get();
    public final static int EPIANONVOICES = NativeAudioEngineJNI.EPIANONVOICES_get();
    public final static int EPIANOSUSTAIN = NativeAudioEngineJNI.EPIANOSUSTAIN_get();
    public final static double EPIANOSILENCE = NativeAudioEngineJNI.EPIANOSILENCE_get();
    public final static int EPIANOWAVELEN = NativeAudioEngineJNI.EPIANOWAVELEN_get();
    public final static int EPIANOSTEREOBUFSIZE = NativeAudioEngineJNI.EPIANOSTEREOBUFSIZE_get();
    /**
     * The PIANO counts are read apart from the EPIANO counts, even though both blocks use the same
     * suffixes.
     */
    public final static int PIANONPARAMS = NativeAudioEngineJNI.PIANONPARAMS_get();
    public final static int PIANONPROGS = NativeAudioEngineJNI.PIANONPROGS_get();
    public final static int PIANONOUTS = NativeAudioEngineJNI.PIANONOUTS_get();
    public final static int PIANONVOICES = NativeAudioEngineJNI.PIANONVOICES_get();
    public final static int PIANOSUSTAIN = NativeAudioEngineJNI.PIANOSUSTAIN_get();
    public final static double PIANOSILENCE = NativeAudioEngineJNI.PIANOSILENCE_get();
    public final static int PIANOWAVELEN = NativeAudioEngineJNI.PIANOWAVELEN_get();
    /**
     * Chord and scale counts, followed by an int skip amount.
     */
    public final static int CHORD_CNT = NativeAudioEngineJNI.CHORD_CNT_get();
    public final static int SCALE_CNT = NativeAudioEngineJNI.SCALE_CNT_get();
    public final static int SKIP_AMT = NativeAudioEngineJNI.SKIP_AMT_get();
    /**
     * Two low/high pairs of doubles. Nothing here checks that each low value is at most its high
     * value, so code that takes a span such as hi minus lo can get a negative result if the native
     * values are reversed.
     */
    public final static double TIME_LO = NativeAudioEngineJNI.TIME_LO_get();
    public final static double TIME_HI = NativeAudioEngineJNI.TIME_HI_get();
    public final static double VOL_LO = NativeAudioEngineJNI.VOL_LO_get();
    public final static double VOL_HI = NativeAudioEngineJNI.VOL_HI_get();
    /**
     * A double shift value, read like the others.
     */
    public final static double STRUM_SHIFT = NativeAudioEngineJNI.STRUM_SHIFT_get();
    /**
     * The last group has two double cutoffs and one int cutoff. Comparing a double with the int
     * cutoff widens the int to double, so the comparison is exact for any int value.
     */
    public final static double MPM_CUTOFF = NativeAudioEngineJNI.MPM_CUTOFF_get();
    public final static double MPM_SMALL_CUTOFF = NativeAudioEngineJNI.MPM_SMALL_CUTOFF_get();
    public final static int MPM_LOWER_PITCH_CUTOFF = NativeAudioEngineJNI.MPM_LOWER_PITCH_CUTOFF_get();
}
