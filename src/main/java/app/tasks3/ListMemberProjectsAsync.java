package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.ActiveMember;
import app.model.CollabGroup;
import app.model.GroupPage;
import app.model.UserProfile;
import views.LoopProject;
import storage.SyncGroupDatasFromDisk;
import app.autosave.GroupDiskReader;
import app.autosave.GroupListWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Asynchronously gets more projects from disk or the backend database
 */
public class ListMemberProjectsAsync extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    private final String tag = "ListMemberProjectsAsync";

    // Listener
    private ListMembersListener listener;

    // The application class that holds common code
    private ApplicationClass app;
    private boolean showProgress;
    private LoopProject progressView;
    private boolean failed = false;

    // App context
    private Context context;

    // API
    private BandpassClient api;

    // Sync result from background check
    private UserProfile syncResult;

    public interface ListMembersListener {
        void onSuccess(List<CollabGroup> listGroups);
        void onFailure();
    }

    public ListMemberProjectsAsync(Context context, BandpassClient api, boolean showProgress, ListMembersListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.api = api;
        this.showProgress = showProgress;
    }

    /**
     * Remove group active members if they haven't pinged within an hour
     */
    private void removeStaleEntries(List<CollabGroup> list)
    {
        if (list == null) return;

        // 1000 * 60 * 60 = 3,600,000 ms, one hour. This fits in int arithmetic.
        long expirationLimitMS = 1000 * 60 * 60;
        long currentTime = System.currentTimeMillis();

        for (CollabGroup g : list) {
            if (g.getActiveMembers() == null) continue;
            Iterator<ActiveMember> iter = g.getActiveMembers().iterator();
            while (iter.hasNext()) {

                ActiveMember m = iter.next();
                long lastActive = m.getActiveTime();
                long timeSinceActive = currentTime - lastActive;
                // Members at exactly one hour, or with an active time in the future, are kept.
                if (timeSinceActive > expirationLimitMS) {
                    iter.remove();
                }

            }
        }
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {
            // Display progress bar
            CoordinatorLayout coordinatorLayout = ((Activity) context).findViewById(R.id.CoordinatorLayout);
            progressView = new LoopProject(context, coordinatorLayout, context.getString(R.string.loading_groups));
            progressView.show();
        }

    }


    @Override
    protected List<CollabGroup> doInBackground(Void... unusedVar) {

        // Get app instance
        app = (ApplicationClass)context.getApplicationContext();

        List<CollabGroup> allGroups = new ArrayList<>();

        // If offset is 0, we are doing a full refresh.  Read everything from disk
        if (app.groupsOffset == 0) {

            allGroups = new GroupDiskReader(context, app.getJoinedGroupsDir()).readAllGroups();

            // Remove users that have been inactive for more than an hour
            removeStaleEntries(allGroups);

            // If cannot connect right now during a full refresh, just show all offline stuff from disk
            if (api == null || !app.isNetworkAvailable()) {

                // Remove projects whose offline action is 2 or 4
                Iterator<CollabGroup> iterator = allGroups.iterator();
                // Offline path: groups with offline action 2 or 4 are hidden and the disk list is
                // returned without calling the API.
                while (iterator.hasNext()) {
                    CollabGroup g = iterator.next();
                    if (g.getOfflineAction() != null && (g.getOfflineAction() == 2 ||
                            g.getOfflineAction() == 4)) {
                        iterator.remove();
                    }
                }

                return allGroups;

            }

            // Check to see if any projects on disk need to be updated
            List<CollabGroup> groupsToSync = new ArrayList<>();
            Iterator<CollabGroup> iterator = allGroups.iterator();
            while (iterator.hasNext()) {
                CollabGroup g = iterator.next();
                int action = 0;
                if (g.getOfflineAction() != null)
                    action = g.getOfflineAction();
                // Despite the name, this is true when the group was last modified more than 7 days
                // ago: 604800000 ms = 7 × 24 × 3600 × 1000.
                boolean hasUpdatedRecently = (System.currentTimeMillis() - g.getDateModified()) > 604800000L;

                // Only action 4 is considered. Removing recent ones here also keeps them out of
                // the list handed to GroupListWriter.
                if (action == 4) {

                    // If it was updated over a week ago, add to be checked in sync
                    if (hasUpdatedRecently) {

                        groupsToSync.add(g);

                    } else {
                        // Skip it if it was updated within the last week
                        iterator.remove();
                    }

                }

            }

            // Sync groups to be up to date from disk
            if (!app.syncInProgress && groupsToSync.size() > 0) {
                Log.d(tag, "Search45 Calling sync group datas from disk in List member projects projects to sync size = " + groupsToSync.size());
                syncResult = new SyncGroupDatasFromDisk(context, groupsToSync,
                        app.getActivePath()).
                        sync().
                        getUserData();
            }

        }

        // Call API to get group list
        if (api != null) {
            try {
                List<CollabGroup> remoteResults;
                List<CollabGroup> onlyNewGroups = new ArrayList<>();
                Long memberId = app.getUserProfile().getMemberFeedDataId();
                GroupPage page = api.newListMemberProjects().
                        setTheMemberFeedDataId(memberId).
                        setTheStartIndex(app.groupsOffset).
                        execute();

                if (page != null && page.getItems() != null) {

                    // Add groups to list
                    onlyNewGroups.addAll(page.getItems());

                    // Mark groups as pulled from server
                    for (CollabGroup group : onlyNewGroups) {
                        group.setIsNewGroup(Boolean.FALSE);
                    }

                    // Increase the offset
                    app.groupsOffset += onlyNewGroups.size();

                    // Save pulled groups to disk
                    if (onlyNewGroups.size() > 0) {
                        // allGroups holds the disk groups on a full refresh and is empty
                        // otherwise.
                        GroupListWriter writer = new GroupListWriter(context, allGroups, onlyNewGroups, app.getJoinedGroupsDir());
                        writer.saveAllGroups();
                    }

                    // Return only the newly pulled groups, or null if there are none
                    if (onlyNewGroups.size() > 0)
                        remoteResults = onlyNewGroups;
                    else
                        remoteResults = null;
                    // Online, only newly pulled groups are returned, never the disk list. An empty
                    // page yields null, and onSuccess receives null.
                    return remoteResults;
                }

            } catch (IOException e) {
                Log.d(tag, "Exception" + e.toString());
                failed = true;
                // Failure returns an empty list, but the listener gets onFailure, not this value.
                return Collections.emptyList();
            }
        }

        // Reached when api is null, or the page or its items are null. The listener gets
        // onSuccess(null).
        return null;
    }

    @Override
    protected void onPostExecute(final List<CollabGroup> foundList) {
        super.onPostExecute(foundList);

        if (progressView != null) {
            progressView.dismiss();
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (syncResult != null) {
                app.setUserProfile(syncResult);
            }
            if (listener != null) {
                listener.onSuccess(foundList);
            }
        }

    }

    public void dismissProgress()
    {
        if (progressView != null) {
            progressView.dismiss();
        }

    }

}
