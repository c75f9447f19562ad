package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.autosave.LoopDiskWriter
import app.autosave.ProduceToDisk
import app.model.GroupLoopEdit
import app.model.LoopInfo
import app.ui.GroupLoopTransfer
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Splits a multi-track loop. The first track stays in the original loop, and every later track
 * moves into its own new loop cloned from it. The work runs on a worker thread behind a
 * non-cancelable dialog, and the listener is called on the main thread.
 */
class SplitTracksTask(
    private val mContext: Context,
    private val mLoop: LoopInfo,
    private val mGroupHandler: GroupHandler,
    private val listener: Listener?
) {

    private val tag = "SplitTracksAsync"
    private var splitFailed = false
    private val progressDialog = LoadingDialogHelper(mContext)

    interface Listener {
        fun onSplitSuccess()
        fun onSplitFailed()
    }

    private fun showProgressAndRun(executor: ExecutorService) {
        progressDialog.setTitle(mContext.getString(R.string.rebuilding))
        progressDialog.setMessage(mContext.getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()

        val uiHandler = Handler(Looper.getMainLooper())
        executor.execute {
            splitTracks()
            uiHandler.post {
                if (progressDialog.isShowing) progressDialog.dismiss()
                if (!splitFailed) listener?.onSplitSuccess()
                else              listener?.onSplitFailed()
                // Runs after the result is delivered. Each start() builds its own executor, so
                // shutting it down affects only this run.
                executor.shutdownNow()
            }
        }
    }

    private fun splitTracks() {
        val app = mContext.applicationContext as ApplicationClass
        val groupHandler: GroupHandler = mGroupHandler
        val groupLoopTransfer = GroupLoopTransfer(mContext, groupHandler)

        // If the group holds no loop with this id, nothing is removed or written, and
        // onSplitFailed fires.
        val originalLoopWrapper = groupHandler.getLoopWithId(mLoop.id) ?: run {
            splitFailed = true
            return
        }
        originalLoopWrapper.ClearLoopCache()

        // The original loop leaves the native group before any track is moved. Because the call
        // waits, removal is finished before the new loops load.
        groupHandler.nativeGroup.removeLoopAndWait(originalLoopWrapper)

        //to do this right we created a new loop with the same settings for each track
        val iter = mLoop.tracks.iterator()

        //Skip the 1st track because it stays in this loop
        //to do this we set the track handle to track 1 name and keep same UUID
        if (iter.hasNext()) iter.next() //skip the 1st track

        // Numbering starts at 2 because the track that stays behind takes number 1.
        var trackNum = 2 //original track was track # 1...
        while (iter.hasNext()) {
            val track = iter.next()

            //clone the original loop
            val newLoop = mLoop.clone()

            // The id assigned while writing to disk is read back from produce() below.
            newLoop.id = null //clear out the UUID so we create a new one
            //and set its tracks to this one track

            newLoop.tracks.clear() //clear the tracks in the track list since we are going to put back just one
            newLoop.tracks.add(track)

            newLoop.offlineAction = 1

            //---------------setting loop name
            var newLoopName: String =
                mLoop.getLoopName() + " " + mContext.getString(R.string.track) + " " + trackNum
            // Keeps 19 characters, not 20. A 25-character name becomes 19 characters, while a
            // 20-character name is left at 20.
            if (newLoopName.length > 20) newLoopName =
                newLoopName.substring(0, 19) //if greater than 20
            newLoop.setLoopName(newLoopName)

            // 1st pass that may save without a loopId
            val newLoopTrackHandle = groupLoopTransfer.loadCachedLoop(newLoop)

            //this is to write the loop data to disk
            val groupEdit = GroupLoopEdit()
            groupEdit.groupData = groupHandler.groupData
            groupEdit.loopData = newLoop

            groupEdit.userName = app.userName
            groupEdit.setUserId(app.getCurrentUserId())
            groupEdit.isLoopEdit = false
            groupEdit.isNewGroup = false

            val produceToDisk = ProduceToDisk(
                mContext,
                groupHandler,
                groupEdit,
                true,
                newLoopTrackHandle,
                0
            )
            val returnedGroupEdit = produceToDisk.produce()
            // The loop returned by produce() is the one added to the group, and its id is what the
            // track handle gets.
            groupHandler.loopList.add(returnedGroupEdit.loopData)

            //replace the track handle's loopId with the new one
            newLoopTrackHandle.setLoopId(returnedGroupEdit.loopData.id.toString())

            // Drops the moved track from mLoop, so only the first track remains when mLoop is
            // reloaded and saved below.
            iter.remove()
            trackNum++
            //end making new loop
        }

        var newLoopName: String =
            mLoop.getLoopName() + " " + mContext.getString(R.string.track) + " 1"
        if (newLoopName.length > 20) newLoopName = newLoopName.substring(0, 19) //if greater than 20
        mLoop.setLoopName(newLoopName)

        //reload the original loop with its remaining track
        val originalTrackHandle = groupLoopTransfer.loadCachedLoop(mLoop)


        //this part is for writing the first track back out to disk
        val loopWriter = LoopDiskWriter(mContext, groupHandler.groupData, mLoop)
        // Writes the remaining single-track loop back to disk.
        loopWriter.saveLoop(true)
    }

    fun start() {
        val executor = ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        showProgressAndRun(executor)
    }
}
