/*
 * Runs one chat request off the main thread and reports the outcome to a SingleChatCallback. When
 * showProgress is set, a non-cancellable loading dialog is shown before the work and dismissed
 * after it. The background step builds the client's add-message-to-chat call from the constructor
 * arguments, plus the device id and current user id taken from the application object, and
 * executes it. The returned ChatRoomStatus, or the failed flag, then decides which callback method
 * runs on completion.
 */
package app.tasks3;

import android.content.Context;

import app.model.ChatRoomStatus;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

 public class GetSingleChatTask extends CoroutineAsyncTask<Void, Void, ChatRoomStatus> {

    private final String tag = "GetSingleChatAsync";
    private BandpassClient client;
    private Context context;
    private Long chatId;
    private String userName;
    private String password;
    private boolean showProgress;
    /**
     * Set by doInBackground when there is no client or the call throws IOException; onPostExecute
     * reads it after the background step has finished.
     */
    private boolean failed = false;
    private LoadingDialogHelper progressDialog;
    private String langCode;

    private SingleChatCallback callback;

    public interface SingleChatCallback {
        void onFailure();
        void onSuccess(ChatRoomStatus status);
    }

    public GetSingleChatTask (Context context, BandpassClient client, Long chatId, String userName, String password, String langCode, boolean showProgress, SingleChatCallback callback) {
        this.context = context;
        this.client = client;
        this.chatId = chatId;
        this.callback = callback;
        this.userName = userName;
        this.password = password;
        this.showProgress = showProgress;
        this.langCode = langCode;

        // The dialog exists only when showProgress is true, so onPreExecute and onPostExecute test
        // the same flag before touching progressDialog, which is otherwise null.
        if (this.showProgress) {
            progressDialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog.setTitle("...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected ChatRoomStatus doInBackground(Void... params) {

        // No request can be built without a client; the null result together with failed leads to
        // onFailure.
        if (client == null) {
            failed = true;
            return null;
        }

        // The cast requires the application context to be ApplicationClass, whose user profile and
        // current user id fill two fields of the request.
        ApplicationClass appClass = (ApplicationClass) context.getApplicationContext();

        try {
            return client.newAddMessageToChat()
                    .setTheChatId(chatId)
                    .setTheUserName(userName)
                    .setTheLocale(langCode)
                    .setTheMessage(password)
                    .setTheDeviceId(appClass.getUserProfile().getDeviceId())
                    .setTheUserId(appClass.getCurrentUserId())
                    .execute();
        } catch (IOException e) {
            // Only IOException is caught here; control then falls through to return null, so the
            // caller sees both failed and a null status.
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(ChatRoomStatus status){
        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Either signal counts as failure, so a call that succeeded but returned null still
        // reaches onFailure; with no callback the result is simply dropped.
        if (failed || status == null) {
            if (callback != null)
                callback.onFailure();
            return;
        }

        if (callback != null)
            callback.onSuccess(status);
    }
}
