/*
 * Saves a user profile, sending it to the server first when online. Offline, the profile is only
 * written to disk. Online with a client, newSetGetSamples sends it and then it is written to disk.
 * With no client, or when the request throws, the task fails without writing, and onPostExecute
 * reports the failed flag through the callback.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class SyncProjectTask extends CoroutineAsyncTask<Void, Void, Void> {

    private SyncProjectCallback callback;
    private Context context;
    private UserProfile user;
    private boolean failed = false;
    private BandpassClient bandpassClient;

    public SyncProjectTask (Context context, BandpassClient bandpassClient, UserProfile user, SyncProjectCallback callback) {
        this.callback = callback;
        this.context = context;
        this.bandpassClient = bandpassClient;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... Void) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        UserDiskWriter userDiskWriter;
        try {
            // isOffline receives the client and is checked before the null-client branch, so
            // whether a null client counts as offline is decided inside isOffline.
            if (app.isOffline(bandpassClient)) {
                userDiskWriter = new UserDiskWriter (context, user);
                // The offline write passes true, while the write after a successful upload passes
                // false.
                userDiskWriter.saveUser (true);
            } else if (bandpassClient != null) {
                bandpassClient.newSetGetSamples (user).execute ();
                userDiskWriter = new UserDiskWriter (context, user);
                userDiskWriter.saveUser (false);
            } else {
                failed = true;
            }

        } catch (IOException e) {
            // An upload error skips the disk write as well, so nothing is saved when the request
            // throws.
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (failed) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public interface SyncProjectCallback {
        void onSuccess();
        void onFailure();
    }
}
