package waveform;

import android.content.Context;
import android.os.AsyncTask;

import com.pellabex.customui.EnvelopeOverlayView;
import com.pellabex.customui.OverlayWaveView;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

/**
 * Loads a track's waveform for its property panel off the main thread: the engine computes the
 * wave frames for the wave view's size, and the envelope overlay is given the track's sound
 * sculper and the tab and function shown (1 envelope, 2 LFO, otherwise nothing). The listener is
 * told on the main thread once the frames are set.
 */
public class WaveformLoader extends AsyncTask<Void, Void, Void> {

    public interface WaveformListener {
        void onWaveformLoaded();
    }

    private final TrackNative track;
    private final OverlayWaveView waveView;
    private final EnvelopeOverlayView envelopeView;
    private final int typeShowing;
    private final int funcShowing;
    private final WaveformListener listener;

    public WaveformLoader(Context context, TrackNative track, OverlayWaveView waveView, EnvelopeOverlayView envelopeView,
                          int typeShowing, int funcShowing, WaveformListener listener) {
        this.track = track;
        this.waveView = waveView;
        this.envelopeView = envelopeView;
        this.typeShowing = typeShowing;
        this.funcShowing = funcShowing;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (track == null || waveView == null) {
            return null;
        }
        waveView.setWaveFrames(JNISampleManager.GetWaveFrames(track, waveView.getWaveWidth(), waveView.getWaveHeight()));
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (envelopeView != null && track != null) {
            envelopeView.setSoundSculper(track.getSound_sculper());
            if (typeShowing == 1) {
                envelopeView.drawEnvelope(funcShowing);
            } else if (typeShowing == 2) {
                envelopeView.drawLfo(funcShowing);
            }
        }
        if (listener != null) {
            listener.onWaveformLoaded();
        }
    }
}
