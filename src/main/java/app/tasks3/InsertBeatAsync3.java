/*
 * Sends a vote for a song in a group to the server and, when the current user belongs to the
 * group, stores the updated data on disk. Groups marked with app version 134 or newer use a
 * song-level request and save only the song; older or unversioned groups use a group-level request
 * and save the whole group. The registration id is read from shared preferences once in the
 * constructor, and the failed flag set in doInBackground decides whether the listener gets
 * onFailure or onSuccess.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

import app.model.CollabGroup;
import app.model.SongDetails;
import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class InsertBeatAsync3 extends CoroutineAsyncTask<CollabGroup, Void, CollabGroup> {

    private final String taskName = "Insert Beat Async";
    public interface InsertBeatListener {
        void onSuccess(CollabGroup group);
        void onFailure();
    }

    private InsertBeatAsync3.InsertBeatListener listener;
    private Context context;
    private BandpassClient api;
    private boolean showDialog;
    private LoadingDialogHelper dialog;
    /**
     * May be null when the preference has never been stored; it is passed to the server as is.
     */
    private String userRegId;
    private SongDetails beat;
    private boolean isPublic;
    private boolean failed;

    public InsertBeatAsync3(Context cint, BandpassClient apiv, SongDetails beatv, boolean isPublicv, boolean showNotify, InsertBeatAsync3.InsertBeatListener listen) {

        failed = false;
        listener = listen;
        context = cint;
        api = apiv;
        showDialog = showNotify;
        beat = beatv;
        isPublic = isPublicv;
        dialog = new LoadingDialogHelper(context);

        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        userRegId = prefs.getString("UserRegIdKey",null);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground(CollabGroup... groups) {

        if(api == null) {
            failed = true;
            return null;
        }

        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        // The request takes the vote flag as text: "1" when isPublic is true, "0" otherwise.
        String sPublic = "0";

        if(isPublic)
            sPublic = "1";

        CollabGroup group = groups[0];
        try {

            // Example: a group with version 136 takes this branch; one with version 120 or with no
            // version takes the else branch.
            if(group.getAppVersion() != null && group.getAppVersion() >= 134) {

                // The app version sent is fixed at 136, whatever the group's own version is.
                api.newUpdateSongDataPoints(group.getId(), beat).setIsUpvote(sPublic).setSenderRegId(userRegId).setVoterUserId(applicationClass.getCurrentUserId()).setVoterUserName(applicationClass.getUserName()).setTheAppVersion(136).execute();
                // Membership holds if the user id is in the member list or the user name is in the
                // added-names list; either one is enough for the local save.
                if((group.getMemberIds() != null && group.getMemberIds().contains(applicationClass.getCurrentUserId())) || (group.getAddNames() != null && group.getAddNames().contains(applicationClass.getUserName()))) {
                    SongDataWriter songWriter = new SongDataWriter(context, group, beat);
                    songWriter.saveSong(false);
                }
            } else {
                // The older request needs the user name from the profile, so a missing profile
                // fails the task before any request is sent.
                if(applicationClass.getUserProfile() == null) {
                    failed = true;
                    return null;
                }
                api.newUpdateSongPoints(group).setTheUserId(applicationClass.getCurrentUserId()).setTheUserName(applicationClass.getUserProfile().getUserName()).setSongCreator(beat.getUserName()).setIsUpvote(sPublic).setSenderRegId(userRegId).execute();
                if((group.getMemberIds() != null && group.getMemberIds().contains(applicationClass.getCurrentUserId())) || (group.getAddNames() != null && group.getAddNames().contains(applicationClass.getUserName()))) {
                    GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
                    groupDiskWriter.saveGroup(false);
                }
            }

        } catch (IOException e) {
            failed = true;
        }

        // The result is always null, so onSuccess receives null rather than the group.
        return null;
    }

    @Override
    protected void onPostExecute(CollabGroup group) {
        super.onPostExecute(group);

        if(showDialog && dialog.isShowing())
            dialog.dismiss();

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess(group);
        }
    }
}
