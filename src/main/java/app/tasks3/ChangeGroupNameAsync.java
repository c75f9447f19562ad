/*
 * Saves a renamed group on a background task and then reports the outcome to an optional listener.
 * Depending on the group's id, its member count and whether the app is offline, it either saves
 * the group locally or sends the name to the server and then saves it locally. doInBackground
 * records any failure in a flag, and onPostExecute reads that flag to choose the callback.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class ChangeGroupNameAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private CollabGroup group;
    private GroupNameListener listener;
    private BandpassClient api;
    private Context context;
    /**
     * Set only when the server path has no client or the request throws an IOException;
     * onPostExecute turns it into onGroupNameFailed.
     */
    private boolean failed = false;
    private final String taskName = "GroupNameChangeAsync";

    
    public interface GroupNameListener {
        void onGroupNameSaved();
        void onGroupNameFailed();
     }

    public ChangeGroupNameAsync(Context theContext, BandpassClient theApi, CollabGroup user, GroupNameListener theListener){
        context = theContext;
        api = theApi;
        group = user;
        listener = theListener;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected Void doInBackground(Void... v) {
        ApplicationClass ac = (ApplicationClass) context.getApplicationContext();

        // A null member list counts as a single-member group, so such a group never reaches the
        // server branch.
        boolean isMultiMemberGroup = (group.getMemberIds() != null && group.getMemberIds().size() > 1);

        try {
            // The order of checks matters: an id of zero or below is saved with false before
            // membership or offline state is tested. For id 42 with members [a, b] while online,
            // the server is called and the group is then saved with false. With members [a] only,
            // or while offline, the group is saved with true and no request is sent.
            if (group.getId() == 0 || group.getId() < 0) {
                GroupDiskWriter diskWriter = new GroupDiskWriter(context, group);
                diskWriter.saveGroupQuick(false);
            } else if (!isMultiMemberGroup || ac.isOffline(api)) {
                GroupDiskWriter diskWriter = new GroupDiskWriter(context, group);
                diskWriter.saveGroupQuick(true);
            } else {
                if (api != null) {
                    api.newUpdateGroupDataName(group).execute();
                    GroupDiskWriter diskWriter = new GroupDiskWriter(context, group);
                    diskWriter.saveGroupQuick(false);
                } else {
                    failed = true;
                }
            }
        }
        catch (IOException io){
            new StringBuilder().append("Update GroupName Failed").append(io.toString());
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v){
        super.onPostExecute(v);

        if (failed){
            if (listener != null) {
                listener.onGroupNameFailed();
            }
        }
        else {
            if (listener != null) {
                listener.onGroupNameSaved();
            }
        }

    }

}
