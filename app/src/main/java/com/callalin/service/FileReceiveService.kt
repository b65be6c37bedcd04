/*
 * Opens a listening TCP socket and hands each accepted connection to a ReceiveTask on a
 * five-thread pool. onHandleIntent first resets ReceiveTask's shared received and finished
 * counters. It then tries ports downward from a random start until one binds, and broadcasts the
 * bound port. Connections are accepted while the companion flag running stays true, and only the
 * first one triggers a connected broadcast. Any escaping exception closes the socket if it exists
 * and broadcasts error code -1015 with a message picked by exception type.
 */
package com.callalin.service

import android.app.IntentService
import android.content.Intent
import com.callalin.task.ReceiveTask
import common.AppUtils
import app.resources.StringRes
import java.io.IOException
import java.net.ConnectException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class FileReceiveService : IntentService("") {
    private lateinit var serverSocket: ServerSocket
    /**
     * At most five ReceiveTasks run at once, and later connections wait in the pool's queue.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(5)
    private fun closeServerSocket() {
        if (!serverSocket.isClosed) {
            serverSocket.close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops new submissions but lets tasks already queued finish.
        executor.shutdown()
        AppUtils.log("FileReceiveService", "onDestroy")
    }

    override fun onHandleIntent(intent: Intent?) {
        running = true
        var port = AppUtils.randomInt(17145, 10000)

        AppUtils.log("FileReceiveService", AppUtils.getIpAddress(true))
        try {
            // reset taskCounter
            ReceiveTask.setReceivedCount(AtomicInteger(0))
            ReceiveTask.setFinishedCount(AtomicInteger(0))
            // A bind failure lowers the port by one and retries, so a start of 17000 that is taken
            // tries 16999 next; nothing bounds the number of retries.
            while (true) {
                try {
                    AppUtils.log("FileReceiveService", "port  =$port")
                    serverSocket = ServerSocket(port)
                    val map = HashMap<String,String?>()
                    map["server_port"]= port.toString()
                    // The port is broadcast before any accept, so the sending side can learn where
                    // to connect.
                    AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.SOCKET_OPEN",map)
                   break;
                } catch (e1: IOException) {
                    e1.printStackTrace()
                    port--
                }
            }

            var order = 0
            // running is only read after accept returns, so clearing it ends the loop only once
            // one more client connects.
            while (running) {
              // Blocking call
                val clientSocket = serverSocket.accept()
                order++
                if (order == 1) {
                    AppUtils.sendBroadcast(applicationContext, "com.callalin_gif.secret_gallery.SOCKET_CONNECTED")
                }

                val task = ReceiveTask(
                    applicationContext,
                    clientSocket
                )
                executor.execute(task)

            }
            closeServerSocket()
        } catch (e: Exception) {
            e.printStackTrace()
            // The check is needed because an exception can arrive before serverSocket was ever
            // assigned.
            if (::serverSocket.isInitialized) {
                try {
                    closeServerSocket()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }
            }
            val map = HashMap<String,String?>()
            map["error_code"]= "-1015"
            map["error_msg"]= e.message.toString()
            // Connect, timeout and unknown-host failures share one message; every other exception
            // replaces the raw message with the cancel text.
            if(e is ConnectException){
                map["error_msg"]=applicationContext.getString(StringRes.wifi_is_lost)
            }else if (e is SocketTimeoutException){
                map["error_msg"]=applicationContext.getString(StringRes.wifi_is_lost)
            } else if (e is UnknownHostException){
                map["error_msg"]=applicationContext.getString(StringRes.wifi_is_lost)
            }else{
                map["error_msg"]=applicationContext.getString(StringRes.send_cancel)
            }

            AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR",map)
        }

    }

    companion object {
        /**
         * Volatile so that a value written from another thread is seen by the accept loop.
         */
        @Volatile
        var running = false
    }
}
