/*
 * Sends a single tasker request through the API client while a non-cancelable dialog is shown,
 * then reports success or failure to the listener. The failed flag is the only result passed from
 * doInBackground to onPostExecute. It is set when the client is null or the request throws an
 * IOException.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class TaskerAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private BandpassClient account;
    private ApplicationClass app;
    private final String logTag = "TaskerAsync";
    private ResultListener listener;

    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }

    private LoadingDialogHelper progressDialog;

    public TaskerAsync(Context context, BandpassClient account, ResultListener listener) {
        this.context = context;
        this.account = account;
        this.listener = listener;
        this.app = ((ApplicationClass) context.getApplicationContext());

        progressDialog = new LoadingDialogHelper(context);
    }

    private boolean failed = false;
    private boolean pending = false;

    @Override
    protected void onPreExecute() {
        // The title is a fixed English string, unlike the message, which comes from resources.
        progressDialog.setTitle("Tasking");
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With no client, no request is made and the call counts as failed.
        if (account != null) {
            try {

                // The response is discarded; finishing without an exception counts as success.
                account.newTasker().execute();


            } catch (IOException e) {
                new StringBuilder().append("Tasker Failed : ").append(e.toString());
                failed = true;
            }
        } else {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The dialog is closed before either callback runs.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }

        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
