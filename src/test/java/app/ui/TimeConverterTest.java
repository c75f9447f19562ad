package app.ui;

import static org.junit.Assert.assertEquals;

import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import org.junit.Test;

/**
 * The conversions the editor, the song list and the note dialogs share: clock text for lengths,
 * seconds for bars, byte and sample counts for bars.
 */
public class TimeConverterTest {

    private final TimeConverter converter = new TimeConverter();

    @Test
    public void formatsMillisecondsAsClockText() {
        assertEquals("1:05", converter.formatTime(65000));
        assertEquals("0:00", converter.formatTime(999));
        assertEquals("9:59", converter.formatTime(599000));
        assertEquals("10:00", converter.formatTime(600000));
        assertEquals("1:02:05", converter.formatTime(3725000));
        // hours wrap at 24
        assertEquals("1:00:00", converter.formatTime(25 * 3600000L));
    }

    @Test
    public void barsLastSixtyTimesTheBeatsOverTheTempo() {
        assertEquals(4f, converter.calculateBeats(2, 120f, 4), 0.0001f);
        assertEquals(3f, converter.calculateBeats(1, 60f, 3), 0.0001f);
    }

    @Test
    public void barsConvertToBytesAndBack() {
        assertEquals(3 * NativeAudioRenderer.BYTES_PER_BAR, converter.barToBytes(3));
        // the note-length dialogs turn a length into a sample count and show it back from it
        int bpm = (int) NativeAudioRenderer.TEMPO;
        int beats = NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT;
        int perBar = NativeAudioRenderer.BYTES_PER_BAR;
        for (float length : new float[]{0.25f, 0.5f, 1f, 1.5f, 4f}) {
            int count = converter.calculateSampleCount(length, bpm, beats, perBar);
            assertEquals(length, converter.calculateBarPosition(count, bpm, beats, perBar), 0.0001f);
        }
        assertEquals(2 * converter.calculateSampleCount(0.5f, bpm, beats, perBar),
                converter.calculateSampleCount(1f, bpm, beats, perBar));
    }
}
