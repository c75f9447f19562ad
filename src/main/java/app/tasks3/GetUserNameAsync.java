/*
 * Searches users by name one page at a time and returns the matches with the next-page cursor. The
 * query carries the searcher's user name, email and device id. The search text is the first
 * argument to execute, while pageSize and the starting cursor come from the constructor.
 */
package app.tasks3;

import app.model.UserProfile;
import app.model.UserProfilePage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUserNameAsync extends CoroutineAsyncTask<String, Void, List<UserProfile>> {
    private final String taskName = "Get User Name Async";
    private BandpassClient api;
    private boolean failed = false;
    private UserNameListener listener;
    private int pageSize;
    private String cursor;
    private UserProfile user;

    public GetUserNameAsync(BandpassClient api, UserProfile user, int pageSize, String cursor, UserNameListener listener) {
        this.listener = listener;
        this.api = api;
        this.user = user;
        this.pageSize = pageSize;
        this.cursor = cursor;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<UserProfile> doInBackground(String... search)
    {
        if(api == null){
            failed = true;
            return null;
        }
        try {
            List<UserProfile> result = new ArrayList<>();
            // search must hold at least one element. The searcher id sent here is the profile's
            // email.
            UserProfilePage page = api.newListUsersByName().setTheUsername(search[0]).
                    setTheCnt(pageSize).setTheSearcherUsername(user.getUserName()).
                    setTheSearcherUserId(user.getUserEmail()).setTheSearcherDeviceId(user.getDeviceId()).
                    setTheCursor(cursor).execute();
            // A missing page gives an empty list with the cursor unchanged, and it still counts as
            // success.
            if ((page == null) || (page.getItems() == null)) return Collections.emptyList();


            result.addAll(page.getItems());
            // The stored cursor is what onPostExecute passes to the listener for the next request.
            cursor = page.getNextPageToken();
            return result;

        }
        catch (IOException e) {
            String x = "Exception" + e.toString();
            failed = true;
            return Collections.emptyList();
        }
    }

    @Override
    protected void onPostExecute(List<UserProfile> list) {
        // A cancelled task calls neither callback.
        if (isCancelled()) return;
        if (failed) {
            if(listener != null) {
                listener.onError();
            }
        } else {
            if(listener != null){
                listener.onUsersLoaded(list, cursor);
            }
        }
    }

    public interface UserNameListener {
        void onUsersLoaded(List<UserProfile> list, String cursor);
        void onError();
    }



}
