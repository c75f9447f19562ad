/*
 * Fetches from the server the favorite groups for the given ids and passes them to a listener.
 * onPreExecute can show a LoopProject progress view inside the Activity's CoordinatorLayout.
 * doInBackground sends the ids and the current user id through newRefreshMyFaves. onPostExecute
 * dismisses the view and calls onFailure or onSuccess based on the failed flag.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.model.GroupPage;
import views.LoopProject;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves favorited loops from the server
 */
public class GetFavoritesAsync2 extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    private final String tag = "GetFavoritesAsync";

    /**
     * Ids sent to the server; a null or empty list ends the task early with a null result and no
     * failure.
     */
    private List<Long> ids;
    private boolean showProgress;
    /**
     * Stays null unless showProgress was set, which is why both dismiss calls check it first.
     */
    private LoopProject progressView;
    private boolean failed = false;

    private Context context;

    // Success and failure listener
    private GetFavoritesListener listener;

    // API call
    private BandpassClient api;

    public interface GetFavoritesListener {
        void onSuccess(List<CollabGroup> favoritesList);
        void onFailure();
    }

    public GetFavoritesAsync2(Context context, BandpassClient api, List<Long> ids, boolean showProgress, GetFavoritesListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.ids = ids;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {
            // Display progress bar
            CoordinatorLayout coordinatorLayout = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            progressView = new LoopProject(context, coordinatorLayout, context.getString(R.string.loading_favorites));
            progressView.show();
        }

    }

    @Override
    protected List<CollabGroup> doInBackground(Void... unusedVar) {

        List<CollabGroup> remoteResults;

        if (api == null) {
            failed = true;
            return null;
        }

        // Return if no ids passed
        if (ids == null || ids.size() == 0){
            return null;
        }

        ApplicationClass application = (ApplicationClass)context.getApplicationContext();
        String currentBandId = application.getCurrentUserId();

        try {
            List<CollabGroup> onlyNewGroups = new ArrayList<>();
            // Only the items of the returned page are used; a null page or a null item list falls
            // through to the final null return.
            GroupPage page = api.newRefreshMyFaves().
                    setTheUserName(currentBandId).
                    setCurrentIds(ids).execute();
            if (page != null && page.getItems() != null) {

                // Add groups to list
                onlyNewGroups.addAll(page.getItems());

                // Mark groups as pulled from server
                for (CollabGroup group : onlyNewGroups) {
                    group.setIsNewGroup(Boolean.FALSE);
                }

                // Return the pulled groups, or null if there are none
                if (onlyNewGroups.size() > 0)
                    remoteResults = onlyNewGroups;
                else
                    remoteResults = null;
                // An empty page gives null rather than an empty list, so listeners must handle
                // null on success.
                return remoteResults;
            }

        } catch (IOException e) {
            Log.d(tag, "Exception" + e.toString());
            failed = true;
            // The listener never sees this empty list, because failed makes onPostExecute call
            // onFailure, which takes no result.
            return Collections.emptyList();
        }

        return null;
    }

    @Override
    protected void onPostExecute(final List<CollabGroup> loopFromServer) {
        super.onPostExecute(loopFromServer);

        if (progressView != null) {
            progressView.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                // loopFromServer may be null here: no ids, no page, or an empty page all reach
                // onSuccess with null.
                listener.onSuccess(loopFromServer);
            }
        }

    }

    /**
     * Lets the caller hide the progress view before the task finishes; onPostExecute dismisses it
     * again if it is still set.
     */
    public void dismissProgress()
    {
        if (progressView != null) {
            progressView.dismiss();
        }

    }

}
