package analytics

import android.content.Context
import android.os.Bundle
import com.callalin.application.SneakerApplication
import com.google.firebase.ktx.Firebase

/**
 * The app's one analytics facade, over Firebase Analytics. A failure to reach analytics (for
 * example no Firebase app configured) is logged and dropped, never thrown to the caller.
 */
object AnalyticsTracker {
    private const val TAG = "AnalyticsTracker"
    private const val ONE_TIME_PREFS = "analytics_one_time_events"

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, params: Bundle? = null) {
        try {
            Firebase.firebaseAnalytics.logEvent(name, params)
        } catch (e: Exception) {
            android.util.Log.w(TAG, "event $name not sent: ${e.message}")
        }
    }

    /** An event with one string parameter. */
    @JvmStatic
    fun logEvent(name: String, key: String, value: String?) {
        logEvent(name, Bundle().apply { putString(key, value) })
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, params: Bundle? = null) = logEvent(name, params)

    @JvmStatic
    @JvmOverloads
    fun track(name: String, params: Bundle? = null) = logEvent(name, params)

    /** An error event whose detail goes under key. */
    @JvmStatic
    fun trackError(name: String, key: String, value: String?) = logEvent(name, key, value)

    @JvmStatic
    fun trackScreen(screenName: String) {
        logEvent("screen_view", Bundle().apply { putString("screen_name", screenName) })
    }

    /** Sends the event only the first time it is tracked on this install. */
    @JvmStatic
    fun trackOneTimeEvent(name: String) {
        val prefs = SneakerApplication.instance.getSharedPreferences(ONE_TIME_PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean(name, false)) {
            prefs.edit().putBoolean(name, true).apply()
            logEvent(name)
        }
    }
}
