/*
 * Runs a foreground service that opens a TCP server socket, accepts incoming connections and hands
 * each one to a FileReceiveThread. It mirrors the transfer's progress and outcome in one
 * notification with id 2001, which is also the foreground notification. Progress and outcome reach
 * it as local broadcasts, and broadcastReceiver turns them into notification updates. The order of
 * use is fixed: onCreate builds the notification, wake lock and receivers; onStartCommand goes
 * foreground and starts the server loop on the executor; stopService or onDestroy clear isRunning
 * and close the socket, which ends the loop.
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
import app.resources.DrawableRes
import app.resources.StringRes
import com.callalin.activities.migrate.NewDeviceActivity
import com.callalin.task.FileReceiveThread
import java.io.IOException
import java.net.ConnectException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One reused NotificationCompat.Builder is mutated by every state change, so settings such as
 * ongoing, auto-cancel and progress stay as the last caller left them until another call overrides
 * them.
 */
class FileReceiveForegroundService : Service() {
    companion object {
        /**
         * Volatile because the server thread and outside callers read it while main-thread
         * lifecycle methods write it. onCreate and onStartCommand set it true; stopService and
         * onDestroy set it false.
         */
        @Volatile
        private var isServiceRunning = false

        /**
         * Android O and above require startForegroundService, and onStartCommand must then call
         * startForeground promptly, which it does with the builder that onCreate prepared.
         */
        fun start(context: Context) {
            val intent = Intent(context, FileReceiveForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun isServiceRunning(): Boolean {
            return isServiceRunning
        }
    }

    /**
     * lateinit and bound only once a port works, so closeServerSocket checks isInitialized before
     * touching it.
     */
    private lateinit var serverSocket: ServerSocket
    /**
     * Created non-reference-counted in acquireWakeLock, so repeated acquire calls from
     * onStartCommand do not stack, and the single release in onDestroy frees it.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Gates both the accept loop and broadcastReceiver. onStartCommand sets it true; stopService
     * and onDestroy set it false.
     */
    private var isRunning = false
    /**
     * Filled from RECEIVE_PROGRESS strings of the form "current/total". percent comes separately
     * from SINGLE_RECEIVE_PROGRESS.
     */
    private var currentProgress = 0
    private var totalProgress = 0
    private var percent = 0
    /**
     * Set only by the RECEIVE_SUCCESS handler. stopService reads it to pick between the success
     * and cancel broadcast and text.
     */
    private var transferSucceeded = false
    private var workerThread: Thread? = null
    /**
     * The accept loop holds one of the three threads for its whole life, so at most two
     * FileReceiveThread tasks run at once and further connections queue.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private var statusMessage = ""
    private var ipAddress = ""

    /**
     * Runs on the main thread for each local broadcast that matches the filter built in
     * registerBroadcastReceiver.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // stopService clears isRunning before it broadcasts RECEIVE_SUCCESS or RECEIVE_CANCEL.
            // If those broadcasts arrive here, this early return stops the RECEIVE_SUCCESS branch
            // from calling stopService again.
            if (!isRunning) return
            intent?.let {
                val action = it.action ?: return
                
                // Log received broadcast for debugging
                AppUtils.logTagged("FileReceiveForegroundService", "Received broadcast action: $action")
                
                when (action) {
                    "com.callalin_gif.secret_gallery.RECEIVE_PROGRESS" -> {
                        // Example: "3/10" splits into ["3", "10"]. A string without exactly one
                        // slash, or a missing extra, leaves the counters unchanged.
                        val progress = it.getStringExtra("progress")
                        val progressArr = progress?.split("/")
                        
                        if (progressArr != null && progressArr.size == 2) {
                            // Update current progress
                            currentProgress = progressArr[0].toIntOrNull() ?: 0
                            // Non-numeric parts fall back to 0 and 1, so "x/y" gives 0/1, which
                            // updateNotification does not treat as complete.
                            totalProgress = progressArr[1].toIntOrNull() ?: 1
                            
                            AppUtils.logTagged("FileReceiveForegroundService", "progress=$progress current=$currentProgress total=$totalProgress")
                            // Passes the percent last stored by SINGLE_RECEIVE_PROGRESS, so the
                            // bar shows the current file's progress while the text shows the file
                            // count.
                            updateNotification(currentProgress, totalProgress, percent)
                        }
                    }
                    
                    "com.callalin_gif.secret_gallery.SINGLE_RECEIVE_PROGRESS" -> {
                        // "42%" becomes 42. A missing or non-numeric value becomes 0.
                        val progress = it.getStringExtra("progress")?.replace("%", "")?.toIntOrNull() ?: 0
                        percent = progress
                        updateNotification(currentProgress, totalProgress, percent, statusMessage)
                    }
                    
                    "com.callalin_gif.secret_gallery.RECEIVE_SUCCESS" -> {
                        // Replaces notification 2001 with a dismissable final state before
                        // stopService runs, and stopService then overwrites it again with the
                        // success text.
                        val notification = notificationBuilder
                            .setContentTitle(getString(StringRes.transfer_complete))
                            .setContentText(getString(StringRes.transfer_complete))
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .build()
                        notificationManager.notify(2001, notification)
                        
                        // Must be set before stopService so that stopService sends RECEIVE_SUCCESS
                        // rather than RECEIVE_CANCEL.
                        transferSucceeded = true
                        // Stop service after successful transfer
                        stopService()
                    }
                    
                    "com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH" -> {
                        // Space, error and cancel broadcasts only change the notification. The
                        // service and its server socket keep running until a stop request comes
                        // in.
                        val notification = notificationBuilder
                            .setContentTitle(getString(StringRes.transfer_failed))
                            .setContentText(getString(StringRes.space_not_enough))
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .build()
                        notificationManager.notify(2001, notification)
                    }
                    
                    "com.callalin_gif.secret_gallery.COMMON_ERROR" -> {
                        val errorMsg = it.getStringExtra("error_msg") ?: getString(StringRes.transfer_failed)
                        val notification = notificationBuilder
                            .setContentTitle(getString(StringRes.transfer_failed))
                            .setContentText(errorMsg)
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .build()
                        notificationManager.notify(2001, notification)
                    }
                    
                    "com.callalin_gif.secret_gallery.RECEIVE_CANCEL" -> {
                        val notification = notificationBuilder
                            .setContentTitle(getString(StringRes.receive_file_canceled))
                            .setContentText(getString(StringRes.receive_file_canceled))
                            .setProgress(0, 0, false)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .build()
                        notificationManager.notify(2001, notification)
                    }
                    
                    "com.callalin_gif.secret_gallery.SOCKET_CONNECTED" -> {
                        // Changes only the text, so the title and indeterminate bar set in
                        // createNotification stay.
                        notificationBuilder.setContentText(getString(StringRes.connect_success))
                        notificationManager.notify(2001, notificationBuilder.build())
                    }
                    
                    "com.callalin.RECEIVE_CANCEL_COMMAND_ACTION" -> {
                        // Stop service when cancel command received
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Posting with zero delay runs stopService on the main thread after
                            // this onReceive call has returned, rather than inside it.
                            stopService()
                        }, 0)
                    }
                }
            }
        }
    }
    
    // Separate receiver for the stop-service broadcast
    private val stopServiceReceiver = object : BroadcastReceiver() {
        // Not gated by isRunning, so a stop request still works before onStartCommand has set
        // isRunning true.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "com.callalin.service.ACTION_STOP_SERVICE") {
                stopService()
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
     * it.
     */
    private fun registerStopReceiver() {
        val stopFilter = IntentFilter("com.callalin.service.ACTION_STOP_SERVICE")
        LocalBroadcastManager.getInstance(this).registerReceiver(stopServiceReceiver, stopFilter)
    }
    
    private fun unregisterStopReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopServiceReceiver)
        } catch (e: Exception) {
            AppUtils.logTagged("FileReceiveForegroundService", "Error unregistering receiver: ${e.message}")
        }
    }

    /**
     * The steps depend on order: notificationManager must exist before the channel is created, and
     * the builder that createNotification makes is needed by onStartCommand and by every receiver
     * branch.
     */
    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
        AppUtils.logTagged("FileReceiveForegroundService", "onCreate: Setting isServiceRunning to true")
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel()
        acquireWakeLock()
        createNotification()
        registerStopReceiver()
        registerBroadcastReceiver()
    }

    /**
     * Can run more than once for one instance. Each run without the stop action calls startServer
     * again and submits another server loop to the executor.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppUtils.logTagged("FileReceiveForegroundService", "onStartCommand")
        isServiceRunning = true
        
        // If intent is from stop notification, stop service immediately
        if (intent?.action == "com.callalin.service.ACTION_STOP_SERVICE") {
            AppUtils.logTagged("FileReceiveForegroundService", "Received stop service action directly from notification")
            // Returns before startForeground, so this path never shows the ongoing notification.
            stopService()
            return START_NOT_STICKY
        }
        
        // Uses the same id as every later notify call, so each update replaces the foreground
        // notification instead of adding a new one.
        startForeground(2001, notificationBuilder.build())
        // Eight hours, that is 8 × 60 × 60 × 1000 = 28,800,000 ms, after which the system releases
        // the lock even without onDestroy.
        wakeLock?.acquire(8 * 60 * 60 * 1000L)
        isRunning = true
        startServer()
        
        // Get IP address from intent if available
        intent?.let {
            // Read after startServer has been queued. A missing extra or an intent with no extras
            // gives an empty string.
            ipAddress = it.getStringExtra("ip_address") ?: ""
        }
        
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * executor.shutdown stops new tasks but does not interrupt running ones. The accept loop ends
     * once isRunning is false and the socket is closed by stopService or by the loop's own finally
     * block.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        isServiceRunning = false
        AppUtils.logTagged("FileReceiveForegroundService", "onDestroy: Setting isServiceRunning to false")
        wakeLock?.release()
        executor.shutdown()
        unregisterStopReceiver()
        unregisterBroadcastReceiver()
        stopWorkerThread()
    }

    /**
     * Interrupts only the thread stored in workerThread, not the executor's threads.
     */
    private fun stopWorkerThread() {
        workerThread?.interrupt()
        workerThread = null
    }

    /**
     * Channels exist only from Android O. On older versions the builder's channel id is ignored
     * and the builder's own sound, vibration and priority settings apply.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "file_receive_channel",
                "File Receive",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setSound(null, null)
                enableVibration(false)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Both PendingIntents use request code 0 and the same activity, but the stop intent carries an
     * action and the launch intent does not, so Android keeps them as two separate PendingIntents.
     */
    private fun createNotification() {
        // Create an intent to stop the service
        val stopIntent = Intent(this, NewDeviceActivity::class.java).apply {
            action = "com.callalin.service.ACTION_STOP_SERVICE"
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or 
                   Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        val stopPendingIntent = PendingIntent.getActivity(
            this, 0, stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Create an intent to launch the app
        val launchIntent = try {
            // The stop action goes to NewDeviceActivity, not to this service, so onStartCommand's
            // stop branch is not what handles this button.
            Intent(this, NewDeviceActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or 
                       Intent.FLAG_ACTIVITY_SINGLE_TOP
            }.let {
                PendingIntent.getActivity(
                    this, 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
        } catch (e: Exception) {
            // The fallback uses the package's launcher intent. If the package has none,
            // launchIntent is null and the notification gets no tap action.
            AppUtils.logTagged("FileReceiveForegroundService", "Error creating activity pending intent: ${e.message}")
            CrashReporter.logException(e)
            
            // Fallback - try to launch the app using package manager
            val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or 
                       Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            
            if (intent != null) {
                PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                null
            }
        }
        
        // Starts indeterminate with "waiting for connection"; RECEIVE_PROGRESS and
        // SINGLE_RECEIVE_PROGRESS later switch it to a determinate bar out of 100.
        notificationBuilder = NotificationCompat.Builder(this, "file_receive_channel")
            .setSmallIcon(DrawableRes.ic_transfer)
            .setContentTitle(getString(StringRes.receiving_files))
            .setContentText(getString(StringRes.waiting_for_connection))
            .setProgress(100, 0, true)
            .setOngoing(true)
            .setSound(null)
            .setVibrate(null)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel, 
                getString(StringRes.cancel),
                stopPendingIntent
            )
            
        // Add a content intent if we have a valid launch intent
        launchIntent?.let {
            // Without a content intent, tapping the notification does nothing, though the cancel
            // action still works.
            notificationBuilder.setContentIntent(it)
        }
    }

    /**
     * Each action here needs a matching branch in broadcastReceiver to have any effect; actions
     * without one are ignored there.
     */
    private fun registerBroadcastReceiver() {
        val filter = IntentFilter().apply {
            addAction("com.callalin_gif.secret_gallery.RECEIVE_SUCCESS")
            addAction("com.callalin_gif.secret_gallery.RECEIVE_PROGRESS")
            addAction("com.callalin_gif.secret_gallery.SINGLE_RECEIVE_PROGRESS")
            addAction("com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
            addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")
            addAction("com.callalin_gif.secret_gallery.SEND_CANCEL")
            addAction("com.callalin_gif.secret_gallery.RECEIVE_CANCEL")
            addAction("com.callalin_gif.secret_gallery.SPACE_NOT_ENOUGH")
            addAction("com.callalin.RECEIVE_CANCEL_COMMAND_ACTION")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)
    }

    private fun unregisterBroadcastReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            AppUtils.logTagged("FileReceiveForegroundService", "Error unregistering broadcast receiver: ${e.message}")
        }
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off, so the accept loop and
     * receive tasks keep going. It is only held once onStartCommand acquires it.
     */
    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "FileReceiveForegroundService::WakeLock"
        ).apply {
            setReferenceCounted(false)
        }
    }

    /**
     * Runs fully on an executor thread: bind a port, announce it, accept connections until
     * isRunning is false, and close the socket on every exit path.
     */
    private fun startServer() {
        executor.execute {
            // Counted per call of startServer, so each new server loop announces its own first
            // connection.
            var connectionCount = 0
            try {
                val port = AppUtils.randomInRange(17145, 10000)
                // If binding fails, the next lower port is tried. The bound number is broadcast as
                // "server_port" so the sending side can learn it.
                var currentPort = port
                
                // Walk down from the chosen port until one can be bound
                while (true) {
                    try {
                        AppUtils.logTagged("FileReceiveForegroundService", "Trying port=$currentPort")
                        // Assigning the field here lets stopService on the main thread close the
                        // socket and unblock accept.
                        serverSocket = ServerSocket(currentPort)
                        AppUtils.logTagged("FileReceiveForegroundService", "server socket created")
                        AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.SOCKET_OPEN", HashMap<String?, String?>().apply {
                            put("server_port", currentPort.toString())
                        })
                        break
                    } catch (e: IOException) {
                        AppUtils.logTagged("FileReceiveForegroundService", "Port $currentPort not available, trying next")
                        currentPort--
                    }
                }

                // The loop exits once isRunning is false. It checks the flag before each accept
                // and again when accept throws.
                while (isRunning) {
                    try {
                        AppUtils.logTagged("FileReceiveForegroundService", "Waiting for client connection...")
                        // Blocks until a client connects. closeServerSocket makes it throw, and
                        // the catch below then breaks because isRunning is already false.
                        val socket = serverSocket.accept()
                        connectionCount++
                        
                        // Update notification for successful connection
                        if (connectionCount == 1) {
                            // Sent only for the first connection. Later sockets are handed to
                            // FileReceiveThread without changing the notification.
                            AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
                            notificationBuilder.setContentText(getString(StringRes.connect_success))
                            notificationManager.notify(2001, notificationBuilder.build())
                        }
                        
                        // Each socket goes to its own FileReceiveThread task, which takes over the
                        // socket.
                        val receiveTask = FileReceiveThread(applicationContext, socket)
                        executor.execute(receiveTask)
                    } catch (e: Exception) {
                        // Errors while the service is still running are logged and reported, and
                        // the loop keeps accepting.
                        if (!isRunning) break
                        AppUtils.logTagged("FileReceiveForegroundService", "Error accepting connection: ${e.message}")
                        CrashReporter.logException(e)
                    }
                }
            } catch (e: Exception) {
                // Reached for non-IOException failures during binding or anything escaping the
                // accept loop's catch. The error goes out both as a COMMON_ERROR broadcast and as
                // a final notification.
                e.printStackTrace()
                AppUtils.logTagged("FileReceiveForegroundService", "Server socket error: ${e.message}")
                
                // Connection, timeout and unknown-host exceptions all map to the Wi-Fi-lost
                // message; any other exception gets the send-cancel text.
                val errorMap = HashMap<String, String>().apply {
                    put("error_code", "-1015")
                    put("error_msg", when (e) {
                        is ConnectException -> getString(StringRes.wifi_is_lost)
                        is SocketTimeoutException -> getString(StringRes.wifi_is_lost)
                        is UnknownHostException -> getString(StringRes.wifi_is_lost)
                        else -> getString(StringRes.send_cancel)
                    })
                }
                AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR", errorMap)
                
                // Built on the shared builder from this background thread, so it can overwrite
                // whatever the main thread last set.
                val errorNotification = notificationBuilder
                    .setContentTitle(getString(StringRes.transfer_failed))
                    .setContentText(errorMap["error_msg"])
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .build()
                notificationManager.notify(2001, errorNotification)
            } finally {
                // Runs on every exit from the server task, so the port is released whether the
                // loop ended normally or failed.
                closeServerSocket()
            }
        }
    }

    /**
     * Replaces notification 2001 with the progress state and, when the transfer count is complete,
     * immediately replaces it again with the success state.
     */
    private fun updateNotification(current: Int, total: Int, percent: Int, message: String = "") {
        val notification = notificationBuilder
            .setContentTitle(getString(StringRes.receiving_files))
            .setContentText(if (message.isNotEmpty()) "$message ($current/$total)" else "$current/$total")
            .setProgress(100, percent, false)
            .build()

        notificationManager.notify(2001, notification)

        // If transfer is complete, show success notification
        if (total in 1..current) {
            // total in 1..current means total ≥ 1 and current ≥ total. For example, 5/5 and 6/5
            // match, 3/5 does not, and 0/0 does not because total is 0.
            val successNotification = notificationBuilder
                .setContentTitle(getString(StringRes.transfer_complete))
                .setContentText(getString(StringRes.transfer_complete))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .build()
            notificationManager.notify(2001, successNotification)
        }
    }

    /**
     * Clears both flags first, so receivers and the accept loop treat everything that follows as
     * shutdown.
     */
    private fun stopService() {
        isRunning = false
        isServiceRunning = false
        
        AppUtils.logTagged("FileReceiveForegroundService", "stopService: Setting isServiceRunning to false")
        
        // Tell listeners whether the transfer finished or was canceled
        if (!transferSucceeded) {
            // This tells listeners the outcome. RECEIVE_SUCCESS is sent only when the
            // RECEIVE_SUCCESS handler set transferSucceeded first.
            AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.RECEIVE_CANCEL")
        } else {
            AppUtils.sendLocalBroadcastAction(applicationContext, "com.callalin_gif.secret_gallery.RECEIVE_SUCCESS")
        }
        
        // Update notification
        val message = if (transferSucceeded) StringRes.transfer_complete else StringRes.transfer_canceled
        // clearActions removes the cancel button so a finished or canceled notification offers no
        // stop action.
        val notification = notificationBuilder
            .setContentTitle(getString(message))
            .setContentText(getString(message))
            .setProgress(0, 0, false)
            .setOngoing(false)
            .setAutoCancel(true)
            .clearActions()
            .build()
        
        notificationManager.notify(2001, notification)
        
        // Close server socket and stop service
        closeServerSocket()
        // stopSelf leads to onDestroy, which releases the wake lock, shuts down the executor and
        // unregisters both receivers.
        stopSelf()
    }
    
    /**
     * Called from both stopService on the main thread and the server task's finally block. Both
     * checks keep the second call from doing anything.
     */
    private fun closeServerSocket() {
        try {
            // isInitialized covers a stop before any port was bound; isClosed skips a socket that
            // the other path already closed.
            if (::serverSocket.isInitialized && !serverSocket.isClosed) {
                serverSocket.close()
            }
        } catch (e: Exception) {
            AppUtils.logTagged("FileReceiveForegroundService", "Error closing server socket: ${e.message}")
            e.printStackTrace()
        }
    }
}
