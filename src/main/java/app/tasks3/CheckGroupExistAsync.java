/*
 * Asks the server whether a given group exists and reports the answer to a listener on the main
 * thread. An optional blocking loading dialog is shown in onPreExecute and closed in
 * onPostExecute. doInBackground sets the failed flag when there is no client or the request
 * throws, and onPostExecute uses that flag to choose between onError and onResult.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class CheckGroupExistAsync extends CoroutineAsyncTask<CollabGroup, Void, Boolean> {

    private final String taskName = "Check Group Exist Async";
    public interface CheckGroupExistListener {
        void onResult(boolean exists);
        void onError();
    }

    private CheckGroupExistAsync.CheckGroupExistListener listener;
    private Context context;
    private BandpassClient api;
    private boolean showDialog;
    private LoadingDialogHelper dialog;
    /**
     * Set on the background thread and read in onPostExecute; true means the answer is unknown,
     * not that the group is missing.
     */
    private boolean failed;

    public CheckGroupExistAsync(Context cint, BandpassClient apiv, boolean showNotify, CheckGroupExistAsync.CheckGroupExistListener listen) {

        failed = false;
        listener = listen;
        context = cint;
        api = apiv;
        showDialog = showNotify;
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(CollabGroup... groups) {

        if(api == null) {
            failed = true;
            return null;
        }

        // Only the first group passed to execute is checked, so execute must receive at least one.
        CollabGroup group = groups[0];
        try {
            // Any non-null response counts as the group existing; a null response gives false.
            if(api.newCheckIfGroupExists(group).execute() != null)
                return true;
            else
                return false;

        } catch (IOException e) {
            failed = true;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBool) {
        super.onPostExecute(aBool);

        if(showDialog && dialog.isShowing())
            dialog.dismiss();

        // Checked before the result so that the null Boolean from the missing-client path is never
        // unboxed for onResult.
        if(failed) {
            if(listener != null)
                listener.onError();
        } else {
            if(listener != null)
                listener.onResult(aBool);
        }

    }
}
