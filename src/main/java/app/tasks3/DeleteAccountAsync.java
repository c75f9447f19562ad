/*
 * Deletes the user's account and all its data on the server while a non-cancelable wait dialog is
 * shown. The constructor builds the dialog, onPreExecute shows it, doInBackground makes one delete
 * call, and onPostExecute dismisses the dialog and reports the result through the callback. The
 * failed flag is how the background step passes its result on: it is set when there is no client
 * or when the call throws IOException.
 */
package app.tasks3;

import android.content.Context;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class DeleteAccountAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = "DeleteAccount";

    public interface DeleteAccountCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Written on the background thread and read in onPostExecute. If it is still false at the end,
     * the delete call returned without an IOException.
     */
    private boolean failed = false;

    private UserProfile user;
    private DeleteAccountCallback listener;
    private BandpassClient client;
    private Context context;

    private LoadingDialogHelper progressDialog;

    public DeleteAccountAsync(Context context, BandpassClient client, UserProfile user, DeleteAccountCallback listener) {
        super();

        this.context = context;
        this.client = client;
        this.user = user;
        this.listener = listener;
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(client == null) {
            failed = true;
            return null;
        }

        // The account is addressed by getEmail() when that value is non-null and non-empty. A null
        // or zero-length email falls back to getUserEmail().
        String deleteId;
        if (user.getEmail() != null && (user.getEmail().length() > 0)) {
            deleteId = user.getEmail();
        }
        else {
            deleteId = user.getUserEmail();
        }

        try {
            client.newDeleteUserAndAllData(deleteId).execute();
        }
        catch (IOException e) {
            new StringBuilder().append("Search222 Exception = ").append(e.toString());
            failed = true;
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The listener is optional. With none set, the result is dropped once the dialog closes.
        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess();
            }
        }
    }
}
