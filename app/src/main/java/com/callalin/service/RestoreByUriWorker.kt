/*
 * Restores the app's data from a backup file given as a content URI, as a WorkManager job that
 * runs in the foreground under a notification. doWork checks free space against the file size,
 * then tries RestoreProcessor and falls back to LegacyRestoreProcessor if that result is
 * unsuccessful. It then refreshes the restored folders, clears the temp directory and deletes the
 * backup if asked. Progress, completion and errors reach the UI as broadcasts. While the job runs
 * it sets the shared RestoreByUriService.running flag and ZipUtil extraction stays on; extraction
 * is turned off in finally on every exit that follows the URI check.
 */
package com.callalin.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.util.Log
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
import app.helper.AppUtils
import app.helper.ErrorLogHandler
import app.helper.StoragePathUtil
import app.helper.ZipUtil
import app.resources.DrawableRes
import app.resources.StringRes
import app.restore.LegacyRestoreProcessor
import com.callalin.interfaces.ZipProcessListener
import restore.RestoreProcessor
import com.callalin.provider.helper.DirectoryDao
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Input is the backup URI string and the delete flag, both written by enqueueRestore; a missing
 * URI fails at once, before any notification or flag is set.
 */
class RestoreByUriWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    // Each unzip step of either processor is sent on as UNZIP_SINGLE_PROGRESS (percent).
    private val unzipListener = ZipProcessListener {
        AppUtils.sendBroadcastWithExtra(applicationContext, "com.callalin_gif.secret_gallery.UNZIP_SINGLE_PROGRESS", "progress", it.toString())
    }

    /**
     * Returns success whenever a restore pass finishes without throwing, even if both processors
     * report failure; that outcome reaches the UI only through the RESTORE_COMPLETE progress
     * value.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val uriStr = inputData.getString(KEY_BACKUP_URI) ?: return@withContext Result.failure()
        val shouldDelete = inputData.getBoolean(KEY_SHOULD_DELETE_BACKUP, false)
        // Declared outside the try so the catch block can report it; it stays 0 when the
        // descriptor can't be opened.
        var fileSize: Long = 0
        try {
            setForeground(createForegroundInfo())

            // Reset to false on the success, low-space and catch paths, so the flag never stays
            // set after this method returns.
            RestoreByUriService.running = true
            // Enable extraction while the restore runs
            ZipUtil.enableExtraction()
            val backupUri = Uri.parse(uriStr)

            // Check available space
            try {
                // AssetFileDescriptor gives -1 for an unknown length, and failures are swallowed,
                // so in both cases the space check below passes for any positive free space.
                applicationContext.contentResolver.openAssetFileDescriptor(backupUri, "r")?.use { afd ->
                    fileSize = afd.length
                }
            } catch (e2: Throwable) {
                // ignore
            }

            // Needs free space above 1.5 times the backup; a 200 MB file needs more than 300 MB,
            // since 200 * 3 / 2 = 300, and multiplying first keeps integer precision.
            if (AppUtils.getAvailableStorageBytes() > fileSize * 3 / 2) {
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.RESTORE_START")

                // Try standard restore first
                var restoreResult = try {
                    // Errors passed to the callback become RESTORE_ERROR broadcasts, but anything
                    // thrown skips the legacy fallback and goes straight to the outer catch.
                    RestoreProcessor.restore(applicationContext, backupUri, unzipListener) { e ->
                        logRestoreError(e)
                    }
                } catch (e: Throwable) {
                    Log.e("RestoreByUriWorker", "Fatal restore error: ${e.message}", e)
                    throw e // Re-throw to trigger the outer catch
                }

                // If standard failed, fallback to legacy restore
                if (!restoreResult.isSuccess) {
                    // The legacy result replaces the first one, so the folder refresh, the
                    // deletion check and the reported progress all use its outcome.
                    restoreResult = LegacyRestoreProcessor.restoreFromUri(applicationContext, backupUri, unzipListener) { e ->
                        logLegacyRestoreError(e)
                    }
                }

                // Refresh the restored directories
                restoreResult.folderIds.forEach { storageFile ->
                    DirectoryDao.getInstance().refreshDirectoryCoverAndCount(applicationContext.contentResolver, storageFile)
                }

                // Cleanup temp directory
                AppUtils.deletePath(StoragePathUtil.getTempDirPath(applicationContext.packageName, applicationContext))

                // The backup is deleted only when the restore succeeded.
                if (shouldDelete && restoreResult.isSuccess) {
                    AppUtils.deleteUri(backupUri)
                }

                // Sent after every completed pass, including unsuccessful ones, with progress as a
                // string.
                AppUtils.sendBroadcastWithExtra(
                    applicationContext,
                    "com.callalin_gif.secret_gallery.RESTORE_COMPLETE",
                    "progress",
                    restoreResult.progress.toString()
                )
                RestoreByUriService.running = false
                Result.success()
            } else {
                // Sends both a local broadcast and a LOW_SPACE COMMON_ERROR; returning failure
                // means WorkManager won't retry.
                AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
                AppUtils.sendBroadcastWithExtras(
                    applicationContext,
                    "com.callalin_gif.secret_gallery.COMMON_ERROR",
                    mapOf(
                        "error_code" to "LOW_SPACE",
                        "error_msg" to applicationContext.getString(StringRes.space_not_enough)
                    )
                )
                RestoreByUriService.running = false
                Result.failure()
            }
        } catch (t: Throwable) {
            // Catches anything from setForeground through the restore, including the rethrow above
            // and the coroutine cancellation that cancelRestore causes.
            t.printStackTrace()
            Log.e("RestoreByUriWorker", "Worker restore error: ${t.message}", t)

            // Report the error with details
            val backupSizeMB = (fileSize / 1024 / 1024)
            // Size is in whole megabytes by integer division: 5,767,168 bytes gives 5MB, and an
            // unknown size gives 0MB or -1MB.
            ErrorLogHandler.captureException(
                applicationContext, t, "RESTORE_URI", mapOf(
                    "BackupUri" to uriStr,
                    "ShouldDelete" to shouldDelete.toString(),
                    "FileSize" to "${backupSizeMB}MB"
                ),
                showDialog = false
            )

            // User-friendly error message
            val errorMsg = when {
                // Branches match substrings of the message in order and the first match wins; the
                // IOException case is checked only after all the message checks.
                t.message?.contains("Push back buffer") == true ->
                    applicationContext.getString(StringRes.restore_format_error)
                t.message?.contains("Invalid magic") == true ->
                    applicationContext.getString(StringRes.restore_invalid_file)
                t.message?.contains("Unsupported") == true ->
                    "Unsupported backup version"
                t.message?.contains("MAC verification failed") == true ->
                    "Backup file is corrupted or tampered"
                t is IOException ->
                    "Failed to read backup file: ${t.message}"
                else -> t.message ?: "Worker restore error"
            }
            AppUtils.sendBroadcastWithExtras(
                applicationContext,
                "com.callalin_gif.secret_gallery.COMMON_ERROR",
                mapOf(
                    "error_code" to "WORKER_RESTORE_ERROR",
                    "error_msg" to errorMsg,
                    "HAS_ERROR_LOG" to "true"
                )
            )
            RestoreByUriService.running = false

            // If it's a format error, don't retry
            if (errorMsg.contains("format") || errorMsg.contains("Invalid") ||
                errorMsg.contains("Unsupported") || errorMsg.contains("corrupted")
            ) {
                // The retry decision reads the words in errorMsg, not the exception type: "Backup
                // file is corrupted or tampered" contains "corrupted" and fails, while "Failed to
                // read backup file" is retried. The localized strings stop retries only if their
                // text contains one of these words.
                Result.failure()
            } else {
                // WorkManager reschedules the same request under its backoff policy, so the
                // restore runs again from the start.
                Result.retry()
            }
        } finally {
            // Always disable extraction when the worker finishes
            ZipUtil.disableExtraction()
        }
    }

    /**
     * Builds the notification that keeps the worker in the foreground; the channel is created only
     * on API 26 and later, where channels exist, with low importance so it makes no sound.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val text = applicationContext.getString(StringRes.restore_start)
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "restore_by_uri_worker_channel"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                applicationContext.getString(StringRes.backup_and_restore),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(DrawableRes.ic_restore_white)
            .setContentTitle(text)
            .setOngoing(true)
            .build()

        // Android 10 and later get the data-sync foreground service type; both branches use id
        // 106, so the notification is the same either way.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(106, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(106, notification)
        }
    }

    /**
     * Called through RestoreProcessor's error callback; unlike the catch block it uses fixed
     * English text, and the Unsupported message also includes the raw exception message.
     */
    private fun logRestoreError(e: Throwable) {
        // Log the full error for debugging
        Log.e("RestoreByUriWorker", "Restore error: ${e.message}", e)

        // Send user-friendly error message to UI
        val userMessage = when {
            e.message?.contains("Push back buffer") == true ->
                "Backup file format error. Please try again or use a different backup."
            e.message?.contains("Invalid magic") == true ->
                "Invalid backup file format."
            e.message?.contains("Unsupported") == true ->
                "Unsupported backup version: ${e.message}"
            else -> e.message ?: "Restore error"
        }

        AppUtils.sendBroadcastWithExtras(
            applicationContext,
            "com.callalin_gif.secret_gallery.COMMON_ERROR",
            mapOf(
                "error_code" to "RESTORE_ERROR",
                "error_msg" to userMessage
            )
        )
    }

    /**
     * Forwards legacy processor errors with their raw message, or a fixed fallback when the
     * message is null.
     */
    private fun logLegacyRestoreError(e: Throwable) {
        AppUtils.sendBroadcastWithExtras(
            applicationContext,
            "com.callalin_gif.secret_gallery.COMMON_ERROR",
            mapOf(
                "error_code" to "LEGACY_RESTORE_ERROR",
                "error_msg" to (e.message ?: "legacy restore error")
            )
        )
    }

    companion object {
        @JvmStatic
        fun enqueueRestore(context: Context, uriString: String, shouldDelete: Boolean) {
            // NOT_REQUIRED lets the restore run with no network, so only the unique-work rules
            // govern when it starts.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()
            val input = workDataOf(
                KEY_BACKUP_URI to uriString,
                KEY_SHOULD_DELETE_BACKUP to shouldDelete
            )
            val request = OneTimeWorkRequestBuilder<RestoreByUriWorker>()
                .setInputData(input)
                .setConstraints(constraints)
                .addTag(UNIQUE_NAME)
                .build()

            // REPLACE cancels any pending or running restore under this name before queuing the
            // new one, so at most one restore by URI exists.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(UNIQUE_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        @JvmStatic
        fun cancelRestore(context: Context) {
            // Cancelling stops doWork at its next suspension point; the finally block still runs,
            // so extraction is disabled.
            WorkManager.getInstance(context.applicationContext).cancelUniqueWork(UNIQUE_NAME)
        }

        /**
         * These keys link the input data written by enqueueRestore to what doWork reads; renaming
         * one without the other makes doWork fail at once.
         */
        private const val KEY_BACKUP_URI = "backup_uri"
        private const val KEY_SHOULD_DELETE_BACKUP = "should_delete_backup"
        private const val UNIQUE_NAME = "restore_from_uri_unique"
    }
}
