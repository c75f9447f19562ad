/*
 * Saves a group's notes, either to the server or, when the app reports it is offline, only to
 * disk. The dialog covers the work from onPreExecute to onPostExecute, and the failed flag set in
 * doInBackground picks between the listener's onFailure and onSuccess. The online path tries the
 * upload up to three times and writes the group to disk only after an upload succeeds.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

import app.model.CollabGroup;
import app.autosave.GroupDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class GroupNotesAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "GroupNotesAsync";
    public interface GroupNotesListener {
        void onSuccess();
        void onFailure();
    }

    private GroupNotesAsync.GroupNotesListener listener;
    private Context context;
    private BandpassClient api;
    private LoadingDialogHelper dialog;
    private CollabGroup group;
    private boolean failed;

    public GroupNotesAsync(Context cint, BandpassClient apiv, CollabGroup groupv, GroupNotesAsync.GroupNotesListener listen) {

        failed = false;
        context = cint;
        api = apiv;
        group = groupv;
        listener = listen;
        dialog = new LoadingDialogHelper(context);

    }

    @Override
    protected void onPreExecute() {

        dialog.setTitle(context.getString(R.string.updating));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    protected Void doInBackground(Void... voids) {

        ApplicationClass ap = (ApplicationClass) context.getApplicationContext();

        // Offline is checked first, so the disk save with the true flag runs even when the client
        // is null, and this path never sets failed.
        if(ap.isOffline(api)) {
            GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
            groupDiskWriter.saveGroup(true);


        } else if(api == null) {
            failed = true;

        } else {
            int tries = 0;

            // Example: two IOExceptions then a success return on the third try with failed false;
            // three IOExceptions leave the loop with failed true and nothing saved.
            while(tries < 3) {

                try {
                    api.newUpdateGroupDataNotes(group).execute();
                    // A successful retry clears an earlier failure
                    failed = false;
                    GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
                    // This save uses false because the server has already accepted the notes,
                    // unlike the offline save above.
                    groupDiskWriter.saveGroup(false);
                    return null;

                } catch (IOException e) {
                    failed = true;

                }
                tries++;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess();
        }
    }
}
