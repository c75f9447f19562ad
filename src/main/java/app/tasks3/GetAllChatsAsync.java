/*
 * Fetches one page of up to 32 chat rooms for a user and hands them, with the next-page cursor, to
 * the listener. onPreExecute shows either a full loading dialog or an in-layout progress view on
 * the activity's coordinator layout. onPostExecute removes whichever one was shown before calling
 * the listener. The cursor field is both the request input and, after a successful fetch, the
 * token for the following page.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.ChatRoomStatus;
import app.model.TrackSummaryPage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingWaveDialog;
import com.pellabex.grouploop.R;
import views.LoopProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetAllChatsAsync extends CoroutineAsyncTask<Void, Void, List<ChatRoomStatus>> {
    private final String taskName = "GetAllChatsAsync";
    private BandpassClient api;
    private Context context;
    private boolean failed = false;
    private ChatsListener listener;
    private String userId;
    private String cursor;
    private boolean useDialog;
    LoadingWaveDialog dialog;
    private LoopProject progressDialog;

    public GetAllChatsAsync(Context context, BandpassClient api, String userId, String cursor, boolean useDialog, ChatsListener listener) {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.userId = userId;
        this.useDialog = useDialog;
        this.cursor = cursor;
    }

    @Override
    protected void onPreExecute() {
        if(useDialog){
            // The context must be an Activity. When it is already destroyed no dialog is created,
            // and onPostExecute skips the dismiss because dialog stays null.
            if(!((Activity)context).isDestroyed()) {
                dialog = new LoadingWaveDialog(context);
                dialog.showDialog();
            }
        }else {
            // Non-dialog mode expects the activity layout to hold a view with the
            // CoordinatorLayout id to host the progress view.
            CoordinatorLayout coordinatorLayout = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            progressDialog = new LoopProject(context, coordinatorLayout, context.getString(R.string.loading));
            progressDialog.show();
        }
    }

    @Override
    protected List<ChatRoomStatus> doInBackground(Void... voids)
    {
        if(api == null){
            failed = true;
            return null;
        }
        try {
            List<ChatRoomStatus> allChats = new ArrayList<>();
            TrackSummaryPage result = api.newGetMyChats(userId).setCursor(cursor).setCount(32).execute();
            // An empty response returns null without setting failed, so the listener gets
            // onChatsLoaded(null, cursor) with the cursor unchanged.
            if ((result == null) || (result.getItems() == null)) return null;
            allChats.addAll(result.getItems());
            // Overwriting the cursor hands the caller the token for the next page request.
            cursor = result.getNextPageToken();
            return allChats;
        }
        catch (IOException e) {
            String msg = "Search222 error get all chat data Exception = " + e.toString();
            failed = true;
            // This empty list is never delivered, because failed routes onPostExecute to onError.
            return Collections.emptyList();
        }
    }

    @Override
    protected void onPostExecute(List<ChatRoomStatus> list) {
        super.onPostExecute(list);
        if(useDialog) {
            if (dialog != null && !((Activity) context).isDestroyed()) {
                dialog.dismissDialog();
            }
        } else {
            if(progressDialog != null) progressDialog.dismiss();
        }
        if (failed) {
            if(listener != null) {
                listener.onError();
            }
        } else {
            if(listener != null){
                listener.onChatsLoaded(list, cursor);
            }
        }
    }

    public interface ChatsListener {
        void onChatsLoaded(List<ChatRoomStatus> list, String cursor);
        void onError();
    }



}
