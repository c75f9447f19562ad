/*
 * Posts a comment on a loop in the open group and passes the server's result to a callback.
 * doInBackground builds recipient id and name lists from the group's members, leaving out the id
 * stored for this device. It sends them with the group and loop ids, the user name, the text, the
 * saved language, the reply flag and the subject as the comment id. A missing client or a failed
 * request sets failed, which onPostExecute turns into onFailure after closing the optional dialog.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.dialogs.LoadingDialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.CommentResult;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.tasks.CoroutineAsyncTask;
import app.ui.LocaleHelper;
import bandpass.endpoint.BandpassClient;

public class SendMessageAsync extends CoroutineAsyncTask<Void, Void, CommentResult> {

    private Context context;
    private BandpassClient apiClient;
    private SendMessageCallback callback;
    private boolean showDialog;
    private String subject;
    private GroupHandler groupHolder;
    private LoopInfo user;
    private String message;
    private boolean flag;
    private boolean failed = false;
    private LoadingDialogHelper dialog;
    /**
     * Holds the saved language read once from LocaleHelper in the constructor; it is sent as the
     * comment's locale.
     */
    private String deviceId;

    public SendMessageAsync(Context context,
                            BandpassClient apiClient,
                            GroupHandler groupHolder,
                            LoopInfo user,
                            String message,
                            boolean flag,
                            String subject,
                            boolean showDialog,
                            SendMessageCallback callback){
        this.context = context;
        this.apiClient = apiClient;
        this.showDialog = showDialog;
        this.groupHolder = groupHolder;
        this.user = user;
        this.message = message;
        this.flag = flag;
        this.subject = subject;
        this.callback = callback;
        LocaleHelper localeHelper = new LocaleHelper();
        this.deviceId = localeHelper.getSavedLanguage(context);
        this.dialog = new LoadingDialogHelper(context);
    }

    /**
     * Produces text such as [a, b], or [] when no member has an id, which is the form the request
     * takes for both lists.
     */
    private String joinList(List<String> list) {
        return Arrays.toString(list.toArray(new String[list.size()]));
    }

    @Override protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected CommentResult doInBackground(Void... passing) {
        if(apiClient == null){
            failed = true;
            return null;
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        CommentResult result;



        List<String> regIds = new ArrayList<String>();
        List<String> regNames = new ArrayList<String>();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        String loopOwnerRegId = sharedPref.getString("UserRegIdKey", null);
        if (loopOwnerRegId == null) loopOwnerRegId = "";

        // Construct reg id list
        for (MemberProfile m : groupHolder.groupData.getMemberInfoList())
        {
            // A member's notification ids take precedence over their single reg id. An id shared
            // across members is sent once, credited to the first member that had it. Example: A
            // with [x, y] and B with reg id x give ids [x, y] and names [A, A].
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

        try {
            // groupHolder.groupData must be set before the task runs, since both the member loop
            // above and this request read it.
            result = apiClient.newAddCommentToLoop()
                    .setTheGroupId(groupHolder.groupData.getId())
                    .setTheLoopId(user.getId())
                    .setTheRegIdsAsString(regIdsList)
                    .setTheSendToNamesAsString(regNamesList)
                    .setTheCommentUsername(app.getUserName())
                    .setTheComment(message)
                    .setTheLocale(deviceId)
                    .setIsReply(flag)
                    .setTheCommentId(subject)
                    .execute();
        } catch(IOException e){
            failed = true;
            return null;
        }

        // A null result with no exception still counts as success and reaches onSuccess as null.
        return result;
    }

    @Override protected void onPostExecute(CommentResult result) {
        super.onPostExecute(result);

        // Close the progress dialog
        if(showDialog  && dialog.isShowing()){
            dialog.dismiss();
        }

        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess(result);
            }
        }
    }

    public interface SendMessageCallback{
        void onFailure();
        void onSuccess(CommentResult res);
    }
}
