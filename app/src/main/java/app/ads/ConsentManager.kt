/*
 * Wraps the UMP consent SDK. It reports whether ads may be requested, runs the consent info update
 * and the form, and remembers that the user was prompted in a volatile flag backed by
 * SharedPreferences. requestConsent calls onFinished once the form flow ends or the update fails,
 * and it marks the prompt either way.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal object ConsentManager {

    @Volatile
    private var prompted: Boolean = false

    /**
     * Any exception from the SDK counts as ads not allowed.
     */
    fun canRequestAds(context: Context): Boolean = try {
        UserMessagingPlatform.getConsentInformation(context).canRequestAds()
    } catch (t: Throwable) {
        false
    }

    fun isConsentRequired(context: Context): Boolean = !canRequestAds(context)

    fun requestConsent(activity: Activity, onFinished: () -> Unit) {
        val params = ConsentRequestParameters.Builder().build()

        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity,
            params,
            {
                showConsentForm(activity, onFinished)
            },
            { error ->
                onConsentFailed(activity, error, onFinished)
            }
        )
    }

    private fun showConsentForm(activity: Activity, onFinished: () -> Unit) {
        markPrompted(activity)
        // The form error is ignored; onFinished runs whether the form showed, was skipped or
        // failed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            invokeCallback(onFinished, error)
        }
    }

    private fun invokeCallback(onFinished: () -> Unit, @Suppress("UNUSED_PARAMETER") error: FormError?) {
        onFinished()
    }

    private fun onConsentFailed(activity: Activity, @Suppress("UNUSED_PARAMETER") error: FormError, onFinished: () -> Unit) {
        markPrompted(activity)
        onFinished()
    }

    fun hasPrompted(context: Context?): Boolean {
        if (prompted) return true
        // Without a context only the in-memory flag can answer, and it is false at this point.
        if (context == null) return prompted

        // When ads can already be requested, the prompt is treated as done and saved.
        if (canRequestAds(context)) {
            markPrompted(context)
            return true
        }

        prompted = context.applicationContext
            .getSharedPreferences("ad_consent_prefs", Context.MODE_PRIVATE)
            .getBoolean("has_prompted", false)
        return prompted
    }

    private fun markPrompted(context: Context) {
        prompted = true
        context.applicationContext
            .getSharedPreferences("ad_consent_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("has_prompted", true)
            .apply()
    }
}
