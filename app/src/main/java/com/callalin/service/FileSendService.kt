/*
 * Loads hidden file records page by page, 100 at a time, and queues one SendTask per file on a
 * single-thread executor, so files go out one after another to the intent's address and port. It
 * first resets SendTask's shared sent and finished counters and sets the total counter to the
 * DAO's count. Each file's directory gets its password from PasswordUtils when the stored one is
 * empty, and isLocked follows from whether any password was found. Paging stops on an empty page
 * or when the companion flag sending is cleared; a total of zero broadcasts error -1018 and
 * returns.
 */
package com.callalin.service

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import com.callalin.info.TransferInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.task.BaseTask
import com.callalin.task.SendTask
import common.AppUtils
import common.PasswordUtils
import dao.DirectoryDao
import dao.HiddenFileDao
import app.resources.StringRes
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class FileSendService : IntentService("") {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val batchSize = 100

    /**
     * page persists in the instance and is advanced by each loop pass.
     */
    private var page = 1
    private var port = 0
    private var ipAddress = ""

    private fun loadFiles(): List<HiddenFileInfo> {
        return HiddenFileDao.getInstance().getHiddenFiles(applicationContext.contentResolver, page, batchSize)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends already queued still run after shutdown.
        executor.shutdown()
        AppUtils.log("FileSendService", "onDestroy")
    }

    override fun onHandleIntent(intent: Intent?) {
        sending = true

        // Both the intent and the ip_address extra must be present, or !! throws; a missing port
        // extra gives 0.
        ipAddress = intent!!.getStringExtra("ip_address")!!
        port = intent.getIntExtra("port", 0)

        val total = HiddenFileDao.getInstance().getCount(applicationContext.contentResolver)
        if (total == 0) {
            AppUtils.sendBroadcastWithExtras(applicationContext, "com.callalin_gif.secret_gallery.COMMON_ERROR", BaseTask.buildErrorMap("-1018",applicationContext.getString(StringRes.no_file_to_transfer)))
            return
        }
        SendTask.setSentCount(AtomicInteger(0))
        SendTask.setFinishedCount(AtomicInteger(0))
        SendTask.setTotalCount(AtomicInteger(total))

        var files = loadFiles()

        while (sending) {
            for (hiddenFileInfo in files) {
                val directoryInfo = DirectoryDao.getInstance()
                    .getDirectory(applicationContext.contentResolver, hiddenFileInfo.destdir_id)

                if (TextUtils.isEmpty(directoryInfo.dirPassword)) {
                    val password =
                        PasswordUtils.getDirPassword(directoryInfo.dirId, applicationContext)

                    if (!TextUtils.isEmpty(password)) {
                        directoryInfo.dirPassword = password
                    }
                }
                // Locked when either the stored or the fetched password is non-empty.
                directoryInfo.isLocked = !TextUtils.isEmpty(directoryInfo.dirPassword)

                val transferFileInfo = TransferInfo(total, hiddenFileInfo, directoryInfo)
                // A path means the size is read from disk; otherwise the recorded size is used.
                if (!TextUtils.isEmpty(hiddenFileInfo.path)) {

                    transferFileInfo.fileSize = File(hiddenFileInfo.path).length()
                } else {
                    transferFileInfo.fileSize = hiddenFileInfo.fileSize
                }

                val task = SendTask(port, ipAddress, applicationContext,  transferFileInfo)

                executor.execute(task)
            }
            // An empty page queues nothing and ends the loop; with 250 files, pages 1 to 3 hold
            // 100, 100 and 50, and page 4 comes back empty.
            if (files.isEmpty()) {
                AppUtils.log("FileSendService", "all file add to task")
                break
            }
            page++
            files = loadFiles()
            // sending is only rechecked here, between pages, so clearing it stops further queuing
            // but not tasks already queued.
            Thread.sleep(1000)
        }


    }




    companion object {
        @Volatile
        var sending = false
    }
}
