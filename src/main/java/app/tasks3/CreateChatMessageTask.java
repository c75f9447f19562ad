/*
 * Sends a chat-room status to the Bandpass service, stamped with the current user's name, device
 * id and user id from the application object. The status the service returns is handed to a
 * listener. doInBackground sets the failed flag and returns the reply, and onPostExecute checks
 * both. An I/O error, a missing client or a null reply all end in onFailure. A progress dialog is
 * created only when showProgress is true, and that same flag guards every later dialog call.
 */
package app.tasks3;

import android.content.Context;

import app.model.ChatRoomStatus;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class CreateChatMessageTask extends CoroutineAsyncTask<Void, Void, ChatRoomStatus>
{
    private final String taskName = "CreateNewChatMessageAsync";
    private boolean failed = false;

    private Context context = null;
    private BandpassClient service = null;
    private ChatRoomStatus data = null;
    private CreateChatMessageListener listener = null;
    private String message = "";
    private LoadingDialogHelper progressDialog = null;
    private boolean showProgress = false;

    public interface CreateChatMessageListener
    {
        void onCreated(ChatRoomStatus data);
        void onFailure();
    }

    public CreateChatMessageTask(Context inputContext, BandpassClient inputService, ChatRoomStatus data, String inputMessage, boolean showProgress, CreateChatMessageListener inputListener)
    {
        context = inputContext;
        service = inputService;
        this.data = data;
        listener = inputListener;
        message = inputMessage;
        this.showProgress = showProgress;
        // The dialog exists only when progress is wanted, so every use below is behind
        // showProgress.
        if (showProgress) {
            progressDialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (showProgress)
        {
            progressDialog.setTitle("...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected ChatRoomStatus doInBackground(Void... unused)
    {
        // A null client counts as failure instead of throwing, so the listener still hears back.
        if (service == null) {
            failed = true;
            return null;
        }

        // The sender's identity comes from the application-wide object, so context must be
        // non-null here even when no dialog is shown.
        ApplicationClass app = (ApplicationClass)context.getApplicationContext();

        try {
            // The request builder adds the user name, device id and user id before execute sends
            // it. execute may throw IOException, which is caught below.
            ChatRoomStatus newData = service.newCreateNewChat(data).setTheUserName(app.getUserName()).setTheDeviceId(app.getUserProfile().getDeviceId()).setTheUserId(app.getCurrentUserId()).execute();
            return newData;
        } catch (IOException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(ChatRoomStatus data)
    {
        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A null reply without an exception is treated exactly like an I/O error.
        if (failed || data == null) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onCreated(data);
            }
        }
    }


}
