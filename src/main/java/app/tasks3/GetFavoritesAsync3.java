/*
 * Loads the groups the user has proposed, limited to a given list of group ids, marks each as not
 * new and delivers them to a listener. An optional in-layout progress view is shown before the
 * request and removed afterwards, either in onPostExecute or earlier through dismissProgress. Only
 * a null client or an IOException counts as an error; an empty or missing result reaches onResult
 * as null.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.CollabGroup;
import app.model.GroupPage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import views.LoopProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetFavoritesAsync3 extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {
    private final String taskName = "Get FavoritesAsync";
    private LoopProject progressDialog;
    private BandpassClient api;
    Context context;
    boolean failed = false;
    private FavoritesListener listener;
    private List<Long> ids;
    private boolean showProgress;

    public GetFavoritesAsync3(Context context, BandpassClient api, List<Long> ids, boolean showProgress, FavoritesListener              listener) {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.ids = ids;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if(showProgress) {
            // Requires an Activity context whose layout holds the CoordinatorLayout view.
            CoordinatorLayout coordinatorLayout = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            progressDialog = new LoopProject(context, coordinatorLayout, context.getString(R.string.loading_proposed));
            progressDialog.show();
        }
    }

    @Override
    protected List<CollabGroup> doInBackground(Void... voids)
    {
        if(api == null){
            failed = true;
            return null;
        }
        // A null or empty id list skips the request and leads to onResult(null), not to an error.
        if(ids == null || ids.size() == 0) return null;
        // The user name stored in the application is sent as the requesting user.
        String authKey = ((ApplicationClass)context.getApplicationContext()).getUserName();
        try {
            List<CollabGroup> favorites = new ArrayList<>();
            GroupPage result = api.newListMyProposed().setTheUserName(authKey).setCurrentIds(ids).execute();
            if ((result == null) || (result.getItems() == null)) return null;

            favorites.addAll(result.getItems());
            // Each returned group has its new-group flag cleared before the list is handed out.
            for (CollabGroup item: favorites) {
                item.setIsNewGroup(false);
            }
            // An empty page also returns null, so callers test for null rather than for an empty
            // list.
            if(favorites.size() > 0){
                return favorites;
            }
            return null;
        }
        catch (IOException e) {
            String x = "Exception" + e.toString();
            failed = true;
            return Collections.emptyList();
        }
    }

    @Override
    protected void onPostExecute(List<CollabGroup> list) {
        super.onPostExecute(list);
        // progressDialog is null when showProgress was false, so this check skips the dismiss.
        if(progressDialog != null) progressDialog.dismiss();
        if (failed) {
            if(listener != null) {
                listener.onError();
            }
        } else {
            if(listener != null){
                listener.onResult(list);
            }
        }
    }

    /**
     * Lets a caller remove the progress view before the task finishes. onPostExecute later calls
     * dismiss again on the same view.
     */
    public void dismissProgress(){
        if(progressDialog != null) progressDialog.dismiss();
    }

    public interface FavoritesListener {
        void onResult(List<CollabGroup> list);
        void onError();
    }



}
