/*
 * Sends one block-state change for a user to the server on a background thread, then saves the
 * application's current user profile to disk with UserDiskWriter. A failed flag is set in
 * doInBackground when the client is null or the request throws IOException, and onPostExecute uses
 * it to choose between onFailure and onSuccess.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class BlockInteractionAsync extends CoroutineAsyncTask<Void, Void, Void>{
    private final String taskName = "BlockInteractionAsync";
    private BandpassClient api;
    private Context context;
    private boolean failed = false;
    private BlockListener listener;
    private String userId;
    private boolean blocked;

    public BlockInteractionAsync(Context context, BandpassClient api, String userId, boolean blocked, BlockListener listener) {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.userId = userId;
        this.blocked = blocked;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        // With no client, both the request and the profile save are skipped, and the task reports
        // failure.
        if(api == null){
            failed = true;
            return null;
        }
        try {
            api.newSetBlockInteraction()
                    .setTheUserId(userId)
                    .setIsBlocked(blocked).execute();

            // The profile is saved only after execute returns, so an IOException from the request
            // skips the save.
            ApplicationClass application = ((ApplicationClass) context.getApplicationContext());
            UserDiskWriter writer = new UserDiskWriter(context, application.getUserProfile());
            writer.saveUser(false);
        }
        catch (IOException e) {
            String x = "Exception" + e.toString();
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void test) {
        super.onPostExecute(test);
        if (failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else {
            if(listener != null){
                listener.onSuccess();
            }
        }
    }

    /**
     * One of these callbacks fires per run from onPostExecute, and only when a listener was given.
     */
    public interface BlockListener {
        void onSuccess();
        void onFailure();
    }



}
