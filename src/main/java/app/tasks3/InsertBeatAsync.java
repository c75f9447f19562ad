/*
 * Adds a loop to a group and records it on disk, telling the server which group members to notify.
 * doInBackground builds parallel lists of notification ids and member names from the group. It
 * then either saves the loop locally when the app reports being offline, or sends it to the server
 * and saves it afterwards. Every path returns null, so onSuccess always receives null and failure
 * is signalled only through the failed flag. A non-cancelable progress dialog is shown first and
 * dismissed in onPostExecute when showDialog is set.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.autosave.LoopDiskWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;

public class InsertBeatAsync extends CoroutineAsyncTask<Void, Void, LoopInfo> {

    private Context context;
    private boolean failed = false;
    private BandpassClient apiClient;
    private InsertBeatCallback callback;
    private boolean showDialog;
    private CollabGroup group;
    private LoopInfo beat;
    private int index;
    private LoadingDialogHelper dialog;
    private final String taskName = "Insert Beat Async";

    public InsertBeatAsync(Context context,
                           BandpassClient apiClient,
                           CollabGroup group,
                           LoopInfo beat,
                           int index,
                           boolean showDialog,
                           InsertBeatCallback callback){
        this.callback = callback;
        this.context = context;
        this.apiClient = apiClient;
        this.showDialog = showDialog;
        this.group = group;
        this.beat = beat;
        this.index = index;
        this.dialog = new LoadingDialogHelper(context);
    }

    /**
     * Formats a list as bracketed, comma-separated text, for example [a, b] for two ids and [] for
     * none; both request strings use this form.
     */
    private String joinList(List<String> list) {
        return Arrays.toString(list.toArray(new String[list.size()]));
    }

    @Override protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(com.pellabex.grouploop.R.string.connecting));
            dialog.setMessage(context.getString(com.pellabex.grouploop.R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected LoopInfo doInBackground(Void... passing) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        List<String> regIds = new ArrayList<String>();
        List<String> regNames = new ArrayList<String>();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The id stored for this device under this key is left out of the recipient list.
        String loopOwnerRegId = sharedPref.getString("UserRegIdKey", null);
        if (loopOwnerRegId == null) loopOwnerRegId = "";

        // Construct reg id list
        for (MemberProfile m : group.getMemberInfoList())
        {
            // A member with notification ids contributes each one not already listed; only members
            // without any fall back to their single reg id. Names are added in step with ids, so a
            // member with two ids appears twice. Example: ids [x, y] for member A and reg id z for
            // member B give ids [x, y, z] and names [A, A, B].
            if (m.getFcmRegIds() != null && m.getFcmRegIds().size() > 0) {
                for (String fcmRegId : m.getFcmRegIds())
                {
                    if (!regIds.contains(fcmRegId) && !fcmRegId.equals(loopOwnerRegId))
                    {
                        regIds.add(fcmRegId);
                        regNames.add(m.getMemberName());
                    }
                }
            } else {
                if (m.getRegId() != null) {
                    if (!regIds.contains(m.getRegId()) && !m.getRegId().equals(loopOwnerRegId)) {
                        regIds.add(m.getRegId());
                        regNames.add(m.getMemberName());
                    }
                }
            }
        }

        final String regIdsList = joinList(regIds);
        final String regNamesList = joinList(regNames);
        // The position is sent as text through the request's upvote setter.
        final String indexString = Integer.toString(index);

        try {
            // When offline, the loop is only saved locally with true passed to the writer; the
            // online path passes false, and only after the request succeeds.
            if (app.isOffline(apiClient)) {
                // Save the beat to the local disk only
                LoopDiskWriter ldw = new LoopDiskWriter(context, group, beat);
                ldw.saveLoop(true);
            } else {
                // The null-client check applies only on the online path, where a missing client
                // reports onFailure.
                if (apiClient != null) {
                    apiClient.newUpdateLoopPoints(beat)
                            .setTheUserId(app.getCurrentUserId())
                            .setTheUserName(app.getUserProfile().getUserName())
                            .setNamesAsString(regNamesList)
                            .setRegIdsString(regIdsList)
                            .setIsUpvote(indexString)
                            .execute();

                    // Add the beat we just added to the local file.
                    LoopDiskWriter ldw = new LoopDiskWriter(context, group, beat);
                    // This write happens only after execute returns, so a request that throws
                    // leaves the local file without this loop.
                    ldw.saveLoop(false);
                } else {
                    failed = true;
                    return null;
                }
            }
        } catch(IOException e){
            failed = true;
            return null;
        }

        return null;
    }

    @Override protected void onPostExecute(LoopInfo user) {
        super.onPostExecute(user);

        // Close the progress dialog
        if(showDialog && dialog.isShowing()){
            dialog.dismiss();
        }

        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess(user);
            }
        }
    }

    public interface InsertBeatCallback{
        void onFailure();
        void onSuccess(LoopInfo beat);
    }
}
