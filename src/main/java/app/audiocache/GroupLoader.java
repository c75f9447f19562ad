/*
 * Loads the loops and songs of a group for grid cards and caches the resulting GroupHandler under
 * the group's id as a decimal string. load checks the cache first. On a miss it queues a LoadTask
 * on a fixed thread pool. The task drops requests whose target no longer maps to the same group in
 * targetGroups, runs loadGroupData (autosave disk first, then the backend client in batches),
 * caches the result, and posts an UpdateViewTask to the main handler to bind the card and hide its
 * progress bar. loadSync runs the same load on the calling thread with no view, and its result is
 * not cached. targetGroups and the cache are shared between the UI thread and the pool threads.
 */
package app.audiocache;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import app.autosave.GroupDiskWriter;
import app.autosave.GroupsReader;
import app.autosave.LoopDiskReader;
import app.autosave.LoopDiskWriter;
import app.autosave.LoopListWriter;
import app.autosave.SongDiskWriter;
import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.OfflineSongState;
import app.model.SongDetails;
import app.utilities.LoopDataList;
import bandpass.endpoint.BandpassClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.GroupGridCardView2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupLoader {
    private final String tag = "GroupLoader";
    private Context context;
    private ExecutorService executor;
    private LoopStore loopStore;
    private GroupLoopCache cache = new GroupLoopCache();
    /**
     * Maps each live ViewTarget to the group it should show, and isStale reads it. ViewTarget does
     * not override equals, so keys match by identity. The keys are weak, so an entry can be
     * collected once no queued request holds its target.
     */
    private Map<ViewTarget, CollabGroup> targetGroups = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the loader, so
     * construction must happen on the main thread for UpdateViewTask to touch views there.
     */
    private Handler mainHandler = new Handler();
    private LoaderCallback listener = null;
    private ApplicationClass app;

    /**
     * Pairs a group with the target that asked for it. loadGroupData reassigns group to the
     * handler's groupData when a load completes.
     */
    private class LoadRequest {
        public CollabGroup group;
        public ViewTarget target;
        public LoadRequest(CollabGroup group, ViewTarget target) {
            this.group = group;
            this.target = target;
        }
    }

    /**
     * Matches by long value, so two distinct Long objects holding 7 count as equal. Loops with a
     * null id are skipped. A null or empty list, or a null id, gives false.
     */
    private boolean containsLoop(List<LoopInfo> loopList, Long id) {
        if (loopList == null || loopList.size() == 0 || id == null) {
            return false;
        }
        for (LoopInfo selLoop : loopList) {
            if (selLoop.getId() != null && selLoop.getId().longValue() == id.longValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as containsLoop, over songs.
     */
    private boolean containsSong(List<SongDetails> songList, Long id) {
        if (songList == null || songList.size() == 0 || id == null) {
            return false;
        }
        for (SongDetails selSong : songList) {
            if (selSong.getId() != null && selSong.getId().longValue() == id.longValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fresh instance is made for every load call, and load drops the earlier instances for the
     * same view from targetGroups, so their requests turn stale.
     */
    private class ViewTarget {
        public GroupGridCardView2 view;
        public ProgressBar bar;
        public int position;
        public boolean reloadNeeded = false;

        public ViewTarget(GroupGridCardView2 view, ProgressBar bar, int position) {
            this.view = view;
            this.bar = bar;
            this.position = position;
        }
    }

    public GroupLoader(Context context) {
        this.context = context;
        this.loopStore = new LoopStore(context);

        // A device reporting 4 processors gets a pool of 5 threads. Further loads wait in the
        // pool's queue.
        int processors = Runtime.getRuntime().availableProcessors();

        executor = Executors.newFixedThreadPool(processors + 1);

        // The application context must be an ApplicationClass, or this cast throws
        // ClassCastException.
        app = ((ApplicationClass)context.getApplicationContext());
    }

    private void submitLoad(CollabGroup group, ViewTarget target) {
        LoadRequest req = new LoadRequest(group, target);
        executor.submit(new LoadTask(req));
    }

    public interface LoaderCallback {
    }

    /**
     * Tasks already queued or running are not cancelled, so they can put entries back into the
     * cache after this returns.
     */
    public void clear() {
        cache.clear();
        loopStore.clear();
    }

    /**
     * Blocks the caller through disk reads and network calls. The target has no view or bar, and
     * this path skips both the stale check and the cache. The position still selects the autosave
     * directory as in loadGroupData.
     */
    public GroupHandler loadSync(CollabGroup group, int position) {
        ViewTarget target = new ViewTarget(null, null, position);
        LoadRequest req = new LoadRequest(group, target);
        GroupHandler gh = loadGroupData(req);
        return gh;
    }

    /**
     * Call on the main thread, because it touches the view and bar directly. A position of 1 or 2
     * selects the primary or secondary autosave directory. Any other position loads from the
     * backend only.
     */
    public void load(CollabGroup curGroup, GroupGridCardView2 view,
                     ProgressBar progressBar, int position) {
        ViewTarget target = new ViewTarget(view, progressBar, position);
        if (view != null) {
            // Iterating a synchronized map's key view needs the map's own lock. Dropping earlier
            // targets for this view makes their pending requests stale, so a recycled card only
            // shows the latest group.
            synchronized (targetGroups) {
                Iterator<ViewTarget> targetIt = targetGroups.keySet().iterator();
                while (targetIt.hasNext()) {
                    if (targetIt.next().view == view) {
                        targetIt.remove();
                    }
                }
            }
        }
        targetGroups.put(target, curGroup);

        // The key is the decimal id, so group 42 is stored under "42". evict and getCachedGroup
        // must use the same form.
        GroupHandler gh = cache.get(Long.toString(curGroup.getId()));

        // Do we need to update the view?
        if (view != null) {
            // Passes the cached handler, or null on a miss, so the card reflects the cache state
            // before any async result arrives.
            view.setGroupHandler(gh);
        }

        // Not in cache, load asynchronously
        if (gh == null) {
            submitLoad(curGroup, target);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Never throws. Any Exception is caught, reported with the last errorStr step, and the handler
     * built so far is returned with autoSaveRunning set. The disk path can return early with the
     * disk lists. Otherwise loops missing from disk are fetched in batches and appended to the
     * disk loops, then songs missing from disk are fetched and merged.
     */
    public GroupHandler loadGroupData(LoadRequest req) {
        BandpassClient bandpass = app.getApiClient();

        int selPosition = req.target.position;
        CollabGroup selGroup = req.group;
        // A step marker updated as the load advances. The catch at the end includes it in the
        // crash report to show how far the load got.
        String errorStr = "1";
        GroupHandler groupHandler = new GroupHandler();
        groupHandler.groupData = selGroup;
        LoopDataList<LoopInfo> origList = null;
        LoopDataList<LoopInfo> loops = null;
        List<SongDetails> songList = null;
        List<SongDetails> origSongList = null;

        try {
            // Only positions 1 and 2 read autosaved data. Other positions start with empty lists
            // and fetch everything from the backend.
            if (selPosition == 1 || selPosition == 2) {

                String autoSaveDir = null;
                if (selPosition == 1) {
                    autoSaveDir = app.getPrimaryAutoSaveDir();
                }
                else {
                    autoSaveDir = app.getSecondaryAutoSaveDir();
                }
                LoopDiskReader ll = new LoopDiskReader(selGroup, autoSaveDir);
                origList = ll.readLoops();
                errorStr = "2";

                boolean foundMissingLoops = false;
                // An empty disk list is treated as missing loops, which forces a backend check.
                if (origList.size() == 0) {
                    foundMissingLoops = true;
                }

                errorStr = "3";
                // Groups with a null version or one below 134 keep their songs on the group
                // object. Newer groups read songs from the autosave directory.
                if (selGroup.getAppVersion() == null || selGroup.getAppVersion() < 134) {
                    origSongList = selGroup.getSongs();
                }
                else {
                    GroupsReader gsr = new GroupsReader(selGroup, autoSaveDir);
                    origSongList = gsr.loadAll();
                }

                // Entered when nothing is missing yet, or when there is no client. Without a
                // client, the later null-client check returns the disk data even if loops are
                // missing.
                if (bandpass == null || foundMissingLoops == false) {
                    errorStr = "4";
                    Iterator<LoopInfo> it = origList.iterator();
                    while (it.hasNext()) {
                        LoopInfo tmpLoop = it.next();
                        if (tmpLoop.getOfflineAction() != null) {
                            // Loops with offline action 2 or 6 are removed from the in-memory list
                            // only. They are removed before the size comparison below, so they
                            // count as missing.
                            if (tmpLoop.getOfflineAction() == 2 || tmpLoop.getOfflineAction() == 6) {
                                it.remove();
                            }
                        }
                        errorStr = "5";
                        // Loops proposed by group members are no longer proposed
                        if (tmpLoop.getIsProposed() && selGroup.getMemberIds() != null && selGroup.getMemberIds().contains(tmpLoop.getCreatorId())) {
                            tmpLoop.setIsProposed(false);
                            boolean overwrite = false;
                            // Writes the cleared proposed flag back to disk with overwrite false.
                            LoopDiskWriter ailw = new LoopDiskWriter(context, selGroup, tmpLoop);
                            ailw.saveLoop(overwrite);
                        }
                        errorStr = "6";
                    }
                    errorStr = "7";

                    // Compares the filtered disk count with the group's loop list. For example, 8
                    // loops on disk against 10 listed forces a backend fetch.
                    if (selGroup.getLoopList() != null && origList.size() != selGroup.getLoopList().size()) {
                        foundMissingLoops = true;
                        new StringBuilder().append("!!!!!!!!!!!!!!!Search455 Setting missing loop now since cur loops and loop list size does not match!!!!!!!!!!!!!! for proj = ").append(selGroup.getGroupName()).toString();
                    }
                    errorStr = "8";

                    // Song counts are checked only for version 134 and later. The song info list
                    // is preferred, and the song id list is used only when the info list is null.
                    if (selGroup.getAppVersion() != null && selGroup.getAppVersion() >= 134) {
                        errorStr = "9";
                        if (selGroup.getSongInfoList() != null) {
                            errorStr = "10";
                            if (selGroup.getSongInfoList().size() != origSongList.size())
                                foundMissingLoops = true;
                        } else {
                            errorStr = "11";
                            if (selGroup.getSongIds() != null && selGroup.getSongIds().size() != origSongList.size()) {
                                foundMissingLoops = true;
                            }
                        }
                    }

                    errorStr = "12";
                    // The disk lists go on the handler before the decision, so the early return
                    // and the no-client return both carry them.
                    groupHandler.loopList = origList;

                    if (origSongList != null) {
                        Iterator<SongDetails> songIt = origSongList.iterator();
                        while (songIt.hasNext()) {
                            SongDetails tmpSong = songIt.next();
                            // Songs with offline action 2 are dropped before the list is handed
                            // out and merged.
                            if (tmpSong.getOfflineAction() != null && tmpSong.getOfflineAction() == 2) {
                                songIt.remove();
                            }
                        }
                        groupHandler.songList = origSongList;
                    }

                    // Returns disk data alone only when nothing is missing. Otherwise the code
                    // falls through to the backend fetch, reusing origList to skip loops already
                    // on disk.
                    if (foundMissingLoops == false) {
                        return groupHandler;
                    }
                    else {
                        errorStr = "13";
                        new StringBuilder().append("Search45 HAS Missing Loops Check backend now for project = ").append(selGroup.getGroupName()).toString();
                    }
                }
            }

            // Without a client, positions other than 1 and 2 return a handler that carries only
            // groupData.
            if (bandpass == null) {
                return groupHandler;
            }

            errorStr = "14";
            // Starts from the disk loops so fetched batches are appended after them.
            loops = new LoopDataList<LoopInfo>();
            if (origList != null) {
                loops.addAll(origList);
            }
            new StringBuilder().append("Search45 Add all cur loops to loops for project = ").append(selGroup.getGroupName()).append("  size = ").append(loops.size()).toString();
            errorStr = "15";

            // The "[null]" check catches a list holding a single null element. Such a group is
            // reported and returned with missingLoop set, before any songs load.
            if (selGroup.getId() > 0 && (selGroup.getLoopList() == null || selGroup.getLoopList().toString().equals("[null]") || selGroup.getLoopList().size() == 0))
            {
                new StringBuilder().append("Search455 missing loops since loop list is null name = ").append(selGroup.getGroupName());
                groupHandler.missingLoop = true;
                FirebaseCrashlytics.getInstance().recordException(new Throwable("GroupLoader All loops missing in project = "+selGroup.getGroupName()+"  for user = "+selGroup.getCreator()+"  after calling Upload New groups and loops"));
                return groupHandler;
            }
            errorStr = "16";

            List<Long> tmpLoops = new ArrayList<Long>();
            List<LoopEvent> loopList = selGroup.getLoopList();
            // x walks every event across batches, while count only counts ids actually queued.
            // With 30 events and none on disk, the first batch takes indices 0 to 24 (x ends at
            // 25) and the second takes 25 to 29.
            int x = 0;
            while (x < loopList.size())
            {
                // Collect up to 25 loop ids that are not loaded yet
                tmpLoops.clear();
                for (int count = 0; count < 25 && x < loopList.size(); x++)
                {
                    LoopEvent curLoopId = loopList.get(x);

                    // Ids of 0 or below, and ids already read from disk, are skipped. When
                    // origList is null, every positive id is requested.
                    if (curLoopId.getLoopId() > 0 && !this.containsLoop(origList, curLoopId.getLoopId()))
                    {
                        tmpLoops.add(curLoopId.getLoopId());
                        count++;
                    }
                }
                errorStr = "17";
                try
                {
                    if (tmpLoops.size() > 0)
                    {

                        // The project id is sent only for position 1 and is null otherwise. App
                        // version 136 is sent with every request.
                        List<LoopInfo> tmpFetchNew = bandpass.newGetLoopsFromGroup3().setTheLoopIds(tmpLoops).setTheProjId((selPosition == 1)?selGroup.getId():null).setAppVersion(136).execute().getItems();
                        errorStr = "18";
                        // A null reply marks loops missing and moves on to the next batch. x has
                        // already advanced past this batch, so its ids are not retried.
                        if (tmpFetchNew == null)
                        {
                            FirebaseCrashlytics.getInstance().recordException(new Throwable("GroupLoader Missing loops skip backend call tmpLoops is null for project = "+selGroup.getGroupName()+"  for user = "+selGroup.getCreator()+"  after calling Upload New groups and loops"));
                            groupHandler.missingLoop = true;
                            errorStr = "21";
                            continue;
                        }

                        Iterator<LoopInfo> it = tmpFetchNew.iterator();
                        while (it.hasNext())
                        {
                            LoopInfo selLoop = it.next();
                            // A -25 entry sets missingLoop and is removed. If fewer loops came
                            // back than were asked for, every requested id absent from the reply
                            // is removed from the group's loop list. Scanning of this reply then
                            // stops.
                            if (selLoop.getId() == -25)
                            {
                                new StringBuilder().append("Search455 returned loop has id = -25 so we set missing now for project = ").append(selGroup.getGroupName()).toString();
                                FirebaseCrashlytics.getInstance().recordException(new Throwable("GroupLoader GetLoopFromGroupMerge2 returned missing loops error code for project = "+selGroup.getGroupName()+"  for user = "+selGroup.getCreator()+"  after calling Upload New groups and loops"));
                                groupHandler.missingLoop = true;
                                it.remove();
                                if (tmpLoops.size() > tmpFetchNew.size())
                                {
                                    boolean loopListSaveNeeded = false;
                                    Iterator<Long> itr = tmpLoops.iterator();
                                    while (itr.hasNext())
                                    {
                                        Long tmpId =  itr.next();
                                        boolean found = false;
                                        Iterator<LoopInfo> fetchIt = tmpFetchNew.iterator();
                                        while (fetchIt.hasNext())
                                        {
                                            LoopInfo fetchedLoop = fetchIt.next();
                                            if (fetchedLoop.getId() != null && fetchedLoop.getId().longValue() == tmpId.longValue())
                                            {
                                                found = true;
                                            }
                                        }
                                        if (found == false)
                                        {
                                            Iterator<LoopEvent> origIt = selGroup.getLoopList().iterator();
                                            int origIndex = 0;
                                            while (origIt.hasNext())
                                            {
                                                LoopEvent tmpEvent =  origIt.next();
                                                if (tmpEvent.getLoopId() != null && tmpEvent.getLoopId().longValue() == tmpId.longValue())
                                                {
                                                    origIt.remove();
                                                    // Removing an event before x shifts later events
                                                    // left, so x steps back to stay on the same next
                                                    // event. For example, with x at 25, removing index 3
                                                    // moves x to 24, which now holds the event formerly
                                                    // at 25.
                                                    if (origIndex < x) {
                                                        x--;
                                                    }
                                                    loopListSaveNeeded = true;
                                                }
                                                else {
                                                    origIndex++;
                                                }
                                            }
                                        }
                                    }

                                    // Save the group with the pruned loop list
                                    if (selPosition == 1 && loopListSaveNeeded)
                                    {
                                        // The pruned group is saved only for position 1, and
                                        // without uploading.
                                        boolean doUpload = false;
                                        GroupDiskWriter dw = new GroupDiskWriter(context,selGroup);
                                        dw.saveGroupTimed(doUpload, false);
                                    }
                                }
                                break;
                            }
                            // A -35 entry sets looperActive, is removed, and stops scanning this
                            // reply.
                            if (selLoop.getId() == -35)
                            {
                                groupHandler.looperActive = true;
                                it.remove();
                                break;
                            }
                        }

                        // Writes the fetched loops, together with the disk list, to the position's
                        // autosave directory.
                        if (selPosition == 1 || selPosition == 2)
                        {
                            errorStr = "19";
                            String autoSaveDir = null;
                            if (selPosition == 1) {
                                autoSaveDir = app.getPrimaryAutoSaveDir();
                            }
                            else {
                                autoSaveDir = app.getSecondaryAutoSaveDir();
                            }

                            LoopListWriter ll = new LoopListWriter(context, selGroup, tmpFetchNew, origList, autoSaveDir);
                            ll.saveLoops();
                        }
                        errorStr = "20";
                        // Fetched loops are collected for every position, whether or not they were
                        // written to disk.
                        loops.addAll(tmpFetchNew);
                    } else {
                        new StringBuilder().append("Search45 Loop Ids size is 0  for project = ").append(selGroup.getGroupName());
                    }

                    errorStr = "21";

                } catch (IOException e) {
                    new StringBuilder().append("Search45 Failed to get loops for project = ").append(groupHandler.getGroupName()).append("   exception = ").append(e.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("GroupLoader Exception calling GetLoopFromGroupMerge2 in project = " + selGroup.getGroupName() + "  for user = " + selGroup.getCreator() + "  after calling Upload New groups and loops"));
                    groupHandler.missingLoop = true;
                    return groupHandler;
                }
            }

            //
            // Now check temp songs
            //
            errorStr = "22";
            // The handler now holds the disk loops followed by every fetched batch.
            groupHandler.loopList = loops;
            //
            // Before version 134 the songs are kept on the group itself
            //
            if (selGroup.getAppVersion() == null || selGroup.getAppVersion() < 134) {
                errorStr = "29";
                // An empty song list is treated as no songs.
                if (selGroup.getSongs() != null && selGroup.getSongs().size() > 0) {
                    songList = selGroup.getSongs();
                }
                else {
                    songList = null;
                }
            }
            else {

                errorStr = "23";
                List<Long> tmpSongs = new ArrayList<Long>();

                //
                // Song ids without a song info list
                //
                if (selGroup.getSongIds() != null && selGroup.getSongIds().size() > 0 && selGroup.getSongInfoList() == null) {
                    for (Long checkSongId : selGroup.getSongIds()) {
                        if (checkSongId > 0 && !this.containsSong(origSongList, checkSongId)) {
                            tmpSongs.add(checkSongId);
                        }
                    }
                }

                //
                // SONG INFO LIST USED
                //
                errorStr = "24";
                if (selGroup.getSongInfoList() != null) {
                    for (OfflineSongState tmpSongInfo : selGroup.getSongInfoList()) {
                        if (tmpSongInfo.getSongId() > 0 && !this.containsSong(origSongList, tmpSongInfo.getSongId())) {
                            tmpSongs.add(tmpSongInfo.getSongId());
                        }
                    }
                }

                errorStr = "25";
                if (tmpSongs.size() > 0) {
                    try {
                        // All missing songs go in a single request. On failure songList stays
                        // null, so nothing is merged and needsUpdate is set.
                        List<SongDetails> tmpFetchNew = bandpass.newGetSongDatas(tmpSongs).setAppVersion(136).execute().getItems();
                        songList = tmpFetchNew;
                    } catch (IOException e) {

                        new StringBuilder().append("Search455 Failed to get songs for project = ").append(groupHandler.getGroupName()).append("   exception = ").append(e.toString());
                        groupHandler.needsUpdate = true;

                    }
                }
                else {
                    songList = null;
                }


                errorStr = "26";

                // Null songs and songs with null ids are skipped. Scanning stops at the first -25
                // or -35 marker, after that marker is removed.
                if (songList != null) {
                    Iterator<SongDetails> it = songList.iterator();
                    while (it.hasNext()) {
                        SongDetails tmpSong = it.next();
                        if (tmpSong == null) {
                            continue;
                        }
                        if (tmpSong.getId() == null) {
                            continue;
                        }
                        if (tmpSong.getId() == -25) {
                            new StringBuilder().append("Search455 returned song has id = -25 so we set missing now for project = ").append(selGroup.getGroupName());
                            groupHandler.needsUpdate = true;
                            it.remove();
                            break;
                        }
                        if (tmpSong.getId() == -35) {
                            groupHandler.looperActive = true;
                            it.remove();
                            break;
                        }
                     }

                    errorStr = "27";

                    //
                    // Save songs to disk now
                    //
                    if (songList != null && songList.size() > 0) {
                        // Fetched songs are written only for positions 1 and 2, and the disk songs
                        // are passed along.
                        if (selPosition == 1 || selPosition == 2) {
                            String autoSaveDir = null;
                            if (selPosition == 1) {
                                autoSaveDir = app.getPrimaryAutoSaveDir();
                            }
                            else {
                                autoSaveDir = app.getSecondaryAutoSaveDir();
                            }
                            SongDiskWriter sdw = new SongDiskWriter(context, selGroup, songList, origSongList, autoSaveDir);
                            sdw.writeSongs();
                        }
                    }
                }
            }

            errorStr = "30";
            // For older groups songList can be the same list object as origSongList, and the
            // identity check keeps a list from being appended to itself. When there is no disk
            // list, a new one is made, so 3 fetched songs give a 3-song list.
            if (songList != null && songList != origSongList) {
                if (origSongList == null) {
                    origSongList = new ArrayList<SongDetails>();
                }
                origSongList.addAll(songList);
            }

            groupHandler.songList = origSongList;
            errorStr = "31";
            // Points the request at the handler's group data, which UpdateViewTask later binds.
            req.group = groupHandler.groupData;

        } catch(Exception e) {
            String stacktraceStr = Arrays.toString(e.getStackTrace());
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Error loading loops in GroupLoader GetGroupLoopData2 project = "+selGroup.getGroupName()+"  creator = "+selGroup.getCreator()+"  exception = "+e.toString() + "  "+errorStr + "\n\n Stacktrace = "+stacktraceStr));
            groupHandler.autoSaveRunning = true;
        }

        return groupHandler;
    }

    /**
     * Stale when the target has no mapping, because a later load for the same view removed it, or
     * when the mapped group's id differs from the request's. Ids are compared as decimal strings.
     */
    boolean isStale(LoadRequest req) {
        // If current mapped group for the target differs, consider stale
        CollabGroup current = targetGroups.get(req.target);
        String oldGroupId = null;
        if (current != null) {
            oldGroupId = Long.toString(current.getId());
        }
        return oldGroupId == null || !oldGroupId.equals(Long.toString(req.group.getId()));
    }

    static Handler getHandler(GroupLoader loader) {
        return loader.mainHandler;
    }

    static GroupLoopCache getCache(GroupLoader loader) {
        return loader.cache;
    }

    /**
     * Runs on the main handler. It re-reads the cache by group id at run time, so an entry removed
     * in the meantime is bound as null.
     */
    class UpdateViewTask implements Runnable {
        LoadRequest req;

        public UpdateViewTask(LoadRequest req) {
            this.req = req;
        }

        @Override
        public void run() {
            if (req.target.view != null) {
                req.target.view.bindGroup(req.group, getCache(GroupLoader.this).get(Long.toString(req.group.getId())));
            }
            
            if (req.target.bar != null) {
                req.target.bar.setVisibility(View.GONE);
            }
            
        }
    }

    /**
     * Checks for staleness before loading, to skip work for a card already recycled, and again
     * after loading, so a recycled card is not rebound. The loaded handler is cached in either
     * case.
     */
    class LoadTask implements Runnable {
        LoadRequest req;

        LoadTask(LoadRequest req) {
            this.req = req;
        }

        @Override
        public void run() {
            try {
                if (isStale(req)) {
                    return;
                }

                GroupHandler gh = loadGroupData(req);

                // Put into cache
                getCache(GroupLoader.this).put(Long.toString(req.group.getId()), gh);

                // Check if the view still maps to this group
                if (req.target.reloadNeeded == false && isStale(req)) {
                    req.target.reloadNeeded = false;
                    return;
                }

                // The post is skipped only when the target has neither a view nor a bar, so there
                // is nothing on screen to update.
                if (req.target.view != null || req.target.bar != null) {
                    UpdateViewTask upd = new UpdateViewTask(req);
                    getHandler(GroupLoader.this).post(upd);
                }
            }
            catch (Exception e) {
                String stacktraceStr = Arrays.toString(e.getStackTrace());
                new StringBuilder().append("Search45 Exception in top runnable stacktrace = ").append(stacktraceStr);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("GroupLoader Exception from top runnable stacktrace = "+stacktraceStr));
            }
        }
    }

    /**
     * Expects the same decimal id string that load uses as the key.
     */
    public void evict(String groupId) {
        cache.remove(groupId);
    }

    public GroupHandler getCachedGroup(String groupId) {
        GroupHandler gh = cache.get(groupId);
        if (gh != null) {
            return gh;
        }
        return null;
    }

    public GroupLoopCache getCache() {
        return cache;
    }
}
