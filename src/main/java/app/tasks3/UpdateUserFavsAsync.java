/*
 * Adds or removes one group from a user's favourites and can then fetch that group fresh from the
 * server. The change is sent to the server when online, or only saved to disk when the app reports
 * it is offline. With refresh on and a non-zero target id, the fetched group becomes the result
 * passed to onSuccess; otherwise onSuccess gets null. A failure in either phase sets failed, which
 * sends the listener to onFailure.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

import app.model.CollabGroup;
import app.model.UserProfile;
import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class UpdateUserFavsAsync extends CoroutineAsyncTask<UserProfile, Void, CollabGroup> {

    private final String taskName = "Update User Favs Async";
    public interface UpdateUserFavsListener {
        void onSuccess(CollabGroup beat);
        void onFailure();
    }

    private UpdateUserFavsAsync.UpdateUserFavsListener listener;
    private Context context;
    private boolean favorite;
    private boolean refresh;
    private BandpassClient api;
    private boolean failed;
    private long targetId;

    public UpdateUserFavsAsync(Context cint, BandpassClient apiv, boolean addFav, boolean refreshv, long targetIdv, UpdateUserFavsAsync.UpdateUserFavsListener listen) {

        failed = false;
        listener = listen;
        api = apiv;
        context = cint;
        favorite = addFav;
        targetId = targetIdv;
        refresh = refreshv;

    }

    @Override
    protected CollabGroup doInBackground(UserProfile... aUsers) {

        // Only the first profile passed to execute is used.
        UserProfile user = aUsers[0];
        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        try {

            // Offline comes first and saves with the true flag, so this path needs no client.
            if (applicationClass.isOffline(api)) {
                UserDiskWriter userDiskWriter = new UserDiskWriter(context, user);
                userDiskWriter.saveUser(true);
            } else if (api != null) {

                api.newUpdateUserFavs(user).setTheGroupId(targetId).setIsAdd(favorite).execute();
                UserDiskWriter userDiskWriter = new UserDiskWriter(context, user);
                userDiskWriter.saveUser(false);

            } else {
                failed = true;
            }

        } catch (IOException e) {
            failed = true;
        }

        if (refresh) {
            // Target id 0 means there is nothing to fetch, so the result is null while failed
            // keeps the outcome of the first phase.
            if (targetId == 0)
                return null;

            try {

                if (api != null) {

                    // Example: if the favourite update threw but this fetch succeeds, the group is
                    // returned yet failed is still true, so onPostExecute calls onFailure and the
                    // group is dropped.
                    return api.newGetSingleBeat().setTheGroupId(targetId).execute();
                } else {
                    failed = true;
                }
            } catch (IOException e) {
                failed = true;
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected void onPostExecute(CollabGroup projectBeat) {
        super.onPostExecute(projectBeat);

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess(projectBeat);
        }
    }
}
