/*
 * Sends hidden-file records from a local database to another device at a given address and port as
 * a foreground service, and mirrors the transfer's state in one notification. onStartCommand takes
 * the start extras, promotes the service, takes a wake lock and calls startTransfer. startTransfer
 * pages through the records on a single-thread executor and queues one TransferTask per file.
 * Progress, success, error and cancel events come back as local broadcasts, which update shared
 * counters and the notification and are republished as TRANSFER_INFO. finishTransfer ends every
 * path, and onDestroy then releases the lock, the executor, the receivers and the cancel socket.
 */
package com.callalin.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.TransferTracker
import app.resources.DrawableRes
import app.resources.StringRes

import com.callalin.activities.migrate.OldDeviceActivity
import com.callalin.info.TransferInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.task.BaseTask
import com.callalin.task.CommandProtocol
import com.callalin.task.TransferTask

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Foreground service for handling file transfer operations
 * Manages background file transfers with progress notifications and retry logic
 * Implements wake lock and proper service lifecycle management
 */
class FileSendForegroundService : Service() {

    // ==================== Companion Object ====================

    companion object {
        /**
         * Process-wide flag read through isServiceRunning(). It is volatile because lifecycle
         * callbacks and finishTransfer write it on the main thread, while other threads may read
         * it.
         */
        @Volatile
        private var isServiceRunning = false

        fun isServiceRunning(): Boolean = isServiceRunning

        /**
         * Packs the receiver's address, port and retry flag as the extras that onStartCommand
         * reads back. From API 26 the service is started with startForegroundService, which is why
         * onStartCommand calls startForeground before doing any work.
         */
        fun startService(context: Context, ipAddress: String, port: Int, isRetry: Boolean) {
            val intent = Intent(context, FileSendForegroundService::class.java)
            intent.putExtra("ip_address", ipAddress)
            intent.putExtra("port", port)
            intent.putExtra("is_retry", isRetry)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    // ==================== Instance Variables ====================

    // Transfer state management
    private var transferring = false
    /**
     * When true, records that TransferTracker already lists as transferred are skipped when sizing
     * and paging, and tracker state is kept rather than reset.
     */
    private var isRetry = false
    /**
     * Set once a success broadcast arrives. After that the receiver ignores every event, and
     * finishTransfer uses the completed wording rather than the canceled one.
     */
    private var transferSucceeded = false

    // Progress tracking
    private var currentProgress = 0
    /**
     * Total from the last SEND_PROGRESS "x/y" string; it becomes 1 when the total part does not
     * parse.
     */
    private var totalCount = 0
    /**
     * Percentage of the current file, parsed from a SINGLE_SEND_PROGRESS value such as "42%" into
     * 42.
     */
    private var singleProgress = 0
    /**
     * Number of TransferTasks queued in this run. It is added to the previously transferred count
     * to give each file its index.
     */
    private var sentCount = 0
    private var currentFileName = ""

    // Transfer statistics
    private var totalFileSize = 0L
    /**
     * Running sum of the per-event byte deltas from SINGLE_SEND_PROGRESS, reset to zero at each
     * transfer start.
     */
    private var transferredBytes = 0L
    /**
     * Recomputed from the latest byte delta alone, so it reflects the most recent interval rather
     * than an average.
     */
    private var transferSpeed = 0L // bytes per second
    /**
     * Time of the previous per-file progress event. Zero means no event has arrived yet, so the
     * first event only records the time and computes no speed.
     */
    private var lastUpdateTime = 0L
    private var estimatedTime = 0L // seconds remaining

    // Connection details
    private var ipAddress = ""
    private var port = 0

    // Threading and execution
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Holds the thread started by startCancelThread so that onDestroy can interrupt it.
     */
    private var transferThread: Thread? = null
    /**
     * Written by the cancel thread and closed from the main thread in interruptCancelThread, hence
     * volatile.
     */
    @Volatile
    private var cancelSocket: Socket? = null

    // Pagination
    private val pageSize = 100
    /**
     * One-based page number passed to loadFilePage. It is reset on each start command and advanced
     * by the paging loop.
     */
    private var pageIndex = 1

    // System services
    private lateinit var notificationManager: NotificationManager
    /**
     * Partial wake lock created in onCreate, acquired with a timeout on each start command and
     * released in onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var notificationBuilder: NotificationCompat.Builder

    // ==================== Broadcast Receivers ====================

    /**
     * Broadcast receiver for handling transfer progress and status updates
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the counters and the notification
        // builder are touched here from that thread. Events are dropped unless a transfer is
        // running and has not yet succeeded.
        override fun onReceive(context: Context, intent: Intent?) {
            if (!transferring) return

            val action = intent?.action ?: return
            AppUtils.logTagged("FileSendForegroundService", "Received broadcast action: $action")

            if (transferSucceeded) {
                AppUtils.logTagged("FileSendForegroundService", "Send completed returning")
                return
            }

            when (action) {
                "com.callalin_gif.secret_gallery.SEND_PROGRESS" -> {
                    // Handle overall progress update
                    val progressStr = intent.getStringExtra("progress")
                    val fileName = intent.getStringExtra("fileName")

                    // Expects exactly "current/total": for example "3/10" gives currentProgress 3
                    // and totalCount 10. Any other shape is ignored and leaves the previous values
                    // in place.
                    progressStr?.split("/")?.let { parts ->
                        if (parts.size == 2) {
                            currentProgress = parts[0].toIntOrNull() ?: 0
                            totalCount = parts[1].toIntOrNull() ?: 1
                            AppUtils.logTagged(
                                "FileSendForegroundService",
                                "progress=$progressStr current=$currentProgress total=$totalCount"
                            )
                            // Reuses the last per-file percentage, so the bar shows the current
                            // file's progress while the text shows the file count.
                            updateTransferNotification(currentProgress, totalCount, singleProgress, fileName ?: "")
                            broadcastTransferInfo()
                        }
                    }
                }

                "com.callalin_gif.secret_gallery.SEND_SUCCESS" -> {
                    // Handle successful transfer completion
                    notificationBuilder.setContentTitle(getString(StringRes.transfer_complete))
                        .setContentText(getString(StringRes.transfer_complete))
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                    // Id 1001 is the id given to startForeground, so each notify replaces the
                    // single foreground notification instead of adding another.
                    notificationManager.notify(1001, notificationBuilder.build())
                    // Must be set before finishTransfer so that it broadcasts SEND_SUCCESS and
                    // shows the completed wording.
                    transferSucceeded = true
                    finishTransfer()
                }

                "com.callalin_gif.secret_gallery.COMMON_ERROR" -> {
                    // Handle connection or transfer errors
                    val errorMsg = intent.getStringExtra("error_msg")
                        ?: getString(StringRes.transfer_failed)
                    // Only the notification changes here; the transfer flags stay set and the
                    // service keeps running.
                    notificationBuilder.setContentTitle(getString(StringRes.transfer_failed))
                        .setContentText(errorMsg)
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                    notificationManager.notify(1001, notificationBuilder.build())
                }

                "com.callalin_gif.secret_gallery.SEND_CANCEL" -> {
                    // Handle transfer cancellation
                    val cancelMsg = getString(StringRes.send_cancel)
                    notificationBuilder.setContentTitle(getString(StringRes.transfer_failed))
                        .setContentText(cancelMsg)
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                    notificationManager.notify(1001, notificationBuilder.build())
                }

                "com.callalin_gif.secret_gallery.PREPARING_FILE" -> {
                    // Show preparing file status
                    notificationBuilder.setContentText(getString(StringRes.preparing_file))
                        .setProgress(100, 0, true)
                    // Indeterminate bar (third argument true), because no byte count is known
                    // while a file is being prepared.
                    notificationManager.notify(1001, notificationBuilder.build())
                }

                "com.callalin_gif.secret_gallery.SOCKET_CONNECTED" -> {
                    // Socket connection established
                    notificationBuilder.setContentText(getString(StringRes.connect_success))
                        .setProgress(100, 0, true)
                    notificationManager.notify(1001, notificationBuilder.build())
                }

                "com.callalin.SEND_CANCEL_COMMAND_ACTION" -> {
                    // Handle cancel command: notify the receiver, then stop shortly after
                    startCancelThread()
                    // The one-second delay gives the cancel thread time to deliver its command
                    // before finishTransfer clears the flags and stops the service. onDestroy then
                    // interrupts that thread if it is still waiting.
                    Handler(Looper.getMainLooper()).postDelayed({ finishTransfer() }, 1000)
                }

                "com.callalin_gif.secret_gallery.SINGLE_SEND_PROGRESS" -> {
                    // Handle individual file transfer progress
                    val progressStr = intent.getStringExtra("progress")
                    val fileName = intent.getStringExtra("fileName")
                    // Both byte values arrive as strings; a missing or non-numeric value becomes
                    // 0.
                    val bytesTransferred = intent.getStringExtra("bytes_transferred")?.toLongOrNull() ?: 0L
                    val lastBytes = intent.getStringExtra("last_bytes")?.toLongOrNull() ?: 0L
                    
                    // Update current file name for display
                    currentFileName = fileName ?: ""
                    
                    // Calculate transfer speed and time
                    val currentTime = System.currentTimeMillis()
                    // Needs a previous event and a positive elapsed time, so the division below
                    // never uses zero. Worked case: 500 ms elapsed with bytesTransferred 3,000,000
                    // and lastBytes 2,000,000 gives a speed of 1,000,000*1000/500 = 2,000,000 B/s.
                    // With a 10,000,000 total and 4,000,000 counted by TransferTracker, 6,000,000
                    // bytes remain, so estimatedTime is 3 s.
                    if (lastUpdateTime > 0 && currentTime - lastUpdateTime > 0) {
                        val timeDiff = currentTime - lastUpdateTime
                        val bytesDiff = bytesTransferred - lastBytes
                        // A zero or negative delta keeps the previous speed and estimate
                        // unchanged.
                        if (bytesDiff > 0) {
                            transferSpeed = (bytesDiff * 1000) / timeDiff // bytes per second
                            // Remaining bytes come from TransferTracker's shared byte counter, not
                            // from transferredBytes.
                            val remainingBytes = totalFileSize - TransferTracker.getByteCount().get()
                            if (transferSpeed > 0) {
                                // Integer division truncates, so 5,999,999 bytes at 2,000,000 B/s
                                // shows as 2 seconds.
                                estimatedTime = remainingBytes / transferSpeed
                            }
                        }
                    }
                    
                    // Update transfer statistics
                    transferredBytes += (bytesTransferred - lastBytes)
                    lastUpdateTime = currentTime
                    
                    AppUtils.logTagged(
                        "FileSendForegroundService", 
                        "progress=$progressStr fileName=$fileName " +
                        "speed=${transferSpeed} bytes/s remaining=${estimatedTime} s"
                    )
                    
                    // Strips the percent sign, so "42%" becomes 42; anything that still does not
                    // parse gives 0.
                    singleProgress = progressStr?.replace("%", "")?.toIntOrNull() ?: 0
                    updateTransferNotification(currentProgress, totalCount, singleProgress, fileName ?: "")
                    broadcastTransferInfo()
                }
            }
        }
    }

    /**
     * Broadcast receiver for stop service requests
     */
    private val stopServiceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A stop request sent as a local broadcast ends the transfer the same way as the stop
        // action handled in onStartCommand.
        override fun onReceive(context: Context, intent: Intent?) {
            if ("com.callalin.service.ACTION_STOP_SERVICE" == intent?.action) {
                AppUtils.logTagged("FileSendForegroundService", "stop service")
                finishTransfer()
            }
        }
    }

    // ==================== Lifecycle Methods ====================

    /**
     * Service lifecycle: Called when service is first created
     * Initializes notification manager and system components
     */
    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
        AppUtils.logTagged("FileSendForegroundService", "onCreate: Setting isServiceRunning to true")
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel()
        createWakeLock()
        // Must run before onStartCommand, which hands this builder to startForeground; every
        // receiver path also uses the lateinit builder.
        buildNotification()
        registerStopReceiver()
        // Both receivers stay registered for the service's whole life, but the progress receiver
        // ignores events until startTransfer sets transferring.
        registerProgressReceiver()
    }

    /**
     * Service lifecycle: Called when service is destroyed
     * Cleans up resources, wake lock, and receivers
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clearing this makes the paging loop on the executor stop at its next check.
        transferring = false
        isServiceRunning = false
        AppUtils.logTagged("FileSendForegroundService", "onDestroy: Setting isServiceRunning to false")
        wakeLock?.release()
        // shutdown does not interrupt work; tasks already queued on the executor still run.
        executor.shutdown()
        unregisterStopReceiver()
        unregisterProgressReceiver()
        // interruptCancelThread also closes any open cancel socket.
        interruptCancelThread()
    }

    /**
     * Service lifecycle: Called when service starts
     * Processes intent parameters and initiates transfer process
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppUtils.logTagged("FileSendForegroundService", "onStartCommand")
        isServiceRunning = true
        AppUtils.logTagged("FileSendForegroundService", "onStartCommand: Setting isServiceRunning to true")
        
        // Handle stop service action from notification
        if ("com.callalin.service.ACTION_STOP_SERVICE" == intent?.action) {
            // A stop intent takes this path before any extras are read, so it never starts a
            // transfer.
            AppUtils.logTagged("FileSendForegroundService", "Received stop service action directly from notification")
            finishTransfer()
            return START_NOT_STICKY
        }
        
        intent?.let {
            // A missing address returns from onStartCommand at once with no transfer started. The
            // port defaults to 0 and the retry flag to false.
            ipAddress = it.getStringExtra("ip_address") ?: return START_NOT_STICKY
            port = it.getIntExtra("port", 0)
            isRetry = it.getBooleanExtra("is_retry", false)
            // Promotes the service to the foreground using the notification built in onCreate,
            // under id 1001, which every later notify reuses.
            startForeground(1001, notificationBuilder.build())
            // Timeout of 28,800,000 ms (eight hours), so the lock lapses even if onDestroy never
            // runs.
            wakeLock?.acquire(28800000L)
            // Each start command pages from the first page again; in retry mode the filter in
            // loadFilePage skips what was already sent.
            pageIndex = 1
            startTransfer()
        }
        return START_NOT_STICKY
    }

    /**
     * Service lifecycle: Called when service is bound
     * Not used in this implementation
     */
    override fun onBind(intent: Intent?): IBinder? = null

    // ==================== Private Methods ====================

    /**
     * Calculates total size of files to be transferred
     * Filters out already transferred files if retry mode is enabled
     * @return Total size in bytes
     */
    private fun calculateTotalSize(): Long {
        // Sums sizes over every record at once rather than page by page. In retry mode, records
        // listed by TransferTracker are filtered out so the total covers only what will be sent.
        var fileList = HiddenDBHelper.getInstance().queryAll(contentResolver)
        if (isRetry) {
            val transferred = TransferTracker.getTransferredFiles(applicationContext)
            AppUtils.logTagged(
                "FileSendForegroundService",
                "Filtering ${transferred.size} transferred files from ${fileList.size} total files"
            )
            fileList = fileList.filter { !transferred.contains(it.fileId) }
        }
        
        // For each record, a non-empty path gives the on-disk length through File.length(), and a
        // null or empty path falls back to the stored fileSize. For example, a 100-byte file on
        // disk plus a record with no path and fileSize 250 totals 350.
        return fileList.sumOf { fileInfo ->
            // Use actual file size from filesystem if available, otherwise use stored fileSize
            val actualSize : Long? =
                fileInfo.path?.takeIf { it.isNotEmpty() }?.let { path ->
                    val file = File(path)
                    file.length()
                }
            
            actualSize ?: fileInfo.fileSize
        }
    }

    /**
     * Starts cancel thread to notify the receiver of cancellation
     */
    private fun startCancelThread() {
        // Runs on its own thread because the socket connect and read block, and this method is
        // called from the main-thread receiver.
        transferThread = Thread {
            AppUtils.logTagged("FileSendForegroundService", "start cancel transfer")
            val socket = try {
                // Establish connection to receiver
                Socket(ipAddress, port)
            } catch (e: Exception) {
                // If the connection fails, the thread ends without sending a cancel command;
                // finishTransfer still runs from the delayed post.
                return@Thread
            }
            
            // Published so that interruptCancelThread can close it from the main thread and
            // unblock the read below.
            cancelSocket = socket
            val outputStream = DataOutputStream(socket.getOutputStream())
            val inputStream = DataInputStream(socket.getInputStream())
            try {
                AppUtils.logTagged("FileSendForegroundService", "send cancelled , send  cancel command")
                // Send cancel command
                CommandProtocol.sendText(outputStream, 6.toByte(), "CANCEL")
                
                // Wait for response
                val response = CommandProtocol.readPacket(inputStream)
                // Only a reply of type 5 is logged as a confirmation; other types pass silently,
                // and a send or read error goes to CrashReporter.
                if (response.type == 5.toByte()) {
                    AppUtils.logTagged("FileSendForegroundService", "Cancel confirmed by receiver")
                }
            } catch (e: Exception) {
                CrashReporter.logException(e)
            } finally {
                // Clean up connection resources
                inputStream.close()
                // The finally block closes both streams and then the socket, whether the exchange
                // succeeded or threw.
                outputStream.close()
                socket.close()
            }
        }
        transferThread?.start()
    }

    /**
     * Interrupts the cancel thread if running
     */
    private fun interruptCancelThread() {
        // Interrupts the cancel thread if it is still running, closes its socket so a blocked read
        // returns, and drops the references.
        transferThread?.interrupt()
        transferThread = null
        runCatching { cancelSocket?.close() }
        cancelSocket = null
    }

    /**
     * Creates notification channel for Android 8.0+
     * Configures channel properties for file transfer notifications
     */
    private fun createNotificationChannel() {
        // Channels exist only from API 26; on older versions the builder's own priority, sound and
        // vibration settings apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           // IMPORTANCE_LOW shows the notification without sound. Creating the channel again with
           // the same id on a later onCreate does not add a second channel.
           val channel : NotificationChannel = NotificationChannel(
                "file_transfer_channel",
                "File Transfer",
                NotificationManager.IMPORTANCE_LOW
            )
            // Disable sound and vibration
            channel.setSound(null, null)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Creates partial wake lock to keep CPU running during transfer
     */
    private fun createWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "FileSendForegroundService::WakeLock"
        )
        // Not reference counted, so the single release in onDestroy frees the lock however many
        // start commands acquired it.
        wakeLock?.setReferenceCounted(false)
    }

    /**
     * Sends broadcast with current transfer information
     */
    private fun broadcastTransferInfo() {
        // Carries total and transferred bytes, speed in bytes per second, remaining seconds, the
        // current file name and its percentage. It is sent in-process only through
        // LocalBroadcastManager.
        val intent = Intent("com.callalin_gif.secret_gallery.TRANSFER_INFO")
        intent.putExtra("total_file_size", totalFileSize)
        intent.putExtra("current_transferred", transferredBytes)
        intent.putExtra("transfer_speed", transferSpeed)
        intent.putExtra("estimated_time", estimatedTime)
        intent.putExtra("current_file", currentFileName)
        intent.putExtra("single_progress", singleProgress)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
    
    /**
     * Builds the foreground notification with cancel action
     */
    private fun buildNotification() {
        // Create intent to confirm cancel
        val cancelIntent = Intent(this, OldDeviceActivity::class.java).apply {
            // The action makes this intent differ from the content intent below, so the two
            // PendingIntents with request code 0 stay separate instead of one replacing the other.
            action = "com.callalin.action.CANCEL_CONFIRM"
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity
            // forward and delivers the intent to it, rather than stacking a new instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT refreshes
        // the extras of a matching PendingIntent that already exists.
        val cancelPendingIntent = PendingIntent.getActivity(
            this, 0, cancelIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Create content intent with error handling
        val contentIntent = try {
            val intent = Intent(this, OldDeviceActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {
            // Fallback to launcher activity if OldDeviceActivity fails
            AppUtils.logTagged("FileSendForegroundService", "Error creating activity pending intent: ${e.message}")
            CrashReporter.logException(e)
            // The fallback uses the app's launcher intent. If there is none, contentIntent is null
            // and the notification gets no tap action.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            launchIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            launchIntent?.let {
                PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
        }
        
        // Ongoing with auto-cancel off keeps the notification pinned during the transfer; the
        // completion paths later flip both settings.
        notificationBuilder = NotificationCompat.Builder(this, "file_transfer_channel")
            .setSmallIcon(DrawableRes.ic_transfer)
            .setContentTitle(getString(StringRes.transferring_files))
            .setProgress(100, 0, true)
            .setOngoing(true)
            .setSound(null)
            .setVibrate(null)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(StringRes.cancel), cancelPendingIntent)
        
        // Set content intent only if it's valid
        contentIntent?.let {
            notificationBuilder.setContentIntent(it)
        }
    }

    /**
     * Registers stop service broadcast receiver
     */
    private fun registerStopReceiver() {
        val filter = IntentFilter("com.callalin.service.ACTION_STOP_SERVICE")
        // Registered with LocalBroadcastManager, so only senders in this process can reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopServiceReceiver, filter)
    }

    /**
     * Registers progress broadcast receiver for transfer events
     */
    private fun registerProgressReceiver() {
        val filter = IntentFilter().apply {
            addAction("com.callalin_gif.secret_gallery.SEND_SUCCESS")
            addAction("com.callalin_gif.secret_gallery.SEND_PROGRESS")
            addAction("com.callalin_gif.secret_gallery.SINGLE_SEND_PROGRESS")
            addAction("com.callalin_gif.secret_gallery.PREPARING_FILE")
            addAction("com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
            addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
            addAction("com.callalin_gif.secret_gallery.SEND_CANCEL")
            addAction("com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
            addAction("com.callalin.SEND_CANCEL_COMMAND_ACTION")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Unregisters stop service broadcast receiver
     */
    private fun unregisterStopReceiver() {
        // Any exception is logged and swallowed so that onDestroy goes on with the remaining
        // cleanup.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopServiceReceiver)
        } catch (e: Exception) {
            AppUtils.logTagged("FileSendForegroundService", "Error unregistering receiver: ${e.message}")
        }
    }

    /**
     * Unregisters progress broadcast receiver
     */
    private fun unregisterProgressReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            AppUtils.logTagged("FileSendForegroundService", "Error unregistering broadcast receiver: ${e.message}")
        }
    }

    /**
     * Starts the actual file transfer process
     * Manages pagination and file transfer tasks
     */
    private fun startTransfer() {
        AppUtils.logTagged("FileSendForegroundService", "start transfer file")
        // Set before any other work, so the progress receiver starts accepting events and the
        // paging loop can run.
        transferring = true

        // Check if there are files to transfer
        var allCount : Int = HiddenDBHelper.getInstance().countAll(contentResolver)
        // With zero records, a COMMON_ERROR with code "-1018" is broadcast and the service stops
        // itself before the tracker or the executor are touched.
        if (allCount == 0) {
            // No files to transfer, show error and return
            val errorMsg = getString(StringRes.no_file_to_transfer)
            AppUtils.sendBroadcastWithExtras(
                applicationContext,
                "com.callalin_gif.secret_gallery.COMMON_ERROR",
                BaseTask.buildErrorMap("-1018", errorMsg)
            )
            stopSelf()
            return
        }

        AppUtils.logTagged("FileSendForegroundService", "all File count=$allCount")

        // Initialize transfer tracking
        if (!isRetry) {
            // A fresh transfer clears the tracker state, while a retry keeps the record of files
            // already sent.
            TransferTracker.resetTransfers(applicationContext)
        }
        // Counters are initialized with the full record count even in retry mode; files already
        // sent are counted back in through previouslyTransferredCount.
        TransferTracker.initCounters(applicationContext, allCount)

        // Calculate previously transferred count for retry scenarios
        val previouslyTransferredCount = if (isRetry) {
            TransferTracker.getTransferredFileCount(applicationContext)
        } else {
            0
        }
        AppUtils.logTagged("FileSendForegroundService", "previouslyTransferredCount=$previouslyTransferredCount")

        // Calculate total file size
        totalFileSize = calculateTotalSize()
        AppUtils.logTagged("FileSendForegroundService", "totalFilesSize=${totalFileSize} bytes")
        
        // Reset transfer statistics
        transferredBytes = 0L
        transferSpeed = 0L
        lastUpdateTime = 0L
        estimatedTime = 0L
        // Publishes the zeroed statistics with the new total before any progress arrives.
        broadcastTransferInfo()

        // Initialize progress display
        if (previouslyTransferredCount > 0) {
            val resumeMsg : String? = getString(StringRes.resuming_transfer)
            // Shows the resume message with a count such as "(40/100)" and an empty bar. If every
            // file was already sent, for example 100/100, updateTransferNotification switches
            // straight to the completed state.
            updateTransferNotification(previouslyTransferredCount, allCount, 0, resumeMsg)
            AppUtils.sendBroadcastWithExtra(
                applicationContext,
                "com.callalin_gif.secret_gallery.SEND_PROGRESS",
                "progress",
                "$previouslyTransferredCount/$allCount"
            )
        }

        sentCount = 0
        // The paging loop runs as a job on the single-thread executor. Each TransferTask it queues
        // waits behind it, and the tasks then run one at a time in queue order.
        executor.execute(Runnable {
            var fileList : List<com.callalin.provider.domain.HiddenFileInfo> = loadFilePage(pageIndex, pageSize)!!
            
            AppUtils.logTagged("FileSendForegroundService", "file list transfer=${fileList.size}")
            var lastStatusUpdateTime = System.currentTimeMillis()
            
            // Exits when finishTransfer or onDestroy clears transferring, or when the page check
            // below finds no more records.
            while (transferring) {
                AppUtils.logTagged("FileSendForegroundService", "start running ")
                for (fileInfo in fileList) {
                    if (!transferring) {
                        break
                    }
                    
                    AppUtils.logTagged("FileSendForegroundService", "hidden info = $fileInfo")
                    AppUtils.logTagged("FileSendForegroundService", "directoryInfo = ${fileInfo.destdir_id}")
                    
                    val directoryInfo = DirectoryDao.getInstance().queryDirById(
                        contentResolver,
                        fileInfo.destdir_id
                    )
                    AppUtils.logTagged("FileSendForegroundService", "directoryInfo = $directoryInfo")
                    
                    // A record whose destination directory is missing is skipped. The total
                    // shrinks by one both here and in TransferTracker, so the counts and the
                    // page-end check use the reduced number.
                    if (directoryInfo == null) {
                        // Directory missing, adjust total count
                        allCount--
                        TransferTracker.setTotalCount(allCount)
                        continue
                    }

                    // For example, a retry with 40 files already sent and 3 tasks queued in this
                    // run gives index 43. sentCount grows only for queued files, not for skipped
                    // ones.
                    val currentFileIndex : Int  = previouslyTransferredCount + sentCount
                    AppUtils.logTagged("FileSendForegroundService", "offset = $currentFileIndex")
                    
                    // Use actual file size from filesystem if available
                    val actualSize : Long? =
                        fileInfo.path?.takeIf { it.isNotEmpty() }?.let { path ->
                            val file = File(path)
                            file.length()
                        }
                    
                    // Uses the same size rule as calculateTotalSize, so each TransferInfo's size
                    // agrees with totalFileSize.
                    val fileSize = actualSize?: fileInfo.fileSize
                    
                    val transferInfo = TransferInfo(
                        allCount,
                        fileInfo,
                        directoryInfo,
                        fileSize,
                        currentFileIndex
                    )
                    
                    // Update preparing status at most every 200 ms
                    val currentTime : Long  = System.currentTimeMillis()
                    // Limits PREPARING_FILE to at most one every 200 ms. A file gets no broadcast
                    // unless 200 ms have passed since the loop started or since the last one was
                    // sent.
                    if (currentTime - lastStatusUpdateTime > 200L) {
                        AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.PREPARING_FILE")
                        lastStatusUpdateTime = currentTime
                    }
                    
                    // Execute file transfer task using transferInfo data
                    AppUtils.logTagged("FileSendForegroundService", "add task to service  fileId ${fileInfo.fileId}")
                    // Only queued here: on this single-thread executor the task starts after the
                    // paging job ends.
                    executor.execute(TransferTask(port, ipAddress, applicationContext, transferInfo))
                    sentCount++
                }
                
                if (!transferring) {
                    AppUtils.logTagged("FileSendForegroundService", "all files added to task")
                    break
                }
                
                // Load next page
                pageIndex++
                fileList= loadFilePage(pageIndex, pageSize)!!
                
                // Stops once a page comes back empty and the pages read cover allCount. With
                // allCount 250, an empty page 4 gives 4*100 = 400 > 250 and ends the loop. An
                // empty page 2 after retry filtering gives 200, which is not above 250, so paging
                // goes on.
                if (fileList.isEmpty() && pageIndex * pageSize > allCount) {
                    break
                }
                
                Thread.sleep(50L)
            }
        })
    }

    /**
     * Loads a page of files to transfer, filtering out already transferred ones
     * @param pageIndex Page number to load
     * @param pageSize Number of files per page
     * @return List of files for the page
     */
    private fun loadFilePage(pageIndex: Int, pageSize: Int): List<HiddenFileInfo>? {
        AppUtils.logTagged(
            "FileSendForegroundService",
            "pageIndex $pageIndex pageSize $pageSize"
        )
        // Reads by page index and size, then filters in retry mode. A page can therefore hold
        // fewer than pageSize records, or none, even when later pages still have records.
        var fileList : List<HiddenFileInfo> = HiddenDBHelper.getInstance().queryPage(
            contentResolver,
            pageIndex,
            pageSize
        )!!
        
        if (isRetry) {
            // The transferred set is read again for each page.
            val transferred = TransferTracker.getTransferredFiles(applicationContext)
            AppUtils.logTagged(
                "FileSendForegroundService",
                "Filtering ${transferred.size} transferred files from ${fileList.size} total files"
            )
            fileList = fileList.filter { !transferred.contains(it.fileId) }
        }
        return fileList
    }

    /**
     * Completes the transfer process, updates UI, and stops service
     */
    private fun finishTransfer() {
        // Cleared first so the paging loop stops and this service's own receiver ignores the
        // SEND_SUCCESS or SEND_CANCEL broadcast sent just below.
        transferring = false
        isServiceRunning = false
        
        // Send completion broadcast without extras
        if (transferSucceeded) {
            // Other in-process listeners learn the outcome from this action. Every ending other
            // than success, including a cancel or a stop request, reports SEND_CANCEL.
            AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SEND_SUCCESS")
        } else {
            AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SEND_CANCEL")
        }

        AppUtils.logTagged("FileSendForegroundService", "stopService: Setting isServiceRunning to false")
        
        // Update notification and stop service
        notificationBuilder.setContentTitle(
                if (transferSucceeded) getString(StringRes.transfer_complete)
                else getString(StringRes.transfer_canceled)
            )
            .setContentText(
                if (transferSucceeded) getString(StringRes.transfer_complete)
                else getString(StringRes.transfer_canceled)
            )
            .setProgress(0, 0, false)
            .setOngoing(false)
            .setAutoCancel(true)
            .clearActions()
        // Posted under id 1001 after clearActions, so the final notification has no cancel button.
        // stopSelf then leads to onDestroy for the cleanup.
        notificationManager.notify(1001, notificationBuilder.build())
        stopSelf()
    }

    /**
     * Updates the transfer notification with current progress
     * @param currentCount Number of files completed
     * @param totalCount Total number of files
     * @param singleProgress Progress for current file (0-100)
     * @param fileName Name of current file being transferred
     */
    private fun updateTransferNotification(
        currentCount: Int,
        totalCount: Int,
        singleProgress: Int,
        fileName: String?
    ) {
        // Build progress notification
        notificationBuilder.setContentTitle(getString(StringRes.transferring_files))
            .setContentText(
                "$fileName " +
                        "($currentCount/$totalCount)"
            )
            .setProgress(100, singleProgress, false)

        // The bar always uses a maximum of 100 and shows the per-file percentage, while the x/y
        // counts go in the text. For example, a.jpg, 3/10 and 42 show "a.jpg (3/10)" with the bar
        // at 42.
        notificationManager.notify(1001, notificationBuilder.build())
        
        // Update to completion state if transfer is done
        if (currentCount >= totalCount) {
            notificationBuilder.setContentTitle(getString(StringRes.transfer_complete))
                .setContentText(getString(StringRes.transfer_complete))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
            notificationManager.notify(1001, notificationBuilder.build())
        }
    }
}
