/*
 * Delivers a per-device identifier to DeviceIdCallback, reusing one cached in the app's private
 * shared preferences or else fetching the App Set ID from Google Play services while a
 * non-cancelable loading dialog is shown. A fetched ID is cached only when it is non-empty and
 * free of "00000". The dialog is dismissed before either callback fires, and a null callback
 * silently drops the result.
 */
package app.utilities

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.pellabex.dialogs.LoadingDialogHelper
import com.pellabex.grouploop.R

class DeviceIdHandler(
    private val context: Context,
    private val callback: DeviceIdCallback?
) {
    
    interface DeviceIdCallback {
        fun onIdFound(id: String)
        fun onIdUnavailable()
    }

    private val TAG = "DeviceIdHandler"

    fun loadDeviceId() {
        val prefs = context.getSharedPreferences(
            "com.pellabex.grouploop",
            Context.MODE_PRIVATE
        )
        val savedUniqueID = prefs.getString("UserUniqueId", null)

        // A cached value containing "00000" counts as missing, so it triggers a fresh fetch
        // instead of being reported.
        if (savedUniqueID != null && !savedUniqueID.contains("00000")) {
            callback?.onIdFound(savedUniqueID)
        } else {
            // Show loading dialog while getting ID
            val loadingDialog = LoadingDialogHelper(context).apply {
                setTitle(context.getString(R.string.connecting))
                setMessage(context.getString(R.string.please_wait))
                setCancelable(false)
                show()
            }

            val client = AppSet.getClient(context)
            // The result arrives asynchronously, so loadDeviceId returns before either callback
            // runs.
            client.appSetIdInfo
                .addOnSuccessListener { info ->
                    loadingDialog.dismiss()
                    val id = info.id

                    if (id.isNotEmpty() && !id.contains("00000")) {
                        prefs.edit()
                            .putString("UserUniqueId", id)
                            .apply()
                        callback?.onIdFound(id)
                    } else {
                        callback?.onIdUnavailable()
                    }
                }
                .addOnFailureListener { e ->
                    loadingDialog.dismiss()
                    callback?.onIdUnavailable()
                }
        }
    }
}
