/*
 * Loads one page of another user's projects and hands the page, the user's profile and the
 * next-page cursor to a listener. It first resolves that profile from the app's user cache or from
 * the server. The user can be given by id or by name: fetching by id fills in the name, and
 * fetching by name fills in the id from the profile's email. doInBackground sets userMissing or
 * failed, and onPostExecute checks them in that order before reporting a loaded page.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.CollabGroup;
import app.model.GroupPage;
import app.model.UserProfile;
import views.LoopProject;
import app.tasks.CoroutineAsyncTask;
import app.user.UserDataLoader;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadOtherBeatsAsync extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    String userId;
    String userName;
    boolean userMissing = false;
    LoopProject progressDialog;
    /**
     * Page token sent with the listing request. After a page arrives it is replaced by the
     * server's next-page token and handed to the listener, so passing it back in fetches the
     * following page.
     */
    String cursor;
    private UserProfile owner;
    private boolean failed = false;
    private Context context

;
    private BandpassClient api;
    private OtherBeatsListener listener;
    boolean showDialog;
    private final String taskName = "Get Others Beats Async";
    /**
     * Null when the application has no user data loader; then every profile lookup goes to the
     * server.
     */
    private UserDataLoader userCache;

    public interface OtherBeatsListener {
        void onNoUser();
        void onOtherBeatsLoaded(List<CollabGroup> data, UserProfile owner, String cursor);
        void onError();
    }

    public LoadOtherBeatsAsync(Context theContext, BandpassClient theApi, String theUserId, String theUserName, String theCursor, boolean showDialog, OtherBeatsListener theListener){
        context = theContext;
        listener = theListener;
        api = theApi;
        userId = theUserId;
        userName = theUserName;
        this.showDialog = showDialog;
        cursor = theCursor;
        ApplicationClass ac = (ApplicationClass) context.getApplicationContext();
        if(ac.hasUserDataLoader()) {
            userCache = ac.getUserDataLoader();
        }
    }

    @Override
    protected void onPreExecute(){
        if (showDialog) {
            // Assumes the context is an Activity whose layout contains the CoordinatorLayout view;
            // this is reached only when showDialog is true.
            CoordinatorLayout coordinatorLayout = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            progressDialog = new LoopProject(context, coordinatorLayout, context.getString(R.string.loading_groups));
            progressDialog.show();
        }
    }

    @Override
    protected List<CollabGroup> doInBackground(Void... params) {
        if (api == null) {
            failed = true;
            return null;
        }

        owner = null;
        // The cache is consulted only when no name was given. With a non-empty name, the profile
        // is always fetched from the server.
        if (userName == null || userName.length() == 0){
            if (userCache != null && userCache.getCachedUser(userId) != null) {
                owner = userCache.getCachedUser(userId);
                if (owner != null) {
                    userName = owner.getUserName();
                }
            }
        }

        if (owner == null) {
            try {
                if (userId != null) {
                    // A null profile from either lookup ends the task with userMissing set, so the
                    // listener gets onNoUser instead of a page.
                    owner = api.newGetUserPictureWithId(userId).execute();
                    if (owner == null) {
                        userMissing = true;
                        return null;
                    }
                    userName = owner.getUserName();
                } else {
                    owner = api.newGetUserPicture(userName).execute();
                    if (owner == null) {
                        userMissing = true;
                        return null;
                    }
                    // A lookup by name takes the id from the profile's email field, and the
                    // listing request below then uses that id.
                    userId = owner.getUserEmail();
                }
                if (userCache != null) {
                    userCache.cacheUser(userId, owner);
                }
                if (owner == null) {
                    userMissing = true;
                }
            }
            catch (IOException ex) {
                new StringBuilder().append("Search2223 Failed to get user Exception").append(ex.toString());
                //no user means no data
                failed = true;
                return Collections.emptyList();
            }
        }

        // userName can still be null here if the resolved profile has no name; that case falls
        // through to userMissing below.
        if (userName != null) {
            try {
                List<CollabGroup> data = new ArrayList<>();

                // Requests up to 10 projects starting at cursor. For a cached user with id u1 and
                // a null cursor, this asks for u1's first 10 projects. If the page or its items
                // are null, an empty list is returned and the cursor is left unchanged.
                GroupPage resultCol = api.newListUsersProjects(userId).setCursor(cursor).setCount(10).execute();
                if (resultCol != null && resultCol.getItems() != null) {
                    data.addAll(resultCol.getItems());
                    cursor = resultCol.getNextPageToken();
                }

                return data;
            }
            catch (IOException ex) {
                new StringBuilder().append("Search2223 Error list user projects Exception").append(ex.toString());
                //no results or failed..
                failed = true;
                return Collections.emptyList();
            }
        }
        userMissing = true;
        return Collections.emptyList();
    }

    @Override
    protected void onPostExecute(List<CollabGroup> data){
        super.onPostExecute(data);

        if (showDialog) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        // userMissing takes priority over failed. With no listener, nothing is reported in any
        // case.
        if (userMissing && listener != null) {
            listener.onNoUser();
        }
        else if (failed){
            if (listener != null) {
                listener.onError();
            }
        }
        else {
            if (listener != null) {
                listener.onOtherBeatsLoaded(data, owner, cursor);
            }
        }

    }

}
