/*
 * Sets a user name for the first time, or changes an existing one, through the Bandpass service.
 * On a change it also rewrites the old name wherever it appears in stored group and song files.
 * isUpdate chooses both the service call and the dialog title. Only an update touches the disk: it
 * walks the own-groups and joined-groups directories, then saves the returned profile with
 * UserDiskWriter. The dialog is configured in the constructor, shown in onPreExecute and dismissed
 * in onPostExecute, which reports the outcome from the failed flag.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import storage.SingleFileHandler;
import app.autosave.UserDiskWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class UpdateUserNameTask extends CoroutineAsyncTask<Void, Void, UserProfile>
{
    private final String taskName = "Update User Name Async";
    private boolean failed = false;

    private Context context = null;
    private UserProfile user = null;
    private UpdateUserNameListener listener = null;
    private boolean isUpdate = false;
    private String userName = null;
    private BandpassClient service = null;
    private LoadingDialogHelper progressDialog;

    public interface UpdateUserNameListener
    {
        void onSuccess(UserProfile userData);
        void onFailure();
    }

    public UpdateUserNameTask(Context inputContext, boolean isUpdate, UserProfile inputUser, BandpassClient inputService, String inputUserName, UpdateUserNameListener inputListener)
    {
        context = inputContext;
        listener = inputListener;
        this.isUpdate = isUpdate;
        user = inputUser;
        service = inputService;
        userName = inputUserName;
        // The dialog is always created and later always shown, so context must be non-null in both
        // modes.
        progressDialog = new LoadingDialogHelper(context);
        progressDialog.setTitle(isUpdate ? context.getString(R.string.updating_username) : context.getString(R.string.connecting));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Returns the first member in the group's member list whose name equals userName. It returns
     * null when there is no list or no match.
     */
    private MemberProfile findMemberByName(String userName, CollabGroup gd)
    {
        MemberProfile foundUser = null;
        if (gd.getMemberInfoList() != null)
        {
            Iterator<MemberProfile> itr = gd.getMemberInfoList().iterator();
            while (itr.hasNext())
            {
                MemberProfile nextUser = itr.next();
                if (nextUser.getMemberName().equals(userName))
                {
                    foundUser = nextUser;
                    break;
                }
            }
        }
        return foundUser;
    }

    /**
     * Treats each direct child of dirPath as a group folder. It reads the first file in that
     * folder's group-data subfolder and renames userName to newUserName as creator, in the
     * add-names list and in the member list, saving only if something changed. It then uses the
     * group id to rewrite the user name in each song file under that group's song folder.
     */
    private void updateUserNameInFiles(String dirPath, String userName, String newUserName)
    {
        SingleFileHandler reader = new SingleFileHandler();
        CollabGroup gd;

        File startLocation = new File(dirPath);
        ArrayList<File> allFiles = new ArrayList<>();
        // A missing directory, or a listing that returns null, leaves the list empty, so nothing
        // is scanned.
        if (startLocation.exists())
        {
            File[] roots = startLocation.listFiles();
            if (roots != null) {
                allFiles.addAll(Arrays.asList(roots));
            }
        }

        Log.d(taskName, "Search222 Before fetch change and write gd all files size = " + allFiles.size());

        File groupDataFile;
        String filePath;
        String folderName = "CgeLD5HxQA";
        String songFolderName = "WCb5Tw5pBx";
        boolean hasChange = false;
        Iterator<File> itr = allFiles.iterator();

        while (itr.hasNext())
        {
            File nextFile = itr.next();

            filePath = nextFile.getAbsolutePath();
            // Reset for each group so one folder's change does not cause another folder to be
            // rewritten.
            hasChange = false;

            File firstFolder = new File(filePath + "/" + folderName);
            if (firstFolder.exists())
            {
                File[] groupFiles = firstFolder.listFiles();

                if (groupFiles.length > 0)
                {
                    // Only the first entry of the group-data folder is read; any other files there
                    // are ignored.
                    groupDataFile = groupFiles[0];

                    gd = reader.readGroupData(groupDataFile);
                    if (gd != null) {

                        if (gd.getCreator().equals(userName))
                        {
                            gd.setCreator(newUserName);
                            hasChange = true;
                        }

                        if (gd.getAddNames() != null && gd.getAddNames().contains(userName))
                        {
                            // replaceAll swaps every occurrence. For example, [a, b, a] with a
                            // replaced by c becomes [c, b, c].
                            Collections.replaceAll(gd.getAddNames(), userName, newUserName);
                            hasChange = true;
                        }

                        MemberProfile foundUser = findMemberByName(userName, gd);
                        if (foundUser != null)
                        {
                            foundUser.setMemberName(newUserName);
                            hasChange = true;
                        }

                        if (hasChange)
                        {
                            String groupDataFilePath = groupDataFile.getAbsolutePath();
                            reader.saveGroupData(gd, groupDataFilePath);
                        }

                        // Song files sit under the root directory, in a folder named after the group id
                        String groupFilePath = dirPath + "/" + Long.toString(gd.getId()) + "/" + songFolderName;
                        File songFolder = new File(groupFilePath);
                        if (songFolder.exists())
                        {
                            File[] songNames = songFolder.listFiles();
                            for (File name : songNames)
                            {
                                // A matching song file is rewritten with this task's userName
                                // field, which doInBackground also passes in as newUserName.
                                LoopInfo loopData = reader.readLoopData(name);
                                if (loopData != null && loopData.getUserName().equals(userName))
                                {
                                    loopData.setUserName(this.userName);
                                    reader.saveLoopData(loopData, name.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected UserProfile doInBackground(Void... unused)
    {
        if (service == null)
        {
            failed = true;
            return null;
        }
        try {
            ApplicationClass app;
            // isUpdate true calls the change endpoint and false calls the first-time set endpoint;
            // both send the profile and the new name.
            UserProfile userData = isUpdate ? service.newChangeUserName(user).setNewUserName(userName).execute() : service.newSetNewUserName(user).setNewUserName(userName).execute();

            if (isUpdate) {

                app = (ApplicationClass) context.getApplicationContext();
                // The current name held by the application object is replaced with the new one in
                // both group directories.
                updateUserNameInFiles(app.getOwnGroupsDir(), app.getUserName(), userName);
                updateUserNameInFiles(app.getJoinedGroupsDir(), app.getUserName(), userName);

                // The returned profile is written only after both directory passes have finished.
                UserDiskWriter uw = new UserDiskWriter(context, userData);
                uw.saveUser(false);

            }

            return userData;
        } catch (IOException e) {
            Log.d(taskName, "Insert User Failed" + e.toString());
            // An I/O error from the service call sets failed, so onPostExecute reports onFailure.
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(UserProfile result)
    {
        super.onPostExecute(result);

        // The dialog was shown unconditionally in onPreExecute, so only its visibility is checked
        // here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog.show();
    }
}
