/*
 * Decides in two stages whether the device is online and reports the answer through Callback.
 * checkConnection first asks ConnectivityManager for a usable active network; without one it calls
 * onDisconnected directly on the caller's thread. With one, it builds a thread pool, and
 * checkInBackground runs a blocking HTTP POST on it, records the outcome in offline, posts the
 * callback to the main looper and then shuts the pool down.
 */
package app.tasks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.pellabex.grouploop.ApplicationClass
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Request

class NetworkChecker(mContext: Context, callback: Callback?) {

    private val context: Context
    private val callback: Callback?
    private var offline = false
    private val tag = "NetworkChecker"

    interface Callback {
        fun onConnected()
        fun onDisconnected()
    }

    private fun checkInBackground(executor: ExecutorService) {
        // Created on the calling thread but bound to the main looper, so the posted block runs on
        // the main thread whichever thread called checkConnection.
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            pingGoogle()
            handler.post {
                val callback = callback
                if (offline) {
                    if (callback != null) {
                        callback.onConnected()
                    }
                } else {
                    if (callback != null) {
                        callback.onDisconnected()
                    }
                }
                // Shutting down from inside the posted block ends the pool once its single job has
                // reported; each pool serves one check.
                executor.shutdownNow()
            }
        }
    }

    private fun pingGoogle() {
        // The application context must be ApplicationClass; its shared httpClient makes the call,
        // and execute() blocks this pool thread until a response arrives or an IOException is
        // thrown.
        val pingClient = (context.applicationContext as ApplicationClass).httpClient
        try {
            val formBody = FormBody.Builder()
                .build()

            val pingUrlRequest: Request = Request.Builder()
                .url("https://www.google.com/")
                .post(formBody)
                .header("Connection", "close")
                .build()
            val responsePing = pingClient.newCall(pingUrlRequest).execute()

            if (!responsePing.isSuccessful) {
                offline = true
                // The body is closed on both response outcomes so the connection is released; only
                // the status code decides the field.
                responsePing.body?.close()
                return
            }
            offline = false
            responsePing.body?.close()
        } catch (e: IOException) {
            "Search45 Error in Check connection e = $e"
            offline = false
        }
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and up, Wi-Fi, cellular, Ethernet or Bluetooth transport counts as available,
        // any other transport alone does not, and a missing network or missing capabilities gives
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.activeNetwork?.let {
                return connectivityManager.getNetworkCapabilities(it)?.let {
                    when {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                        else -> false
                    }
                }?: false

            }?: return false
        } else {
            // Older versions fall back to activeNetworkInfo.isConnected, which gives false when
            // there is no active network.
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    fun checkConnection() {
        if (isNetworkAvailable(context)) {
            // Core size 5, maximum 128, one-second keep-alive; with an unbounded
            // LinkedBlockingQueue the pool never grows past its core size, and it gets only one
            // job.
            val executor = ThreadPoolExecutor(
                5,
                128,
                1,
                TimeUnit.SECONDS,
                LinkedBlockingQueue()
            )
            checkInBackground(executor)
        } else {
            callback?.onDisconnected()
        }
    }

    init {
        this.context = mContext
        this.callback = callback
    }
}
