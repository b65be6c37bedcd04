package app.helper

import android.content.Context
import android.util.Log

/**
 * Files error reports with the crash reporter: a text report (for example a failed copy with its
 * paths and device info) or a caught exception.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"

    fun report(context: Context, report: String) {
        Log.w(TAG, report)
        CrashReporter.logException(RuntimeException(report))
    }

    @JvmStatic
    fun report(throwable: Throwable) {
        Log.w(TAG, throwable)
        CrashReporter.logException(throwable)
    }
}
