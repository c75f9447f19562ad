/*
 * Loads the next page of groups the user follows, advancing a shared offset on the application
 * object so that repeated runs step through the list. doInBackground requests items starting at
 * app.favoritesOffset, clears each group's new flag, and adds the page size to that offset.
 * onPostExecute then dismisses any progress view and reports through the callback. cancelled3 is
 * set only for a missing client or a failed request.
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

public class GetFavoritesAsync extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    Context context;
    boolean cancelled3 = false;
    private BandpassClient apiClient;
    private GetFavoritesCallback callback;
    private boolean showDialog;
    private LoopProject loadingDialog;
    private final String taskName = "Get FavoritesAsync";

    public GetFavoritesAsync(Context context,
                             BandpassClient apiClient,
                             boolean showDialog,
                             GetFavoritesCallback callback){
        this.context = context;
        this.callback = callback;
        this.apiClient = apiClient;
        this.showDialog = showDialog;
    }


    @Override protected void onPreExecute() {
        if(showDialog) {
            // show indefinite progress bar
            CoordinatorLayout cl = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            loadingDialog = new LoopProject(context, cl, context.getString(R.string.loading));
            loadingDialog.show();
        }
    }

    @Override
    protected List<CollabGroup> doInBackground(Void... passing) {
        if(apiClient == null){
            cancelled3 = true;
            return null;
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // Without a following-data id nothing is requested, and onSuccess receives null groups.
        if(app.getUserProfile().getFollowingDataId()==null) {
            return null;
        }

        List<CollabGroup> groups;


        GroupPage page;
        try {
            groups = new ArrayList<CollabGroup>();
            page = apiClient.newListFollowingProjects()
                    .setTheFollowingFeedDataId(app.getUserProfile().getFollowingDataId())
                    .setTheStartIndex(app.favoritesOffset)
                    .setTheUserName(app.getUserName())
                    .execute();

            if(page==null || page.getItems()==null){
                return null;
            }

            groups.addAll(page.getItems());
            // set all groups to not new group
            for(CollabGroup g : groups){
                g.setIsNewGroup(false);
            }
            // Example: an offset of 20 and a page of 10 groups moves it to 30, so the next run
            // starts after them. An empty page leaves the offset unchanged.
            app.favoritesOffset = app.favoritesOffset + groups.size();

            // An empty page yields null rather than an empty list, so the callback sees null both
            // here and when the user has no following-data id.
            if(groups.size()>0) {
                return groups;
            }
            else{
                return null;
            }
        } catch(IOException e){
            "Exception".concat(e.toString());
            cancelled3 = true;
            // This list is not delivered, because cancelled3 makes onPostExecute call onFailure.
            return Collections.emptyList();
        }
    }

    @Override protected void onPostExecute(List<CollabGroup> groups) {
        super.onPostExecute(groups);

        // Tests the dialog itself rather than showDialog, since it exists only if onPreExecute
        // created it.
        if(loadingDialog != null){
            // close the progress dialog
            loadingDialog.dismiss();
        }

        if(cancelled3){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess(groups);
            }
        }
    }

    /**
     * Lets the caller close the progress view early; it does nothing if no view was created.
     */
    public void dismissLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public interface GetFavoritesCallback{
        void onSuccess(List<CollabGroup> groups);
        void onFailure();
    }
}
