/*
 * Fetches the user profile from the server while a non-cancelable loading dialog is shown, then
 * passes it to an optional listener. onPreExecute shows the dialog. doInBackground takes the API
 * client from the application and executes newGetResourceLinks. onPostExecute dismisses the dialog
 * and reports onFetched or onFailed.
 */
package app.tasks3;

import android.content.Context;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class FetchGroupTask extends CoroutineAsyncTask<Void, Void, UserProfile> {

    private Context context;
    private boolean failed;
    private LoadingDialogHelper dialog;
    private FetchListener listener;

    public FetchGroupTask(Context ctx, FetchListener lstener) {
        context = ctx;
        listener = lstener;
        // Created here so that onPreExecute and onPostExecute work on the same dialog instance.
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        dialog.setTitle(context.getString(R.string.connecting));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected UserProfile doInBackground(Void... voids) {

        UserProfile userProfile = null;
        BandpassClient apiClient = ((ApplicationClass)context.getApplicationContext()).getApiClient();

        try {
            // Without a client nothing is requested, and null is returned.
            if(apiClient != null)
                userProfile = apiClient.newGetResourceLinks().execute();
            else
                failed = true;

        } catch (IOException e1) {
            failed = true;
        }

        return userProfile;
    }

    @Override
    protected void onPostExecute(UserProfile profile) {
        super.onPostExecute(profile);

        if(dialog.isShowing())
            dialog.dismiss();

        // A null profile counts as failure even without an exception, so onFetched never receives
        // null.
        if(failed || profile == null) {
            if(this.listener != null) {
                listener.onFailed();
            }
        }
        else {
            if(this.listener != null) {
                listener.onFetched(profile);
            }
        }
    }

    public interface FetchListener {
        void onFetched(UserProfile user);
        void onFailed();
    }
}
