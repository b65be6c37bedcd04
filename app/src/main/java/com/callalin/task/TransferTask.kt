/*
 * Runs on its own thread and sends one file to a receiver over a socket, using the
 * type-length-value packets of CommandProtocol. After start(), run() connects, sends a sync
 * packet, and requires a type-5 "SYNC_OK" reply. Then sendFile() sends the item's JSON as type 1,
 * the file content as type-2 chunks and an empty type-3 end marker. waitForConfirmation() then
 * reads one reply from the receiver. Outcomes go to TransferTracker's counters and out as
 * broadcasts. Any exception in run() ends in a common-error broadcast and a stop-service action.
 */
package com.callalin.task

import android.content.Context
import android.text.TextUtils
import app.helper.AppUtils
import app.helper.CrashReporter
import app.helper.ErrorLogHandler
import app.helper.TransferTracker
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.info.TransferInfo
import com.callalin.service.FileSendForegroundService
import com.callalin.util.GsonUtil
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.Socket

/**
 * Sends a single file to a receiver over a socket using the TLV packet protocol
 */
class TransferTask(
    private var port: Int,
    private var ipAddress: String,
    applicationContext: Context,
    private var transferInfo: TransferInfo
) : Thread(), BaseTask {
    /**
     * Written by the thread that calls start() and marked volatile, so the new thread sees the
     * value set before super.start().
     */
    @Volatile
    private var running = false
    /**
     * Stays null until run() connects; sendFile() and waitForConfirmation() dereference the
     * streams with !!, so they may only run after run() has created them.
     */
    private var socket: Socket? = null
    private var outputStream: DataOutputStream? = null
    private var inputStream: DataInputStream? = null
    /**
     * Read timeout in milliseconds used for the data phase. run() lowers it to 5000 during the
     * sync handshake and then restores it; waitForConfirmation() lowers it again.
     */
    private val socketTimeout = 20000
    /**
     * Only the application context is kept, not the context passed in, so a long-running task
     * holds no reference to a shorter-lived component.
     */
    private var context: Context = applicationContext.applicationContext
    private var buffer: ByteArray = ByteArray(1)

    companion object {}

    /**
     * Close the socket if it's open
     */
    private fun closeSocket() {
        // Exceptions are only printed, so this can be called from run()'s error path even when the
        // socket was never created or is already closed.
        try {
            AppUtils.logTagged("SendFileTask", "closeSocket")
            socket?.let {
                if (!it.isClosed) {
                    it.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Send file data to the receiver
     * @param itemInfo Information about the item to send
     */
    @Throws(IOException::class)
    private fun sendFile(itemInfo: TransferInfo) {
        // Convert item info to JSON
        val gson = GsonUtil.toJson(itemInfo)
        
        // Send item info as TlvPacket to the receiver using text protocol
        CommandProtocol.sendText(outputStream!!, 1, gson)
        
        // Get the file path
        val sourceFilePath = itemInfo.hiddenInfo.path
        AppUtils.logTagged("SendFileTask", "path = $sourceFilePath")
        
        // Check if path is empty or null
        if (TextUtils.isEmpty(sourceFilePath)) {
            // When there is no source path, the item info has already been sent, so the receiver
            // is asked to confirm before any end marker is sent.
            val fileId = itemInfo.hiddenInfo.fileId
            
            // Wait for confirmation for this file
            waitForConfirmation(fileId)

            // Send end of file marker even though no data was sent
            CommandProtocol.writePacket(outputStream!!, 3, ByteArray(0))
            return
        }
        
        // Create file object
        val file = File(sourceFilePath)
        
        // Check if file exists and is readable
        if (!file.exists() || !file.canRead()) {
            // An unreadable file sends a type-4 error instead of data, and no end marker or
            // confirmation wait follows.
            val errorMessage = "File not found or cannot be read: $sourceFilePath"
            CommandProtocol.sendText(outputStream!!, 4, errorMessage)
            // The active counter is added to the transferred counter in waitForConfirmation()'s
            // completion check, so a failed file still counts toward finishing the batch.
            TransferTracker.getActiveCount().incrementAndGet()
        } else {
            // Open file and prepare transfer
            val fileInputStream = FileInputStream(file)
            // The finally block closes the file even if a chunk write throws; the exception then
            // reaches run()'s catch.
            try {
            // Each type-2 packet may carry up to the size that CommandProtocol.writePacket allows
            // for file chunks, so the buffer size has to stay within that limit.
            val bufferSize: Int = BaseTask.getBufferSize()
            val fileBuffer = ByteArray(bufferSize)
            var bytesRead: Int
            var totalBytesSent: Long = 0
            var lastTotalBytesSent: Long = 0
            var lastSendTime = System.currentTimeMillis()
            
            // Start reading and sending the file
            while (fileInputStream.read(fileBuffer).also { bytesRead = it } != -1) {
                // Create a right-sized buffer if needed
                val chunkToSend = if (bytesRead == bufferSize) {
                    // A full read is sent directly from the reusable buffer. writePacket writes
                    // and flushes it before the next read overwrites it.
                    fileBuffer
                } else {
                    // writePacket sends the whole array and uses its size as the length field, so
                    // a short read is copied into an exact-size array. For example, with an
                    // 8192-byte buffer, a final read of 1000 bytes becomes a 1000-byte packet
                    // instead of 8192 bytes that end in leftover data.
                    val smallerBuffer = ByteArray(bytesRead)
                    System.arraycopy(fileBuffer, 0, smallerBuffer, 0, bytesRead)
                    smallerBuffer
                }
                
                // Send the file chunk as a TlvPacket
                CommandProtocol.writePacket(outputStream!!, 2, chunkToSend)

                // Update transfer statistics
                totalBytesSent += bytesRead.toLong()
                // Adds to the TransferTracker byte counter after every chunk, while totalBytesSent
                // only tracks this file.
                TransferTracker.getByteCount().addAndGet(bytesRead.toLong())

                // Send progress update every 100ms
                val currentTime = System.currentTimeMillis()
                val elapsedTime = currentTime - lastSendTime
                // Throttles progress broadcasts to at most about one per 100 ms of sending. The
                // 100 passed below is used as the divisor for the rate field.
                if (elapsedTime > 100) {
                    val fileSize = itemInfo.fileSize
                    val lastBytes = totalBytesSent - lastTotalBytesSent
                    val fileName: String = itemInfo.hiddenInfo.fileName
                    
                    // Send progress update
                    sendProgress(totalBytesSent, fileSize, lastBytes, 100, fileName)

                    // Reset timers
                    lastTotalBytesSent = totalBytesSent
                    lastSendTime = currentTime
                }
            }

            // Send final progress update
            val fileSize = itemInfo.fileSize
            // This is the time in milliseconds since the last progress broadcast, not a start
            // time. It is the divisor for the rate of the bytes sent since then.
            val startTime = System.currentTimeMillis() - lastSendTime
            val lastBytes = totalBytesSent - lastTotalBytesSent
            val fileName: String = itemInfo.hiddenInfo.fileName
            sendProgress(totalBytesSent, fileSize, lastBytes, startTime, fileName)

            // Close the file
            } finally {
                // The file is closed before the end marker is written, so a failed close skips the
                // marker and the confirmation wait.
                fileInputStream.close()
            }
            
            // Send end of file marker
            CommandProtocol.writePacket(outputStream!!, 3, ByteArray(0))

            // Wait for confirmation
            val fileId = itemInfo.hiddenInfo.fileId
            // The end marker has been flushed, so the receiver's reply to this file is the next
            // packet read.
            waitForConfirmation(fileId)
        }
    }

    
    /**
     * Send progress update to UI
     */
    private fun sendProgress(totalBytesSent: Long, fileSize: Long, lastBytes: Long, startTime: Long, fileName: String) {
        // This is an integer percentage. For example, 512000 of 1024000 bytes gives 50, sent as
        // "50%". A fileSize of 0 or less gives 0 instead of dividing by zero.
        val progress = if (fileSize > 0) {
            (totalBytesSent * 100 / fileSize)
        } else 0

        // String extras for the progress broadcast
        val progressExtras = mapOf(
            "progress" to progress.toString() + "%",
            "fileName" to fileName,
            "file_size" to fileSize.toString(),
            "bytes_transferred" to lastBytes.toString(),
            "last_bytes" to if (startTime > 0) {
                (lastBytes / startTime).toString()
            } else {
                "0"
            }
        )

        // Send the broadcast with progress info
        AppUtils.sendBroadcastWithExtras(context, "com.callalin_gif.secret_gallery.SINGLE_SEND_PROGRESS", progressExtras)
    }

    /**
     * Wait for confirmation from receiver after a file transfer
     * @param fileId The unique ID of the file being confirmed
     */
    private fun waitForConfirmation(fileId: String) {
        // The outer catch handles failures outside the read, such as setting the timeout. Every
        // failure path increments the active counter, so the batch can still reach its total.
        try {
            AppUtils.logTagged("SendFileTask", "Waiting for confirmation for file $fileId")
            // Use a shorter timeout while waiting for the confirmation
            socket?.soTimeout = 5000
            try {
                // Read the receiver's reply
                val packet = CommandProtocol.readPacket(inputStream!!)
                // Exactly one packet is read. Each branch below handles it and returns, with no
                // second read.
                if (packet.type == 5.toByte()) {
                    // Confirmation received
                    val confirmationMessage = CommandProtocol.decodeText(packet)
                    AppUtils.logTagged("SendFileTask", "Received confirmation: $confirmationMessage")

                    // Verify this is a confirmation for our file
                    if (confirmationMessage.contains("ACK:$fileId")) {
                        AppUtils.logTagged(
                            "SendFileTask",
                            "File $fileId transfer confirmed by receiver"
                        )
                        TransferTracker.getTransferredCount().incrementAndGet()
                        TransferTracker.markTransferred(context, fileId)

                        // check if all files have been sent
                        if (TransferTracker.getTransferredCount().get() + TransferTracker.getActiveCount().get() < TransferTracker.getTotalCount().get()) {
                            val progressExtras = mapOf(
                                "progress" to "${TransferTracker.getTransferredCount().get()}/${TransferTracker.getTotalCount().get()}",
                                "fileName" to transferInfo.hiddenInfo.fileName
                            )
                            // The file name comes from this task's transferInfo, which is the same
                            // item that sendFile() was given from run().
                            AppUtils.sendBroadcastWithExtras(context, "com.callalin_gif.secret_gallery.SEND_PROGRESS", progressExtras)
                        } else {
                            TransferTracker.resetTransfers(context)
                            AppUtils.sendLocalBroadcastAction(context, "com.callalin_gif.secret_gallery.SEND_SUCCESS")
                        }
                    } else {
                        // Received confirmation but it doesn't match our file
                        AppUtils.logTagged(
                            "SendFileTask",
                            "Invalid confirmation received for file $fileId"
                        )
                        TransferTracker.getActiveCount().incrementAndGet()
                    }
                } else if (packet.type == 7.toByte()) {
                    // Receiver is checking sync
                    if (CommandProtocol.isSyncPacket(packet)) {
                        // Answers the receiver's sync with the same "SYNC_OK" text that run()
                        // expects. This branch changes no TransferTracker counter.
                        AppUtils.logTagged(
                            "SendFileTask",
                            "Received valid sync packet from receiver"
                        )
                        // Send sync confirmation back
                        CommandProtocol.sendText(
                            outputStream!!,
                            5,
                            "SYNC_OK"
                        )
                    } else {
                        AppUtils.logTagged(
                            "SendFileTask",
                            "Received invalid sync packet from receiver"
                        )
                        // Send error
                        CommandProtocol.sendText(outputStream!!, 4, "Invalid sync packet")
                    }
                } else if (packet.type == 4.toByte()) {
                    // Error received from receiver
                    val errorMessage = CommandProtocol.decodeText(packet)
                    AppUtils.logTagged(
                        "SendFileTask",
                        "Received error from receiver: $errorMessage"
                    )
                    // An error from the receiver is counted like any other failed confirmation.
                    TransferTracker.getActiveCount().incrementAndGet()
                } else {
                    // Unexpected packet type
                    AppUtils.logTagged(
                        "SendFileTask",
                        "Received unexpected packet type: " + packet.type.toInt()
                    )
                    TransferTracker.getActiveCount().incrementAndGet()
                }
            } catch (e: Exception) {
                AppUtils.logTagged(
                    "SendFileTask",
                    "No confirmation received for file $fileId: " + e.message
                )
                // Timeouts and malformed packets, including the IOException wrapping from
                // readPacket, end here rather than aborting run().
                TransferTracker.getActiveCount().incrementAndGet()
                AppUtils.printIfDebug(e)

                CrashReporter.logException(e)
            }
        } catch (e: Exception) {
            // Don't fail the whole transfer if confirmation fails
            AppUtils.logTagged("SendFileTask", "Error waiting for confirmation: " + e.message)
            TransferTracker.getActiveCount().incrementAndGet()
            CrashReporter.logException(e)
        }
    }



    override fun parseHeader() {

    }

    override fun parseBody() {
    }

    override fun run() {
        try {
            // Returns before opening any socket, so nothing is sent or broadcast when the
            // foreground service is not running.
            if (!FileSendForegroundService.isServiceRunning()) {
                AppUtils.logTagged("SendFileTask", "service not running, returning")
                return
            }

            try {
                AppUtils.logTagged("SendFileTask", "trying to connect to server")
                // This constructor resolves the address and connects before returning; any failure
                // goes to the catch below.
                socket = Socket(ipAddress, port)
                AppUtils.logTagged("SendFileTask", "connect successfully")
            } catch (e: Exception) {
                // Waits 200 ms, logs, and rethrows, so a connection failure still reaches run()'s
                // outer catch.
                sleep(200)
                AppUtils.logTagged("SendFileTask", "connect error, retry: " + 1 + "/5")
                throw e
            }

            // Sets the read timeout before any reads; otherwise a read could block without limit.
            socket!!.soTimeout = socketTimeout
            AppUtils.logTagged("SendFileTask", "start to send file")

            outputStream = DataOutputStream(socket!!.outputStream)
            inputStream = DataInputStream(socket!!.inputStream)

            // Send sync packet to ensure protocol synchronization
            AppUtils.logTagged("SendFileTask", "Sending sync packet to ensure protocol synchronization")
            // The sync packet must be the first packet on the stream, before the handshake read
            // below.
            CommandProtocol.sendSync(outputStream!!)

            // Wait for sync confirmation from receiver
            AppUtils.logTagged("SendFileTask", "Waiting for sync confirmation from receiver")
            socket?.soTimeout = 5000 // 5 seconds timeout for sync confirmation
            // Nothing else may be read first: the reply must be type 5 with exactly the text
            // "SYNC_OK", or the transfer aborts.
            val syncConfirmPacket = CommandProtocol.readPacket(inputStream!!)
            if (syncConfirmPacket.type != 5.toByte() || CommandProtocol.decodeText(syncConfirmPacket) != "SYNC_OK") {
                throw IOException("Protocol synchronization failed - received unexpected response")
            }
            AppUtils.logTagged("SendFileTask", "Protocol synchronization confirmed")

            // Restores the 20-second timeout for the file phase after the 5-second handshake
            // limit.
            socket?.soTimeout = socketTimeout

            sendFile(transferInfo)

            // The streams are closed before the socket. closeSocket() then finds the socket
            // already closed and does not close it again.
            outputStream?.close()
            inputStream?.close()
            closeSocket()
        } catch (e: Exception) {
            // Closes the socket first, then logs and reports, so the connection is released even
            // if reporting fails.
            closeSocket()
            CrashReporter.logException(e)
            AppUtils.printIfDebug(e)
            
            // Report the exception with the connection details
            val extraInfo = mapOf(
                "IPAddress" to ipAddress,
                "Port" to port.toString(),
                "FileName" to (transferInfo.hiddenInfo.fileName ?: "Unknown")
            )
            // Adds the target address, port and file name to the captured exception. A null file
            // name is replaced with "Unknown".
            ErrorLogHandler.captureException(context, e, "SEND_FILE", extraInfo, false)

            val commonErrorExtras = HashMap<String, String>()
            // Every failure in run() reports the same error code and message, whatever the cause.
            commonErrorExtras["error_code"] = "-1015"
            commonErrorExtras["error_msg"] = SneakerApplication.instance.getString(StringRes.transfer_failed)
            commonErrorExtras.put("HAS_ERROR_LOG", "true")
            AppUtils.sendBroadcastWithExtras(context, "com.callalin_gif.secret_gallery.COMMON_ERROR", commonErrorExtras)
            AppUtils.logTagged("SendFileTask", "send file error")
            // Each failed task sends this stop action to stop the sending service.
            AppUtils.sendLocalBroadcastAction(context, "com.callalin.service.ACTION_STOP_SERVICE")
        }
    }

    /**
     * Sets the flag before super.start(), so the flag is already true when run() begins on the new
     * thread.
     */
    override fun start() {
        running = true
        super.start()
    }

}
