/*
 * Reports one interaction with a followed user to the server on a background executor, then saves
 * the strings the server returns through a follow file handler. incrementInteraction stores the
 * context in a field that the queued task reads later, so each call replaces it for any task still
 * pending. A null context makes the call do nothing.
 */
package app.user;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import app.autosave.FollowFileHandler;
import app.model.StringPage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserInteractionTracker {

    private final String tag = "userInteraction";
    private Context context;

    public UserInteractionTracker() {}

    /**
     * interactionType is sent to the server as the increment amount.
     */
    public void incrementInteraction(Context context,  Long followingUserId, String thisUserId, String otherUserId, int interactionType) {
        if (context == null) {
            return;
        }
        this.context = context;
        new InteractionIncrementTask( followingUserId,  thisUserId,  otherUserId,  interactionType).
                executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    private class InteractionIncrementTask extends CoroutineAsyncTask<Void, Void, List<String>> {

        private Long followingUserId;
        private String thisUserId;
        private String otherUserId;
        private int interactionType;


        public InteractionIncrementTask(Long followingUserId, String thisUserId, String otherUserId, int interactionType) {
            this.interactionType = interactionType;
            this.followingUserId = followingUserId;
            this.thisUserId = thisUserId;
            this.otherUserId = otherUserId;
        }



        @Override
        protected List<String> doInBackground(final Void... voids) {
            if (context == null)
                return null;

            BandpassClient api =  ((ApplicationClass)context.getApplicationContext()).getApiClient();

            if (api != null) {
                try {

                    List<String> responseData = new ArrayList<String>();
                    // A failed call raises IOException, which is swallowed, so nothing is saved
                    // and the caller is not told.
                    StringPage root = api.newIncrementFollowingInteraction().setFollowingId(followingUserId).setThisUserId(thisUserId).setFollowingUserId(otherUserId).setIncrementAmt(interactionType).execute();

                    // A null page or a null item list leaves the saved data as it was; an empty
                    // list is still written.
                    if (root != null && root.getItems() != null) {

                        responseData.addAll(root.getItems());

                        FollowFileHandler fHandler = new FollowFileHandler(context);
                        fHandler.saveToDisk(responseData);
                    }
                }
                catch (IOException io) {
                    // a failed call is ignored
                }
            }
            // Always returns null, because the task's only effects are the server call and the
            // disk write.
            return null;
        }

    }
}
