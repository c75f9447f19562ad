/*
 * Loads one project in the background and reports the outcome through Listener. doInBackground
 * records any failure in the failed flag, and onPostExecute reads that flag to choose a callback.
 * The flag, not the result, tells the two cases apart: a null result with failed unset still goes
 * to onLoaded.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Fetches one project from the server by its id. onLoaded gets the server's copy, null when it
 * has none; a network failure goes to onFailed.
 */
public class GetGroupTask extends CoroutineAsyncTask<Void, Void, CollabGroup>
{
    private final String taskName = "Get Group";
    private boolean failed = false;

    private final Context context;
    private final BandpassClient service;
    private final Long groupId;
    private final boolean showProgress;
    private final Listener listener;

    public interface Listener
    {
        void onLoaded(CollabGroup group);
        void onFailed();
    }

    public GetGroupTask(Context context, BandpassClient service, Long groupId, boolean showProgress, Listener listener)
    {
        this.context = context;
        this.service = service;
        this.groupId = groupId;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected CollabGroup doInBackground(Void... params)
    {
        // A missing client or id counts as a failure, not as an absent project, so onFailed is
        // called rather than onLoaded(null).
        if (service == null || groupId == null) {
            failed = true;
            return null;
        }
        try {
            return service.newGetSingleBeat().setTheGroupId(groupId).execute();
        } catch (IOException e) {
            Log.d(taskName, "Exception" + e.toString());
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(CollabGroup group)
    {
        super.onPostExecute(group);
        if (listener == null) {
            return;
        }
        // failed must be checked before the group is used, since a failed fetch also returns null.
        if (failed) {
            listener.onFailed();
        } else {
            listener.onLoaded(group);
        }
    }
}
