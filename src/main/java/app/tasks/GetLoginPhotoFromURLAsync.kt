/*
 * Downloads an image from mPicURL on a background executor, retrying up to four times, and turns
 * it into a string through ImageHandler while a non-cancelable loading dialog is shown. start
 * shows the dialog on the caller's thread. The executor then runs the download and posts
 * notifyResult to the main looper. notifyResult dismisses the dialog, reports onSuccess with the
 * string or onFailure, and shuts the executor down. failed and result are written on the worker
 * thread and read only after that post.
 */
package app.tasks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.utilities.ImageHandler
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.R
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GetLoginPhotoFromURLAsync(
    private val mContext: Context,
    private val mPicURL: String,
    private val callback: Callback?
) {

    interface Callback {
        fun onSuccess(result: String?)
        fun onFailure()
    }

    private var progressDialog: LoadingDialogHelper? = null
    private var failed: Boolean = false
    private var result: String? = null
    private val taskName = "GetLoginPhotoFromURL"

    /**
     * Runs on the main thread and needs start to have set progressDialog first. Shutting the
     * executor down here ends the pool that execute created for this single task.
     */
    private fun notifyResult(executor: ExecutorService) {
        progressDialog!!.apply { if (isShowing) dismiss() }
        if (failed) callback?.onFailure() else callback?.onSuccess(result)
        executor.shutdownNow()
    }

    private fun runAndNotify(handler: Handler, executor: ExecutorService) {
        performBackgroundTask()
        handler.post { notifyResult(executor) }
    }

    fun start(executor: ExecutorService) {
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
     * Returns null when the address is malformed, when the stream can't be opened or read
     * (IOException), or when BitmapFactory can't decode it.
     */
    fun downloadBitmap(urlString: String?): Bitmap? {
        val url: URL? = try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }
        var bitmap: Bitmap? = null
        try {
            // use closes the stream after decoding, even if decodeStream throws. A null url skips
            // the connection, so bitmap stays null.
            bitmap = url?.openConnection()?.getInputStream()?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun performBackgroundTask() {
        runBlocking {
            var newBitmap: Bitmap? = null
            var count = 0
            // Makes at most four attempts: count runs from 1 to 4, so four null results end the
            // loop with count 4 and set failed.
            do {
                newBitmap = downloadBitmap(mPicURL)
                count++
            } while (newBitmap == null && count < 4)

            if (newBitmap == null) {
                failed = true
            }else{
                val imageHandler = ImageHandler(mContext)
                result = imageHandler.getStringFromBitmap(newBitmap)
            }

        }
    }

    // runs the task on a new thread pool
    fun execute() {
        // The core pool of 5 threads with an unbounded queue means the pool never grows past 5,
        // despite the maximum of 128. Only one job is submitted.
        val executor = ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        start(executor)
    }
}
