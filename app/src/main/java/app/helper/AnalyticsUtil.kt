/*
 * Sends analytics events to AnalyticsTracker on a background AsyncTask. logEvent sends the bare
 * event id whatever the enabled flag holds. trackEvent and logEventWithUser add brand, model,
 * manufacturer, OS release and, for a logged-in user, the user id, but only once enable has set
 * the flag. The toBundle extension turns the string map into the Bundle the tracker accepts.
 */
package app.helper

import analytics.AnalyticsTracker
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import com.callalin.application.SneakerApplication
import com.callalin.util.UserHelper

object AnalyticsUtil {
    /**
     * Set by enable and never reset here; while it is false, sendEventWithDeviceInfo logs the id
     * and returns without sending anything.
     */
    private var  enabled    = false
    @JvmStatic
    fun enable(context: Context?) {
        enabled = true
    }

    @JvmStatic
    fun onStart(context: Context?) {
    }

    @JvmStatic
    fun onStop(context: Context?) {
    }

    @JvmStatic
    fun logEvent(eventId: String, context: Context?) {
        AppUtils.logTagged("AnalyzeUtil", "eventId=$eventId")
        AsyncTask.execute(Runnable { sendEvent(eventId) })
    }

    private fun sendEvent(eventId: String) {
        AnalyticsTracker.logEvent(eventId, null)
    }
    object DeviceInfoKeys {
        var uidKey = "uid"
        var brandKey = "brand"
        var modelKey = "model"
        var osVersionKey = "os_version"
        var manufacturerKey = "manufacturer"
    }

    /**
     * The caller's map is filled in place later on a worker thread, so the device keys appear in
     * that same map after this call returns.
     */
    fun trackEvent(
        eventId: String,
        context: Context?,
        data: MutableMap<String?, String?>
    ) {
        AsyncTask.execute(Runnable {
            sendEventWithDeviceInfo(
                eventId,
                data,
                context
            )
        })
    }

    private fun sendEventWithDeviceInfo(
        eventId: String,
        data: MutableMap<String?, String?>,
        context: Context?
    ) {
        AppUtils.logTagged("AnalyzeUtil", "eventId=$eventId")
        if (!enabled) {
            return
        }
        val deviceInfoKeys = DeviceInfoKeys
        data[deviceInfoKeys.brandKey] = Build.BRAND
        data[deviceInfoKeys.modelKey] = Build.MODEL
        data[deviceInfoKeys.manufacturerKey] = Build.MANUFACTURER
        data[deviceInfoKeys.osVersionKey] = Build.VERSION.RELEASE

        // The uid key is written only for a logged-in user; a null context stores a null id
        // instead of skipping the key.
        if (UserHelper.isLoggedIn(context)) {
            data[deviceInfoKeys.uidKey] =
                if (context != null) UserHelper.getUserId(context) else null
        }

        AnalyticsTracker.logEvent(eventId, data.toBundle())
    }

    @JvmStatic
    fun logEventWithUser(eventId: String, context: Context?) {
        AppUtils.logTagged("AnalyzeUtil", "eventId=$eventId")
        val data: MutableMap<String?, String?> =
            HashMap()
        val instance = SneakerApplication.instance
        // With the flag off, the empty map is sent at once on the calling thread as an empty
        // Bundle, with no device info.
        if (enabled) {
            trackEvent(
                eventId,
                instance,
                data
            )
        } else {
            AnalyticsTracker.logEvent(eventId, data.toBundle())
        }
    }

    fun Map<String?, String?>.toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in this) {
            bundle.putString(key, value)
        }
        return bundle
    }
}
