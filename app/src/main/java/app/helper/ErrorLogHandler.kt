/*
 * Turns a caught Throwable into a plain-text report, writes it to the app's error_logs folder and,
 * when given an Activity, asks the user whether to send it. captureException drives the flow:
 * buildReport assembles the text, saveLog prunes older files through deleteOldLogs and then writes
 * the new one, and showUploadDialog is posted to the UI thread. uploadLog runs only when the user
 * confirms. The single dialogShowing flag is shared by both dialog paths, including
 * uploadLatestLog, so a request that arrives while a prompt is open is dropped. captureException
 * and uploadLatestLog catch their own exceptions and only log them.
 */
package app.helper

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.util.UserHelper
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 错误日志处理器
 *
 * 功能：
 * 1. 捕获应用中的异常
 * 2. 生成详细的错误报告
 * 3. 保存日志到本地文件
 * 4. 提示用户上传日志
 */
object ErrorLogHandler {
    /**
     * Set just before a dialog is built and cleared when it is dismissed or fails to show;
     * showUploadDialog is the only place that reads or changes it, so a new prompt is skipped
     * while one is open.
     */
    private var dialogShowing = false


    /**
     * 捕获并处理错误
     *
     * @param context 上下文
     * @param throwable 错误对象
     * @param errorType 错误类型标识
     * @param additionalInfo 附加信息（可选）
     * @param showDialog 是否显示上传确认对话框
     */
    fun captureException(
        context: Context,
        throwable: Throwable,
        errorType: String,
        additionalInfo: Map<String, String> = emptyMap(),
        showDialog: Boolean = true
    ) {
        // Building and saving run on the calling thread; any exception from them, including a
        // failed file write, is logged below and swallowed, and then no dialog is shown.
        try {
            // 1. 构建错误报告
            val report = buildReport(context, throwable, errorType, additionalInfo)
            // 2. 保存到本地文件
            val logFile = saveLog(context, report, errorType)
            Log.e("ErrorLogHandler", "Error captured: $errorType", throwable)
            // 3. 显示上传对话框（如果在Activity中且允许显示）
            if (showDialog && context is Activity) {
                // The dialog must be built on the UI thread and this method does not switch
                // threads itself; runOnUiThread runs the block at once if the caller is already on
                // the UI thread.
                context.runOnUiThread {
                    showUploadDialog(context, logFile, errorType)
                }
            }
        } catch (e: Exception) {
            Log.e("ErrorLogHandler", "Failed to capture exception", e)
        }
    }

    /**
     * 构建错误报告
     */
    private fun buildReport(
        context: Context,
        throwable: Throwable,
        errorType: String,
        additionalInfo: Map<String, String>
    ): String {
        return buildString {
            appendLine("═══════════════════════════════════════════")
            appendLine("Error Log Report")
            appendLine("═══════════════════════════════════════════")
            appendLine()

            // 基本信息
            appendLine("【基本信息】")
            // Timestamp to the millisecond, formatted with the device's default locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            appendLine("时间: ${dateFormat.format(Date())}")
            appendLine("错误类型: $errorType")
            appendLine("错误消息: ${throwable.message ?: "Unknown"}")
            appendLine()

            // 设备信息
            appendLine("【设备信息】")
            // If any lookup throws, the lines already appended stay, one failure line replaces the
            // rest, and the report is still produced.
            try {
                appendLine("设备型号: ${Build.MODEL}")
                appendLine("设备品牌: ${Build.BRAND}")
                appendLine("Android版本: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                appendLine("应用版本: ${AppUtils.getVersionName(context)} (${AppUtils.getVersionCode(context)})")
                appendLine("用户ID: ${UserHelper.getUserId(SneakerApplication.instance)}")
            } catch (e: Exception) {
                appendLine("设备信息获取失败: ${e.message}")
            }
            appendLine()

            // 附加信息
            if (additionalInfo.isNotEmpty()) {
                appendLine("【附加信息】")
                additionalInfo.forEach { (key, value) ->
                    appendLine("$key: $value")
                }
                appendLine()
            }

            // 堆栈信息（完整堆栈）
            appendLine("【错误堆栈】")
            val stringWriter = StringWriter()
            // printStackTrace writes the full trace, including its own Caused by sections, into
            // the in-memory writer.
            throwable.printStackTrace(PrintWriter(stringWriter))
            appendLine(stringWriter.toString())

            // 如果有 cause，也打印出来
            var cause = throwable.cause
            var depth = 1
            // Walks at most five causes below the top throwable, each in its own section; for A
            // caused by B caused by C, sections 原因 1 and 原因 2 hold B and C, and a sixth cause gets
            // no section.
            while (cause != null && depth <= 5) {
                appendLine()
                appendLine("【原因 $depth】")
                appendLine("类型: ${cause.javaClass.name}")
                appendLine("消息: ${cause.message ?: "Unknown"}")

                val causeWriter = StringWriter()
                cause.printStackTrace(PrintWriter(causeWriter))
                appendLine(causeWriter.toString())

                cause = cause.cause
                depth++
            }

            appendLine()
            appendLine("═══════════════════════════════════════════")
            appendLine("End of Log")
            appendLine("═══════════════════════════════════════════")
        }
    }

    /**
     * 保存日志到文件
     */
    private fun saveLog(
        context: Context,
        report: String,
        errorType: String
    ): File {
        // 创建日志目录
        val logsDir = File(context.filesDir, "error_logs")
        // The mkdirs result is not checked; if the folder cannot be created, writeText below
        // throws and captureException logs the failure.
        if (!logsDir.exists()) {
            logsDir.mkdirs()
        }

        // 清理旧日志（保留最近5个）
        deleteOldLogs(logsDir)

        // 保存新日志
        val fileName = "error_${errorType}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.log"
        // Pruning runs before this write, so up to six files can exist afterwards. The name embeds
        // errorType as given and a timestamp to the second, so two captures of the same type
        // within one second share a name and the later write replaces the earlier file.
        val logFile = File(logsDir, fileName)
        logFile.writeText(report)

        Log.d("ErrorLogHandler", "Log saved to: ${logFile.absolutePath}")
        return logFile
    }

    /**
     * 删除旧日志文件（保留最近5个）
     */
    private fun deleteOldLogs(logsDir: File) {
        try {
            // listFiles returns null when the folder cannot be listed, which skips cleanup.
            // Sorting newest first lets drop(5) keep the five most recent files; with 7 files, the
            // 2 oldest are deleted.
            val logFiles = logsDir.listFiles()?.sortedByDescending { it.lastModified() }
            if (logFiles != null && logFiles.size > 5) {
                logFiles.drop(5).forEach { file ->
                    file.delete()
                    Log.d("ErrorLogHandler", "Deleted old log file: ${file.name}")
                }
            }
        } catch (e: Exception) {
            Log.e("ErrorLogHandler", "Failed to clean old log files", e)
        }
    }

    /**
     * 显示上传确认对话框
     */
    private fun showUploadDialog(activity: Activity, logFile: File, errorType: String) {
        // A request that arrives while a prompt is open is ignored, and its log file is not
        // offered.
        if (dialogShowing) return
        try {
            dialogShowing = true

            val dialog = AlertDialog.Builder(activity)
                .setTitle(StringRes.error_log_upload_title)
                .setMessage(StringRes.error_log_upload_message)
                .setPositiveButton(StringRes.error_log_upload_yes) { dialog, _ ->
                    uploadLog(activity, logFile, errorType)
                    // uploadLog only reads the file and queues the request, so the dialog closes
                    // without waiting for the upload result.
                    dialog.dismiss()
                }
                .setNegativeButton(StringRes.error_log_upload_no) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(true)
                .setOnDismissListener {
                    // Runs for both buttons and for a back-press or outside-touch cancel, so every
                    // normal close releases the guard here.
                    dialogShowing = false
                }
                .create()

            dialog.show()
            // The buttons exist only after show(), which is why the colors are set after it and
            // the lookups are nullable.
            val positiveButton: TextView? = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(
                ContextCompat.getColor(activity, ColorRes.colorPrimary)
            )
            val negativeButton: TextView? = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton?.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorRes.share_text_grey8
                )
            )
        } catch (e: Exception) {
            Log.e("ErrorLogHandler", "Failed to show upload dialog", e)
            // No dismiss listener fires when building or showing fails, so the guard has to be
            // released here.
            dialogShowing = false
        }
    }

    /**
     * 上传日志
     */
    private fun uploadLog(context: Context, logFile: File, errorType: String) {
        try {
            // A missing file, for example one pruned by a later capture while the prompt was open,
            // ends the call with a log entry and no toast.
            if (!logFile.exists()) {
                Log.e("ErrorLogHandler", "Log file does not exist: ${logFile.absolutePath}")
                return
            }

            // 读取日志内容
            val logContent = buildString {
                appendLine("【错误类型】$errorType")
                appendLine()
                append(logFile.readText())
            }

            Log.d("ErrorLogHandler", "Uploading log file: ${logFile.name}")

            // 使用现有的 ErrorLogUploader 上传
            ErrorLogUploader.uploadErrorLog2(context, logContent) { uploaded ->
                AppUtils.showToastMessage(context, context.getString(
                    if (uploaded) StringRes.error_log_upload_success else StringRes.error_log_upload_failed))
            }
        } catch (e: Exception) {
            Log.e("ErrorLogHandler", "Failed to upload log", e)
            AppUtils.showToastMessage(context, context.getString(StringRes.error_log_upload_failed))
        }
    }

    /**
     * 获取所有日志文件
     */
    fun listLogFiles(context: Context): List<File> {
        val logsDir = File(context.filesDir, "error_logs")
        // Newest first by modification time; a missing or unreadable folder gives an empty list
        // instead of null.
        return logsDir.listFiles()?.sortedByDescending { it.lastModified() }?.toList()
            ?: emptyList()
    }

    /**
     * 手动上传最新日志
     */
    fun uploadLatestLog(activity: Activity, errorType: String) {
        try {
            val logFiles = listLogFiles(activity)
            if (logFiles.isEmpty()) {
                Log.w("ErrorLogHandler", "No log files available to upload")
                return
            }

            // The errorType comes from the caller, not from the chosen file, and the shared dialog
            // guard still applies, so nothing happens while another prompt is open.
            val latestLog = logFiles.first()
            showUploadDialog(activity, latestLog, errorType)
        } catch (e: Exception) {
            Log.e("ErrorLogHandler", "Failed to show upload dialog for latest log", e)
        }
    }
}
