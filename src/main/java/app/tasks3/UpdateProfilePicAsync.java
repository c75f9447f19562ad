/*
 * Pushes the given profile to the server on a background task and writes it to disk only when the
 * update call does not throw. The callback then gets onFailure if failed was set, by a missing
 * client or an IOException, and onSuccess otherwise.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateProfilePicAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private ProfilePicCallback callback;
    Context context;
    private BandpassClient api;
    private UserProfile profile;
    boolean failed;
    private final String tag = "UpdateProfilePicAsync";

    public UpdateProfilePicAsync(Context context, BandpassClient api, UserProfile theUserProfile, ProfilePicCallback callback) {
        failed = false;
        this.context = context;
        this.api = api;
        this.callback = callback;
        this.profile = theUserProfile;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(api == null) {
            failed = true;
        } else {
            try {
                api.newUpdateUserStatus(profile).execute();
                UserDiskWriter userHandler = new UserDiskWriter(context, profile);
                // Runs only after the server update returns. An IOException thrown anywhere in the
                // try skips the remaining steps and marks the run as failed.
                userHandler.saveUser(false);
            } catch (IOException e) {
                failed = true;
                new StringBuilder().append("Search222 Failed to update pic Exception").append(e.toString());

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (failed) {
            if (callback != null) {
                callback.onFailure();
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface ProfilePicCallback {
        void onSuccess();
        void onFailure();
    }
}
