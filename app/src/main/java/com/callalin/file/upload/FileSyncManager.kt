/*
 * Keeps a signed-in user's locally hidden files and folders in step with cloud storage through one
 * shared instance. Three background tasks run in turn: the first queues hidden-file rows as upload
 * records, the second pushes folders that are not yet uploaded, and the third uploads the queued
 * records one by one until none are left or a stop condition is met. File events from
 * FileRecordManager either restart that pipeline or are passed on to FileModel. The same executor
 * also runs cache deletes, local transfers and downloads into the app's image directory. Progress
 * and results are announced as local broadcasts and as record states in VaultDatabase.
 */
package com.callalin.file.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import executor.SerialExecutor

import media.AppStateStore

import com.callalin.application.SneakerApplication
import com.callalin.database.VaultDatabase
import com.callalin.database.entity.FileRecord
import com.callalin.entity.FileUploadResp
import com.callalin.file.HttpDownloadUtility
import com.callalin.file.interfaces.FileDownloadCallBack
import com.callalin.file.interfaces.FileTaskListener
import com.callalin.interfaces.file.FilePresenter
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.service.DeletedFileSyncWorker
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper

import app.crypto.KeyCipher

import cloudstorage.CloudStorageHelper

import records.FileRecordManager

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.crypto.Cipher

import app.file.FileModel

import presenter.FilePresenterFactory

import app.helper.AnalyticsUtil
import app.helper.AppUtils

import app.resources.StringRes

import app.crypto.EncryptingOutputStream

/**
 * 文件同步管理器
 * 
 */
class FileSyncManager private constructor() {

    /**
     * The single instance is built eagerly when the companion loads, so getInstance only returns
     * it and never constructs.
     */
    companion object {
        @Synchronized
        fun getInstance() = instance

        @JvmStatic
        private var instance: FileSyncManager = FileSyncManager()
    }

    /**
     * Set by startSync and cleared when the upload loop ends or gives up, or by stopSync; read by
     * isSyncing and the network receiver.
     */
    private var syncing = false
    /**
     * Failed upload attempts counted per file path, so handleUploadRetry can tell when the same
     * file keeps failing.
     */
    private val retryCounts = HashMap<String, Int>()
    private var context: Context = SneakerApplication.instance
    private var presenter: FilePresenter  =  FilePresenterFactory.create(SneakerApplication.instance)
    private val fileUploader = FileModel(presenter)
    /**
     * Download-in-progress flags keyed by fileId text; scheduleDownload sets an entry to true and
     * resets it to false in its finally block.
     */
    private val downloadingPaths = HashMap<String, Boolean>()
    /**
     * Used to post download callbacks back to the main thread, since the download work runs on
     * executor threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Routes file events either to FileModel calls or back into startSync; hiding files and
     * finding lost files need a fresh upload pass.
     */
    private val fileTaskListener = object : FileTaskListener{
        override fun onFilesUnhide(
            directoryId: String?,
            files: MutableList<HiddenFileInfo>?
        ) {
            // The !! assertions mean a null directory id or file list throws here instead of being
            // ignored.
            fileUploader.deleteHiddenFiles(directoryId!!,false,files!!)
        }

        // Deleting normal, non-hidden files leaves the cloud untouched, so there is nothing to
        // sync.
        override fun onNormalFilesDeleted(paths: MutableList<String>?) {

        }

        override fun onHiddenFilesDeleted(directoryId: String?, files: MutableList<HiddenFileInfo>?) {
            fileUploader.deleteFromTrash(false,files!!)
        }

        override fun onFilesHidden(
            directoryId: String?,
            files: MutableList<HiddenFileInfo>?
        ) {
            // Newly hidden files only exist in the hidden-file provider, so a full sync pass is
            // needed to turn them into upload records.
            startSync()
        }

        override fun onFilesMoved(
            sourceDirectoryId: String?,
            targetDirectoryId: String?,
            files: MutableList<HiddenFileInfo>?
        ) {
           fileUploader.moveHiddenFiles(sourceDirectoryId!!,targetDirectoryId!!,files)
        }

        override fun onFilesRecoverFromBin(files: MutableList<HiddenFileInfo>?) {
            fileUploader.restoreFromTrash(files!!,false)
        }

        override fun onFilesMovedToBin(
            directoryId: String?,
            files: MutableList<HiddenFileInfo>?
        ) {
            fileUploader.trashHiddenFiles(directoryId!!,files!!,false)
        }

        override fun onLostFilesFound(
            directoryId: String?,
            files: MutableList<HiddenFileInfo>?
        ) {
            startSync()
        }

    }

    /**
     * 是否正在同步
     */
    fun isSyncing(): Boolean {
        return syncing
    }

    /**
     * Only warns the user; losing the network does not change the syncing flag or stop any task.
     */
    private val networkChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            AppUtils.logTagged("FileSyncManager", "network change action "+intent?.action)
            // The toast appears only while a sync is running with auto sync enabled, so network
            // changes at other times stay silent.
            if(syncing&&CloudStorageHelper.getInstance().isAutoSync(ctx)){
                val isNetWorkGood =AppUtils.isNetworkAvailable(ctx)
                if(!isNetWorkGood){
                    AppUtils.showToastRes(ctx,StringRes.net_work_disconnected)
                }
            }
        }
    };

    init {
        // Registered once for the lifetime of the singleton, so file events reach this manager as
        // soon as it is first used.
        FileRecordManager.getInstance().addListener(fileTaskListener)
        try {
            // Registration failures are swallowed so that building the singleton never throws; the
            // only effect is that the network warning toast never appears.
            context.registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }catch (e:Exception){}
    }

    /**
     * 开始同步，当有文件需要上传时将自动进行
     */
    fun startSync() {
        // The gates run in this order; the premium, cloud-space and cellular gates still schedule
        // a deleted-file sync before returning, while the login, auto-sync and network gates
        // simply return.
        if(!UserHelper.isLoggedIn(context)) {
            AppUtils.logTagged("FileSyncManager", "not login return")
            return
        }
        if(!PremiumHelper.isSuperProValid(context)){
            AppUtils.logTagged("FileSyncManager", "super pro expire ")
            syncDeletedFiles(context)
            return
        }
        val uploader = CloudStorageHelper.getInstance()
        if (!uploader.isAutoSync(context)) {
            AppUtils.logTagged("FileSyncManager", "not auto sync")
            return
        }
        val availableStorage = uploader.getAvailableStorage(context)
        // Only an exact zero stops the run here; a small but non-zero quota is checked file by
        // file inside the upload loop.
        val cloudSpaceNotEnough = availableStorage == 0L
        if (cloudSpaceNotEnough) {
            AppUtils.logTagged("FileSyncManager", "cloud space not enough return")
            syncDeletedFiles(context)
            return
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.logTagged("FileSyncManager", "net work not good")
            return
        }
        // On cellular data, uploads go ahead only if the user has allowed syncing over cellular.
        if (AppUtils.isLteNetwork(context)&& !uploader.isAutoSyncUnderCellular(context)) {
            AppUtils.logTagged("FileSyncManager", "notisAutoSyncUnderCellular ")
            syncDeletedFiles(context)
            return
        }
        // The tasks are submitted in this order so that the records written by the first task are
        // present when the upload loop reads them.
        syncing = true
        executor.execute(hiddenFilesSyncTask)
        executor.execute(directorySyncTask)
        executor.execute(uploadTask)
    }

    /**
     * Clears the flag at once but sends the stop broadcast one second later, posted on a new
     * main-thread Handler.
     */
    fun stopSync(){
        syncing = false
        Handler(Looper.getMainLooper()).postDelayed({
            broadcastMessage("com.callalin.FILE_UPLOAD_STOP_ACTION", "")
        },1000)
    }

    /**
     * Returns true once a path has failed more than twice: the first failure stores 1, the second
     * stores 2, and on the third the count 2 is greater than 1, so an error is broadcast and
     * syncing is cleared.
     */
    private fun handleUploadRetry(uploadingRecord: FileRecord): Boolean {
        uploadingRecord.apply {
            val counts = retryCounts[filePath]
            if(counts!=null){
                if(counts>1){
                    broadcastMessage("com.callalin.FILE_UPLOAD_ERROR_ACTION", context.getString(StringRes.sync_error))
                    syncing = false
                    return true
                }
                retryCounts[filePath!!] = counts+1
            }else{
                retryCounts[filePath!!] = 1
            }
        }
        return false
    }

    private fun syncDeletedFiles(context:Context){
        // Free users get no deleted-file sync, except in debug builds.
        if(PremiumHelper.isNoPremium(context)&&!AppUtils.isDebug()){
            return
        }
        AppUtils.logTagged("FileSyncManager", "sync deleted files  ")
        DeletedFileSyncWorker.scheduleSync(context)
    }

    /**
     * 多任务并行执行的线程池
     */
    private val executor: Executor = SerialExecutor(Executors.newFixedThreadPool(5))

    /**
     * 任务1: 同步原文件记录到数据库
     */
    private val hiddenFilesSyncTask = {
        //扫描原文件后原文件被同步到上传队列中
        val allHiddenFileInfo = HiddenDBHelper.getInstance().queryLocalOnly(context.contentResolver)!!
        if(allHiddenFileInfo.isNotEmpty()){
            // Each row is patched in memory before the duplicate check, so the new record gets a
            // real size and name even when the provider row lacks them.
            allHiddenFileInfo.forEach {
                val filePath = it.path
                // File.length returns 0 when the file is missing, so a missing file still records
                // size 0.
                if(it.fileSize==0L){
                    val file = File(it.path)
                    it.fileSize = file.length()
                }
                val fileName = it.fileName
                // The name falls back to the source path's last segment first, then to the hidden
                // path's; if both are empty it stays empty.
                if(TextUtils.isEmpty(fileName)){
                    if(!TextUtils.isEmpty(it.src_path)){
                        it.fileName = File(it.src_path).name
                    }else if(!TextUtils.isEmpty(it.path)){
                        it.fileName = File(it.path).name
                    }
                }
                if(!TextUtils.isEmpty(filePath)){
                    // A record is looked up by fileId when there is one and by path otherwise, so
                    // a file is queued at most once per key.
                    val isFileExistsInDB = if(!TextUtils.isEmpty(it.fileId)){
                        VaultDatabase.transferRecordDao().queryRecordInfoByFileId(it.fileId)
                    }else{
                        VaultDatabase.transferRecordDao().queryRecordInfoByPath(filePath!!)
                    }
                    if(isFileExistsInDB==null){
                        // The record is typed UPLOAD, which matches the type the upload loop asks
                        // for, and both of its timestamps start at the current time.
                        val fileRecord = FileRecord(
                            UserHelper.getUserId(context),
                            it.destdir_id,
                            it.fileId,
                            it.fileName,
                            it.fileSize,
                            it.path,
                            0,
                            "",
                            "UPLOAD",
                            0,
                            System.currentTimeMillis(),
                            System.currentTimeMillis()
                        )
                        val fileRowId = VaultDatabase.transferRecordDao().insertRecord(fileRecord)
                        AppUtils.logTagged("FileSyncManager", "rowId $fileRowId")
                    }
                }
            }
        }
    }

    /**
     * 任务2: 同步文件夹记录到数据库
     */
    private val directorySyncTask = {
        //扫描文件夹创建删除后，文件夹被同步到云端，和更新同步状态
        val directoryList = DirectoryDao.getInstance().queryNotUploadedFolders(context.contentResolver)!!
        if(directoryList.isNotEmpty()){
            // Each folder is sent on its own; a failure only skips that folder, and the rest of
            // the list still gets uploaded.
            directoryList.forEach {
                // The !! asserts that the list holds no null entries.
                val uploadResp = fileUploader.uploadDirectory2(it!!)
                if(!uploadResp.isSuccessful){
                    AppUtils.logTagged("FileSyncManager", "${it.directoryName}uploadResp is not success ${uploadResp.message()}")
                    // return@forEach leaves only the current lambda call, so it acts as continue,
                    // not break.
                    return@forEach
                }
                // The HTTP call can succeed while the service still reports failure in its body,
                // so both layers are checked.
                val response = uploadResp.body()!!
                if(!response.isSuccess){
                    AppUtils.logTagged("FileSyncManager", "${it.directoryName}uploadResp is not success ${response.msg}")
                    return@forEach
                }
                // A missing owner id is filled from the current user before the sync state is
                // written.
                if(TextUtils.isEmpty(it.uid)){
                    it.uid = UserHelper.getUserId(context)
                }
                // The folder is marked with sync state 1 only after both checks pass; failed
                // folders stay unmarked.
                val isSyncStateUpdated = DirectoryDao.getInstance().updateDirSyncState(context.contentResolver,it.dirId,it.uid,1,false)
                AppUtils.logTagged("FileSyncManager", "${it.directoryName} update sync state $isSyncStateUpdated")
            }
        }
    }

    /**
     * 任务3:  上传文件
     */
    private val uploadTask = {
        //读取未上传到云端的文件记录,开始上传原文件
        while (true) {
            val uploader = CloudStorageHelper.getInstance()
            // Auto sync is checked again on every pass, so turning it off stops the loop before
            // the next record.
            if (!uploader.isAutoSync(context)) {
                AppUtils.logTagged("FileSyncManager", "not auto sync")
                break
            }
            // Records in states 0, 1, 2 and 4 are picked up; this loop writes 3 on success, 5 for
            // missing or empty files and 6 for oversized files, so those are not retried, while
            // state 4 failures are tried again.
            val pendingUploadRecord = VaultDatabase.transferRecordDao().getLatestRecord(intArrayOf(0, 2, 1, 2, 4), "UPLOAD")
            if (pendingUploadRecord == null) {
                syncing = false
                AppUtils.logTagged("FileSyncManager", "uploading record is null")
                broadcastMessage("com.callalin.FILE_UPLOAD_COMPLETE_ACTION", context.getString(StringRes.file_sync_completed))
                syncDeletedFiles(context)
                break
            }
            var hiddenFile:HiddenFileInfo? = null
            // The hidden-file row is looked up by path when the record has no fileId, and by
            // fileId otherwise, matching the key used when the record was queued.
            hiddenFile = if(TextUtils.isEmpty(pendingUploadRecord.fileId)){
                HiddenDBHelper.getInstance().queryByPath(context.contentResolver, pendingUploadRecord.filePath)
            }else{
                HiddenDBHelper.getInstance().queryByFileId(context.contentResolver, pendingUploadRecord.fileId)
            }
            // The hidden-file row has gone, so the record is closed with state 5 and the loop
            // moves on.
            if (hiddenFile == null) {
                AppUtils.logTagged("FileSyncManager", "file get deleted continue")
                updateRecordState(pendingUploadRecord,5, context.getString(StringRes.file_get_deleted))
                continue
            }
            val file = File(hiddenFile.path!!)
            val fileExists = AppUtils.fileExists(file)
            if (!fileExists) {
                updateRecordState(pendingUploadRecord,5, context.getString(StringRes.file_get_deleted_or_unhide))
                continue
            }
            // An empty file is treated like a deleted one, with state 5 and the same message.
            val fileZeroLength = file.length() == 0L
            if (fileZeroLength) {
                updateRecordState(pendingUploadRecord,5, context.getString(StringRes.file_get_deleted))
                continue
            }
            // uploads are limited to 2 GiB per file
            val fileLargeThanMaxSize = file.length() > 2147483648L
            // A file of 2147483649 bytes gets state 6 and is skipped; one of exactly 2147483648
            // bytes still passes.
            if (fileLargeThanMaxSize) {
                updateRecordState(pendingUploadRecord,6, context.getString(StringRes.file_exceed_max_size, AppUtils.formatFileSize(2147483648L)))
                reportUploadError(4,pendingUploadRecord.message!!)
                continue
            }
            // Unlike the size limit, running out of quota ends the whole loop, because later files
            // would fail the same way; the record keeps state 4, so it is retried on a later run.
            val fileLargeThanCloudStorage = file.length() > uploader.getAvailableStorage(context)
            if (fileLargeThanCloudStorage) {
                updateRecordState(pendingUploadRecord,4,context.getString(StringRes.cloud_space_is_not_enough))
                reportUploadError(4,pendingUploadRecord.message!!)
                broadcastMessage("com.callalin.FILE_UPLOAD_ERROR_ACTION", context.getString(StringRes.cloud_space_is_not_enough))
                syncing = false
                break
            }
            // State 1 is saved before the upload starts, so a record that is interrupted
            // mid-upload is still picked up by the state query.
            pendingUploadRecord.state = 1
            updateRecordState(pendingUploadRecord,1, "")
            val uploadResp = fileUploader.uploadFile2(hiddenFile, file)
            // A null response counts as a network failure and goes through the same three-strike
            // retry as an HTTP or service failure.
            if(uploadResp==null){
                updateRecordState(pendingUploadRecord,4,context.getString(StringRes.network_not_good))
                reportUploadError(4,pendingUploadRecord.message!!)
                // On continue, the same record is often fetched again at once, because state 4
                // matches the query; this way the retry count climbs quickly to its limit.
                val shouldBreakUpload = handleUploadRetry(pendingUploadRecord)
                if(shouldBreakUpload){
                    break
                }else{
                    AppUtils.logTagged("FileSyncManager", "uploadResp is null")
                    continue
                }
            }
            if(!uploadResp.isSuccessful){
                updateRecordState(pendingUploadRecord,4, uploadResp.message())
                reportUploadError(uploadResp.code(),uploadResp.message())
                val shouldBreakUpload = handleUploadRetry(pendingUploadRecord)
                if(shouldBreakUpload){
                    break
                }else{
                    AppUtils.logTagged("FileSyncManager", "uploadResp is not success ${uploadResp.message()}")
                    continue
                }
            }
            // The body is asserted non-null once the HTTP status is successful.
            val response = uploadResp.body()!!
            if(!response.isSuccess){
                updateRecordState(pendingUploadRecord,4, response.msg)
                reportUploadError(response.code,response.msg)
                val shouldBreakUpload = handleUploadRetry(pendingUploadRecord)
                if(shouldBreakUpload){
                    break
                }else{
                    AppUtils.logTagged("FileSyncManager", "uploadResp is not success ${response.msg}")
                    continue
                }
            }
            AnalyticsUtil.logEvent("cloud_sync_upload_success",context)
            AppUtils.logTagged("FileSyncManager", "file upload success")
            // State 3 takes the record out of the pending query before local file info is updated
            // from the response.
            updateRecordState(pendingUploadRecord,3,"")
            // The response payload is cast directly, so any other payload type throws a
            // ClassCastException on this executor thread.
            val  fileUploadResp = response.data as FileUploadResp
            fileUploader.updateFileInfoAfterUpload(fileUploadResp, file, hiddenFile)
        }
    }

    /**
     * The first argument is a response code or the fixed value 4, not a record state; both values
     * are sent as string parameters.
     */
    private fun reportUploadError(state:Int,msg:String){
        val eventParam = HashMap<String?,String?>()
        eventParam["resp_code"] = state.toString()
        eventParam["resp_msg"] = msg
        AnalyticsUtil.trackEvent("cloud_sync_upload_error",context,eventParam)
    }

    /**
     * Sent only within the app process, with the text under the "message" extra.
     */
    private fun broadcastMessage(action:String,message:String){
        val intent = Intent(action)
        intent.putExtra("message",message)
        LocalBroadcastManager.getInstance(SneakerApplication.instance).sendBroadcast(intent)
    }

    /**
     * Changes the caller's record object as well as the stored row, so later checks in the loop
     * see the new state and message.
     */
    private fun updateRecordState(pendingUploadRecord:FileRecord,newState:Int,msg:String){
        pendingUploadRecord.apply {
            state = newState
            message = msg
            updateTime = System.currentTimeMillis()
            VaultDatabase.transferRecordDao().updateRecord(pendingUploadRecord)
        }
    }

    fun scheduleCacheDelete(httpUrl:String){
        executor.execute {
            try {
                // The URL is first resolved through AppStateStore, and only URIs it reports as
                // local are deleted; any other URL is left alone.
                val parsedUri = Uri.parse(AppStateStore.resolveUrl(httpUrl,context))
                val isLocalFile = AppStateStore.isLocalUri(parsedUri)
                if(!isLocalFile){
                    return@execute
                }
                val path = parsedUri.path
                AppUtils.logTagged("FileSyncManager", "cached path $path")
                val isFileDeleted = AppUtils.deletePath(path)
                AppUtils.logTagged("FileSyncManager", "delete file success $isFileDeleted")
            }catch (e:Exception){
                AppUtils.logTagged("FileSyncManager", "delete file fail ${e.message}")
            }
        }
    }

    fun scheduleFileTransfer(fileUrl:String, hiddenFileInfo: HiddenFileInfo){
        executor.execute {
            try {
                val parsedUri = Uri.parse(fileUrl)
                val isLocalFile = AppStateStore.isLocalUri(parsedUri)
                if(!isLocalFile){
                    return@execute
                }
                val path = parsedUri.path
                AppUtils.logTagged("FileSyncManager", "cached path $path")
                val sourceFilePath = path
                val appContext = SneakerApplication.instance
                // The stored key is decrypted first; an empty result aborts before any directory
                // or file is created.
                val encryptKey = KeyCipher.getInstance().decrypt(SneakerApplication.instance,hiddenFileInfo.encryptKey)
                if(TextUtils.isEmpty(encryptKey)){
                    AppUtils.logTagged("FileSyncManager", "decryption key is null return")
                    return@execute
                }
                // The target folder is named after the file's destination directory, so a missing
                // directory row aborts the transfer.
                val directionInfo = DirectoryDao.getInstance().queryDirById(appContext.contentResolver,hiddenFileInfo.destdir_id)
                if(directionInfo==null){
                    AppUtils.logTagged("FileSyncManager", "directory info does not exist")
                    return@execute
                }
                val dirPath = "${AppUtils.getImageDir(SneakerApplication.instance)}/${directionInfo.directoryName}/"
                val dir = File(dirPath)
                if(!dir.exists()){
                    dir.mkdirs()
                }
                // The new file is named by the current time in milliseconds inside that folder.
                val newPath = "$dirPath${System.currentTimeMillis()}"
                if(!copyEncrypted(sourceFilePath!!,newPath,encryptKey!!)){
                    AppUtils.logTagged("FileSyncManager", "transfer file fail")
                    return@execute
                }
                // The stored path is switched to the new copy only after the copy succeeds; here
                // the last argument is false, whereas scheduleDownload passes true.
                val isSaved = HiddenDBHelper.getInstance().updatePathByFileId(appContext.contentResolver,newPath, hiddenFileInfo.fileId,false)
                if(isSaved){
                    AppUtils.logTagged("FileSyncManager", "success $isSaved")
                }
            }catch (e:Exception){
                AppUtils.logTagged("FileSyncManager", "transfer file fail ${e.message}")
            }
        }
    }

    /**
     * Streams the source through EncryptingOutputStream in Cipher.DECRYPT_MODE, using the key's
     * UTF-8 bytes, and returns false on any exception instead of throwing.
     */
    private fun copyEncrypted(sourceFilePath:String,newPath:String,encryptKey:String): Boolean {
        return try {
            FileInputStream(sourceFilePath).use { inputStream ->
                FileOutputStream(newPath).use { newFileWriter ->
                    val secretKey = encryptKey.toByteArray(Charsets.UTF_8)
                    val outputStream = EncryptingOutputStream(Cipher.DECRYPT_MODE,secretKey,newFileWriter)
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    // Reads in 4096-byte chunks, and writes only bytesRead bytes so that a short
                    // final chunk adds no stale buffer data.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    // use closes only the file stream, so the wrapping stream must be closed here
                    // or its own close would never run.
                    outputStream.close()
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Runs on the shared executor and reports progress, completion or an error through the
     * optional callback, always on the main thread.
     */
    fun scheduleDownload(hiddenFileInfo:HiddenFileInfo,back: FileDownloadCallBack?){
        executor.execute {
            // Files are flagged by fileId while they are in progress and reset to false once the
            // result has been handled.
            val downloadKey = "${hiddenFileInfo.fileId}"
            // A second request for a fileId that is still in progress is dropped without any
            // callback.
            val isDownloading = downloadingPaths[downloadKey]
            if(isDownloading!=null&&isDownloading){
                AppUtils.logTagged("FileSyncManager", "the file is downloading")
                return@execute
            }
            // The flag is set before the try block so that the finally block clears it on every
            // exit, including the early returns below, which post no callback.
            downloadingPaths[downloadKey] = true
            try {
                val appContext = SneakerApplication.instance
                val encryptKey = KeyCipher.getInstance().decrypt(SneakerApplication.instance,hiddenFileInfo.encryptKey)
                if(TextUtils.isEmpty(encryptKey)){
                    AppUtils.logTagged("FileSyncManager", "decryption key is null return")
                    return@execute
                }
                val directionInfo = DirectoryDao.getInstance().queryDirById(appContext.contentResolver,hiddenFileInfo.destdir_id)
                if(directionInfo==null){
                    AppUtils.logTagged("FileSyncManager", "directory info does not exist")
                    return@execute
                }
                val dirPath = "${AppUtils.getImageDir(SneakerApplication.instance)}/${directionInfo.directoryName}/"
                val dir = File(dirPath)
                if(!dir.exists()){
                    dir.mkdirs()
                }
                AppUtils.logTagged("FileSyncManager", "pathDir $dirPath")
                // As in scheduleFileTransfer, the saved file is named by the current millisecond
                // timestamp.
                val newPath = "$dirPath${System.currentTimeMillis()}"
                val resolvedUrl = AppStateStore.resolveUrl(hiddenFileInfo.url,appContext)
                val parsedUri = Uri.parse(resolvedUrl!!)
                val isFileLocal = AppStateStore.isLocalUri(parsedUri)
                // Remote URLs are downloaded with progress and the decrypted key; local URIs are
                // copied through copyEncrypted, which reports a single progress step of 100.
                val downloadSuccess = if(!isFileLocal){
                    HttpDownloadUtility.downloadFileWithProgress(hiddenFileInfo.url,newPath,encryptKey){progress->
                        mainHandler.post {
                            back?.onProgress(progress)
                        }
                    }
                }else{
                    val sourceFilePath = parsedUri.path
                    val transferSuccess = copyEncrypted(sourceFilePath!!,newPath,encryptKey!!)
                    AppUtils.logTagged("FileSyncManager", "File transfered ")
                    mainHandler.post {
                        back?.onProgress(100)
                    }
                    transferSuccess
                }
                AppUtils.logTagged("FileSyncManager", "savePath $newPath")
                AppUtils.logTagged("FileSyncManager", "downloadOrTransferSuccess $downloadSuccess")
                if(downloadSuccess){
                    // The stored path is updated before onComplete is posted, so the callback sees
                    // the new location.
                    val isSaved = HiddenDBHelper.getInstance().updatePathByFileId(appContext.contentResolver,newPath, hiddenFileInfo.fileId,true)
                    if(isSaved){
                        AppUtils.logTagged("FileSyncManager", "success $isSaved")
                    }
                    mainHandler.post {
                        back?.onComplete()
                    }
                }else{
                    // Every failure, whether reported or thrown, reaches the callback as
                    // HTTP_NOT_FOUND, with either the download error string or the exception
                    // message.
                    mainHandler.post {
                        back?.onError(HttpURLConnection.HTTP_NOT_FOUND,appContext.getString(StringRes.down_load_error))
                    }
                }
            }catch (e:Exception){
                AppUtils.logTagged("FileSyncManager", "download file fail ${e.message}")
                mainHandler.post {
                    back?.onError(HttpURLConnection.HTTP_NOT_FOUND,e.message?:"")
                }
            }finally {
                // Runs after success, failure, exceptions and early returns alike, so a later
                // request for the same fileId can go ahead.
                downloadingPaths[downloadKey] = false
            }
        }
    }

}
