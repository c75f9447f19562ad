/*
 * Sends a user profile to the server to check its user name and hands the returned profile to a
 * listener. The blocking dialog is set up in the constructor, shown in onPreExecute and dismissed
 * in onPostExecute. A missing client or an I/O error sets failed, which routes the outcome to
 * onFailure instead of onSuccess.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class CheckUserNameAsync extends CoroutineAsyncTask<UserProfile, Void, UserProfile> {

    private final String taskName = "Check User Name Async";
    public interface CheckUserNameListener {
        void onSuccess(UserProfile user);
        void onFailure();

    }

    private CheckUserNameListener listener;
    private UserProfile user;
    private BandpassClient api;
    private boolean failed;
    private LoadingDialogHelper dialog;

    public CheckUserNameAsync(Context cint, UserProfile userv, BandpassClient apiv, CheckUserNameListener listen) {

        failed = false;
        user = userv;
        api = apiv;
        listener = listen;
        dialog = new LoadingDialogHelper(cint);
        dialog.setTitle(cint.getString(R.string.connecting));
        dialog.setMessage(cint.getString(R.string.please_wait));
        dialog.setCancelable(false);
    }

    @Override
    protected UserProfile doInBackground(UserProfile... aUsers) {

        if(api == null) {
            failed = true;
            return null;
        }

        try {
            // Whatever profile the server returns, including null, becomes the result given to
            // onSuccess.
            return api.newIsUserNameValid(user).execute();
        } catch (IOException e) {
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(UserProfile user) {

        if(dialog.isShowing())
            dialog.dismiss();

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess(user);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog was already titled and made non-cancelable in the constructor, so this step
        // only shows it.
        dialog.show();
    }
}
