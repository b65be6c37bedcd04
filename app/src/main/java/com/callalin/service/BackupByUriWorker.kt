/*
 * Runs a foreground WorkManager job that zips the app's backup data into a document URI supplied
 * by the caller, and reports each stage by broadcast. The static enqueue stores the URI string
 * under "backup_uri". doWork reads it back after checking the image folder and free space.
 * BackUpByUriService.running is set at the start and cleared on every return and throw path, and
 * finally pairs ZipUtil.disableCompression with the enableCompression call. progressListener feeds
 * onZipProgress, whose counter restarts at each run.
 */
package com.callalin.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.net.Uri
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
import androidx.work.workDataOf
import com.callalin.application.SneakerApplication
import com.callalin.interfaces.ZipProcessListener
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.ZipUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resources.DrawableRes
import app.resources.StringRes
import java.io.File

/**
 * Backup worker that compresses the backup files to the URI passed in the input data.
 */
class BackupByUriWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    
    private var progress = 0
    /**
     * Handed to ZipUtil.compressToUri; each callback goes through onZipProgress.
     */
    private val progressListener = ZipProcessListener { onZipProgress(it) }
    
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Foreground promotion comes before the flag is set; if it throws, the generic catch
            // still clears the flag and reports COMMON_ERROR.
            setForeground(buildForegroundInfo())
            BackUpByUriService.running = true
            ZipUtil.enableCompression()
            progress = 0
            
            val pictureDir = AppUtils.getImageDir(SneakerApplication.instance)
            val files = File(pictureDir).listFiles()
            
            // A missing folder, where listFiles gives null, and an empty folder both count as
            // nothing to back up, so the run ends as success rather than failure.
            if (files == null || files.isEmpty()) {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.BACKUP_NONEED")
                BackUpByUriService.running = false
                return@withContext Result.success()
            }
            
            val appDataDir = AppUtils.getAppDataDir(SneakerApplication.instance)
            // The space needed is the size of the whole app data directory, not just the image
            // folder.
            val needSpace = AppUtils.getDirSize(File(appDataDir))
            val storageSpace = AppUtils.getAvailableStorageBytes()
            
            // Get URI from input data
            val uriString = inputData.getString("backup_uri")
            // This is checked only after the folder and size checks; a request without the key
            // fails the run with no broadcast.
            if (uriString == null) {
                BackUpByUriService.running = false
                return@withContext Result.failure()
            }
            
            val exportDirUri = Uri.parse(uriString)
            
            // The test is strictly greater: 500 MB needed with exactly 500 MB free takes the
            // SPACE_NOT_ENOUGH branch.
            if (storageSpace > needSpace) {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.BACKUP_START")
                
                // Use ZipUtil for URI compression
                val contentResolver = applicationContext.contentResolver
                // A false result is reported as COMMON_ERROR code -1014 below; anything thrown is
                // handled by the catch blocks instead.
                val success = ZipUtil.compressToUri(contentResolver, exportDirUri, progressListener)
                
                if (success) {
                    BackUpByUriService.running = false
                    AppUtils.sendBroadcastWithExtra(
                        applicationContext, 
                        "com.callalin_gif.secret_gallery.BACKUP_COMPLETE",
                        "file_size",
                        "Backup completed successfully"
                    )
                    Result.success()
                } else {
                    val error = HashMap<String, String>()
                    error["error_code"] = "-1014"
                    error["error_msg"] = "Failed to compress backup files to URI"
                    AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR", error)
                    BackUpByUriService.running = false
                    Result.failure()
                }
            } else {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
                BackUpByUriService.running = false
                Result.failure()
            }
            
        } catch (e: CancellationException) {
            // It is rethrown after clearing the flag so that WorkManager sees a cancellation
            // rather than a failed result; finally still runs.
            BackUpByUriService.running = false
            throw e
        } catch (e: Throwable) {
            // Any other Throwable ends as Result.failure with a COMMON_ERROR broadcast.
            e.printStackTrace()
            val error = HashMap<String, String>()
            error["error_code"] = "-1014"
            error["error_msg"] = e.message ?: "backup error"
            AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR", error)
            BackUpByUriService.running = false
            
            try {
                CrashReporter.logException(e)
            } catch (_: Throwable) {}
            
            Result.failure()
        } finally {
            ZipUtil.disableCompression()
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
     * Builds the ongoing, low-importance notification that keeps the job in the foreground under
     * id 103, which differs from the 104 used by BackupWorker.
     */
    private fun buildForegroundInfo(): ForegroundInfo {
        val channelId = "backup_by_uri_worker_channel"
        val title = applicationContext.getString(StringRes.backuping)
        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // step.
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
        
        // Android 10 (API 29) and later receive a foreground service type, here data sync; older
        // versions use the two-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(103, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(103, notification)
        }
    }
    
    companion object {
        /**
         * Schedules one run under the unique name "backup_by_uri_unique" with no network
         * constraint. REPLACE cancels any pending or running job of that name, so only the latest
         * URI is backed up.
         */
        @JvmStatic
        fun enqueue(context: Context, uriString: String) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()
            
            val work = OneTimeWorkRequestBuilder<BackupByUriWorker>()
                .setInputData(workDataOf("backup_uri" to uriString))
                .setConstraints(constraints)
                .addTag("backup_by_uri_unique")
                .build()
            
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    "backup_by_uri_unique",
                    ExistingWorkPolicy.REPLACE,
                    work
                )
        }
    }
}
