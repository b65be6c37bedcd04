/*
 * Tracks transfer progress in two places: atomic counters kept in memory (transferred, active,
 * total and bytes) and a private SharedPreferences file holding the set of transferred file ids
 * plus a saved IP address and port. initCounters seeds the transferred counter from the size of
 * the persisted set, so progress picks up from files marked in earlier runs. The getters hand out
 * the counter objects themselves for callers to update, but initCounters, resetTransfers and
 * setTotalCount replace those objects, so a reference fetched earlier keeps counting on the old
 * instance. The remaining helpers turn seconds, bytes and byte rates into display text.
 */
package app.helper

import android.content.Context
import android.content.SharedPreferences
import app.resources.StringRes
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object TransferTracker {
    /**
     * Declared var rather than val because the reset and init methods swap in fresh instances
     * instead of setting values.
     */
    private var transferredCount = AtomicInteger(0)
    private var activeCount = AtomicInteger(0)
    private var totalCount = AtomicInteger(0)
    private var byteCount = AtomicLong(0L)

    // Get the SharedPreferences instance
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("transfer_tracker_prefs", Context.MODE_PRIVATE)
    }

    // Load transferred files from persistent storage
    private fun loadTransferredFiles(context: Context): MutableSet<String> {
        return getPrefs(context).getStringSet("transferred_files", HashSet()) ?: HashSet()
    }

    fun formatDuration(context: Context, seconds: Long): String {
        // Zero or negative input gives the less-than-a-minute text, while 30 seconds still gives
        // "30" plus the seconds word.
        if (seconds <= 0) {
            return context.getString(StringRes.less_than_minute)
        }
        // Example: 3725 s gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        val sb = StringBuilder()
        if (hours > 0) {
            sb.append(hours.toString() + " " + context.getString(StringRes.hours) + " ")
        }
        if (minutes > 0 || hours > 0) {
            sb.append(minutes.toString() + " " + context.getString(StringRes.minutes) + " ")
        }
        // Seconds appear when nonzero or when they are the only unit, so 3600 s yields hours and
        // "0" minutes but no seconds.
        if (remainingSeconds > 0 || (hours == 0L && minutes == 0L)) {
            sb.append(remainingSeconds.toString() + " " + context.getString(StringRes.seconds))
        }
        return sb.toString().trim()
    }

    // Format bytes to human-readable form
    fun formatBytes(bytes: Long): String {
        return AppUtils.formatFileSize(bytes)
    }

    fun formatSpeed(context: Context, bytesPerSecond: Long): String {
        // Thresholds are 1024 and 1048576 bytes per second: 1536 gives "1.5" KB/s and 2621440
        // gives "2.50" MB/s, with the decimal separator taken from the default locale.
        if (bytesPerSecond < 1024) {
            return bytesPerSecond.toString() + " B/s"
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.1f " + context.getString(StringRes.kb_per_second), bytesPerSecond / 1024.0)
        } else {
            return String.format("%.2f " + context.getString(StringRes.mb_per_second), bytesPerSecond / (1024.0 * 1024.0))
        }
    }

    fun getTotalCount(): AtomicInteger {
        return totalCount
    }

    fun getConnectionIp(context: Context): String {
        // Returns an empty string and port 0 when nothing has been saved or after resetConnection.
        return getPrefs(context).getString("connection_ip", "") ?: ""
    }

    fun getConnectionPort(context: Context): Int {
        return getPrefs(context).getInt("connection_port", 0)
    }

    fun getActiveCount(): AtomicInteger {
        return activeCount
    }

    fun getTransferredCount(): AtomicInteger {
        return transferredCount
    }

    // Methods to track files and transfers

    fun getTransferredFiles(context: Context): Set<String> {
        return loadTransferredFiles(context)
    }

    fun getTransferredFileCount(context: Context): Int {
        return loadTransferredFiles(context).size
    }

    fun getByteCount(): AtomicLong {
        return byteCount
    }

    /**
     * With 3 ids already persisted and total 10, progress starts at 3 of 10 while active and byte
     * counts restart at zero.
     */
    fun initCounters(context: Context, total: Int) {
        // Get count of already transferred files
        val alreadyTransferred = getTransferredFileCount(context)

        // Initialize counters with correct starting values
        transferredCount = AtomicInteger(alreadyTransferred)
        activeCount = AtomicInteger(0)
        totalCount = AtomicInteger(total)
        byteCount = AtomicLong(0)

        AppUtils.logTagged("TransferTracker", "Initialized counters: transferred=" + alreadyTransferred + ", total=" + total)
    }

    // Mark a file as transferred
    fun markTransferred(context: Context, fileId: String) {
        // The loaded set is copied before adding because a set returned by SharedPreferences must
        // not be modified; adding an id already present leaves the count unchanged.
        val prefs = getPrefs(context)

        // Get current map
        val transferredFiles: MutableSet<String> = HashSet(loadTransferredFiles(context))

        // Add new file
        transferredFiles.add(fileId)

        // Save back to storage
        prefs.edit().putStringSet("transferred_files", transferredFiles).apply()

        AppUtils.logTagged("TransferTracker", "Marked file " + fileId + " as transferred, total: " + transferredFiles.size)
    }

    fun resetConnection(context: Context) {
        getPrefs(context).edit()
                .remove("connection_ip")
                .remove("connection_port")
                .apply()

        AppUtils.logTagged("TransferTracker", "Reset connection info")
    }

    fun resetTransfers(context: Context) {
        getPrefs(context).edit()
                .remove("transferred_files")
                .apply()

        AppUtils.logTagged("TransferTracker", "Reset all transfer tracking data")
        // Only the persisted id set and the transferred and active counters are cleared; total,
        // byte count and connection info stay as they are.
        transferredCount = AtomicInteger(0)
        activeCount = AtomicInteger(0)
    }

    fun saveConnection(context: Context, ipAddress: String, port: Int) {
        getPrefs(context).edit()
                .putString("connection_ip", ipAddress)
                .putInt("connection_port", port)
                .apply()

        AppUtils.logTagged("TransferTracker", "Saved connection info: $ipAddress:$port")
    }

    fun setTotalCount(count: Int) {
        totalCount = AtomicInteger(count)
    }
}
