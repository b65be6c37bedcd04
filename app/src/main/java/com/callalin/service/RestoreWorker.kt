/*
 * Runs a backup restore as foreground WorkManager work. enqueueRestore stores the backup path and
 * a delete flag as input data under one unique work name. doWork first checks free space, then
 * restores with RestoreProcessor and falls back to LegacyRestoreProcessor when that result is
 * unsuccessful. It then refreshes the restored folders, clears the temp directory and broadcasts
 * the outcome. RestoreService.running is set true near the start and set false on every return
 * path, and ZipUtil extraction is enabled for the run and disabled in finally. Problems are
 * reported as COMMON_ERROR broadcasts carrying an error_code and error_msg.
 */
package com.callalin.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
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
import restore.RestoreResult
import com.callalin.provider.helper.DirectoryDao
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the input keys "backup_path" and "should_delete_backup", which must match the keys written
 * by enqueueRestore in the companion object.
 */
class RestoreWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    // Each unzip step of either processor is sent on as UNZIP_SINGLE_PROGRESS (percent).
    private val unzipListener = ZipProcessListener {
        // The percent is sent as a string extra, so receivers have to parse it back to a number.
        AppUtils.sendBroadcastWithExtra(applicationContext, "com.callalin_gif.secret_gallery.UNZIP_SINGLE_PROGRESS", "progress", it.toString())
    }

    /**
     * Builds the notification that setForeground needs; the channel id passed to the builder must
     * equal the id of the channel created here.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val title = applicationContext.getString(StringRes.restore_start)
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, so older devices skip creation and the
        // builder's channel id is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel = NotificationChannel(
                "restore_worker_channel",
                applicationContext.getString(StringRes.backup_and_restore),
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(applicationContext, "restore_worker_channel")
        builder
            .setSmallIcon(DrawableRes.ic_restore_white)
            .setContentTitle(title)
            .setOngoing(true)

        // From API 29 the data-sync foreground type is passed. The fixed notification id 105 makes
        // each run reuse the same notification slot.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                105,
                builder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(105, builder.build())
        }
    }

    /**
     * Runs on the IO dispatcher because the restore does blocking file work. The outer catch turns
     * any thrown error into a broadcast plus a failure or retry, and finally disables extraction
     * on every exit, including the early returns.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
            try {
                // 设置前台通知
                setForeground(createForegroundInfo())
                // This flag is shared with RestoreService and is cleared again before each return
                // below, including in the catch block.
                RestoreService.running = true

                // 启用解压
                ZipUtil.enableExtraction()

                // 从 InputData 获取参数
                val backupFilePath = inputData.getString("backup_path")

                // A missing path ends the work with failure, not retry, and sends no broadcast.
                if (backupFilePath == null) {
                    RestoreService.running = false
                    return@withContext Result.failure()
                }

                val shouldDeleteBackup = inputData.getBoolean("should_delete_backup", false)

                val file = File(backupFilePath)
                // File.length() returns 0 for a missing file, so the space check below passes and
                // the restore call has to handle the absent file.
                val fileSize = file.length()
                val availableSpace = AppUtils.getAvailableStorageBytes()

                // 检查存储空间
                if (availableSpace > (fileSize * 3) / 2) {
                    // Reached only when free space exceeds 1.5 times the backup size. For example,
                    // a 200 MB backup needs more than 300 MB free; exactly 300 MB takes the
                    // low-space branch.
                    AppUtils.sendLocalBroadcastAction(
                        applicationContext,
                        "com.callalin_gif.secret_gallery.RESTORE_START"
                    )

                    // 使用 RestoreProcessor 进行恢复
                    val result: RestoreResult = try {
                        // errorCallback reports problems through handleRestoreError without ending
                        // the restore, while a thrown error leaves this block.
                        RestoreProcessor.restoreFromFile(
                            applicationContext,
                            backupFilePath,
                            progressCallback = unzipListener,
                            errorCallback = { error ->
                                handleRestoreError(error)
                            }
                        )
                    } catch (e: Throwable) {
                        // 记录日志后重新抛出
                        Log.e("RestoreWorker", "Fatal restore error: ${e.message}", e)
                        // Rethrown so that the outer catch decides between failure and retry from
                        // the message.
                        throw e
                    }
                    
                    // 如果恢复失败，尝试使用旧版本恢复处理器
                    val finalResult = if (!result.isSuccess) {
                        // The legacy path runs whenever the new processor returns an unsuccessful
                        // result. One run can therefore broadcast both RESTORE_ERROR and
                        // LEGACY_RESTORE_ERROR before RESTORE_COMPLETE.
                        LegacyRestoreProcessor.restoreFromFile(
                            applicationContext,
                            backupFilePath,
                            listener = unzipListener,
                            errorListener = { error ->
                                handleLegacyRestoreError(error)
                            }
                        )
                    } else {
                        result
                    }

                    // 刷新相关文件夹
                    for (folderId in finalResult.folderIds) {
                        // Recomputes the cover and item count for each folder the restore touched;
                        // an empty id list skips this step.
                        DirectoryDao.getInstance()
                            .refreshDirectoryCoverAndCount(applicationContext.contentResolver, folderId)
                    }

                    // 清理临时目录
                    val localTempPath = StoragePathUtil.getTempDirPath(
                        applicationContext.packageName,
                        applicationContext
                    )
                    // The temp directory is cleared whether or not finalResult reports success.
                    AppUtils.deletePath(localTempPath)

                    // 如果需要，删除备份文件
                    if (shouldDeleteBackup && finalResult.isSuccess) {
                        // This runs only when finalResult reports a successful restore.
                        AppUtils.deletePath(backupFilePath)
                    }

                    // 发送完成通知
                    AppUtils.sendBroadcastWithExtra(
                        applicationContext,
                        "com.callalin_gif.secret_gallery.RESTORE_COMPLETE",
                        "progress",
                        finalResult.progress.toString()
                    )

                    // Reached for both successful and unsuccessful results of the processors; only
                    // thrown errors or low space lead to failure or retry.
                    RestoreService.running = false
                    return@withContext Result.success()
                } else {
                    // 存储空间不足
                    AppUtils.sendLocalBroadcastAction(
                        applicationContext,
                        "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH"
                    )
                    // A localized message, unlike the fixed English texts used in
                    // handleRestoreError.
                    val errorMsg = applicationContext.getString(StringRes.space_not_enough)
                    val params = mapOf(
                        "error_code" to "LOW_SPACE",
                        "error_msg" to errorMsg
                    )
                    AppUtils.sendBroadcastWithExtras(
                        applicationContext,
                        "com.callalin_gif.secret_gallery.COMMON_ERROR",
                        params
                    )
                    RestoreService.running = false
                    return@withContext Result.failure()
                }
            } catch (e: Throwable) {
                // Anything thrown from the setup, restore, cleanup or broadcasts lands here.
                e.printStackTrace()
                
                // 详细的错误日志
                Log.e("RestoreWorker", "Worker restore error: ${e.message}", e)

                // 上报错误日志
                ErrorLogHandler.captureException(
                    applicationContext,
                    e,
                    "RESTORE_FILE",
                    emptyMap(),
                    false
                )

                // 向 UI 发送错误通知，包含友好的错误信息
                val errorMsg = when {
                    // The branches are checked in order and the first substring match wins, so a
                    // message containing both "Push back buffer" and "Invalid magic" maps to the
                    // format error.
                    e.message?.contains("Push back buffer") == true -> {
                        applicationContext.getString(StringRes.restore_format_error)
                    }
                    e.message?.contains("Invalid magic") == true -> {
                        applicationContext.getString(StringRes.restore_invalid_file)
                    }
                    e.message?.contains("Unsupported") == true -> {
                        "Unsupported backup version"
                    }
                    e.message?.contains("MAC verification failed") == true -> {
                        "Backup file is corrupted or tampered"
                    }
                    // The IOException branch applies only when none of the message patterns above
                    // matched.
                    e is IOException -> {
                        "Failed to read backup file: ${e.message}"
                    }
                    else -> e.message ?: "Worker restore error"
                }
                
                // HAS_ERROR_LOG tells receivers that captureException was already called for this
                // error.
                val params = mapOf(
                    "error_code" to "WORKER_RESTORE_ERROR",
                    "error_msg" to errorMsg,
                    "HAS_ERROR_LOG" to "true"
                )
                AppUtils.sendBroadcastWithExtras(
                    applicationContext,
                    "com.callalin_gif.secret_gallery.COMMON_ERROR",
                    params
                )

                RestoreService.running = false

                // Retry or failure is chosen from the text of errorMsg, not from the exception
                // type. "Unsupported backup version" and "Backup file is corrupted or tampered"
                // fail. The two localized messages fail only if the translated text contains one
                // of these words, and every other message retries.
                return@withContext when {
                    errorMsg.contains("format") -> Result.failure()
                    errorMsg.contains("Invalid") -> Result.failure()
                    errorMsg.contains("Unsupported") -> Result.failure()
                    errorMsg.contains("corrupted") -> Result.failure()
                    else -> Result.retry()
                }
            } finally {
                // 禁用解压
                ZipUtil.disableExtraction()
            }
        }

    companion object {
        /**
         * JvmStatic lets Java callers write RestoreWorker.enqueueRestore without naming Companion.
         */
        @JvmStatic
        fun enqueueRestore(context: Context, backupFilePath: String?, shouldDeleteBackup: Boolean) {
            val uniqueWorkName = "restore_from_file_unique"
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

            // A null path is stored as it is, and doWork then ends with failure.
            val restoreRequest = OneTimeWorkRequestBuilder<RestoreWorker>()
                .setInputData(
                    workDataOf(
                        "backup_path" to backupFilePath,
                        "should_delete_backup" to shouldDeleteBackup
                    )
                )
                .setConstraints(constraints)
                .addTag(uniqueWorkName)
                .build()

            // REPLACE cancels any pending or running restore under this name before enqueuing the
            // new one, so at most one restore is active.
            WorkManager
                .getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    uniqueWorkName,
                    ExistingWorkPolicy.REPLACE,
                    restoreRequest
                )
        }

        /**
         * 取消恢复任务
         */
        @JvmStatic
        fun cancelRestore(context: Context) {
            // Uses the same unique name as enqueueRestore, so it stops exactly the work that
            // method scheduled.
            WorkManager.getInstance(context.applicationContext)
                .cancelUniqueWork("restore_from_file_unique")
        }
    }

    /**
     * 处理新版本恢复过程中的错误
     */
    private fun handleRestoreError(error: Throwable) {
        // Runs while the restore continues, so the user may see several RESTORE_ERROR broadcasts
        // in one run.
        Log.e("RestoreWorker", "Restore error: ${error.message}", error)
        // Same substring order as the outer catch, but with fixed English texts, and the
        // unsupported case appends the original message.
        val errorMsg = when {
            error.message?.contains("Push back buffer") == true -> {
                "Backup file format error. Please try again or use a different backup."
            }
            error.message?.contains("Invalid magic") == true -> {
                "Invalid backup file format."
            }
            error.message?.contains("Unsupported") == true -> {
                "Unsupported backup version: ${error.message}"
            }
            else -> error.message ?: "Restore error"
        }
        val params = mapOf(
            "error_code" to "RESTORE_ERROR",
            "error_msg" to errorMsg
        )
        AppUtils.sendBroadcastWithExtras(
            applicationContext,
            "com.callalin_gif.secret_gallery.COMMON_ERROR",
            params
        )
    }

    /**
     * 处理旧版本恢复过程中的错误
     */
    private fun handleLegacyRestoreError(error: Throwable) {
        // Forwards the raw message, or a fixed fallback when the message is null.
        val params = mapOf(
            "error_code" to "LEGACY_RESTORE_ERROR",
            "error_msg" to (error.message ?: "legacy restore error")
        )
        AppUtils.sendBroadcastWithExtras(
            applicationContext,
            "com.callalin_gif.secret_gallery.COMMON_ERROR",
            params
        )
    }
}
