/*
 * Stateless helpers that convert between milliseconds, bars, beats, sample counts and byte counts,
 * using the renderer's constants where noted.
 */
package app.ui;

import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

public class TimeConverter {

    private final String tag = "ConverterClass";

    public TimeConverter(){

    }

    /**
     * Hours wrap at 24. 3725000 gives "1:02:05", 605000 gives "10:05", and 65000 gives "1:05".
     */
    public String formatTime(long time) {
        long sec = (time / 1000) % 60;
        long min = (time / 60000) % 60;
        long hours = (time / 3600000) % 24;
        if(hours > 0)
            return String.format("%d:%02d:%02d", hours, min, sec);
        else if(min > 9)
            return String.format("%02d:%02d", min, sec);
        return String.format("%d:%02d", min, sec);
    }

    public float calculateBeats(int bars, float bpm, int beats){
        // Four bars at 120 bpm with 4 beats gives 240 * 4 / 120 = 8.0.
        float seconds = bars * 60f;
        return seconds * beats / bpm;
    }

    public int barToBytes(int bars){
        return bars * NativeAudioRenderer.BYTES_PER_BAR;
    }

    /**
     * A playback offset (frames at the renderer's rate) as a position in the loop's ticks, which
     * are frames at that rate too.
     */
    public int offsetToPosition(int offset){
        return offset;
    }

    public float calculateBarPosition(int pos_in_bytes, int bpm, int beatsPerBar, int samplesPerBar){

        // At 120 bpm with 4 beats per bar, a bar spans 2 seconds. With samplesPerBar 88200 the
        // divisor is 44100, so a position of 88200 gives 2.0.
        return pos_in_bytes / (samplesPerBar / ((60f / bpm) * beatsPerBar));
    }

    public int calculateSampleCount(float bars, int bpm, int beatsPerBar, int sampleRate){
        // With sampleRate 44100, 120 bpm and 4 beats, this gives 22050 per bar, so 2 bars yields
        // 44100, truncated toward zero.
        return (int)((sampleRate / ((60f / bpm) * beatsPerBar)) * bars);
    }

    public int calculateBarCount(float totalBytes, float sampleRate, int bpm){

        float totalSeconds = totalBytes / sampleRate;
        // The length in seconds is divided by the bar length, and the int cast drops any partial
        // bar.
        return (int)(totalSeconds / ((60f / bpm) * NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT));

    }

}
