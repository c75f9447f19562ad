/*
 * Fetches a user profile by the user name passed as the first execute argument, sending the int
 * userType as the app version, and reports through a listener. A null reply is replaced by a fresh
 * profile whose user name is "0", so every success path delivers a non-null profile. Errors set
 * failed, which onPostExecute uses to choose onFailure. No dialog is shown.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class GetUserTask extends CoroutineAsyncTask<String, Void, UserProfile>
{
    private final String taskName = "Get User Async";
    boolean failed = false;

    Context context = null;
    private GetUserListener listener = null;
    private BandpassClient service = null;
    private int userType = 0;

    public interface GetUserListener
    {
        void onSuccess(UserProfile userData);
        void onFailure();
    }

    public GetUserTask(Context inputContext, BandpassClient inputService, int userType, GetUserListener inputListener)
    {
        context = inputContext;
        listener = inputListener;
        service = inputService;
        this.userType = userType;
    }

    @Override
    protected UserProfile doInBackground(String... params)
    {
        // A missing client is reported as failure rather than thrown.
        if (service == null) {
            failed = true;
            return null;
        }
        try {
            // params[0] must be supplied when the task is executed; with no arguments this index
            // throws.
            UserProfile userData = service.newGetUserWithUsername().setTheUserName(params[0]).setAppVersion(userType).execute();
            if (userData == null)
            {
                // An empty reply becomes a placeholder profile with user name "0" instead of null,
                // so callers can test that name.
                userData = new UserProfile();
                userData.setUserName("0");
            }
            return userData;
        } catch (IOException e) {
            Log.d(taskName, "Exception" + e.toString());
            failed = true;
        }

        return null;
    }
    @Override
    protected void onPreExecute()
    {

    }
    @Override
    protected void onPostExecute(UserProfile user)
    {
        super.onPostExecute(user);

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onSuccess(user);
            }
        }
    }


}
