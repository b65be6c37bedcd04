/*
 * Runs a foreground WorkManager job that zips the app's backup data into the file path from
 * StoragePathUtil.getBackupPath. It broadcasts the start, per-file progress, completion with the
 * file size, or an error. enqueue and cancel both address the unique name "backup_unique", so each
 * call acts on the same single job. doWork sets BackUpService.running and enables ZipUtil
 * compression before the folder and space checks, then compresses with progressListener feeding
 * onZipProgress. Once the worker is stopped, clearing the flag and disabling compression depend on
 * isStopped.
 */
package com.callalin.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.callalin.application.SneakerApplication
import com.callalin.interfaces.ZipProcessListener
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.StoragePathUtil
import app.helper.ZipUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resources.DrawableRes
import app.resources.StringRes
import java.io.File

class BackupWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    private var progress: Int = 0

    private val logTag = "BackUpService"
    private val progressListener = ZipProcessListener { onZipProgress(it) }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Foreground promotion comes first, using notification id 104 from
            // buildForegroundInfo.
            setForeground(buildForegroundInfo())
            BackUpService.running = true
            ZipUtil.enableCompression()

            progress = 0
            val app = SneakerApplication.instance
            val pictureDir = AppUtils.getImageDir(app)

            val files = File(pictureDir).listFiles()
            // A null from listFiles, for a missing or unreadable folder, and an empty folder both
            // end as success after BACKUP_NONEED.
            if (files == null || files.isEmpty()) {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.BACKUP_NONEED")
                BackUpService.running = false
                return@withContext Result.success()
            }

            val appDataDir = AppUtils.getAppDataDir(app)
            // Free space must strictly exceed the size of the whole app data directory; equal
            // values fall to SPACE_NOT_ENOUGH.
            val needSpace = AppUtils.getDirSize(File(appDataDir))
            val storageSpace = AppUtils.getAvailableStorageBytes()

            if (storageSpace > needSpace) {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.BACKUP_START")

                val backupFilePath = StoragePathUtil.getBackupPath(app)
                val parent = File(backupFilePath).parentFile
                // Creates any missing parent folders so the zip can be written; a path with no
                // parent skips this step.
                if (parent != null && !parent.exists()) parent.mkdirs()

                // Its return value is not used here; only a throw from it leads to the
                // COMMON_ERROR broadcast in the catch.
                ZipUtil.compressToFile(backupFilePath, progressListener)
                // A stop during compression ends the run as failure, before the flag change and
                // the BACKUP_COMPLETE broadcast.
                if (isStopped) return@withContext Result.failure()
                BackUpService.running = false

                // file_size carries the archive's length in bytes as text, for example "1048576"
                // for a 1 MiB zip.
                AppUtils.sendBroadcastWithExtra(
                    applicationContext,
                    "com.callalin_gif.secret_gallery.BACKUP_COMPLETE",
                    "file_size",
                    File(backupFilePath).length().toString()
                )

                Result.success()
            } else {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
                BackUpService.running = false
                Result.failure()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            val error = HashMap<String, String>()
            error["error_code"] = "-1014"
            error["error_msg"] = e.message ?: "backup error"
            AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR", error)
            if (!isStopped) BackUpService.running = false
            @Suppress("TooGenericExceptionCaught")
            try {
                CrashReporter.logException(e)
            } catch (_: Throwable) {
            }
            Result.failure()
        } finally {
            // This runs on every exit of a worker that was not stopped and pairs with the
            // enableCompression call above.
            if (!isStopped) ZipUtil.disableCompression()
        }
    }

    // Called once per zipped file; broadcasts the running count of processed files.
    private fun onZipProgress(fileIndex: Int) {
        // After the third callback of a run, the broadcast extra is "3".
        progress++
        AppUtils.sendBroadcastWithExtra(
            applicationContext,
            "com.callalin_gif.secret_gallery.ZIP_SINGLE_PROGRESS",
            "progress",
            progress.toString()
        )
    }

    /**
     * Uses its own channel, "backup_worker_channel", separate from the channel of the URI worker;
     * on API 29 and later it declares a data sync type.
     */
    private fun buildForegroundInfo(): ForegroundInfo {
        val channelId = "backup_worker_channel"
        val title = applicationContext.getString(StringRes.backuping)
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    applicationContext.getString(StringRes.backup_and_restore),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(DrawableRes.ic_restore_white)
            .setContentTitle(title)
            .setOngoing(true)
            .build()

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(104, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(104, notification)
        }
    }

    companion object {
        /**
         * Schedules one run with no network constraint; REPLACE cancels any pending or running
         * "backup_unique" job first.
         */
        @JvmStatic
        fun enqueue(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

            val work = OneTimeWorkRequestBuilder<BackupWorker>()
                .setConstraints(constraints)
                .addTag("backup_unique")
                .build()

            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    "backup_unique",
                    ExistingWorkPolicy.REPLACE,
                    work
                )
        }

        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context.applicationContext)
                .cancelUniqueWork("backup_unique")
        }
    }
}
