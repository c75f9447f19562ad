/*
 * Asks the server to add a user to a chat room on a background thread and reports the resulting
 * room status to a listener. An optional loading dialog, which the user cannot cancel, is shown
 * before the request and dismissed afterwards. The outcome passes from doInBackground to
 * onPostExecute through the failed flag and the returned status.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.ChatRoomStatus;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class AddUserToChatTask extends CoroutineAsyncTask<Void, Void, ChatRoomStatus> {

    private final String tag = "GetSingleChatAsync";

    public interface AddUserListener {
        void onChatAdded(ChatRoomStatus added);
        void onFailure();
    }

    /**
     * Set on the background thread when the client is missing or the request throws, and read in
     * onPostExecute.
     */
    boolean failed = false;
    Context context;
    String userName;
    String userToken;
    private AddUserListener listener;
    private BandpassClient server;
    private Long chatId;
    private LoadingDialogHelper progressDialog;
    private boolean showProgress;

    public AddUserToChatTask(Context context_,
                             BandpassClient server_,
                             Long chatId_,
                             String name_,
                             String token_,
                             boolean showProgress_,
                             AddUserListener listener_) {
        context = context_;
        server = server_;
        chatId = chatId_;
        listener = listener_;
        userName = name_;
        userToken = token_;
        showProgress = showProgress_;

        // The dialog exists only when showProgress is true, so every later use of it is guarded by
        // the same flag.
        if (showProgress) {
            progressDialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {
            progressDialog.setTitle(context.getString(R.string.adding_user));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected ChatRoomStatus doInBackground(Void... voids) {

        // A null client counts as failure without any network call, and onPostExecute then calls
        // onFailure.
        if (server == null) {
            failed = true;
            return null;
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        ChatRoomStatus retval = null;

        try {
            // The user to add is identified by the token argument. The acting user's name, id and
            // device id come from the application object.
            retval = server.newAddUserToChat().setTheChatId(chatId)
                    .setTheUserNameToAdd(userToken)
                    .setTheUserName(app.getUserName())
                    .setTheUserId(app.getCurrentUserId())
                    .setTheDeviceId(app.getUserProfile().getDeviceId())
                    .execute();

        } catch (IOException e) {
            failed = true;
        }

        return retval;
    }

    @Override
    protected void onPostExecute(ChatRoomStatus status) {

        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A null status is treated like an exception, so a non-null listener gets exactly one of
        // its two callbacks.
        if (failed || status == null) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {

            if (listener != null) {
                listener.onChatAdded(status);
            }
        }
    }
}
