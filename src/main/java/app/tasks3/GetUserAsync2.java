/*
 * Fetches a user profile from the server by user name and writes it to local storage in the
 * background, then passes the profile or a failure to the callback. A missing client or an
 * IOException sets failed and yields null. Otherwise the fetched profile is returned and handed to
 * onSuccess.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class GetUserAsync2 extends CoroutineAsyncTask<Void, Void, UserProfile> {
    Context context;
    private final String taskName = "Get User Async";

    public interface GetUserCallback {
        void onSuccess(UserProfile user);
        void onFailure();
    }

    boolean failed = false;

    private BandpassClient client;
    private GetUserCallback listener;
    /**
     * Passed to setTheUserName, so it must hold a user name for the lookup to match.
     */
    private String userId;

    public GetUserAsync2(Context context, BandpassClient client, String userId, GetUserCallback listener) {
        super();
        this.context = context;
        this.client = client;
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected UserProfile doInBackground(Void... voids) {
        if(client == null) {
            failed = true;
            return null;
        }
        UserProfile result;
        try {
            result = client.newGetUserWithUsername().setTheUserName(userId).execute();
            // The disk write happens only after the fetch has returned without an IOException.
            UserDiskWriter writer = new UserDiskWriter(context, result);
            writer.saveUser(false);
        }
        catch (IOException e) {
            new StringBuilder().append("Exception").append(e.toString());
            failed =  true;
            return null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(UserProfile result) {
        super.onPostExecute(result);
        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess(result);
            }
        }
    }
}
