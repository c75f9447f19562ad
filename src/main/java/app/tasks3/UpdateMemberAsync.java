/*
 * Sends a group's member changes to the server when online, saves the group to disk, and then
 * reports to a listener. onPreExecute creates and shows a loading dialog only when showProgress is
 * set. doInBackground takes either the offline path or the online path. onPostExecute dismisses
 * the dialog and calls onFailure or onSuccess based on the failed flag.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Updates a group's members on the server, or saves the group to disk when offline
 */
public class UpdateMemberAsync extends CoroutineAsyncTask<CollabGroup, Void, Void> {

    private UpdateMemberListener listener;

    /**
     * Created only in onPreExecute when showProgress is true, so it stays null otherwise.
     */
    private LoadingDialogHelper progressDialog;

    private boolean failed = false;

    private Context context;
    private BandpassClient api;

    // Show progress
    private boolean showProgress;

    public interface UpdateMemberListener
    {
        void onSuccess();
        void onFailure();
    }

    public UpdateMemberAsync(Context context, BandpassClient api, boolean showProgress, UpdateMemberListener listener)
    {
        this.listener = listener;
        this.context = context;
        this.api = api;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {

            progressDialog = new LoadingDialogHelper(context);
            progressDialog.setTitle(context.getString(R.string.updating_members));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    @Override
    protected Void doInBackground(CollabGroup... group) {

        ApplicationClass app = (ApplicationClass)context.getApplicationContext();

        // Only the first group passed to execute is used; calling it with no group throws
        // ArrayIndexOutOfBoundsException.
        CollabGroup g = group[0];
        try {

            // Check to see if we are offline
            if (app.isOffline(api)) {
                new GroupDiskWriter(context, g).saveGroupQuick(true);
            } else if (api != null) {

                api.newUpdateMembers(g).execute();
                new GroupDiskWriter(context, g).saveGroupQuick(false);

            } else {
                // Reached when the app is not offline but there is no client; nothing is saved and
                // the task fails.
                failed = true;
            }

        } catch (IOException e) {
            failed = true;
            return null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);

        if (showProgress) {
            // The null check covers a dialog that was never created.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            // Success
            if (listener != null) {
                listener.onSuccess();
            }
        }

    }
}
