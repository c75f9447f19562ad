/*
 * Turns an integer effect code into a human-readable effect label. The code is read as a position
 * in the EffectType enum, and the constant found there picks a fixed display string. The int codes
 * therefore mean whatever the declaration order of EffectType says, so that list and the switch in
 * displayName must be kept in step. The class holds no state, so any instance gives the same
 * results.
 */
package app.ui;

public class EffectNames {

    /**
     * Declaration order is the mapping from int codes to effects, counting from zero: FX_8_BAND_EQ
     * is 0, FX_COMPRESSOR is 18 and FX_PARAMETRIC_EQ is 54, giving 55 codes. Inserting, removing
     * or reordering a constant shifts every code after it, so stored or passed-in numbers would
     * then name a different effect.
     */
    public enum EffectType {
        FX_8_BAND_EQ,
        FX_BIQUAD,
        FX_BITCRUSHER,
        FX_CHORUS,
        FX_DCOFFSET,
        FX_DECIMATOR,
        FX_DELAY,
        FX_FILTER,
        FX_FLANGER,
        FX_FM,
        FX_FORMANT,
        FX_LPHP,
        FX_PHASER,
        FX_PHASER2,
        FX_PITCH_SHIFT,
        FX_FREEVERB,
        FX_WAHWAH,
        FX_WAVE_SHAPER,
        FX_COMPRESSOR,
        FX_SIMPLE_LIMITER,
        FX_MVERB,
        FX_PITCH_CORRECTION,
        FX_HARMONIZER,
        FX_MEGAPHONE,
        FX_SIDECHAIN_COMPRESSOR,
        FX_DISTORTION,
        FX_STEREOENHANCER,
        FX_AMBIENCE,
        FX_MB_DIST,
        FX_GUITAR_AMP,
        FX_DE_ESSER,
        FX_DEGRADE,
        FX_DELAY2,
        FX_DETUNE,
        FX_DITHER,
        FX_DUBDELAY,
        FX_DYNAMICS,
        FX_LESLIE,
        FX_LIMITER,
        FX_MULTIBAND_COMP,
        FX_OVERDRIVE,
        FX_REPSYCHO,
        FX_RESO_FILTER,
        FX_RING_MOD,
        FX_AUTOPAN,
        FX_SPLITTER,
        FX_THRU_ZERO,
        FX_TRACKER,
        FX_SHEPARD,
        FX_SUB_BASS,
        FX_SIMPLE_AMP,
        FX_NOISE_GATE,
        FX_TRANSIENTS,
        FX_SOFT_CLIP,
        FX_PARAMETRIC_EQ,
    }

    /**
     * Accepts only 0 to 54. For example, fx_type 15 resolves to FX_FREEVERB and returns "Reverb",
     * even though the constant and its label differ in wording.
     */
    public String displayName(int fx_type){
        // values() yields the constants in declaration order, so indexing it with a negative or
        // too-large fx_type throws ArrayIndexOutOfBoundsException rather than reaching the default
        // branch.
        switch(EffectType.values()[fx_type]){
            // The cases follow their own order, not the enum's, which is harmless since each case
            // is matched by constant rather than position. FX_COMPRESSOR and FX_SIMPLE_LIMITER,
            // for instance, sit earlier here than in the enum.
            case FX_8_BAND_EQ:                  return "8 Band Equalizer";
            case FX_BIQUAD:                     return "Biquad Filter";
            case FX_BITCRUSHER:                 return "BitCrusher";
            case FX_CHORUS:                     return "Chorus";
            case FX_COMPRESSOR:                 return "Compressor";
            case FX_DCOFFSET:                   return "DC Offset Filter";
            case FX_DECIMATOR:                  return "Decimator";
            case FX_DELAY:                      return "Delay";
            case FX_FILTER:                     return "Filter";
            case FX_FLANGER:                    return "Flanger";
            case FX_FM:                         return "Frequency Modulator";
            case FX_FORMANT:                    return "Formant";
            case FX_SIMPLE_LIMITER:             return "Simple Limiter";
            case FX_LPHP:                       return "Low Pass High Pass";
            case FX_PHASER:                     return "Phaser";
            case FX_PHASER2:                    return "Phaser2";
            case FX_PITCH_SHIFT:                return "Pitch Shift";
            case FX_FREEVERB:                   return "Reverb";
            case FX_WAHWAH:                     return "WahWah";
            case FX_WAVE_SHAPER:                return "Wave Shaper";
            case FX_MVERB :                     return "MVerb";
            case FX_PITCH_CORRECTION :          return "Pitch Correction";
            case FX_HARMONIZER :                return "Harmonizer";
            case FX_MEGAPHONE :                 return "Megaphone";
            case FX_SIDECHAIN_COMPRESSOR :      return "Side Chain Compressor";
            case FX_DISTORTION :                return "Distortion";
            case FX_STEREOENHANCER:             return "Stereo Enhancer";
            case FX_AMBIENCE :                  return "Ambience";
            case FX_MB_DIST :                   return "Multi-band Distortion";
            case FX_GUITAR_AMP  :               return "Guitar Amp";
            case FX_DE_ESSER     :              return "De-esser";
            case FX_DEGRADE     :               return "Degrade";
            case FX_DELAY2      :               return "Delay 2";
            case FX_DETUNE      :               return "Detune";
            case FX_DITHER      :               return "Dither";
            case FX_DUBDELAY    :               return "Dub Delay";
            case FX_DYNAMICS    :               return "Dynamics";
            case FX_LESLIE      :               return "Leslie";
            case FX_LIMITER     :               return "Limiter";
            case FX_MULTIBAND_COMP  :           return "Multi-band Compression";
            case FX_OVERDRIVE   :               return "Overdrive";
            case FX_REPSYCHO    :               return "RePsycho";
            case FX_RESO_FILTER :               return "Resonant Filter";
            case FX_RING_MOD    :               return "Ring Mod";
            case FX_AUTOPAN     :               return "Auto Pan";
            case FX_SPLITTER    :               return "Splitter";
            case FX_THRU_ZERO   :               return "Thru Zero Flanger";
            case FX_TRACKER     :               return "Tracker";
            case FX_SHEPARD     :               return "Shepard Tone";
            case FX_SUB_BASS    :               return "Sub Bass";
            case FX_SIMPLE_AMP  :               return "Simple Amp";
            case FX_NOISE_GATE  :               return "Noise Gate";
            case FX_TRANSIENTS  :               return "Transients";
            case FX_SOFT_CLIP   :               return "Soft Clip";
            case FX_PARAMETRIC_EQ:              return "Parametric EQ";
            // Every current constant has its own case, so this empty-string result is only reached
            // by a constant added to EffectType without a matching label.
            default:                            return "";
        }
    }
}
