/*
 * Removes a set of loops from a group in order. It deletes them on the server, deletes their local
 * wave and data files, removes them from disk storage and from the group, then saves the group.
 * doInBackground pauses mixing, splits the loops by id and drives these steps, publishing a
 * running count that onProgressUpdate turns into a percentage on the dialog. The running flag is
 * cleared by the dialog's cancel listener and checked between steps so the work can stop early.
 * The failed flag picks the callback in onPostExecute.
 */
package app.tasks3;

import android.content.Context;
import android.content.DialogInterface;

import app.autosave.GroupDiskWriter;
import app.autosave.RemoveLoopFromDisk;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeleteUnusedLoopsAsync extends CoroutineAsyncTask<Void, Integer, Void> {
    private final String taskName = "DeleteUnusedLoopsAsync";

    public interface DeleteUnusedCallback {
        void onSuccess(GroupHandler group);
        void onFailure();
    }


    private Context context;
    private GroupHandler group;
    private boolean failed;
    private DeleteUnusedCallback listener;
    private ProgressDialogManager progressDialog;
    private List<LoopInfo> loops;
    /**
     * Cleared only by the dialog's cancel listener. doInBackground checks it before each server
     * call and each disk removal.
     */
    private boolean running;

    public DeleteUnusedLoopsAsync(Context context, GroupHandler group, List<LoopInfo> loops, DeleteUnusedCallback listener){
        super();
        failed = false;
        this.context = context;
        this.group = group;
        this.loops = loops;
        this.listener = listener;
        progressDialog = new ProgressDialogManager(context);
        running = true;
    }

    @Override
    protected void onCancelled() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialogManager(context);
        progressDialog.setCancelable(false);
        // Cancelling the dialog stops the loops at their next running check and also cancels the
        // task itself.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                running = false;
                DeleteUnusedLoopsAsync.this.cancel(true);
            }
        });
        progressDialog.show();
        progressDialog.setMessage(context.getString(R.string.please_wait));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Mixing stays off for the whole removal and is turned back on near the end. A 200 ms
        // pause follows before any loop is touched.
        group.nativeGroup.setReadyToMix(false);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        List<LoopInfo> onlineLoops = new ArrayList<>();
        List<LoopInfo> offlineLoops = new ArrayList<>();
        for(LoopInfo loop : loops) {
            // Ids greater than 5 go to the server list. Null ids and ids of 5 or below go to
            // offlineLoops. For example, ids 12, 3 and null split into [12] and [3, null].
            if(loop.getId() != null && loop.getId() > 5L) {
                onlineLoops.add(loop);
            }
            else {
                offlineLoops.add(loop);
            }
        }
        SyncBundle bundle = new SyncBundle();

        List<CollabGroup> groupDataList = new ArrayList<>();
        groupDataList.add(group.groupData);
        bundle.setGroupDataList(groupDataList);
        bundle.setLoopDataList(onlineLoops);

        BandpassClient client = app.getApiClient();
        int counter = 0;
        try {
            if(client != null) {
                //run on server
                for(LoopInfo loop : onlineLoops) {
                    if(!running) {
                        return null;
                    }
                    // Each call returns the updated group, which replaces groupData so that the
                    // next call starts from the server's latest copy. An IOException ends the
                    // whole server block, and the deletions already made stay in place.
                    group.groupData = client.newDisposeLoop(group.groupData).setLoopIdNum(loop.getId()).setTheUserName(app.getUserName())
                            .execute();
                    counter++;
                    // counter counts server deletions here and keeps counting disk removals below,
                    // so it can reach twice the number of loops.
                    publishProgress(counter);
                }

                // Returning here, like every early return in this method, also skips
                // setReadyToMix(true) and the group save at the end.
                if(!running) {
                    return null;
                }

                //Delete copy of wav files for each loop
                String ogPath;
                // Groups created by the current user keep their files under the system path; other
                // groups keep them under the download folder.
                if(group.groupData.getCreator().equals(app.getUserName())) {
                    ogPath = app.getSystemPath();  //System Path
                }
                else {
                    ogPath = app.getDownloadFolder();     //downloaded groups path
                }
                String gId = Long.toString(group.groupData.getId());
                // Every loop in the list with an id, online or not, has its wave copy deleted by its id.
                for(LoopInfo loop : loops) {
                    if(loop.getId() == null) {
                        continue;
                    }
                    String wavePath = ogPath + "/" + gId + "/WCb5Tw5pBx/" + Long.toString(loop.getId());
                    File waveFile = new File(wavePath);
                    if (waveFile.exists()) {
                        waveFile.delete();
                    }
                }

                //Delete files stored under offline ids
                deleteLoopFiles(bundle, ogPath);
            }
            else {
                // Without an API client, nothing is deleted on the server or in files, and the
                // disk removal pass is skipped.
                failed = true;
                counter = 0;
            }
        }
        catch (IOException e) {
            new StringBuilder().append("Update Loop Data Type Failed ").append(e.toString());
            failed = true;
        }

        // Disk removal runs only when every server call succeeded.
        if(!failed) {
            for(LoopInfo loop : loops) {
                if(!running) {
                    return null;
                }
                if(loop.getId() == null) {
                    continue;
                }
                new RemoveLoopFromDisk(context, group, loop).removeLoop(true);
                counter++;
                publishProgress(counter);
            }
        }
        //Delete from ui
        for(LoopInfo loop : loops) {
            // Removal from the group runs even after a failure, so the loops leave the UI either
            // way. A loop without an id is skipped here too, as it cannot be looked up by id.
            if(loop.getId() == null) {
                continue;
            }
            group.removeLoop(context, app.getUserName(), loop.getId(), true);
        }

        // Runs whether or not the server step failed, then writes the group with the loops already
        // removed from it.
        group.nativeGroup.setReadyToMix(true);
        new GroupDiskWriter(context, group.groupData).saveGroupQuick(false);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess(group);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress is counter divided by the loop count, capped at 100. With 4 loops that are all
        // online, the server pass ends at 4 -> 100, and the disk pass starts at 5 -> 125, which is
        // clamped to 100. An empty list never publishes progress.
        float progValue = ((float)values[0]/(float)loops.size())*100f;
        int intValue = (int) progValue;
        if(intValue > 100) { intValue = 100; }
        progressDialog.setProgress(intValue);
    }

    /**
     * Deletes the three data files a loop may have under its offline id, inside a fixed subfolder
     * of the group's directory. Only bundle loops with a negative offline id are handled, and
     * missing files are skipped. A null or empty group list or loop list returns at once. For
     * group id 7 and offline id -3, the paths end in 7/<subfolder>/-3.gli, .glb and .glw.
     */
    private void deleteLoopFiles(SyncBundle bundle, String ogPathInput) {
        if(bundle.getGroupDataList() == null || bundle.getGroupDataList().size() == 0 || bundle.getLoopDataList() == null || bundle.getLoopDataList().size() == 0) {
            return;
        }

        String gId = Long.toString(bundle.getGroupDataList().get(0).getId());

        String groupId = gId;

        String path = ogPathInput + "/" + groupId + "/wUaKYLhBbt/";

        for (int b = 0; b < bundle.getLoopDataList().size(); b++) {
            LoopInfo data = bundle.getLoopDataList().get(b);
            if (data.getOfflineId() != null && data.getOfflineId() < 0) {
                String serverId = Long.toString(data.getOfflineId());
                String filePath = path + serverId + ".gli";
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                filePath = path + serverId + ".glb";
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                filePath = path + serverId + ".glw";
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
