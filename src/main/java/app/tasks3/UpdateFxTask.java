/*
 * Saves a loop's FX change either to the server and then to disk, or to disk only, behind an
 * optional loading dialog, and reports the outcome through UpdateFxCallback. doInBackground
 * chooses local-only handling for a negative loop id, a single member id or a single add name.
 * Otherwise, when online and a client exists, it sends newUpdateLoopFx with the sender
 * registration id from private preferences and then writes the loop with saveLoop(false). Offline
 * or local-only cases write it with saveLoop(true). The failed flag set during that step selects
 * onFailure or onSuccess.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.autosave.LoopDiskWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class UpdateFxTask extends CoroutineAsyncTask<Void, Void, LoopInfo> {

    private Context context;
    private UpdateFxCallback callback;
    private BandpassClient client;
    private boolean showProgress;
    private final String tag = "UpdateFX";
    private CollabGroup updateRequest;
    private boolean failed = false;
    /**
     * The LoopInfo given to the constructor. It is both sent and saved, but doInBackground does
     * not return it.
     */
    private LoopInfo result;

    private LoadingDialogHelper progressDialog;

    public UpdateFxTask(Context context, BandpassClient client, CollabGroup oldLoop, LoopInfo info, boolean showProgress, UpdateFxCallback callback) {
        this.callback = callback;
        this.context = context;
        this.client = client;
        this.showProgress = showProgress;
        this.updateRequest = oldLoop;
        this.result = info;

        // The dialog is always created but is only shown and dismissed when showProgress is true.
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected LoopInfo doInBackground(Void... params) {

        ApplicationClass appClass = (ApplicationClass) context.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The registration id is null when the key is absent, and it is passed to setSenderRegId
        // unchanged.
        String userId = settings.getString("UserRegIdKey", null);

        boolean shouldProcessLocal = false;

        // Decide whether the change is only saved locally
        if (result.getId() < 0
                || (updateRequest.getMemberIds() != null && updateRequest.getMemberIds().size() == 1)
                || (updateRequest.getAddNames() != null && updateRequest.getAddNames().size() == 1)) {
            shouldProcessLocal = true;
        }

        try {

            // When isOffline reports true for this client, control takes the else branch and saves
            // locally with true.
            if (!shouldProcessLocal && !appClass.isOffline(client)) {
                if (client != null) {
                    client.newUpdateLoopFx(result)
                            .setSenderRegId(userId)
                            .execute();

                    // The disk write runs only after execute returns normally, so a thrown
                    // IOException skips it.
                    new LoopDiskWriter(context, updateRequest, result).saveLoop(false);
                } else {
                    // On the remote path with no client, nothing is sent or saved.
                    failed = true;
                }
            }
            else {

                new LoopDiskWriter(context, updateRequest, result).saveLoop(true);
            }
        }
        catch (IOException io) {
            // Covers IOException from the server call or from the disk writer; either one leads to
            // onFailure.
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoopInfo info) {
        super.onPostExecute(info);
        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (failed) {
            if (callback != null)
                callback.onFailure();
        }
        else {
            if (callback != null)
                callback.onSuccess(info);
        }
    }

    public interface UpdateFxCallback {
        void onFailure();

        void onSuccess(LoopInfo info);
    }
}
