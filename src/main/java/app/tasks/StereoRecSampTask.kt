/*
 * Decodes a track's recorded sample into the native sample manager on a worker thread while a
 * non-cancelable loading dialog is shown. start builds a thread pool and passes it to
 * showProgressAndRun, which shows the dialog, runs decodeRecording on the executor, then posts the
 * outcome to the main looper. There the dialog is dismissed, the listener gets onSuccess or
 * onFailed, and the executor is shut down. The recording is looked for first under the auto-save
 * path, then at the track's sampSku path, and last by downloading it into the cache directory.
 */
package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.model.Sample
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.Decoder
import com.pellabex.lib.audio.nativeaudio.TrackNative
import okhttp3.Request
import okhttp3.FormBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class StereoRecSampTask(
    private val mContext: Context,
    private val mTrackNative: TrackNative,
    private val listener: Listener?
) {

    private val tag = "StereoRecSampAsync"
    /**
     * Written on the worker by decodeRecording or by the catch around it, and read on the main
     * thread in the posted block; nothing here resets it to false.
     */
    private var failed = false
    private var progressDialog: LoadingDialogHelper? = null

    interface Listener {
        fun onSuccess()
        fun onFailed()
    }

    private fun showProgressAndRun(executor: ExecutorService) {
        // Created and shown on the calling thread before the worker starts, because the posted
        // block dereferences it with !!.
        progressDialog = LoadingDialogHelper(mContext).apply {
            setTitle(mContext.getString(R.string.loading))
            setMessage(mContext.getString(R.string.please_wait))
            setCancelable(false)
            show()
        }

        val uiHandler = Handler(Looper.getMainLooper())
        // Any exception from decodeRecording is caught and turned into failure, so the posted
        // block always runs and the dialog is always dismissed.
        executor.execute {
            try {
                decodeRecording()
            } catch (e: Exception) {
                failed = true
            }
            uiHandler.post {
                val dialog = progressDialog!!
                if (dialog.isShowing) dialog.dismiss()
                if (!failed) listener?.onSuccess()
                else         listener?.onFailed()
                executor.shutdownNow()
            }
        }
    }

    private fun decodeRecording() {

        val app = mContext.applicationContext as ApplicationClass

        // The id the decoded sample is stored under. An empty og_sampleId falls back to sampleId.
        var recSampleId = mTrackNative.og_sampleId

        //fall back to the sample id when there is no original sample id
        if (recSampleId.length == 0) recSampleId = mTrackNative.sampleId

        var recFile: File? = null


        val prefs =
            mContext.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val pathToFiles = prefs.getString("PrefAutoSavePath", null)

        // Built even when PrefAutoSavePath is unset; Kotlin then puts "null" at the start of the
        // string, the file does not exist, and the lookup moves on.
        val recFileName = pathToFiles + "/S25tryyfRE/Dak1NsQSjT/" + recSampleId + "_rec.smp"

        recFile = File(recFileName)

        // Replaced only when sampSku is non-null. Otherwise the missing auto-save file is kept and
        // the download branch is tried.
        if (!recFile.exists()) {//check for a sample file at the track's sku path
            if (mTrackNative.sampSku != null) {
                recFile = File(mTrackNative.sampSku)
            }
        }

        // The download needs a non-null recBlobKey, userSamplesId and apiClient. If any is
        // missing, recFile still points at a file that does not exist, and the task ends as
        // failed.
        if (!recFile.exists()) { //see if we have a rec file we can download
            val userProfile = app.userProfile

            val apiService = app.apiClient

            val recKey = mTrackNative.recBlobKey

            if (recKey != null) {
                val userId = userProfile.userSamplesId
                if (userId != null) {
                    if (apiService != null) {
                        val getMySamplesData =
                            apiService.newGetUserSamplesData(
                                userId
                            )

                        val sampleData = getMySamplesData.execute()

                        if (sampleData != null) {
                            for (sample in sampleData.userSamples) {

                                // Compares each listed sample with the track's sampleId parsed as
                                // a Long. A non-numeric sampleId throws NumberFormatException,
                                // which the executor's catch reports as a failure. A null download
                                // result keeps the previous recFile.
                                if (sample.sampleId == java.lang.Long.parseLong(
                                        mTrackNative.sampleId
                                    )
                                ) {
                                    recFile = downloadRecording(sample, app) ?: recFile
                                }
                            }
                        }
                    }
                }
            }
        }

        if (recFile!!.exists()) {
            val decoder = Decoder()

            // Decodes under recSampleId, which may be the og id even though the download was
            // matched on sampleId. Any nonzero result marks failure.
            val result = decoder.DecodeToSampleManager(
                recFile.absolutePath, recSampleId, false, false,
                false, false
            )

            if (result != 0) failed = true
        } else {
            failed = true
            "Search45 Rec File DOES NOT EXISTS rec File name = $recFileName"
        }
    }

    /**
     * Returns the downloaded .ogg in the cache directory. Returns null when there is no auth token
     * or blob key, when the name resolves outside the cache, when the response is unsuccessful, or
     * when the write fails.
     */
    fun downloadRecording(sample: Sample, app: ApplicationClass): File? {
        var file: File? = null

        val authToken = app.authToken

        if (authToken != null) {
            val recFileName = sample.sampleName + ".ogg"
            file = File(mContext.cacheDir, recFileName)

            // sampleName comes from server data, so a name containing path segments could resolve
            // outside cacheDir. The canonical check rejects such a name before anything is
            // written.
            if (!isInsideDir(mContext.cacheDir, file)) return null

            val client = app.httpClient

            try {
                val blobKey = sample.blobKey
                val theToken = authToken

                if (blobKey != null) {
                    if (theToken != null) {

                        val theExpireTime: String = app.getExpireTime()
                        val formBody =
                            FormBody.Builder().add("theToken", theToken).add("blob-key", blobKey)
                                .add("theExpireTime", theExpireTime)
                                .add("fromWhere", "StereoRecSampleAsync")
                                .build()

                        val requestDataToServer =
                            Request.Builder()
                                .url("https://backend.example/Serve2")
                                .post(formBody)
                                .build()

                        val response =
                            client.newCall(requestDataToServer)
                                .execute()

                        if (!response.isSuccessful) {
                            "Search45 Error in response = $response"
                            response.close()
                            // Caught by the outer IOException handler, after which the method
                            // returns null.
                            throw IOException("Unexpected code $response")
                        }

                        //read the response body as an input stream
                        val responseBody = response.body

                        // Copies the body to the file in 4096-byte chunks until read returns -1.
                        // The output stream is closed in its own finally block, and the response
                        // is closed in the outer one, including on error.
                        val inputStream = responseBody!!.byteStream()

                        try {
                            val os: OutputStream = FileOutputStream(file)
                            try {
                            val buffer = ByteArray(4096)

                            while (true) {
                                val length = inputStream.read(buffer)

                                if (length == -1) {
                                    break
                                }

                                os.write(buffer, 0, length)
                            }
                            } finally {
                                os.close()
                            }
                        } catch (e: java.io.IOException) {
                            "Search222 Error in MySamplesDialog e = $e"
                            // A failed write returns null, and any bytes already written stay in
                            // the cache file.
                            return null
                        } finally {
                            response.close()
                        }
                        return file
                    }
                }
            } catch (e: java.io.IOException) {
                e.printStackTrace()
                "Search222 Error in MySamplesDialog e = $e"
            }
        }
        return null
    }

    /**
     * Adding the separator stops a sibling such as "cache2" from matching the base "cache", and
     * the base itself fails because nothing follows the separator. If canonical resolution fails,
     * the file counts as outside.
     */
    private fun isInsideDir(base: File, f: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            f.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    fun start() {
        // Each start uses a fresh executor, which the posted block shuts down after the listener
        // callback.
        val executor = ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        showProgressAndRun(executor)
    }
}
