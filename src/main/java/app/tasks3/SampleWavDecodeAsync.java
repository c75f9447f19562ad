/*
 * Decodes an audio file into the native sample manager in the background, swapping a progress bar
 * for an icon while it runs. doInBackground reads the mono preference and stores the sampler id
 * the decoder returns; onPostExecute restores the views and reports that id to the listener, with
 * 0 treated as failure.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pellabex.lib.audio.nativeaudio.Decoder;

import java.io.File;

import app.tasks.CoroutineAsyncTask;

public class SampleWavDecodeAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "Samp Wav Decode Async";
    public interface SampleDecodeListener {
        void onSuccess(int samplerId);
        void onFailure();
    }

    private SampleWavDecodeAsync.SampleDecodeListener listener;
    private Context context;
    private File file;
    private String sampleName;
    private ProgressBar pbar;
    private ImageView iocon;
    private int samplerId;
    private boolean flag;

    public SampleWavDecodeAsync(Context cint, File aFile, String sampName, ProgressBar thePbar, ImageView ioconv, SampleWavDecodeAsync.SampleDecodeListener listener) {

        this.context = cint;
        file = aFile;
        this.listener = listener;
        sampleName = sampName;
        flag = false;
        pbar = thePbar;
        iocon = ioconv;

    }


    @Override
    protected void onPreExecute() {
        // Either view may be null; each one is changed only when present.
        if(pbar != null)
            pbar.setVisibility(View.VISIBLE);

        if(iocon != null)
            iocon.setVisibility(View.INVISIBLE);

    }

    @Override
    protected Void doInBackground(Void... voids) {

        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);

        // Mono decoding is the default when the preference has never been saved.
        boolean bMonoSamples = prefs.getBoolean("PrefMonoSamps",true);

        Decoder aDecoder = new Decoder();
        // The id is kept in a field so onPostExecute can read it on the main thread.
        samplerId = aDecoder.DecodeToSampleManager(file.getAbsolutePath(), sampleName, false, true, true, bMonoSamples);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if(pbar != null)
            pbar.setVisibility(View.INVISIBLE);

        if(iocon != null)
            iocon.setVisibility(View.VISIBLE);

        // Example: an id of 7 goes to onSuccess(7) and an id of 0 to onFailure; nothing is called
        // when listener is null.
        if(samplerId != 0 && listener != null) {
            listener.onSuccess(samplerId);
        } else if (listener != null){
            listener.onFailure();
        }


    }

}
