/*
 * Serves one socket connection, receiving at most one file or metadata-only entry per connection.
 * run() wraps the socket in data streams, then processPackets() reads CommandProtocol packets in a
 * loop and branches on the type byte: sync handshake, file header, data chunk, completion, cancel
 * or sender error. A header either records a path-less entry at once or opens a uniquely named
 * file in the image directory. Data chunks are appended until completion, when saveHiddenInfo()
 * stores the directory and file rows and sendConfirmation() acknowledges the file id. Progress
 * counters live in the companion, so all receiving threads share them, and run() closes the
 * streams and socket on every exit path.
 */
package com.callalin.task

import android.content.Context
import android.text.TextUtils
import app.helper.AppUtils
import app.helper.ErrorLogHandler
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.info.TransferInfo
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.service.FileReceiveForegroundService
import com.callalin.util.GsonUtil
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger

/**
 * Owns the socket for its whole life: run() closes it whether the transfer succeeds, fails or
 * never starts.
 */
class FileReceiveThread(applicationContext: Context, socket: Socket) :
    Thread(), BaseTask {
    companion object {
        /**
         * Both counters are companion fields shared by every instance; notifyProgress() adds them
         * to decide between a progress update and the success broadcast.
         */
        private var receivedCount = AtomicInteger(0)
        private var errorCount = AtomicInteger(0)
        const val MAX_RETRIES = 8
    }

    /**
     * Keeps only the application-level context, so the thread holds no shorter-lived context while
     * it runs.
     */
    private val context: Context = applicationContext.applicationContext
    private val socket: Socket = socket
    /**
     * Both stay null until run() opens them, and the packet and confirmation code dereference them
     * with !!, so they must only be used after run() has set them.
     */
    private var input: DataInputStream? = null
    private var output: DataOutputStream? = null


    /**
     * Makes sure the directory row exists and is active before upserting the file row; a false
     * result means the file entry is not recorded, either because the directory insert failed or
     * the upsert did.
     */
    private fun saveHiddenInfo(directoryInfo: DirectoryInfo, hiddenInfo: HiddenFileInfo, isEnding: Boolean): Boolean {
        AppUtils.logTagged("ReceiveFileThread", "hidden info $hiddenInfo")
        val rootDirId = directoryInfo.dirId
        if (!DirectoryDao.getInstance().dirExists(context.contentResolver, rootDirId)) {
            AppUtils.logTagged("ReceiveFileThread", "insert new directory $directoryInfo")
            val insertDirSuccess = DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, directoryInfo, true)
            AppUtils.logTagged(
                "ReceiveFileThread",
                "insert success $insertDirSuccess"
            )
            // Leaving here skips the file upsert and the change notification.
            if (!insertDirSuccess) {
                return false
            }
        } else {
            AppUtils.logTagged("ReceiveFileThread", "update directory $directoryInfo")
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, directoryInfo, true)
            // An existing directory may still be flagged deleted; it is switched back to active so
            // the new file belongs to a live directory.
            if (DirectoryDao.getInstance().isDirDeleted(context.contentResolver, rootDirId)) {
                AppUtils.logTagged("ReceiveFileThread", "recovery directory $directoryInfo")
                DirectoryDao.getInstance().markDirectoryActive(context.contentResolver, rootDirId, true)
            }
        }
        val result = HiddenDBHelper.getInstance().upsert(context.contentResolver, hiddenInfo, true)
        AppUtils.logTagged(
            "ReceiveFileThread", "insert hidden info result $result"
        )
        if (result) {
            // Cover and count are refreshed only when the file row was actually written.
            DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.contentResolver, rootDirId)
        }
        // Observers are notified even when the upsert failed.
        DirectoryDao.getInstance().notifyDirectoryChanged(context.contentResolver)

        return result
    }
    
    /**
     * The locals persist across packets: outputStream/outputFile describe the file being written
     * for the current header, and a non-null outputFile marks bytes that are deleted if the
     * transfer fails.
     */
    private fun processPackets() {
        var outputStream: FileOutputStream? = null
        var outputFile: File? = null
        var transferInfo: TransferInfo? = null
        
        try {
        // Leaves only by return or by an exception; sync and header packets with a path, data
        // chunks and unknown types all continue the loop.
        while (true) {
            val packet = CommandProtocol.readPacket(input!!)
            
            when (packet.type.toInt()) {
                // sync
                7 -> {
                    AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Received sync packet")
                    // A valid sync is answered with a type-5 "SYNC_OK" and reading continues; an
                    // invalid one gets a type-4 reply and ends the connection.
                    if (CommandProtocol.isSyncPacket(packet)) {
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Sync packet validated successfully")
                        CommandProtocol.sendText(output!!, 5.toByte(), "SYNC_OK")
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Sync confirmation sent")
                    } else {
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Invalid sync packet received")
                        CommandProtocol.sendText(output!!, 4.toByte(), "Invalid sync packet")
                        return
                    }
                }
                
                // file header
                1 -> {
                    // A second header on the same connection discards the half-written file from
                    // the previous one.
                    outputStream?.close()
                    outputFile?.delete()
                    val jsonHeader = CommandProtocol.decodeText(packet)
                    AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Received FILE_HEADER JSON: $jsonHeader")
                    // Malformed JSON throws here and reaches the catch below, which rethrows it to
                    // run().
                    transferInfo = GsonUtil.fromJson(jsonHeader, TransferInfo::class.java)
                    AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Parsed file info - fileName: ${transferInfo.hiddenInfo.fileName}, fileId: ${transferInfo.hiddenInfo.fileId}, path: ${transferInfo.hiddenInfo.path}, offset: ${transferInfo.offset}")
                    
                    // Set receiverCount to the offset value when resuming transfer
                    // The offset indicates how many files have already been received
                    receivedCount = AtomicInteger(transferInfo.offset)
                    AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Set receiverCount to offset: ${transferInfo.offset} for resuming transfer")
                    
                    // An empty path means no bytes follow: only the metadata is stored,
                    // acknowledged on success, and the connection ends without an ACK if the save
                    // failed.
                    if (TextUtils.isEmpty(transferInfo.hiddenInfo.path)) {
                        val success = saveHiddenInfo(transferInfo.directoryInfo, transferInfo.hiddenInfo, receivedCount.get() == transferInfo.allFileCount)
                        if (success) {
                            receivedCount.incrementAndGet()
                            notifyProgress(transferInfo.allFileCount)
                        }
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: About to send confirmation for cloud file ${transferInfo.hiddenInfo.fileName} (${transferInfo.hiddenInfo.fileId})")
                        if (success) {
                            sendConfirmation(transferInfo.hiddenInfo.fileId)
                        }
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Cloud file confirmation sent, total completed: ${receivedCount.get()}/${transferInfo.allFileCount}")
                        
                        // Gracefully close connection after confirmation
                        Thread.sleep(100)
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Gracefully closing connection after cloud file confirmation")
                        return
                    } else {
                        // The trailing separator lets the file name be appended by plain string
                        // concatenation.
                        val folder = AppUtils.getImageDir(SneakerApplication.instance) + File.separator
                        val saveDir = File(folder)
                        if (!saveDir.exists()) {
                            // Only a failed mkdirs() aborts: the error is broadcast locally with
                            // code -1021 and reported to the sender as a type-4 packet.
                            if (!saveDir.mkdirs()) {
                                val msg = context.getString(StringRes.target_file_missing)
                                AppUtils.sendBroadcastWithExtras(
                                    context, "com.callalin_gif.secret_gallery.COMMON_ERROR", 
                                    BaseTask.buildErrorMap("-1021", msg)
                                )
                                CommandProtocol.sendText(output!!, 4.toByte(), "Failed to create destination directory")
                                return
                            }
                        }
                        
                        val restorePath = AppUtils.getFileName(transferInfo.hiddenInfo.path)
                        var saveFile = File(folder + restorePath)
                        
                        // A taken name gets the current milliseconds prefixed, e.g. "a.jpg"
                        // becomes "<millis>a.jpg"; the loop repeats until an unused name is found.
                        while (saveFile.exists()) {
                            saveFile = File("$folder${System.currentTimeMillis()}${restorePath}")
                        }
                        
                        outputFile = saveFile
                        // outputFile is set before the stream opens, so any later failure can
                        // delete the partly written file.
                        outputStream = FileOutputStream(outputFile.absolutePath)
                    }
                }
                
                // file data
                2 -> {
                    // Data is accepted only after a header has opened a file; otherwise the sender
                    // gets a type-4 error and the connection ends.
                    if (outputStream == null) {
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Received file data before header!")
                        CommandProtocol.sendText(output!!, 4.toByte(), "Received data before header")
                        return
                    }
                    
                    val data = packet.data
                    AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Received file data chunk: ${data.size} bytes")
                    // Chunks are appended in arrival order with no size check; the file's length
                    // is whatever the sender streamed before completion.
                    outputStream.write(data)
                }
                
                // file complete
                3 -> {
                    AppUtils.logTagged("ReceiveFileThread", "File transfer complete")
                    outputStream?.flush()
                    outputStream?.close()
                    
                    if (transferInfo != null && outputFile != null) {
                        val path = outputFile.absolutePath
                        transferInfo.hiddenInfo.path = path
                        
                        // When the sender gave no source path, one is built from the camera
                        // directory, the saved file name and the format; if getFileName returned
                        // "x" and format is "png", it becomes "<camera dir>/x.png".
                        if (TextUtils.isEmpty(transferInfo.hiddenInfo.src_path)) {
                            val fileName = AppUtils.getFileName(path)
                            val folder = AppUtils.getCameraDirectory(SneakerApplication.instance)
                            val sourcePath = folder + File.separator + fileName + "." + transferInfo.hiddenInfo.format
                            transferInfo.hiddenInfo.src_path = sourcePath
                        }
                        
                        // The count is tested with +1 because this file has not been counted yet.
                        val saved = saveHiddenInfo(transferInfo.directoryInfo, transferInfo.hiddenInfo, receivedCount.get() + 1 == transferInfo.allFileCount)
                        // This return skips the catch block, so the written file stays on disk,
                        // and no ACK is sent.
                        if (!saved) {
                            return
                        }
                        // Recorded now, so a later failure must not delete it.
                        outputFile = null
                        
                        // The count rises only after the rows are stored, so progress reflects
                        // recorded files.
                        receivedCount.incrementAndGet()
                        notifyProgress(transferInfo.allFileCount)
                        
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: About to send confirmation for ${transferInfo.hiddenInfo.fileName} (${transferInfo.hiddenInfo.fileId})")
                        sendConfirmation(transferInfo.hiddenInfo.fileId)
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Confirmation sent for ${transferInfo.hiddenInfo.fileName}, total completed: ${receivedCount.get()}/${transferInfo.allFileCount}")
                        
                        // Gracefully close connection after confirmation
                        Thread.sleep(100)
                        AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Gracefully closing connection after confirmation")
                    }
                    return
                }
                
                // cancel
                6 -> {
                    // Cancel deletes any partial file, tells local listeners, and replies with a
                    // type-5 "CANCEL_ACK" before ending.
                    AppUtils.logTagged("ReceiveFileThread", "Received cancel command")
                    outputStream?.close()
                    outputFile?.delete()
                    AppUtils.sendLocalBroadcastAction(context, "com.callalin.RECEIVE_CANCEL_COMMAND_ACTION")
                    CommandProtocol.sendText(output!!, 5.toByte(), "CANCEL_ACK")
                    return
                }
                
                // error
                4 -> {
                    // A sender error discards the partial file and is counted in errorCount, which
                    // notifyProgress() treats as a finished file.
                    val errorMsg = CommandProtocol.decodeText(packet)
                    AppUtils.logTagged("ReceiveFileThread", "Received error from sender: $errorMsg")
                    outputStream?.close()
                    outputFile?.delete()
                    AppUtils.sendBroadcastWithExtras(
                        context, "com.callalin_gif.secret_gallery.COMMON_ERROR", 
                        BaseTask.buildErrorMap("-1015", "Error from sender: $errorMsg")
                    )
                    errorCount.incrementAndGet()
                    return
                }
                
                else -> {
                    AppUtils.logTagged("ReceiveFileThread", "Received unknown packet type: ${packet.type}")
                }
            }
        }
        } catch (e: Exception) {
            outputStream?.close()
            outputFile?.delete()
            throw e
        } finally {
            // Also runs after the catch branch; closing an already closed FileOutputStream has no
            // further effect.
            outputStream?.close()
        }
    }
    
    /**
     * Sends "ACK:<fileId>" as a type-5 text packet; send failures are only logged, so the stored
     * record remains and the caller carries on.
     */
    private fun sendConfirmation(fileId: String) {
        try {
            AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Start sending confirmation")
            val confirmation = "ACK:$fileId"
            AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Sending confirmation: $confirmation")
            CommandProtocol.sendText(output!!, 5.toByte(), confirmation)
            AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Confirmation sent for file $fileId")
        } catch (e: Exception) {
            AppUtils.logTagged("ReceiveFileThread", "ANDROID SERVER: Failed to send confirmation: ${e.message}")
            e.printStackTrace()
        }
    }
    
    /**
     * With 3 received, 1 error and a total of 5, this sends the progress string "3/5"; once
     * received plus errors reach 5, it sends the local success action instead.
     */
    private fun notifyProgress(allFileCount: Int) {
        if (receivedCount.get() + errorCount.get() < allFileCount) {
            AppUtils.sendBroadcastWithExtra(
                context, "com.callalin_gif.secret_gallery.RECEIVE_PROGRESS",
                "progress",
                "${receivedCount}/${allFileCount}"
            )
        } else {
            AppUtils.logTagged("ReceiveFileThread", "Sending Receive Success Action")
            AppUtils.sendLocalBroadcastAction(context, "com.callalin_gif.secret_gallery.RECEIVE_SUCCESS")
        }
    }

    /**
     * Both overrides only delegate to the interface's empty defaults.
     */
    override fun parseBody() {
        super.parseBody()
    }

    override fun parseHeader() {
        super.parseHeader()
    }

    override fun run() {
        try {
            // Returning here still runs the finally block, so the socket is closed without reading
            // anything.
            if (!FileReceiveForegroundService.isServiceRunning()) {
                AppUtils.logTagged("ReceiveFileThread", "returning")
                return
            }
            
            input = DataInputStream(socket.getInputStream())
            output = DataOutputStream(socket.getOutputStream())
            
            processPackets()
            
        } catch (e: Exception) {
            ErrorLogHandler.captureException(
                context, e,
                errorType = "RECEIVE_FILE",
                additionalInfo = mapOf(
                    "Socket" to (socket.remoteSocketAddress?.toString() ?: "Unknown")
                ),
                showDialog = false
            )
            
            val msg = context.getString(StringRes.transfer_failed)
            val bundleMap = BaseTask.buildErrorMap("-1015", msg).toMutableMap()
            bundleMap["HAS_ERROR_LOG"] = "true"
            AppUtils.sendBroadcastWithExtras(context, "com.callalin_gif.secret_gallery.COMMON_ERROR", bundleMap)
        } finally {
            AppUtils.logTagged("ReceiveFileThread", "doing finally")
            
            // Runs on every exit, including the early return and the normal end after one file.
            input?.close()
            output?.close()
            socket.close()
        }
    }
}
