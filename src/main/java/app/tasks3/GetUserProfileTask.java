package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Reloads a user's profile by the name given as the first execute argument, sending the app's
 * version along. onLoaded gets the server's answer, null when it has no such user; a network
 * failure goes to onFailed.
 */
public class GetUserProfileTask extends CoroutineAsyncTask<String, Void, UserProfile>
{
    private final String taskName = "Get User Profile";
    private boolean failed = false;

    private final Context context;
    private final BandpassClient service;
    private final int appVersion;
    private final Listener listener;

    public interface Listener
    {
        void onFailed();
        void onLoaded(UserProfile userProfile);
    }

    public GetUserProfileTask(Context context, BandpassClient service, int appVersion, Listener listener)
    {
        this.context = context;
        this.service = service;
        this.appVersion = appVersion;
        this.listener = listener;
    }

    @Override
    protected UserProfile doInBackground(String... params)
    {
        if (service == null) {
            failed = true;
            return null;
        }
        try {
            return service.newGetUserWithUsername().setTheUserName(params[0]).setAppVersion(appVersion).execute();
        } catch (IOException e) {
            Log.d(taskName, "Exception" + e.toString());
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(UserProfile user)
    {
        super.onPostExecute(user);
        if (listener == null) {
            return;
        }
        if (failed) {
            listener.onFailed();
        } else {
            listener.onLoaded(user);
        }
    }
}
