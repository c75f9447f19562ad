/*
 * Fetches one chat room by id from the server and passes it to the listener, optionally behind a
 * non-cancelable loading dialog. A null client, an IOException or a null response all end in
 * onFailure.
 */
package app.tasks3;

import android.content.Context;

import app.model.ChatRoomStatus;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class GetSingleChatAsync extends CoroutineAsyncTask<Void, Void, ChatRoomStatus> {
    private final String taskName = "GetSingleChatAsync";
    private BandpassClient api;
    private Context context;
    private SingleChatListener listener;
    private boolean failed = false;
    private Long chatId;
    private boolean showDialog;
    private LoadingDialogHelper dialog;

    public GetSingleChatAsync(Context context, BandpassClient api, Long chatId, boolean showDialog, SingleChatListener listener) {
        this.context = context;
        this.api = api;
        this.chatId = chatId;
        this.listener = listener;
        this.showDialog = showDialog;
        // The dialog is built only when requested, and onPreExecute and onPostExecute check the
        // same flag before using it.
        if(showDialog) {
            dialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected ChatRoomStatus doInBackground(Void... voids) {
        if(api == null){
            failed = true;
            return null;
        }

        try {
            // chatId is passed to the request unchanged, and a null result is returned as it is.
            ChatRoomStatus result = api.newGetSingleChat(chatId).execute();
            return result;
        }
        catch (IOException e) {
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ChatRoomStatus chat) {
        if(showDialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // A null chat counts as failure even when failed is false, so onChatLoaded never receives
        // null.
        if (failed || chat == null) {
            if(listener != null) {
                listener.onFailure();
            }
        } else {
            if(listener != null){
                listener.onChatLoaded(chat);
            }
        }
    }

    public interface SingleChatListener {
        void onChatLoaded(ChatRoomStatus chat);
        void onFailure();
    }



}
