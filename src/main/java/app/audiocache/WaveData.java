/*
 * Holds audio data: a length in samples and a channel count fixed at construction, plus sample and
 * peak arrays stored by reference through the setters.
 */
package app.audiocache;

public class WaveData {

    private final String cacheName = "LoopCacheData";

    private float[] samples;

    private float[] peaks;

    private int sampleCount;

    private int channelCount;

    public WaveData(int lengthInSamples, int channels) {
        sampleCount = lengthInSamples;
        channelCount = channels;
    }

    public void setSamples(float[] theSamples) {
        samples = theSamples;
    }

    public void setPeaks(float[] thePeaks) {
        peaks = thePeaks;
    }
}
