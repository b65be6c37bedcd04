/*
 * Lazily creates one shared FirebaseAnalytics on first access through double-checked locking;
 * setAnalytics can replace it, and currentAnalytics reads it without creating it.
 */
package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

@Volatile
private var analyticsInstance: FirebaseAnalytics? = null

private val lock = Any()
val currentAnalytics get() = analyticsInstance
val Firebase.firebaseAnalytics: com.google.firebase.analytics.FirebaseAnalytics
    get() {
        if(analyticsInstance == null) {
            synchronized(lock) {
                // Checked again inside the lock so that threads which all saw null at the first
                // check don't each create an instance.
                if(currentAnalytics == null) {
                    setAnalytics(FirebaseAnalytics.getInstance(Firebase.app.applicationContext))
                }
            }
        }
        return analyticsInstance!!
    }

fun setAnalytics(firebaseAnalytics: FirebaseAnalytics) {
    analyticsInstance = firebaseAnalytics
}
