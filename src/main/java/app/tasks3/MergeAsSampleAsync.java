/*
 * Exports the native loop engine's current loop to an audio file at filePath while a
 * non-cancelable dialog is shown. It then tells the listener whether a file exists at that path.
 */
package app.tasks3;

import android.content.Context;

import java.io.File;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

public class MergeAsSampleAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private LoopNative loopNative;
    private String filePath;
    private final String logTag = "MergeAsSampleAsync";
    private ExportListener listener;

    public interface ExportListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Set only in doInBackground and read in onPostExecute.
     */
    private boolean failed = false;
    private LoadingDialogHelper progressDialog;

    public MergeAsSampleAsync(Context context, LoopNative loopNative, String filePath, ExportListener listener) {
        this.context = context;
        this.loopNative = loopNative;
        this.filePath = filePath;
        this.listener = listener;

        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.exporting_loop));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // With no listener the result is dropped, though the dialog is still dismissed.
        if (listener != null) {
            if (failed) {
                listener.onFailure();
            } else {
                listener.onSuccess();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The background thread is blocked until the native export returns, and the dialog stays
        // up until then.
        // The native export reports no error; the file it writes is the only sign of success.
        File exported = new File(filePath);
        // The old file is deleted first, so the check below can pass only on a file this export
        // wrote.
        exported.delete();
        loopNative.ExportLoopToAudioBuffer(filePath);
        // isFile is false both for a missing path and for a directory, and both count as failure.
        failed = !exported.isFile();

        return null;
    }
}
