/*
 * Saves a track's recorded sample for later restore. It writes the sample's audio as a WAV file in
 * the app cache, then passes that file to EncodeVorbis.Encode, which writes the auto-save file.
 * doInBackground returns saveRecording's result, and onPostExecute closes the optional progress
 * dialog and calls onComplete for true or onFailure for false. Without an auto-save path in the
 * shared preferences nothing is saved and the result is false.
 */
package app.autosave;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.AudioBuffer;
import com.pellabex.lib.audio.nativeaudio.EncodeVorbis;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.io.File;
import java.io.IOException;

import app.tasks.CoroutineAsyncTask;

public class RecordingSaveTask extends CoroutineAsyncTask<Void, Void, Boolean> {

    private Context context;
    private SaveCallback callback;
    private TrackNative track;
    private LoadingDialogHelper progressDialog;
    private boolean showProgress;

    private final String taskName = "SaveRecForRestore";

    public interface SaveCallback {
        void onComplete();

        void onFailure();
    }

    public RecordingSaveTask(Context context, TrackNative track, boolean showProgress, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
        this.track = track;
        this.showProgress = showProgress;
        // The dialog exists only with showProgress, which is why onPostExecute checks for null
        // before dismissing.
        if (showProgress) {
            this.progressDialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog.setTitle(context.getString(R.string.loading));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            // Not cancelable, so it stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The callback is optional; with none set, the result only affects closing the dialog.
        if (success) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public boolean saveRecording() {
        SharedPreferences sharedPref = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        String savePath = sharedPref.getString("PrefAutoSavePath", null);
        if (savePath == null) {
            // no auto save path set, do not save
            return false;
        }

        String sampleId;
        // The original sample id is preferred when it is non-null and non-empty; otherwise
        // getSampleId is used.
        if (track.getOg_sampleId() != null && track.getOg_sampleId().length() > 0) {
            sampleId = track.getOg_sampleId();
        } else {
            sampleId = track.getSampleId();
        }

        // The auto-save file and the cache WAV share the name sampleId_rec.smp; for sample abc
        // this is savePath/fixed folder/fixed folder/abc_rec.smp.
        String filePath = savePath + "/" + "S25tryyfRE" + "/" + "Dak1NsQSjT" + "/" + sampleId + "_rec.smp";

        File autoSaveFile = new File(filePath);
        if (!autoSaveFile.getParentFile().exists()) {
            autoSaveFile.getParentFile().mkdirs();
        }
        try {
            // A failure here is only logged; encoding still runs and decides the result.
            autoSaveFile.createNewFile();
        } catch (IOException e) {
            String exMsg = "Search45 Rec File failed to create new file e = " + e.toString();
            Log.e(taskName, exMsg, e);
        }
        Context applicationContext = context.getApplicationContext();
        File cacheFile = new File(applicationContext.getCacheDir(), sampleId + "_rec.smp");
        // The sample is looked up by the chosen id first, then by the track's own sample id, which
        // differs only when the original id was chosen.
        AudioBuffer buffer = JNISampleManager.getSample(sampleId);
        if (buffer == null) {
            buffer = JNISampleManager.getSample(track.getSampleId());
        }
        if (buffer != null) {
            buffer.writeWavToFile(cacheFile.getAbsolutePath());
            EncodeVorbis encodeVorbis = new EncodeVorbis();
            // The result is the encoder's boolean; when neither lookup finds a buffer, the method
            // returns false below.
            return encodeVorbis.Encode(cacheFile.getAbsolutePath(), autoSaveFile.getAbsolutePath(),
                    buffer.getAmountOfChannels(), NativeAudioRenderer.SAMPLE_RATE, false, 10);
        }

        return false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return saveRecording();
    }
}
