/*
 * Does nothing below API 34; from 34 on, it looks up the static clearCallback method by name and
 * calls it with no receiver.
 */
package app.helper

import android.os.Build
import android.util.Log

/**
 * On API 34 and above, clears the ZipPathValidator callback through reflection.
 */
object ZipValidationCompat {
    @JvmStatic
    fun clearZipPathValidator() {
        if (Build.VERSION.SDK_INT < 34) {
            return
        }

        try {
            val clearCallback = Class.forName("dalvik.system.ZipPathValidator")
                .getDeclaredMethod("clearCallback")
            clearCallback.isAccessible = true
            clearCallback.invoke(null)
        } catch (throwable: Throwable) {
            Log.w("ZipValidationCompat", "Unable to clear ZipPathValidator", throwable)
        }
    }
}
