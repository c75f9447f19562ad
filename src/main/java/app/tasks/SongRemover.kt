/*
 * Removes one song from a project off the main thread and reports success or failure on the main
 * thread through RemoveCallback. start builds a thread pool, and runOnExecutor submits
 * removeSongInBackground, which calls removeSong and then posts notifyResult to the main looper.
 * notifyResult picks the callback from the failed flag and shuts the pool down. removeSong looks
 * the project up by id, drops the song's first match from the passed-in GroupHandler and the found
 * project's lists, deletes the song file and saves the project.
 */
package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.autosave.GroupDiskWriter
import app.utilities.ProjectFinder
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SongRemover(
    private val mContext: Context,
    private val project: GroupHandler?,
    private val mProjectId: String,
    private val mSongId: String,
    private val callback: RemoveCallback?) {

    private val tag = "MyAsyncClass"
    /**
     * Set only when the project lookup fails, so a song that is absent from every list or has no
     * file still reports onRemoved.
     */
    private var failed = false

    interface RemoveCallback{
        fun onRemoved()
        fun onRemoveFailed()
    }


    private fun removeSongInBackground(remover: SongRemover, handler: Handler, executor: ExecutorService) {
        remover.removeSong()
        // Posting through the main-looper handler runs the callback on the main thread, after
        // removeSong has returned.
        handler.post {
            notifyResult(remover, executor)
        }
    }

    private fun runOnExecutor(executor: ExecutorService) {
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            removeSongInBackground(this, handler, executor)
        }
    }

    private fun notifyResult(remover: SongRemover, executor: ExecutorService) {
        remover.callback?.let {
            if(!remover.failed){
                it.onRemoved()
            }else{
                it.onRemoveFailed()
            }
        }
        executor.shutdownNow()
    }

    private fun removeSong(){

        // When no project matches mProjectId, nothing is removed and the failure callback runs.
        val project = ProjectFinder(mContext).findProject(mProjectId)?: run { failed = true; return }

        // The passed-in GroupHandler is edited apart from the project found by id, and is
        // skipped when null.
        val tempProject = this.project

        // Each loop below compares against mSongId.toLong(), so the id must be numeric; otherwise
        // the exception escapes on the pool thread before notifyResult is posted, and no callback
        // runs.
        tempProject?.apply {
            songList.apply {
                val iterator = this.iterator()
                while(iterator.hasNext()){
                    val track = iterator.next()
                    if(track.id != null && track.id == mSongId.toLong()){
                        // Removing through the iterator avoids ConcurrentModificationException,
                        // and break stops at the first match, so duplicate entries of the same id
                        // remain.
                        iterator.remove()
                        break
                    }
                }
            }
        }

        project.songIds?.apply {
            val iterator = this.iterator()
            while(iterator.hasNext()){
                val track = iterator.next()
                if(track == mSongId.toLong()){
                    iterator.remove()
                    break
                }
            }
        }

        project.songInfoList?.apply {
            val iterator = this.iterator()
            while(iterator.hasNext()){
                val track = iterator.next()
                if(track.songId == mSongId.toLong()){
                    iterator.remove()
                    break
                }
            }
        }
        val ac = mContext.applicationContext as ApplicationClass

        val projectIdString = project.id.toString()
        // Picks ownGroupsDir when the project's creatorId equals the current user and
        // joinedGroupsDir otherwise, then appends project id, a fixed folder and song id; for
        // example project 12 and song 7 give dir/12/folder/7.
        val musicPath: String = (if(project.creatorId.equals(ac.currentUserId))
            ac.ownGroupsDir
        else
            ac.joinedGroupsDir
                ) + "/" + projectIdString + "/" +"Ubgk03iNpwW" + "/" + mSongId
        val musicFile = File(musicPath)
        // A missing file is skipped and the result of delete is ignored, so a file that cannot be
        // deleted does not set failed.
        if(musicFile.exists()){
            musicFile.delete()
        }





        // The found project, after the edits above, goes to GroupDiskWriter; the passed-in
        // GroupHandler is not saved here.
        GroupDiskWriter(mContext, project).saveGroupQuick(false)



    }

    fun start(){
        // A new pool is built for each call and shut down by notifyResult; with its unbounded
        // queue it stays at its 5 core threads.
        val executor = ThreadPoolExecutor(
            5,
            128,
            1,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
        runOnExecutor(executor)
    }
}
