/*
 * Runs the native group's time adjustment after a tempo change on a background task behind a
 * non-cancelable dialog. It then dismisses the dialog and calls onSuccess; this path records no
 * failure, so success is reported whenever the task completes.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

public class UpdateTempoAsync extends CoroutineAsyncTask<Void,  Void, Void> {

    private TempoCallback callback;
    private LoadingDialogHelper dialog;
    private Context context;
    private GroupHandler group;
    private BandpassClient api;

    public interface TempoCallback {
        void onSuccess();
    }

    public UpdateTempoAsync(Context c, GroupHandler mGroup, BandpassClient api, TempoCallback callback) {
        this.context = c;
        this.callback = callback;
        this.group = mGroup;
        this.api = api;
        dialog = new LoadingDialogHelper(c);
    }

    @Override
    protected void onPreExecute() {
        dialog.setTitle(context.getString(R.string.updating_tempo));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Needs group.nativeGroup to be set. The call runs off the main thread while the dialog
        // blocks input.
        group.nativeGroup.ApplyTimeAdjustAfterTempoUpdate();
        return null;
    }
}
