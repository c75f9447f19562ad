package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.autosave.GroupDiskReader
import app.autosave.GroupDiskWriter
import app.autosave.LoopDiskWriter
import app.autosave.SongDataWriter
import app.model.CollabGroup
import app.model.LoopInfo
import app.model.SongDetails
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.GroupHandler
import com.pellabex.lib.audio.nativeaudio.Umm
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.gson.GsonFactory
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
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
 * Checks the locally saved loop / song data of a project and, where it has
 * no comment data yet, rewrites it and the project to disk.
 */
class CommentSyncTask(
    private val context: Context,
    private val projectId: String?,
    private val loopKey: String?,
    private val songKey: String?,
    private val songId: String?,
    private val callback: SyncCallback?
) {

    /**
     * Not called when nothing was rewritten, including when the project or file is missing or
     * already has comment data.
     */
    interface SyncCallback {
        /** Called on the UI thread when the project was rewritten. */
        fun onSynced(project: CollabGroup?)
    }

    /** Name of this task */
    private val taskName = "UpdateSyncForComment"

    /** When true, the project was rewritten to disk */
    private var updated = false

    /** Loaded project from disk (or null if not found) */
    private var project: CollabGroup? = null

    /**
     * Kicks off the sync on a background thread and posts the result
     * to the main thread.
     */
    private fun execute(executor: ExecutorService) {
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            runSyncAndPost(this, handler, executor)
        }
    }

    private fun runSyncAndPost(
        task: CommentSyncTask,
        handler: Handler,
        executor: ExecutorService
    ) {
        task.syncProject()
        handler.post {
            task.finishSync(executor)
        }
    }

    private fun finishSync(executor: ExecutorService) {
        // Notify callback only if we really updated something
        if (updated) {
            callback?.onSynced(project)
        }
        // The pool belongs to this task alone, and the sync has already finished, so shutting it
        // down stops nothing else.
        executor.shutdownNow()
    }

    /** Reads a single loop file from disk (or returns null). */
    private fun loadLoopFromDisk(ac: ApplicationClass): LoopInfo? {
        val userFolderName = "WCb5Tw5pBx"
        val basePath = ac.getDataPath() + "/" + projectId + "/" + userFolderName
        // Prefix match: key 12 also matches a file named 123. listFiles order is unspecified, so
        // the first match wins. The fallback path is tried when the primary folder is missing or
        // has no match. loopKey is non-null here because the only caller is the loopKey branch.
        val file = File(basePath).takeIf { it.exists() && it.listFiles() != null }
            ?.listFiles()?.firstOrNull { it.name.startsWith(loopKey!!) }
            ?: run {
                // fallback to alternate base path
                File(ac.getAlternateFolder() + "/" + projectId + "/" + userFolderName).listFiles()
                    ?.firstOrNull { it.name.startsWith(loopKey!!) }
            }

        // A missing or empty file is treated the same as no loop.
        if (file == null || !file.exists() || file.length() == 0L) return null

        // decrypt & parse
        var jsonStr: String? = null
        try {
            val data = file.inputStream().use { stream ->
                ByteArray(stream.available()).also { stream.read(it) }
            }

            val key1 = Umm.getKey1()
            val iv1 = Umm.getIv1()
            if (key1 != null && iv1 != null) {
                // AES needs a 16, 24 or 32 byte key and a 16 byte IV after UTF-8 encoding. Other
                // lengths throw exceptions that are caught below and yield null.
                val ivSpec = IvParameterSpec(iv1.toByteArray(StandardCharsets.UTF_8))
                val secretKey = SecretKeySpec(key1.toByteArray(StandardCharsets.UTF_8), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                // A wrong key or corrupt data usually ends in BadPaddingException, which is caught
                // below.
                val decrypted = cipher.doFinal(data)
                jsonStr = decrypted?.toString(StandardCharsets.UTF_8)
            }
        } catch (e: IOException) {

        } catch (e: NoSuchAlgorithmException) {

        } catch (e: NoSuchPaddingException) {

        } catch (e: BadPaddingException) {

        } catch (e: IllegalBlockSizeException) {

        } catch (e: InvalidKeyException) {

        } catch (e: InvalidAlgorithmParameterException) {

        }

        // A missing key, any caught exception, or empty output all end here. The caller cannot
        // tell these cases apart.
        if (jsonStr.isNullOrEmpty()) return null

        val mapper: JsonFactory = GsonFactory()
        var loopInfo: LoopInfo? = null
        try {
            // An IOException from e leaves loopInfo null.
            loopInfo = mapper.fromString(jsonStr, LoopInfo::class.java)
        } catch (e: IOException) {

        }
        return loopInfo
    }

    /** Reads a single song file from disk (or returns null). */
    private fun loadSongFromDisk(ac: ApplicationClass): SongDetails? {
        val userFolderName = "Ubgk03iNpwW"
        val basePath = ac.getDataPath() + "/" + projectId + "/" + userFolderName
        // Same lookup as the loop file. songKey is non-null and non-empty because of the branch
        // that calls this.
        val file = File(basePath).takeIf { it.exists() && it.listFiles() != null }
            ?.listFiles()?.firstOrNull { it.name.startsWith(songKey!!) }
            ?: run {
                // fallback to alternate base path
                File(ac.getAlternateFolder() + "/" + projectId + "/" + userFolderName).listFiles()
                    ?.firstOrNull { it.name.startsWith(songKey!!) }
            }

        if (file == null || !file.exists() || file.length() == 0L) return null

        // decrypt & parse
        var jsonStr: String? = null
        try {
            val data = file.inputStream().use { stream ->
                ByteArray(stream.available()).also { stream.read(it) }
            }

            val key1 = Umm.getKey1()
            val iv1 = Umm.getIv1()
            if (key1 != null && iv1 != null) {
                val ivSpec = IvParameterSpec(iv1.toByteArray(StandardCharsets.UTF_8))
                val secretKey = SecretKeySpec(key1.toByteArray(StandardCharsets.UTF_8), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                val decrypted = cipher.doFinal(data)
                jsonStr = decrypted?.toString(StandardCharsets.UTF_8)
            }
        } catch (e: IOException) {

        } catch (e: NoSuchAlgorithmException) {

        } catch (e: NoSuchPaddingException) {

        } catch (e: BadPaddingException) {

        } catch (e: IllegalBlockSizeException) {

        } catch (e: InvalidKeyException) {

        } catch (e: InvalidAlgorithmParameterException) {

        }

        if (jsonStr.isNullOrEmpty()) return null

        val mapper: JsonFactory = GsonFactory()
        var songInfo: SongDetails? = null
        try {
            songInfo = mapper.fromString(jsonStr, SongDetails::class.java)
        } catch (e: IOException) {

        }
        return songInfo
    }

    /**
     * Rewrites the project and its loop or song to disk when they have no
     * comment data yet. This is all done off the UI thread.
     */
    private fun syncProject() {
        val ac = context.applicationContext as ApplicationClass

        // require a valid projectId
        if (projectId == null || projectId.toLong() == 0L) return

        // 1) read project from disk
        val basePath = ac.getDataPath()
        project = GroupDiskReader(context, basePath).readGroup(projectId.toLong())

        // fall back to the alternate data path if necessary
        if (project == null) {
            // Reading the project uses the same primary-then-fallback order as the file lookups.
            project = GroupDiskReader(context, ac.getAlternateFolder()).readGroup(projectId.toLong())
        }
        if (project == null) return

        // 2) decide which branch to handle (Loop, Song, or AppVersion)
        if (loopKey != null) {
            // ---- LOOPKEY branch ----
            val loop = loadLoopFromDisk(ac)
            // A commentDataId other than null or 0 means the loop already has comment data, so
            // nothing is rewritten.
            if (loop == null || (loop.commentDataId != null && loop.commentDataId != 0L)) return

            val isLooper = loop.creatorId != null && (loop.creatorId == ac.getCurrentUserId())
            val isGroupOwner = project!!.creatorId != null && project!!.creatorId.equals(ac.getCurrentUserId())

            // save loop to disk
            val loopWriter = LoopDiskWriter(context, project, loop)
            loopWriter.saveLoop(isLooper)

            // now update the project on disk under the same logic
            val groupWriter = GroupDiskWriter(context, project)
            groupWriter.saveGroupQuick(isGroupOwner)

            // Set before the current-project check, so the callback fires even when this project
            // is not open.
            updated = true

            // finally, if this project is the current one, flag offline state
            val groupHandler: GroupHandler? = ac.getGroupHandler()
            // When groupHandler or groupData is null, toString gives "null", which never equals the
            // numeric projectId checked above.
            if (groupHandler?.groupData?.id.toString().equals(projectId)) {
                // Only 0 is replaced with 3. Any other offlineAction value is kept.
                if (groupHandler?.groupData?.offlineAction == 0) {
                    groupHandler?.groupData?.offlineAction = 3
                }
                groupHandler?.loopList?.forEach { loopItem ->
                    if (loopItem.id.toString() == loopKey) {
                        if (loopItem.offlineAction == 0) {
                            loopItem.offlineAction = 3
                            // This return leaves syncProject after the first matching loop is
                            // flagged, because forEach is inline.
                            return
                        }
                    }
                }
            }

        } else {
            // ---- no loopKey: check for songKey vs groupVersion logic ----
            val version = project!!.appVersion

            // A null appVersion skips this branch and falls through to the songKey check.
            if (version != null && version < 134 && songId != null) {
                // ---- older app version: songs kept in the project ----
                if (project!!.songs == null) {
                    // project has no song list
                    val isCreator = project!!.creatorId != null && project!!.creatorId.equals(ac.getCurrentUserId())
                    val groupWriter = GroupDiskWriter(context, project)
                    groupWriter.saveGroupQuick(isCreator)

                    updated = true

                    // if this is the current project, flag offline action
                    val groupHandler: GroupHandler? = ac.getGroupHandler()
                    // Unlike the loop branch, the current project is flagged only when the user is
                    // its creator.
                    if (isCreator && groupHandler?.groupData?.id.toString().equals(projectId)) {
                        if (groupHandler?.groupData?.offlineAction == 0) {
                            groupHandler?.groupData?.offlineAction = 3
                        }
                    }

                    return
                }

                var songInfo: SongDetails? = null
                for (sd in project!!.songs!!) {
                    // Songs are matched by userName against songId, and the first match wins.
                    if (sd.userName == songId) {
                        songInfo = sd
                        break
                    }
                }
                if (songInfo == null) return

                // The song already has comment data, so the project is left unchanged.
                if (songInfo.commentDataId != null && songInfo.commentDataId != 0L) {
                    return
                }

                val isCreator = project!!.creatorId != null && project!!.creatorId.equals(ac.getCurrentUserId())

                // we may still have to rewrite the project’s updateOffline flag
                val logMsg = "Search45 Project has song and creator but comment data is null so write needs update NOW set update offline = $isCreator"
                val groupWriter = GroupDiskWriter(context, project)
                groupWriter.saveGroupQuick(isCreator)

                updated = true

                val groupHandler: GroupHandler? = ac.getGroupHandler()
                if (isCreator && groupHandler?.groupData?.id.toString().equals(projectId)) {
                    if (groupHandler?.groupData?.offlineAction == 0) {
                        groupHandler?.groupData?.offlineAction = 3
                    }
                }

                return

            } else if (songKey != null && songKey.isNotEmpty()) {
                // ---- SongData branch ----
                val song = loadSongFromDisk(ac)
                if (song == null || (song.commentDataId != null && song.commentDataId != 0L)) return

                val isSongOwner = song.userId != null && song.userId == ac.getCurrentUserId()

                // write the updated song to disk
                val songWriter = SongDataWriter(context, project, song)
                songWriter.saveSong(isSongOwner)

                // now also update the project on disk
                val isGroupOwner = project!!.creatorId != null && project!!.creatorId.equals(ac.getCurrentUserId())
                val groupWriter = GroupDiskWriter(context, project)
                groupWriter.saveGroupQuick(isGroupOwner)

                updated = true

                // The song and the project are written for any user, but in-memory flags change
                // only for the group owner.
                if (isGroupOwner) {
                    // if this is the “current” project, flip its updateOffline flag
                    val groupHandler: GroupHandler? = ac.getGroupHandler()
                    if (groupHandler?.groupData?.id.toString().equals(projectId)) {
                        if (groupHandler?.groupData?.offlineAction == 0) {
                            groupHandler?.groupData?.offlineAction = 3
                        }
                        groupHandler?.songList?.forEach { songItem ->
                            if (songItem.id?.toString() == songKey) {
                                if (songItem.offlineAction == 0) {
                                    songItem.offlineAction = 3
                                    // This return exits syncProject after the first matching song
                                    // is flagged.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches the background work on a new thread pool.
     */
    fun start() {
        // Same pool setup as the other tasks: only the 5 core threads are used, and the pool is
        // shut down in finishSync.
        val executor: ExecutorService = ThreadPoolExecutor(
            5,
            128,
            1,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
        execute(executor)
    }
}
