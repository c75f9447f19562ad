/*
 * Fetches one favorited loop through the application's API client on a background executor while a
 * non-cancelable loading dialog is shown, then dismisses the dialog and reports to the callback on
 * the main thread. start builds a new pool and calls showAndExecute, which assigns dialog before
 * submitting work because notifyResult reads it. loadLoopData fills loopData or sets failed, and
 * notifyResult reads both after the post. The pool is shut down after the result, so each run ends
 * its executor.
 */
package app.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.model.LoopInfo
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FavLoopFetcher(
    private val context: Context,
    private val loopId: Long,
    private val callback: FavLoopCallback?
) {

    interface FavLoopCallback {
        fun onSuccess(loopInfo: LoopInfo?)
        fun onFailure()
    }

    private val taskName = "GetFavLoopAsync"
    /**
     * Assigned in showAndExecute; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: LoadingDialogHelper
    private var loopData: LoopInfo? = null
    private var failed = false

    private fun runFetchAndPost(
        fetcher: FavLoopFetcher,
        handler: Handler,
        executor: ExecutorService
    ) {
        fetcher.loadLoopData()
        // Posting through the main-looper handler keeps the dialog and callback calls on the UI
        // thread.
        handler.post { notifyResult(fetcher, executor) }
    }

    private fun notifyResult(fetcher: FavLoopFetcher, executor: ExecutorService) {

        if (fetcher.dialog.isShowing()) {

            fetcher.dialog.dismiss()
        }

        // failed is set only when there is no client or on an IOException or RuntimeException, so
        // a call that returns null still reaches onSuccess with null.
        if (!fetcher.failed) {

            callback?.onSuccess(fetcher.loopData)
        } else {

            callback?.onFailure()
        }

        // Shuts down whichever executor was passed in, so an executor handed to showAndExecute by
        // other code also stops taking work.
        executor.shutdownNow()
    }

    private fun loadLoopData() {

        val applicationClass: ApplicationClass = context.applicationContext as ApplicationClass
        val apiClient = applicationClass.getApiClient()

        try {

            if (apiClient != null) {

                loopData = apiClient
                    .newGetFavoritedLoop(
                        loopId,
                        applicationClass.getCurrentUserId(),
                        applicationClass.getAuthToken()
                    )
                    .execute()
            } else {

                failed = true
            }
        } catch (ex: IOException) {

            val errMsg = "Update Loop Data Type Failed $ex"

            failed = true
        } catch (ex: RuntimeException) {

            failed = true
        }
    }

    fun showAndExecute(executor: ExecutorService) {
        // 1) show dialog
        dialog = LoadingDialogHelper(context).apply {
            setTitle(context.getString(R.string.connecting))
            setMessage(context.getString(R.string.please_wait))
            setCancelable(false)
            show()
        }

        val handler = Handler(Looper.getMainLooper())

        // 2) submit background task
        executor.execute { runFetchAndPost(this, handler, executor) }
    }

    fun start() {

        // Core 5, maximum 128, 1-second keep-alive; with an unbounded LinkedBlockingQueue new
        // tasks queue instead, so the pool never grows past 5 threads.
        val executorService: ExecutorService = ThreadPoolExecutor(
            5,
            128,
            1,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

        this.showAndExecute(executorService)
    }
}
