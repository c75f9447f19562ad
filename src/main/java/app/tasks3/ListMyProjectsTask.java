/*
 * Loads the user's project groups for display. On a background thread it collects feed ids that
 * are not in the known-id list, up to the limit, reads cached groups from disk and drops active
 * members idle for more than an hour. With a client and a logged-in user it then syncs
 * offline-changed groups, fetches the missing ones from the backend, saves them and sorts the
 * result newest first. Otherwise it returns the disk groups minus those with offline action 2 or
 * 4. The fields failed, syncedCount and currentUser carry results from doInBackground to
 * onPostExecute, which closes the progress view and reports through ProjectsCallback.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.ActiveMember;
import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.UserProfile;
import storage.SyncGroupDatasFromDisk;
import app.autosave.GroupDiskReader;
import app.autosave.GroupListWriter;
import app.autosave.UserDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import views.LoopProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListMyProjectsTask extends CoroutineAsyncTask<Void, Void, List<CollabGroup>> {

    private Context context;
    private ProjectsCallback listener;
    private final String taskName = "ListMyProjects";
    private ApplicationClass app;
    private int limit;
    private LoopProject progressDialog;
    private boolean failed = false;
    private boolean cancelled4 = false;
    private BandpassClient service;
    private int syncedCount;
    private boolean showProgress;
    private UserProfile currentUser;

    /**
     * Sorts by getDateModified in descending order, so newer groups come first: with e1 at 1000
     * and e2 at 2000, Long.compare(2000, 1000) is positive and e1 is placed after e2.
     * doInBackground sets any null date to 0 before sorting, because unboxing a null here would
     * throw.
     */
    public class RecentFirstComparator implements Comparator<CollabGroup> {
        @Override
        public int compare(CollabGroup e1, CollabGroup e2) {
            return Long.compare(e2.getDateModified(), e1.getDateModified());
        }
    }

    /**
     * onResult receives the group list, which can be null when nothing was found, and the number
     * of groups dropped as offline-changed or deleted. onError follows an IOException from the
     * backend call, and onCancel follows only a null result while cancelled4 is set.
     */
    public interface ProjectsCallback {
        void onResult(List<CollabGroup> groups, int count);
        void onError();
        void onCancel();
    }

    /**
     * limit caps how many feed ids are requested. When showProgress is true, context must be an
     * Activity, because onPreExecute and showProgress cast it to one.
     */
    public ListMyProjectsTask(Context context, BandpassClient service, int limit, boolean showProgress, ProjectsCallback listener) {
        this.context = context;
        this.listener = listener;
        this.service = service;
        this.limit = limit;
        syncedCount = 0;
        this.showProgress = showProgress;
    }

    /**
     * Removes, in place, every active member whose active time is more than an hour before now.
     * For example, with now at 10,000,000 ms and an active time of 6,000,000 ms, the gap of
     * 4,000,000 exceeds 3,600,000 and the member is removed.
     */
    private void removeStaleEntries(List<CollabGroup> groups) {
        if(groups == null) {
            return;
        }

        long now = System.currentTimeMillis();
        for(CollabGroup g : groups) {
            if(g.getActiveMembers() == null) {
                continue;
            }
            Iterator<ActiveMember> it = g.getActiveMembers().iterator();
            while(it.hasNext()) {
                ActiveMember a = it.next();
                if(now - a.getActiveTime() > DateUtils.HOUR_IN_MILLIS) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes at most one matching entry per group, because the break stops the scan after the
     * first member named like the signed-in user. app must already be set by doInBackground.
     */
    private void removeCurrentUserEntries(List<CollabGroup> groups) {
        if(groups == null) {
            return;
        }
        for(CollabGroup g : groups) {
            if(g.getActiveMembers() == null) {
                continue;
            }
            Iterator<ActiveMember> it = g.getActiveMembers().iterator();
            while(it.hasNext()) {
                ActiveMember a = it.next();
                if(a.getMemberName().equals(app.getUserName())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if(showProgress) {
            CoordinatorLayout coord = ((Activity)context).findViewById(R.id.CoordinatorLayout);
            progressDialog = new LoopProject(context, coord, context.getString(R.string.loading_groups));
            progressDialog.show();
        }
    }

    @Override
    protected List<CollabGroup> doInBackground(Void... voids) {

        // app is assigned here and is later used by the helper methods and by onPostExecute, so
        // neither may run before this line.
        app = ((ApplicationClass) context.getApplicationContext());

        // collect the user's group ids that are not in the known list, up to the limit
        List<Long> idsToFetch = new ArrayList<>();

        List<Long> idsFromFollow = app.getUserProfile().getMyProjectsFeed();

        if(idsFromFollow != null) {
            for(Long id : idsFromFollow) {
                // check if we already have it in the known list
                boolean foundMatch = false;
                // When the known-id list is null, every feed id is queued. Otherwise only ids
                // absent from it are queued, found by a linear scan that skips null entries.
                if(app.getKnownGroupIds() != null) {
                    for (Long mutedId : app.getKnownGroupIds()) {
                        if (mutedId != null && mutedId.longValue() == id.longValue()) {
                            foundMatch = true;
                            break;
                        }
                    }
                    if (!foundMatch) {
                        idsToFetch.add(id);
                    }
                }
                else {
                    // the known ids list is not loaded
                    idsToFetch.add(id);
                }
                // The size is checked after each id, so a positive limit stops the loop after
                // exactly that many ids. A limit of 0 or less never matches, so the whole feed is
                // collected.
                if(idsToFetch.size() == limit) {
                    // done
                    break;
                }
            }
        }

        List<CollabGroup> groupsToFetch = new ArrayList<>();
        String activePath = app.getActivePath();
        GroupDiskReader reader = new GroupDiskReader(context, activePath);
        groupsToFetch = reader.readGroups(16, app.getKnownGroupIds(), idsToFetch);
        // first remove any stale active members
        removeStaleEntries(groupsToFetch);

        // The online path runs only when a client was supplied and the app reports a logged-in
        // user.
        if(service != null && app.isLoggedIn()) {
            List<CollabGroup> projectsToSync = new ArrayList<>();
            // here just note which projects should be synced, and remove them from the local list
            Iterator<CollabGroup> it = groupsToFetch.iterator();
            boolean isResolved = false;
            while (it.hasNext()) {
                CollabGroup g = it.next();
                int action = 0;
                if (g.getOfflineAction() != null) {
                    action = g.getOfflineAction();
                }
                long now = System.currentTimeMillis();
                // A null modification date counts as 0, so that group always counts as older than
                // a week.
                isResolved = now - (g.getDateModified() != null ? g.getDateModified() : 0L) > DateUtils.WEEK_IN_MILLIS;
                // Every group with action 2 or 4 is counted, tracked and removed from the local
                // list. Only those last modified more than a week ago are also queued for syncing.
                if (action == 2 || action == 4) {
                    syncedCount++;

                    app.trackGroupId(g.getId());

                    if (isResolved) {
                        app.shouldSync(g, false);
                        projectsToSync.add(g);
                    }
                    // remove from local list either way
                    it.remove();
                }
            }

            // The disk sync is skipped entirely while the app reports a sync already in progress.
            if (!app.syncInProgress && projectsToSync.size() > 0) {
                // sync the offline deleted projects read from disk
                SyncGroupDatasFromDisk syncer = new SyncGroupDatasFromDisk(context, projectsToSync, app.getActivePath());
                SyncBundle bundle = syncer.sync();
                currentUser = bundle.getUserData();

                if (bundle.getGroupDataList().size() > 0) {
                    for(CollabGroup g : bundle.getGroupDataList()) {
                        // replace the matching local projects with the synced ones
                        ListIterator<CollabGroup> l = groupsToFetch.listIterator();
                        while (l.hasNext()) {
                            CollabGroup existing = l.next();
                            // A synced group replaces a local one when its id or its offline id
                            // equals the local id, and it is saved at once.
                            if (existing.getId().longValue() == g.getId().longValue()
                                    || existing.getId().longValue() == g.getOfflineId().longValue()) {
                                l.set(g);
                                // save this group locally
                                app.saveGroup(g);
                            }
                        }

                        // remove from projects to sync
                        Iterator<CollabGroup> syncIt = projectsToSync.iterator();
                        while (syncIt.hasNext()) {
                            CollabGroup e = syncIt.next();
                            if (e.getId().longValue() == g.getId().longValue()
                                    || e.getId().longValue() == g.getOfflineId().longValue()) {
                                syncIt.remove();
                            }
                        }
                    }

                    // Queued groups that no synced result matched by id or offline id are saved as
                    // they are.
                    if (projectsToSync.size() > 0) {
                        // save anything that didn't get synced
                        for (CollabGroup gd : projectsToSync) {
                            app.saveGroup(gd);
                        }
                    }
                }
                else if(projectsToSync.size() > 0) {
                    // the sync wasn't successful, but still save them
                    for (CollabGroup gd : projectsToSync) {
                        app.saveGroup(gd);
                    }
                }
            }


            // now check which of the local projects still have to be fetched
            it = groupsToFetch.iterator();
            while (it.hasNext()) {
                CollabGroup g = it.next();

                Iterator<Long> iFetch = idsToFetch.iterator();
                long currentId = -500000;
                while(iFetch.hasNext()) {
                    currentId = iFetch.next();
                    if (currentId == g.getId()) {
                        if(app.shouldSync(g, false)) {
                            it.remove();
                        }
                        else {
                            // remove from id to fetch
                            iFetch.remove();
                        }
                    }
                }

            }

            List<CollabGroup> backendData = new ArrayList<>();

            try {

                // The backend is called only when ids remain. Each returned group is marked as not
                // new and saved, and a returned user profile is written to disk.
                if (idsToFetch.size() > 0) {

                    SyncBundle bundle = service.newListMyProjects()
                            .setTheUserId(app.getUserEmail())
                            .setProjectIds(idsToFetch)
                            .execute();
                    if (bundle != null) {
                        if(bundle.getGroupDataList() != null) {

                            for(CollabGroup g : bundle.getGroupDataList()) {
                                g.setIsNewGroup(false);
                                app.saveGroup(g);
                            }

                            //add group data
                            backendData.addAll(bundle.getGroupDataList());
                        }
                        if(bundle.getUserData() != null) {
                            currentUser = bundle.getUserData();

                            // write the user to disk
                            UserDiskWriter uw = new UserDiskWriter(context, currentUser);
                            uw.saveUser(false);
                        }
                    }
                }

                if (backendData.size() > 0) {
                    GroupListWriter slw = new GroupListWriter(context, groupsToFetch, backendData, app.getActivePath());
                    slw.saveAllGroups();
                }

                // The merged list holds the backend groups first, followed by the disk groups.
                backendData.addAll(groupsToFetch);

                if(backendData.size() == 0) {
                    // When both lists are empty the result is null, not an empty list, so onResult
                    // can receive null.
                    return null;
                }

                // drop groups that have been deleted
                it = backendData.iterator();
                while (it.hasNext()) {
                    CollabGroup g = it.next();

                    app.trackGroupId(g.getId());

                    if(g.getDateModified() == null) {
                        g.setDateModified(0L);
                    }

                    // Groups with offline action 2 or with the deleted flag set are counted in
                    // syncedCount and left out of the result.
                    if ((g.getOfflineAction() != null
                        && g.getOfflineAction() == 2)
                            || (g.getIsDeleted() != null && g.getIsDeleted()) ) {
                        syncedCount++;
                        it.remove();
                    }
                }

                Collections.sort(backendData, new RecentFirstComparator());

                removeCurrentUserEntries(backendData);

                return backendData;
            } catch (IOException e) {
                failed = true;
                return Collections.emptyList();
            }
        }
        else {
            Iterator<CollabGroup> it = groupsToFetch.iterator();
            while (it.hasNext()) {
                CollabGroup g = it.next();

                app.trackGroupId(g.getId());

                if (g.getOfflineAction() != null
                        && (g.getOfflineAction() == 2
                        || g.getOfflineAction() == 4)) {
                    // remove from local since it is deleted
                    it.remove();
                    syncedCount++;
                }
            }

            removeCurrentUserEntries(groupsToFetch);

            return groupsToFetch;
        }
    }

    @Override
    protected void onPostExecute(List<CollabGroup> result) {
        super.onPostExecute(result);
        if(showProgress) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        // A null result calls onCancel only when cancelled4 is set; otherwise a null result
        // reaches onResult. currentUser is applied only on the success path.
        if(result == null && cancelled4) {
            // user cancelled the loading of projects
            if(listener != null) {
                listener.onCancel();
            }

        }
        else {

            if (failed) {
                if(listener != null) {
                    listener.onError();
                }
            }
            else {

                if(currentUser != null) {
                    app.setUserProfile(currentUser);
                }

                if(listener != null) {
                    listener.onResult(result, syncedCount);
                }
            }
        }
    }

    public void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates a progress view only when none exists yet, using a different message from the one in
     * onPreExecute.
     */
    public void showProgress() {
        showProgress = true;
        if(progressDialog == null) {
            CoordinatorLayout coord = ((Activity)context).findViewById(R.id.CoordinatorLayout);
            progressDialog = new LoopProject(context, coord, context.getString(R.string.loading_my_groups));
            progressDialog.show();
        }
    }

}
