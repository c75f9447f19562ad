/*
 * Uploads a user's favourite loops to the server and, after a successful request, saves the user
 * to disk. No dialog is used; a missing client or an I/O error sets failed, which onPostExecute
 * turns into the listener's onFailure instead of onSuccess.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

import app.model.UserProfile;
import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class UpdateFavLoopsAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "Update fav loops Async";
    public interface UpdateFavLoopsListener {
        void onSuccess();
        void onFailure();
    }

    private UpdateFavLoopsAsync.UpdateFavLoopsListener listener;
    private Context context;
    private UserProfile user;
    private BandpassClient api;
    private boolean failed;

    public UpdateFavLoopsAsync(Context cint, UserProfile userv, BandpassClient apiv, UpdateFavLoopsAsync.UpdateFavLoopsListener listen) {

        failed = false;
        context = cint;
        user = userv;
        listener = listen;
        api = apiv;

    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected Void doInBackground(Void... voids) {

        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        try {
            if(api != null) {
                // The disk save runs only after the request returns, so a failed upload leaves the
                // stored user as it was.
                api.newUpdateFavoriteLoops(user).execute();
                UserDiskWriter userDiskWriter = new UserDiskWriter(context, user);
                userDiskWriter.saveUser(false);
            } else {
                failed = true;
            }

        } catch (IOException e) {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // failed is written on the background thread and read here only after doInBackground has
        // finished.
        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess();
        }
    }
}
