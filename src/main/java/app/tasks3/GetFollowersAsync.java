/*
 * Fetches one page of follower user names for a group chosen from a list of ids, with a loading
 * dialog shown during the request. A single int offset encodes both which id to use and where to
 * start in that group's list. After a page arrives, offset holds the next page token, or 0 when
 * there is none, and it is passed to the listener along with the names.
 */
package app.tasks3;

import android.content.Context;

import app.model.StringPage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetFollowersAsync extends CoroutineAsyncTask<Void, Void, List<String>> {
    private Context context;
    private List<Long> ids;
    private int offset;
    private BandpassClient account;
    private final String logTag = "GetFollowersAsync";
    private FollowersListener listener;

    public interface FollowersListener {
        void onFollowersReceived(List<String> users, int offset);

        void onFailure();
    }

    private LoadingDialogHelper progressDialog;

    public GetFollowersAsync(Context context, List<Long> ids, int offset, BandpassClient account, FollowersListener listener) {
        this.context = context;
        this.ids = ids;
        this.offset = offset;
        this.listener = listener;
        this.account = account;

        progressDialog = new LoadingDialogHelper(context);
    }

    private boolean failed = false;

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.connecting));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected List<String> doInBackground(Void... voids) {
        int maxStep = 35000;

        // Each id covers 35000 positions, so offset 70010 selects ids.get(2) with start index 10.
        int listNumber = offset / maxStep;
        int stepIndex = offset % maxStep;

        // An offset beyond the last id fails without making any request.
        if (listNumber >= ids.size()) {
            failed = true;
            return null;
        }

        Long groupId = ids.get(listNumber);

        try {
            if (account != null) {
                List<String> followers = new ArrayList<>();

                StringPage followerPg = account
                        .newGetFollowersUsersList(groupId)
                        .setCurrentIndex(stepIndex)
                        .execute();

                // A null page or null item list leaves failed false, so the listener receives null
                // users and the offset it started with.
                if (followerPg != null && followerPg.getItems() != null) {
                    followers.addAll(followerPg.getItems());

                    // This local offset shadows the field, which is set through this.offset.
                    String offset = followerPg.getNextPageToken();

                    if (offset != null) {
                        this.offset = Integer.parseInt(offset);
                    } else {
                        this.offset = 0;
                    }

                    return followers;
                }
            } else {
                failed = true;
            }


        } catch (IOException e) {
            new StringBuilder().append("Update Loop Data Type Failed ").append(e.toString());

            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<String> users) {
        super.onPostExecute(users);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                listener.onFollowersReceived(users, offset);
            }
        }
    }
}
