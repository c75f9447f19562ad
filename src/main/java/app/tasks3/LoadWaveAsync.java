/*
 * Applies an optional envelope start or end point, computes waveform frames for a track into a
 * wave view, and then signals completion. Mode 1 sets the start point to value, mode 2 sets the
 * end point, and any other mode leaves the envelope alone. The frames come from the native sample
 * manager, sized to the view's wave width and height. With a null track, only the envelope step
 * runs.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.customui.EnvelopeOverlayView;
import com.pellabex.customui.OverlayWaveView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

public class LoadWaveAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = " ";

    public interface WaveCallback {
        void onComplete();
    }

    private Context context;
    private WaveCallback listener;
    private GroupHandler group;
    TrackNative track;
    OverlayWaveView waveView;
    private  EnvelopeOverlayView envelopeView;
    private int mode;
    private int value;

    public LoadWaveAsync(Context context, GroupHandler group, TrackNative track, OverlayWaveView waveView, EnvelopeOverlayView envelopeView, int mode, int value, WaveCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.group = group;
        this.track = track;
        this.waveView = waveView;
        this.envelopeView = envelopeView;
        this.mode = mode;
        this.value = value;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(mode == 1) {
            envelopeView.setStartPoint(value);
        }
        else if(mode == 2) {
            envelopeView.setEndPoint(value);
        }

        if(track == null) {
            return null;
        }

        waveView.setWaveFrames(JNISampleManager.GetWaveFrames(track, waveView.getWaveWidth(), waveView.getWaveHeight()));
        waveView.setGroupHandler(group);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Completion is reported in every case, including a null track; there is no failure
        // callback.
        if(listener != null) {
            listener.onComplete();
        }
    }
}
