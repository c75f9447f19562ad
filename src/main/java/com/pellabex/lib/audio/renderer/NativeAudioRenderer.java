package com.pellabex.lib.audio.renderer;

/**
 * The engine's fixed render format: 44.1 kHz at 120 BPM in 4/4. Positions in a loop count sample
 * frames ("bytes" in the engine's names).
 */
public class NativeAudioRenderer {
    public static final int SAMPLE_RATE = 44100;
    public static final float TEMPO = 120.0f;
    public static final int TIME_SIG_BEAT_AMOUNT = 4;
    public static final int TIME_SIG_BEAT_UNIT = 4;
    public static final int BYTES_PER_BEAT = (int) (SAMPLE_RATE * 60 / TEMPO);
    public static final int BYTES_PER_BAR = BYTES_PER_BEAT * TIME_SIG_BEAT_AMOUNT;
    public static final int BUFFER_SIZE = 256;
}
