/*
 * Estimates the fundamental frequency of a track's loaded sample off the main thread and stores it
 * as the track's base frequency. The listener is then told whether a real value was found.
 */
package app.tasks3;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.lib.audio.nativeaudio.AudioBuffer;
import com.pellabex.lib.audio.nativeaudio.FreqConverter;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

public class DetectBaseFreqAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private TrackNative track;
    private boolean detected;
    private FreqListener listener;

    public DetectBaseFreqAsync(TrackNative track, FreqListener listener){
        this.track = track;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... nada) {
        // When the sample is not loaded nothing changes, and detected keeps its default false, so
        // the listener still gets onResult(false).
        if(JNISampleManager.hasSample(track.getSampleId())) {
            AudioBuffer sample = JNISampleManager.getSample(track.getSampleId());
            float freq = new FreqConverter().GetFundamentalFreq(sample, track);
            // -1 means no fundamental frequency was found; fall back to A4
            if (freq != -1.0f) {
                detected = true;
                track.SetBaseFreq(freq);
            } else {
                detected = false;
                // The events cache is reset after either assignment, whether the detected value or
                // this 440 Hz fallback was used.
                track.SetBaseFreq(440.0f);
            }
            track.ResetEventsCache();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void test) {
        super.onPostExecute(test);
        if(listener != null){
            listener.onResult(detected);
        }
    }

    public interface FreqListener {
        void onResult(boolean detected);
    }
}
