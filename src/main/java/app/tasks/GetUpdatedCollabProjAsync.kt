/*
 * Brings a cached or freshly loaded GroupHandler up to date on a background executor while a
 * non-cancelable dialog is shown. fetchUpdatedGroup compares the synced loop and song lists with
 * mGroupData by id and modified date, and requests only the changed ids. It writes the returned
 * items to disk and merges them into the handler's lists. runAndNotify posts the outcome to the
 * main looper. There, notifyResult dismisses the dialog, calls onSuccess only when failed is unset
 * and a handler exists, and shuts the executor down.
 */
package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.audiocache.GroupLoader
import app.autosave.GroupSyncHandler
import app.autosave.LoopDiskWriter
import app.autosave.SongDataWriter
import app.model.CollabGroup
import app.model.LoopInfo
import app.model.SongDetails
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Syncs mGroupData with the server, finds loops and songs that are new or have a newer modified
 * date, and fetches only those. It also prunes local loops and songs that are missing remotely.
 * The resulting GroupHandler is delivered on the main thread.
 */
class GetUpdatedCollabProjAsync(
    private val mContext: Context,
    private val mGroupData: CollabGroup,
    private val mGroupLoader: GroupLoader,
    private val callback: GroupUpdateCallback?
) {

    interface GroupUpdateCallback {
        fun onSuccess(project: GroupHandler)
        fun onFailure()
    }

    private var progressDialog: LoadingDialogHelper? = null
    private var failed: Boolean = false
    private val taskName = "GetUpdatedCollabProj"

    /**
     * A null project reports onFailure even when failed was never set, which covers the null
     * returns of fetchUpdatedGroup that skip setting it.
     */
    private fun notifyResult(project: GroupHandler?, executor: ExecutorService) {
        progressDialog!!.apply { if (isShowing) dismiss() }
        if (!failed && project != null) callback?.onSuccess(project) else callback?.onFailure()
        executor.shutdownNow()
    }

    private fun runAndNotify(handler: Handler, executor: ExecutorService) {
        val project = fetchUpdatedGroup()
        handler.post { notifyResult(project, executor) }
    }

    private fun start(executor: ExecutorService) {
        progressDialog = LoadingDialogHelper(mContext).apply {
            setTitle(mContext.getString(R.string.connecting))
            setMessage(mContext.getString(R.string.please_wait))
            setCancelable(false)
            show()
        }
        val handler = Handler(Looper.getMainLooper())
        executor.execute { runAndNotify(handler, executor) }
    }
    /**
     * Returns null with no API client, an empty sync result, a null fetch response or an
     * IOException. It returns the handler without any fetch when no ids changed, and null when
     * neither the cache nor loadSync produced a handler.
     */
    private fun fetchUpdatedGroup(): GroupHandler? {
        val ac = mContext.applicationContext as ApplicationClass
        val apiService = ac.getApiClient()
        return if (apiService != null) {
            try {
                var updatedGroupData: CollabGroup?
                val currentAction = mGroupData.getOfflineAction()
                // The creator check picks the base folder: the own groups directory for the
                // creator, otherwise the joined groups directory. The same folder is used later to
                // build the paths of playback files to delete.
                val groupFolder: String = if(mGroupData.getCreatorId().equals(ac.getCurrentUserId())){
                    //Creator folder
                    ac.getOwnGroupsDir()
                }else{
                    ac.getJoinedGroupsDir()
                }
                // The original value was saved in currentAction first. A 0 is replaced by 3 for
                // the sync and restored on the synced copy, while mGroupData itself keeps 3.
                if(mGroupData.getOfflineAction() == 0){
                    mGroupData.setOfflineAction(3)
                }
                val syncHandler = GroupSyncHandler(mContext, null, mGroupData, groupFolder)
                val syncedGroups = syncHandler.performSync()?.getGroupDataList()
                // Only the first group of the sync result is used. A null or empty list returns
                // null without setting failed, and notifyResult still reports that as onFailure.
                if (syncedGroups != null && syncedGroups.isNotEmpty()) {
                    updatedGroupData = syncedGroups[0]
                    updatedGroupData.setOfflineAction(currentAction)
                    ac.setCurrentGroup(updatedGroupData)
                } else {
                    //Failed
                    return null
                }
                val oldLoopData = mGroupData.getLoopList()
                val newLoopData = updatedGroupData.getLoopList()
                // Holds the loop ids to request: any remote loop whose id has no local match, or
                // whose modified date is larger. For example, local 1700 against remote 1800
                // queues the id, while equal dates queue nothing.
                val loopsToUpdate = ArrayList<Long?>()
                var isFound: Boolean
                // check loops
                for (n in newLoopData) {
                    isFound = false
                    for (o in oldLoopData) {
                        if (n.getLoopId() == o.getLoopId()) {
                            // When either date is null, the matching loop counts as found but is
                            // never queued.
                            if (n.getLoopId()!=null && o.getLoopId()!=null&&n.getDateModified() != null && o.getDateModified() != null) {
                                val newDate = n.getDateModified()!!.toLong()
                                val oldDate = o.getDateModified()!!.toLong()
                                if (newDate > oldDate) {
                                    loopsToUpdate.add(n.getLoopId())
                                }
                            }
                            isFound = true
                        }
                    }
                    if (!isFound) {
                        //new loop
                        loopsToUpdate.add(n.getLoopId())
                    }
                }

                // A null song list on either side counts as empty, so with no remote songs nothing
                // is queued.
                val oldSongData = mGroupData.getSongInfoList()?: ArrayList()
                val newSongData = updatedGroupData.getSongInfoList()?: ArrayList()
                val songsToUpdate = ArrayList<Long?>()
                //check songs
                oldSongData.let { oldSongs ->
                    for (n in newSongData) {
                        var isFoundSong=false

                        for(o in oldSongs){
                            // Uses the same rule as for loops: a matched id with a newer remote
                            // date is queued, and an unmatched remote id is queued
                            // unconditionally.
                            if(n.getSongId()==o.getSongId()){

                                if (n.getDateModified() != null && o.getDateModified() != null) {
                                    val newDate = n.getDateModified()!!.toLong()
                                    val oldDate = o.getDateModified()!!.toLong()
                                    if (newDate > oldDate) {
                                        songsToUpdate.add(n.getSongId())
                                    }
                                }
                                isFoundSong=true
                            }

                        }
                        if (!isFoundSong) {
                            //Not found, this is a new song
                            songsToUpdate.add(n.getSongId())
                        }


                    }
                }

                // The cache key is the group id as a string. On a miss, the group is loaded
                // synchronously with role 1 for the creator and 2 otherwise.
                var groupLoaded = mGroupLoader.getCachedGroup(mGroupData.getId().toString())
                // 1 = creator, 2 = collaborator
                val collabRole=if (mGroupData.getCreatorId().equals(ac.getCurrentUserId())){
                    1
                }else{
                    2
                }
                if(groupLoaded==null){
                    //group is not in the memory cache, load it
                    groupLoaded= mGroupLoader.loadSync(mGroupData,collabRole)
                }


                if (groupLoaded != null) {
                    // The handler takes the synced data, so the app version check below reads the
                    // server copy.
                    groupLoaded.groupData = updatedGroupData

                    val folderName = mGroupData.getId().toString()
                    // Pruning goes through the iterator's remove, so deleting while iterating
                    // doesn't throw ConcurrentModificationException.
                    val loopIter: MutableIterator<LoopInfo>? = groupLoaded.loopList?.iterator()

                    //Remove loops that are no longer in the remote group
                    if (loopIter != null) {
                        while (loopIter.hasNext()) {
                            val localLoop = loopIter.next()
                            var loopIsStillInRemote = false
                            // return@forEach only moves on to the next element; the flag is what
                            // records the match.
                            newLoopData.forEach { remoteLoop ->
                                if (remoteLoop.getLoopId() == localLoop.getId()) {
                                    loopIsStillInRemote = true
                                    return@forEach
                                }
                            }
                            if (!loopIsStillInRemote) {
                                // A dropped loop's playback file sits under the group folder, the
                                // group id and a fixed subfolder, and is named by the loop id. It
                                // is deleted if present, then the entry is removed.
                                val playbackPath =
                                    groupFolder + "/" + folderName + "/WCb5Tw5pBx/" + localLoop.getId()
                                val newFile = File(playbackPath)
                                if (newFile.exists()) {
                                    newFile.delete()
                                }
                                loopIter.remove()
                            }
                        }
                    }

                    //Remove deleted songs
                    if(groupLoaded.songList!=null && groupLoaded.groupData.getAppVersion()!=null){
                        val appV=groupLoaded.groupData.getAppVersion()!!
                        if(appV.toInt()>=134){
                            val songIter: MutableIterator<SongDetails> = groupLoaded.songList!!.iterator()

                            val localDeletedIds=mGroupData.getDeletedSongIds()

                            while (songIter.hasNext()) {
                                val localSong = songIter.next()
                                var songIsStillInRemote = false
                                newSongData.forEach { remoteSong ->
                                    if (remoteSong.getSongId() == localSong.getId()) {
                                        songIsStillInRemote = true
                                        return@forEach
                                    }
                                }

                                //Songs listed in the local id list are kept
                                if (localDeletedIds != null && localDeletedIds.any {song->song == localSong.getId()  }) {
                                    songIsStillInRemote = true
                                }
                                if (!songIsStillInRemote) {
                                    val playbackPath =
                                        groupFolder + "/" + folderName + "/WCb5Tw5pBx/" + localSong.getId()
                                    val newFile = File(playbackPath)
                                    if (newFile.exists()) {
                                        newFile.delete()
                                    }
                                    songIter.remove()
                                }
                            }
                        }
                    }
                }

                // With nothing queued, no request is made and the pruned handler is returned as
                // is.
                if (loopsToUpdate.isNotEmpty() || songsToUpdate.isNotEmpty()) {

                    val fetchRequest = apiService.newFetchUpdatedLoopsAndSongs()
                        .setLoopIdList(loopsToUpdate)
                        .setSongIdList(songsToUpdate)

                    val response = fetchRequest.execute()
                    // A null response sets failed and returns null, even though the handler's
                    // lists were already pruned.
                    if (response != null) {

                        val newLoops = response.getLoopDataList()
                            if (newLoops != null) {
                                if (newLoops.size > 0) {
                                    // Each returned loop is saved to disk first. It then replaces
                                    // every list entry with the same id, or is appended when none
                                    // matches. A null loop list skips the in-memory merge, but the
                                    // disk write still happens.
                                    for (loop in newLoops) {
                                        //save loop to disk
                                        val loopWriter = LoopDiskWriter(mContext, updatedGroupData, loop)
                                        loopWriter.saveLoop(false)


                                        val currentLoops = groupLoaded?.loopList
                                        if (currentLoops != null) {
                                            val iterator = currentLoops.listIterator()
                                            var found = false

                                            while (iterator.hasNext()) {
                                                val current = iterator.next()
                                                if (current.getId() == loop.getId()) {
                                                    iterator.set(loop)
                                                    found = true
                                                }
                                            }

                                            if (!found) {
                                                currentLoops.add(loop)
                                            }
                                        }
                                    }
                                }
                            }


                        val newSongs = response.getSongDataList()
                        if (newSongs != null) {
                            if (newSongs.size > 0) {
                                StringBuilder().apply {
                                    append("Search45 Returned Updated songs size = ")
                                    append(newSongs.size)
                                }
                                // Songs are merged the same way as loops: saved to disk, then set
                                // in place by id or appended.
                                for (song in newSongs) {
                                    //save song to disk
                                    val songWriter = SongDataWriter(mContext, updatedGroupData, song)
                                    songWriter.saveSong(false)

                                    val currentSongs=groupLoaded?.songList
                                    if(currentSongs!=null){
                                        val iterator = currentSongs.listIterator()
                                        var found = false

                                        while (iterator.hasNext()) {
                                            val current = iterator.next()
                                            if (current.getId() == song.getId()) {
                                                iterator.set(song)
                                                found = true
                                            }
                                        }

                                        if (!found) {
                                            currentSongs.add(song)
                                        }
                                    }

                                }
                            }
                        }

                    } else {
                        failed = true
                        return null
                    }


                }

                // Reached with a null groupLoaded when neither cache nor loader produced one,
                // which notifyResult reports as onFailure.
                return groupLoaded

            } catch (e: IOException) {
                StringBuilder().apply {
                    append("Search45 Update collab proj Type Failed ")
                    append(e)
                }
                failed = true
                null
            }

        } else {
            // Without an API client, no sync is attempted and the task reports failure.
            failed = true
            null
        }
    }

    // runs the task on a new thread pool
    fun execute() {
        // Same pool setup as the login photo task: 5 core threads and an unbounded queue for a
        // single job.
        val executor = ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        start(executor)
    }
}
