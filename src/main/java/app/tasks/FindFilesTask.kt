package app.tasks

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.pellabex.utils.fileexplorer.FileModel
import fileexplorer.FileType
import java.io.File
import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.FileSystems
import java.nio.file.Path
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.io.path.absolutePathString
import kotlin.io.path.extension
import kotlin.io.path.name

/**
 * Walks a directory tree, collecting files whose name contains the search string (a literal,
 * case-insensitive match) and whose extension is supported. When audioMode is true only mid/midi
 * is accepted; otherwise mp3, mp4, ogg, wav and flac are accepted.
 */
class FindFilesTask(
    private val mContext: Context,
    private val audioMode: Boolean,

    private val listener: Listener?
) {
    interface Listener {
        fun onResults(results: ArrayList<FileModel>)
        fun onFinished(results: ArrayList<FileModel>)
        fun onCancelled()
    }

    private val tag = "FindFilesAsync"

    @Volatile private var cancelled: Boolean = false
    private var searching: Boolean = false
    private var restartPending: Boolean = false

    private val results = ArrayList<FileModel>()

    private var searchString: String? = null

    private fun startSearch(executor: ExecutorService) {
        cancelled = false
        searching = true
        // Cleared on every search. onFinished receives this same list object; onResults a copy
        // taken on the worker when a file is added.
        results.clear()

        val uiHandler = Handler(Looper.getMainLooper())
        executor.execute {
            searchDefaultDir()

            uiHandler.post {
                if (cancelled) {
                    listener?.onCancelled()
                } else {
                    listener?.onFinished(results)
                }
                executor.shutdownNow()
                searching = false
                if (restartPending) {
                    restartPending = false
                    search()
                }
            }
        }
    }

    /**
     * Requires i > 0, so a leading dot gives no extension: ".nomedia" returns "", while "Song.MP3"
     * returns "mp3".
     */
    private fun getExtension(file: String?): String {
        if (file == null) return ""

        var extension = ""

        val i = file.lastIndexOf('.')
        if (i > 0) {
            extension = file.substring(i + 1).lowercase(Locale.getDefault())
        }
        return extension
    }

    private fun searchDefaultDir() {
        // Used when no default path preference is stored.
        var defaultDir: File? = Environment.getExternalStorageDirectory()

        val prefs = mContext.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val defaultDirStr: String?
        if (audioMode) {
            //this one is the default midi directory
            defaultDirStr = prefs.getString("PrefDefaultMidiPath", null)
        } else {
            //this one is the default sample directory
            defaultDirStr = prefs.getString("PrefDefaultSampPath", null)
        }

        if (defaultDirStr != null) {
            defaultDir = File(defaultDirStr)
        }

        searchDirectory(defaultDir!!)
    }

    fun addIfSupportedFile(f: File) {

        var fileType = FileType.NONE

        val extension = getExtension(f.name) //first grab the extension

        //determine what kind of file based on extension
        if (audioMode) {
            if (extension == "mid" || extension == "midi") {
                fileType = FileType.MIDI
            }
        } else {
            when (extension) {
                "mp3", "mp4", "ogg", "wav", "flac" -> {
                    fileType = FileType.AUDIO
                }
            }
        }


        if (fileType != FileType.NONE) {
            val fileModel = FileModel()

            // Both fields get the file's own path, not its parent folder.
            fileModel.directoryPath = f.absolutePath
            fileModel.absolutePath = f.absolutePath
            fileModel.isSelected = false
            val oldUri = f.toURI()
            // Rebuilt from the raw URI parts so percent-encoded characters stay encoded.
            fileModel.directoryUri = Uri.Builder()
                .scheme(oldUri.scheme)
                .encodedAuthority(oldUri.rawAuthority)
                .encodedPath(oldUri.rawPath)
                .query(oldUri.rawQuery)
                .fragment(oldUri.rawFragment)
                .build()
            fileModel.displayName = f.name
            fileModel.fileModelType = fileType

            results.add(fileModel)

            //This is just to live update the file explorer
            notifyResultsOnUi()
        }
    }


    fun addIfSupportedPath(p: Path) {

        var fileType = FileType.NONE

        // Path.extension is not lowercased, so it is lowercased here and "a.MP3" matches "mp3".
        val extension = p.extension.lowercase(Locale.getDefault()) //first grab the extension

        //determine what kind of file based on extension

        if (audioMode) {
            if (extension == "mid" || extension == "midi") {
                fileType = FileType.MIDI
            }
        } else {
            when (extension) {
                "mp3", "mp4", "ogg", "wav", "flac" -> {
                    fileType = FileType.AUDIO
                }
            }
        }

        if (fileType != FileType.NONE) {
            val fileModel = FileModel()

            fileModel.directoryPath = p.absolutePathString()
            fileModel.absolutePath = p.absolutePathString()
            fileModel.isSelected = false
            val oldUri = p.toUri()
            fileModel.directoryUri = Uri.Builder()
                .scheme(oldUri.scheme)
                .encodedAuthority(oldUri.rawAuthority)
                .encodedPath(oldUri.rawPath)
                .query(oldUri.rawQuery)
                .fragment(oldUri.rawFragment)
                .build()
            fileModel.displayName = p.name
            fileModel.fileModelType = fileType

            results.add(fileModel)

            //This is just to live update the file explorer
            notifyResultsOnUi()
        }
    }

    /**
     * Recursive. The cancelled flag is checked before each entry, so the walk stops at the next
     * entry after cancel().
     */
    fun searchDirectory(f: File) {
        if (cancelled) return //just like file io i guess one more check does not hurt?

        var path: Path
        var dirStream: DirectoryStream<Path>

        //java.nio.file.Path was introduced in API 26
        if (Build.VERSION.SDK_INT >= 26) {
            path = FileSystems.getDefault().getPath(f.absolutePath)
            dirStream = try {
                Files.newDirectoryStream(path)
            } catch (e: IOException) {
                return
            }

            dirStream.use {
            for (child in dirStream) {
                if (cancelled) return

                val childLastElementName = child.name

                //names with an extension of up to 4 letters are treated as files, anything else is checked for being a directory
                var isDirectory = true
                // For example, "my.dir" has the 3-letter extension "dir", so it is treated as a
                // file and never descended into. Only names failing the test pay for
                // Files.isDirectory.
                val dotIndex = childLastElementName.lastIndexOf('.')
                if (dotIndex > 0) {
                    val extension = childLastElementName.substring(dotIndex + 1)
                    if (extension.length <= 4) isDirectory = false
                }
                if (isDirectory) isDirectory = Files.isDirectory(child)

                //skip anything called "Android"
                if (childLastElementName != "Android") {
                    if (isDirectory) {
                        val childFile = child.toFile()
                        searchDirectory(childFile)
                    } else {
                        //put the quote around the search query so we can capture any weird languages with all those funny characters that cant be in a string as a "fragment" of a pattern
                        val pattern =
                            Pattern.compile(
                                Pattern.quote(searchString!!),
                                Pattern.CASE_INSENSITIVE
                            )

                        val match = pattern.matcher(childLastElementName)

                        if (match.find()) {
                            if (cancelled) return
                            addIfSupportedPath(child)
                        }
                    }
                }
            }

            }
        } else { //do this for devices below API 26 that do NOT use java.nio.file.path API
            if (cancelled) return

            // listFiles returns null for an unreadable folder, which is then skipped.
            val files = f.listFiles()

            if (cancelled) return //just like file io i guess one more check does not hurt?

            if (files != null) {
                for (child in files) {
                    if (cancelled) return //just like file io i guess one more check does not hurt?

                    if (child.isDirectory) {
                        searchDirectory(child!!)
                    } else {
                        //put the quote around the search query so we can capture any weird languages with all those funny characters that cant be in a string as a "fragment" of a pattern
                        val pattern =
                            Pattern.compile(
                                Pattern.quote(searchString!!),
                                Pattern.CASE_INSENSITIVE
                            )

                        val match = pattern.matcher(child.name)

                        if (match.find()) {
                            addIfSupportedFile(child)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new search on a fresh executor, once any running search has stopped.
     */
    fun setSearchString(searchStr: String) {
        searchString = searchStr

        if (searching) {
            cancel()
            restartPending = true
            return
        }
        search()
    }

    fun search() {
        val executor = ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        startSearch(executor)
    }

    //to force this to execute on main ui thread
    private fun notifyResultsOnUi() {
        // The context must be an AppCompatActivity; any other context makes this cast throw.
        val activity = mContext as AppCompatActivity
        // Only the worker adds to results, so the copy is whole while the UI thread reads it.
        val resultsCopy = ArrayList(results)
        activity.runOnUiThread { notifyResults(resultsCopy) }
    }

    //put this on main ui thread code
    private fun notifyResults(resultsCopy: ArrayList<FileModel>) {
        listener?.onResults(resultsCopy)
    }

    /**
     * onCancelled is delivered instead of onFinished once the walk returns.
     */
    fun cancel() {
        cancelled = true
        restartPending = false
    }

}
