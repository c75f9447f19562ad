/*
 * Blocks or unblocks a target user on the server and mirrors the change in local state: the saved
 * following list, the blocked-users list on the application's user profile, and the follow
 * counters. An optional non-cancelable loading dialog is built in the constructor, shown in
 * onPreExecute and dismissed in onPostExecute before the listener hears the outcome. The profile
 * is written to disk after either branch. A null client or any IOException sets the failure flag,
 * which picks onFailure over onSuccess.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.FollowFileHandler;
import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlockUnblockUserAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = "BlockUnblockUserAsync";
    private BandpassClient api;
    private Context context;
    private boolean failed = false;
    private BlockUnblockListener listener;
    private String authKey;
    private String targetUserId;
    private String name;
    private boolean block;
    private boolean showDialog;
    private LoadingDialogHelper dialog;

    public BlockUnblockUserAsync(Context context, BandpassClient api, String authKey, String userName, String targetUserId, boolean block, boolean showDialog, BlockUnblockListener listener) {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.authKey = authKey;
        this.targetUserId = targetUserId;
        this.name = userName;
        this.block = block;
        this.showDialog = showDialog;
        // The dialog exists only when showDialog is true, and every later use checks the same
        // flag, so a null dialog is never touched.
        if(showDialog) {
            dialog = new LoadingDialogHelper(context);
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void onPreExecute() {
        if(showDialog) {
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        // Returning here leaves the local following list and profile unchanged.
        if(api == null){
            failed = true;
            return null;
        }
        ApplicationClass application = ((ApplicationClass) context.getApplicationContext());
        try {
            if(block) {
                api.newBlockUser()
                        .setTheUsername(authKey)
                        .setTheBlockedUsername(targetUserId).execute();

                //need to remove from local following list if they exist
                List<String> following = new FollowFileHandler(context).loadFollowing();
                // List.remove takes out the first entry equal to the user name. The following file
                // is rewritten only when something was removed, so an unchanged list causes no
                // write.
                if (following != null) {
                    boolean found = following.remove(name);
                    if (found) {
                        new FollowFileHandler(context).saveToDisk(following);
                    }
                }
                //need to add to local blocked list
                if (application.getUserProfile().getBlockedUsers() == null) {
                    application.getUserProfile().setBlockedUsers(new ArrayList<>());
                }
                // Both the user name and the target id go into the blocked list, matching the two
                // removals in the unblock branch. List.add appends even when the value is already
                // present.
                application.getUserProfile().getBlockedUsers().add(name);
                application.getUserProfile().getBlockedUsers().add(targetUserId);
                if(application.getUserProfile().getFollowingCount() != null){
                    // Each counter is lowered only when it is set, and Math.max clamps it at zero:
                    // a count of 5 becomes 4, and a count of 0 stays 0.
                    int count = Math.max(0, application.getUserProfile().getFollowingCount()-1);
                    application.getUserProfile().setFollowingCount(count);
                }
                if(application.getUserProfile().getFollowersCount() != null){
                    int count = Math.max(0, application.getUserProfile().getFollowersCount()-1);
                    application.getUserProfile().setFollowersCount(count);
                }
            } else {
                api.newUnblockUser()
                        .setTheUsername(authKey)
                        .setTheUnBlockedUsername(targetUserId).execute();
                // With no blocked list on the profile, unblocking only makes the server call.
                // Otherwise remove takes out one matching occurrence of each value.
                if(application.getUserProfile().getBlockedUsers() != null) {
                    application.getUserProfile().getBlockedUsers().remove(targetUserId);
                    application.getUserProfile().getBlockedUsers().remove(name);
                }
            }

            // Runs for both branches only after the server call returned, so a failed request
            // leaves the saved profile as it was.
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
        // The flag check guards against a null dialog, and isShowing avoids dismissing one that is
        // already closed.
        if(showDialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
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

    public interface BlockUnblockListener {
        void onSuccess();
        void onFailure();
    }



}
