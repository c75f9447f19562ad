/*
 * Sends a user profile, given as the first execute argument, to the server on a background task.
 * The server's reply goes to onUserSaved, and onUserFailed is called when there is no client or
 * the request throws. No copy is written to disk here.
 */
package app.tasks3;

import android.content.Context;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateUserAsync extends CoroutineAsyncTask<UserProfile, Void, UserProfile> {
    private UpdateUserListener listener;
    private BandpassClient api;
    private Context context;
    /**
     * Passed to the request through setUsePass; the task itself never branches on it.
     */
    private boolean refresh;
    private final String taskName = "Update User Async";
    private boolean failed = false;

    public interface UpdateUserListener {
        void onUserSaved(UserProfile user);
        void onUserFailed();
    }

    public UpdateUserAsync(Context theContext, BandpassClient theApi, boolean isRefresh, UpdateUserListener theListener){
        listener = theListener;
        api = theApi;
        context = theContext;
        refresh = isRefresh;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected UserProfile doInBackground(UserProfile... users) {
        if (api == null) {
            failed = true;
            return null;
        }

        UserProfile insertedUser = users[0];

        try {
            UserProfile responseUser = api.newUpdateUserData(insertedUser).setUsePass(refresh).execute();

            return responseUser;
        } catch (IOException e) {
            new StringBuilder().append("Insert User Failed").append(e.toString());
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(UserProfile returnedUser){
        super.onPostExecute(returnedUser);

        // A null reply from the server does not count as a failure and reaches onUserSaved as
        // null.
        if (failed){
            if (listener != null) {
                listener.onUserFailed();
            }
        }
        else {
            if (listener != null) {
                listener.onUserSaved(returnedUser);
            }
        }


    }
}
