/*
 * Writes the current group's state to disk as AES-encrypted JSON files off the main thread, then
 * reports the outcome through SaveCallback on the main thread. start builds a thread pool, and
 * runInBackground optionally shows a non-cancelable dialog, runs saveAllFiles on the pool, then
 * posts dialog dismissal, the callback and pool shutdown to the main looper. saveAllFiles picks a
 * directory from the group's membership and creator, then saves the user's new song, the modified
 * songs, the group record and the current loop, in that order. The save steps record errors in the
 * shared failed flag instead of throwing, and that flag decides which callback fires.
 */
package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.Umm
import com.pellabex.lib.audio.renderer.NativeAudioRenderer
import app.model.SongDetails
import app.ui.GroupLoopTransfer
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.gson.GsonFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Saves all app files (song, loop, group) on a background thread, optionally showing a
 * progress dialog, then invokes the provided callback on the main thread.
 */
class SaveAllTask(
    private val context: Context,
    private val groupHandler: GroupHandler,
    private val showProgress: Boolean,
    private val skipSongSync: Boolean,
    private val callback: SaveCallback?
) {

    /**
     * Called once, on the main thread, after the save work returns: onFailure if any step set
     * failed, otherwise onSuccess.
     */
    interface SaveCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Set only when showProgress is true; the posted completion block relies on that when it
     * force-unwraps this field.
     */
    private var progressDialog: LoadingDialogHelper? = null
    /**
     * Written by the save methods on the worker thread and read in the main-thread block posted
     * afterwards; nothing in this class resets it to false, so one failing step makes the whole
     * run end in onFailure.
     */
    private var failed = false
    private val logTag = "SaveAllAsync"

    /**
     * Each call builds its own pool with five core threads and an unbounded queue; only one task
     * is submitted, and the completion block shuts the pool down.
     */
    fun start() {
        val executor = ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, LinkedBlockingQueue())
        runInBackground(executor)
    }

    private fun runInBackground(executor: ExecutorService) {
        // The dialog is created and shown on the calling thread before the work is queued, so it
        // stays on screen while saving runs.
        if (showProgress) {
            progressDialog = LoadingDialogHelper(context).apply {
                setTitle(context.getString(R.string.connecting))
                setMessage(context.getString(R.string.please_wait))
                setCancelable(false)
                show()
            }
        }

        // Bound to the main looper so that dismissal and the callback run on the main thread,
        // whichever pool thread did the saving.
        val mHandler = Handler(Looper.getMainLooper())
        executor.execute {
            saveAllFiles()
            mHandler.post {
                // showProgress is tested first, so progressDialog!! is reached only when the
                // dialog was created above.
                if (showProgress && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                if (!failed) {
                    callback?.onSuccess()
                } else {
                    callback?.onFailure()
                }
                // By the time this posted block runs, saveAllFiles has returned, so shutting the
                // pool down here stops no save in progress.
                executor.shutdownNow()
            }
        }
    }

    private fun saveAllFiles() {

        val group = groupHandler.groupData
        // Without group data there is nothing to save, and the run ends as a failure.
        if (group == null) {
            failed = true
            return
        }

        val ac = context.applicationContext as ApplicationClass

        // Determine file path
        val isPublicGroup: Boolean = !(group.addNames.contains(ac.userName) && !ac.isGuestMode)
        val isAdminGroup: Boolean = group.creator == ac.userName

        // Public takes precedence over admin: a creator who is not listed in addNames still gets
        // publicDir.
        val path = if (isPublicGroup) {
            ac.publicDir
        } else if (isAdminGroup) {
            ac.ownGroupsDir
        } else {
            ac.joinedGroupsDir
        }

        // Public saves go straight into publicDir, while private ones get a subfolder named by the
        // group id, for example ownGroupsDir + "/" + id.
        val filepath = path + (if (isPublicGroup) "" else "/${group.id}")

        // Save new song if current user has one
        if (!skipSongSync && groupHandler.isCurrentUserSong(context)) {
            // Only a failed new-song save stops the run here; the later steps still run after
            // saveModifiedSongs or saveGroupFile set failed.
            saveNewSong(filepath)
            if (failed) return
        }

        saveModifiedSongs(filepath)
        saveGroupFile(filepath)
        saveLoopFile(filepath)
    }

    /**
     * Returns without writing when there is no native loop, or when the loop has no events in its
     * byte range and no FX instrument tracks.
     */
    private fun saveLoopFile(filepath: String) {
        val nativeGroup = groupHandler.nativeGroup
        if (nativeGroup == null || nativeGroup.currentLoop == null) return

        // Loop end in renderer bytes: loopMeasures bars times BYTES_PER_BAR, so a 4-measure loop
        // checks the range 0 to 4 * BYTES_PER_BAR.
        val lastMeasureByte = nativeGroup.currentLoop.loopMeasures * NativeAudioRenderer.BYTES_PER_BAR
        if (!groupHandler.currentLoop.HasLoopEventsInRange(0, lastMeasureByte) &&
            !groupHandler.currentLoop.HasFXInstrumentTracks()) return

        // A null result from collectLoopData ends this step without marking the run as failed.
        val sFloodData = GroupLoopTransfer(context, groupHandler).collectLoopData(false) ?: return

        // The file name is fixed, so each save overwrites the previous loop file in this
        // directory.
        val fileName = "/S25tryyfRE/VekhZb0Ewk.ld"
        val autoSaveLoop = File(filepath + fileName)
        if (!autoSaveLoop.parentFile.exists()) autoSaveLoop.parentFile.mkdirs()
        // If the file already exists, createNewFile just returns false; the FileOutputStream below
        // truncates and overwrites it either way.
        try { autoSaveLoop.createNewFile() } catch (e: IOException) { /* ignored; the write below reports errors */ }

        val jsonMapper: JsonFactory = GsonFactory()
        try {
            // Serialized with the Google API client's Gson factory and encoded as UTF-8 before
            // encryption.
            val floodFile: ByteArray? = jsonMapper.toString(sFloodData).toByteArray(Charset.forName("UTF-8"))
            // Key and IV come from Umm; if either is null, nothing is written and the run is
            // marked as failed.
            val key = Umm.getKey1()
            val iv = Umm.getIv1()
            if (floodFile != null && key != null && iv != null) {
                try {
                    // The IV and key are the UTF-8 bytes of these strings, so they must be 16
                    // bytes for the IV and 16, 24 or 32 for the key, or init throws.
                    val ivspec = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
                    val keyspec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
                    // PKCS5 padding rounds the output up to a multiple of 16 bytes; for example,
                    // 20 bytes of JSON encrypt to 32.
                    val encrypt: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    encrypt.init(Cipher.ENCRYPT_MODE, keyspec, ivspec)
                    val encryptedstylestring: ByteArray? = encrypt.doFinal(floodFile)
                    if (encryptedstylestring != null) {
                        // use closes the stream even when write throws.
                        FileOutputStream(autoSaveLoop).use { it.write(encryptedstylestring) }
                    } else {
                        failed = true
                        return
                    }
                } catch (e: IOException) { e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) { e.printStackTrace()
                } catch (e: NoSuchPaddingException) { e.printStackTrace()
                } catch (e: BadPaddingException) { e.printStackTrace()
                } catch (e: IllegalBlockSizeException) { e.printStackTrace()
                } catch (e: InvalidKeyException) { e.printStackTrace()
                } catch (e: InvalidAlgorithmParameterException) { e.printStackTrace()
                } catch (e: IllegalArgumentException) { e.printStackTrace() }
            } else {
                failed = true
            }
        } catch (e: IOException) { e.printStackTrace()
        } catch (e: IllegalArgumentException) { e.printStackTrace() }
    }

    private fun saveGroupFile(filepath: String) {
        // Named by group id inside its own subfolder, so each group has one file per directory,
        // replaced on every save.
        val autoSaveGroup = File(filepath + "/CgeLD5HxQA/" + groupHandler.groupData.id)
        if (!autoSaveGroup.parentFile.exists()) autoSaveGroup.parentFile.mkdirs()
        try { autoSaveGroup.createNewFile() } catch (e: IOException) { /* ignored; the write below reports errors */ }

        val jsonMapper: JsonFactory = GsonFactory()
        // The timestamp is set on the live group data before cloning, so it stays changed in
        // memory even if the write below fails.
        groupHandler.groupData.dateModified = System.currentTimeMillis()
        try {
            val floodFile: ByteArray? = jsonMapper.toString(groupHandler.groupData.clone()).toByteArray(Charset.forName("UTF-8"))
            val key = Umm.getKey1()
            val iv = Umm.getIv1()
            if (floodFile != null && key != null && iv != null) {
                try {
                    val ivspec = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
                    val keyspec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
                    val encrypt: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    encrypt.init(Cipher.ENCRYPT_MODE, keyspec, ivspec)
                    val encryptedstylestring: ByteArray? = encrypt.doFinal(floodFile)
                    if (encryptedstylestring != null) {
                        FileOutputStream(autoSaveGroup).use { it.write(encryptedstylestring) }
                    } else {
                        failed = true
                        return
                    }
                } catch (e: IOException) { e.printStackTrace(); failed = true
                } catch (e: NoSuchAlgorithmException) { e.printStackTrace(); failed = true
                } catch (e: NoSuchPaddingException) { e.printStackTrace(); failed = true
                } catch (e: BadPaddingException) { e.printStackTrace(); failed = true
                } catch (e: IllegalBlockSizeException) { e.printStackTrace(); failed = true
                } catch (e: InvalidKeyException) { e.printStackTrace(); failed = true
                } catch (e: InvalidAlgorithmParameterException) { e.printStackTrace(); failed = true }
            } else {
                failed = true
            }
        } catch (e: IOException) { e.printStackTrace(); failed = true }
    }

    /**
     * Runs only for groups of app version 134 or later with a non-empty song list, and writes each
     * song changed since lastSaveTime except the one whose id matches the current session's song.
     */
    private fun saveModifiedSongs(filepath: String) {
        if (groupHandler.groupData.appVersion != null && groupHandler.groupData.appVersion.toInt() >= 134 &&
            groupHandler.songList != null && groupHandler.songList.size > 0) {

            // With no session, 0 is the id to skip, so every changed song is written unless one
            // has id 0.
            val currentSongId = if (groupHandler.songSession != null) groupHandler.songSession.song.id else 0L

            for (mSong in groupHandler.songList) {
                // The test is strictly greater and requires a dateModified; a song modified
                // exactly at lastSaveTime, or with no date, is skipped.
                if (mSong.dateModified != null && mSong.dateModified.toLong() > groupHandler.lastSaveTime && mSong.id != currentSongId) {
                    saveSongFile(mSong, filepath)
                }
            }
        }
    }

    private fun saveNewSong(filepath: String) {
        // Builds the current user's song with argument -1; if it has no events, nothing is saved
        // and failed stays unchanged.
        val tempSong = groupHandler.buildCurrentSongData(-1)

        if (tempSong.songEvents == null || tempSong.songEvents.size <= 0) return

        // Groups from app version 134 on keep each song in its own file; older ones embed songs in the group data
        if (groupHandler.groupData.appVersion != null && groupHandler.groupData.appVersion.toInt() >= 134) {
            saveSongFile(tempSong, filepath)
        } else if (groupHandler.groupData.songs != null) {
            var replaced = false
            // Replaces the first entry whose userId or userName equals the new song's, both
            // non-null, and stops at that match.
            groupHandler.groupData.songs.listIterator().apply {
                while (hasNext()) {
                    val mSong = next()
                    if (tempSong.userId != null && mSong.userId != null && mSong.userId == tempSong.userId ||
                        tempSong.userName != null && mSong.userName != null && mSong.userName == tempSong.userName) {
                        set(tempSong)
                        replaced = true
                        break
                    }
                }
            }
            // This branch changes only in-memory group data; saveGroupFile, which saveAllFiles
            // calls later, writes it to disk.
            if (!replaced) groupHandler.groupData.songs.add(tempSong)
        } else {
            // A missing song list is created, so the song still reaches the group file.
            groupHandler.groupData.songs = ArrayList()
            groupHandler.groupData.songs.add(tempSong)
        }
    }

    private fun saveSongFile(currentSongData: SongDetails, filepath: String) {
        // Named by song id, so a later save of the same song overwrites this file.
        val autoSaveSong = File(filepath + "/Ubgk03iNpwW/" + currentSongData.id)
        if (!autoSaveSong.parentFile.exists()) autoSaveSong.parentFile.mkdirs()
        try { autoSaveSong.createNewFile() } catch (e: IOException) { /* ignored; the write below reports errors */ }

        val jsonMapper: JsonFactory = GsonFactory()
        try {
            // Same JSON, UTF-8 and AES/CBC steps as the group file, and any error caught in this
            // method sets failed.
            val floodFile: ByteArray? = jsonMapper.toString(currentSongData).toByteArray(Charset.forName("UTF-8"))
            val key = Umm.getKey1()
            val iv = Umm.getIv1()
            if (floodFile != null && key != null && iv != null) {
                try {
                    val ivspec = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
                    val keyspec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
                    val encrypt: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    encrypt.init(Cipher.ENCRYPT_MODE, keyspec, ivspec)
                    val encryptedstylestring: ByteArray? = encrypt.doFinal(floodFile)
                    if (encryptedstylestring != null) {
                        FileOutputStream(autoSaveSong).use { it.write(encryptedstylestring) }
                    } else {
                        failed = true
                        return
                    }
                } catch (e: IOException) { e.printStackTrace(); failed = true
                } catch (e: NoSuchAlgorithmException) { e.printStackTrace(); failed = true
                } catch (e: NoSuchPaddingException) { e.printStackTrace(); failed = true
                } catch (e: BadPaddingException) { e.printStackTrace(); failed = true
                } catch (e: IllegalBlockSizeException) { e.printStackTrace(); failed = true
                } catch (e: InvalidKeyException) { e.printStackTrace(); failed = true
                } catch (e: InvalidAlgorithmParameterException) { e.printStackTrace(); failed = true
                } catch (e: IllegalArgumentException) { e.printStackTrace(); failed = true }
            } else {
                failed = true
            }
        } catch (e: IOException) { e.printStackTrace(); failed = true
        } catch (e: IllegalArgumentException) { e.printStackTrace(); failed = true }
    }
}
