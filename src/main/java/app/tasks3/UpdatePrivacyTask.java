package app.tasks3;

import android.content.Context;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Sends who may message the user (friends only or everyone) with newSetFriendsOnlyMessage, and on
 * success keeps the value on the given profile.
 */
public class UpdatePrivacyTask extends CoroutineAsyncTask<Void, Void, Void> {
    private BandpassClient api;
    private Context context;
    private UserProfile profile;
    private boolean friendsOnly;
    private boolean failed = false;
    private Listener listener;

    public UpdatePrivacyTask(Context context, BandpassClient api, UserProfile profile, boolean friendsOnly, Listener listener) {
        this.context = context;
        this.api = api;
        this.profile = profile;
        this.friendsOnly = friendsOnly;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With no client or no user, onFailure is reported without any request.
        if (api == null || profile == null) {
            failed = true;
            return null;
        }
        try {
            api.newSetFriendsOnlyMessage()
                    .setTheUserId(profile.getUserEmail())
                    .setIsFriendsOnlyMessage(friendsOnly).execute();
            profile.setFriendsOnlyMessage(friendsOnly);
        } catch (IOException e) {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener == null) return;
        if (failed) {
            listener.onFailure();
        } else {
            listener.onSuccess();
        }
    }

    public interface Listener {
        void onSuccess();
        void onFailure();
    }
}
