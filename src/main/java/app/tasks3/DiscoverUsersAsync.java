/*
 * Fetches one page of group search results from the server and hands them, with the next-page
 * token, to a callback. doInBackground collects the ids of the user's own groups and sends them
 * through fetchPage with the search term, the app's cursor, the page size, the minimum loop count
 * and the filter. The token from the reply is kept in a field that onPostExecute passes on.
 * fetchPage is protected, so a subclass can change the request while keeping this flow. The
 * optional progress view is created in onPreExecute and removed in onPostExecute or through
 * dismissLoading.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.CollabGroup;
import app.model.GroupPage;
import app.tasks.CoroutineAsyncTask;
import views.LoopProject;
import bandpass.endpoint.BandpassClient;

public class DiscoverUsersAsync extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    private DiscoverUsersCallback callback;
    private Context context;
    protected BandpassClient apiClient;
    protected int limit;
    protected String searchTerm;
    protected String filter;
    private String nextPageToken;
    /**
     * Set only when there is no client or the request throws; onPostExecute then calls onFailure
     * instead of onSuccess.
     */
    private boolean cancelled2 = false;
    private boolean showDialog;
    /**
     * Created only when showDialog is true, which is why every dismiss is guarded by the same
     * flag.
     */
    private LoopProject loadingDialog;
    private final String taskName = "DiscoverUsersAsync";


    public DiscoverUsersAsync(Context context,
                              BandpassClient apiClient,
                              String searchTerm,
                              boolean showDialog,
                              String filter,
                              int limit,
                              DiscoverUsersCallback callback){
        this.context = context;
        this.apiClient = apiClient;
        this.searchTerm = searchTerm;
        this.callback = callback;
        this.limit = limit;
        this.filter = filter;
        this.showDialog = showDialog;
    }

    @Override protected void onPreExecute() {
        if(showDialog) {
            // show indefinite progress bar
            CoordinatorLayout cl = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            loadingDialog = new LoopProject(context, cl, context.getString(R.string.loading_groups));
            loadingDialog.show();
        }
    }

    @Override
    protected List<CollabGroup> doInBackground(Void... passing) {
        if(apiClient == null){
            cancelled2 = true;
            return null;
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // No current user returns null without setting cancelled2, so the callback gets onSuccess
        // with null groups. A guest has no profile and still searches.
        if(app.getUserProfile()==null && !app.isGuestMode()) {
            // Returning here leaves nextPageToken unset, so the callback gets null for both
            // arguments.
            return null;
        }

        List<CollabGroup> groups;
        List<Long> ids = new ArrayList<Long>();

        // Ids of groups the user already has are sent with the query; with no groups the list goes
        // out empty.
        if(app.getMyGroups() != null) {
            // Construct group id list
            for (CollabGroup g : app.getMyGroups()) {
                ids.add(g.getId());
            }
        }

        GroupPage page;
        try {
            groups = new ArrayList<CollabGroup>();
            page = fetchPage(app, ids);

            // A missing page or a missing item list returns before the token is read, so onSuccess
            // receives null groups and a null token.
            if(page==null || page.getItems()==null){
                return null;
            }

            groups.addAll(page.getItems());
            nextPageToken = page.getNextPageToken();

            // An empty page returns null rather than an empty list, but its next-page token was
            // already stored above, so the callback still receives it.
            if(groups.size()>0) {
                return groups;
            }
            else{
                return null;
            }
        } catch(IOException e){
            "Search45 Exception".concat(e.toString());
            cancelled2 = true;
            // This empty list never reaches the caller as a result, since cancelled2 sends
            // onPostExecute to onFailure.
            return Collections.emptyList();
        }
    }

    @Override protected void onPostExecute(List<CollabGroup> groups) {
        super.onPostExecute(groups);

        if(showDialog){
            // close the progress dialog
            loadingDialog.dismiss();
        }

        if(cancelled2){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess(groups, nextPageToken);
            }
        }
    }

    /** The request for one page; DiscoverProjectsAsync and DiscoverTagsAsync send their own. */
    protected GroupPage fetchPage(ApplicationClass app, List<Long> ids) throws IOException {
        return apiClient.newDiscoverUsers(this.searchTerm)
                    .setCurrentIds(ids)
                    .setCursor(app.getDiscoverCursor())
                    .setCount(this.limit)
                    .setMinLoops(app.getMinLoopCount())
                    .set("filter", this.filter)
                    .execute();
    }

    /**
     * Lets the caller remove the progress view before the task finishes; it does nothing when
     * showDialog was false.
     */
    public void dismissLoading(){
        if(showDialog) {
            loadingDialog.dismiss();
        }
    }

    public interface DiscoverUsersCallback{
        void onSuccess(List<CollabGroup> groups, String nextPageToken);
        void onFailure();
    }
}
