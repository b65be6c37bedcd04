/*
 * Connects the file screens to the presenter, the local hidden-file database and the cloud API.
 * Local tasks (hide, unhide, export, save, move, trash) start on the presenter and resolve through
 * awaitLiveData, while server changes go out as enqueued calls whose callbacks only log. Uploads
 * run synchronously: buildUploadRequest fills the metadata, uploadFile2 sends the file with an
 * optional thumbnail, and progress flows from uploadCallbacks to a record update and a local
 * broadcast. Server file lists are converted by toHiddenFileInfo and written to the database on
 * executor, so callers see them only through that database.
 */
package app.file

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import copy.CopyMode
import app.error.StorageException
import app.helper.AppUtils
import app.helper.MmkvPrefs

import com.callalin.application.SneakerApplication
import com.callalin.database.VaultDatabase
import com.callalin.entity.CloudFileInfo
import com.callalin.entity.FileUploadResp
import com.callalin.entity.request.AddDirectoryRequest
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.request.DeleteFileRequest
import com.callalin.entity.request.DeleteTrashFileRequest
import com.callalin.entity.request.FileListRequest
import com.callalin.entity.request.MoveFileRequest
import com.callalin.entity.request.PagingApiRequest
import com.callalin.entity.request.TrashFileRequest
import com.callalin.entity.request.UnTrashFileRequest
import com.callalin.entity.request.UploadFileRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.file.interfaces.FileDownloadCallBack
import com.callalin.file.upload.FileSyncManager
import com.callalin.info.CopyInfo
import com.callalin.info.MediaFileInfo
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.interfaces.ProcessListenerAdapter
import com.callalin.interfaces.file.FilePresenter
import com.callalin.lock.app.AppLockManager
import com.callalin.network.ProgressRequestBody
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.GsonUtil
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

import network.ApiClient

import java.io.File
import java.net.URLEncoder
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * Turns presenter and service callbacks into Result values posted to LiveData, so coroutine blocks
 * can wait on one outcome per operation.
 * Bridges the presenter's callback APIs to suspend functions by waiting on a one-shot LiveData,
 * and sends server requests through ApiClient. The paging state below is shared by loadFileList
 * and loadTrashFileList, so interleaving the two moves each other's page.
 */
class FileModel(private val filePresenter: FilePresenter) {
    companion object {
        const val LIMIT = 8
    }
    /**
     * Three worker threads for local database writes (syncBatch), so network callbacks return
     * without waiting on the database.
     */
    val executor: Executor = Executors.newFixedThreadPool(3)
    /**
     * One worker thread for progress record writes, so they run one at a time and in order.
     */
    private val progressExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Process-wide application object; its content resolver serves database calls when no Context
     * is given, and CopyInfo messages are resolved against it.
     */
    val application: Application = SneakerApplication.instance
    /**
     * One instance serves both the file part and the thumbnail part of every upload, so both
     * report through the same handlers.
     */
    private val uploadCallbacks: ProgressRequestBody.UploadCallbacks =
        object : ProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(
                filePath: String,
                percent: Int
            ) {
                AppUtils.logTagged(
                    "FileModel",
                    "path $filePath upload progress percent =$percent"
                )
                // Progress is dropped whenever the sync manager is not syncing, so neither the
                // transfer record nor the broadcast moves for uploads made outside a sync.
                if (!FileSyncManager.getInstance().isSyncing()) {
                    return
                }
                // The record write is queued on progressExecutor, while the broadcast goes out at
                // once on the calling thread.
                onUploadProgress(filePath, percent)
                broadcastUploadProgress(filePath, percent)
            }

            // Upload errors are ignored here; failures show up in uploadFile2's response or in the
            // exception it catches.
            override fun onError() {}
            override fun onFinish() {
                AppUtils.logTagged("FileModel", "onFinish")
            }
        }
    /**
     * Page size for both server list loaders; in loadFileList a page shorter than this marks the
     * last one.
     */
    val pageSize = 100
    /**
     * Items covered by the pages requested so far, e.g. pageIndex 3 gives 3 * 100 = 300, whether
     * or not those pages came back full or at all.
     */
    val loadedCount: Int
        get() = pageIndex * pageSize
    /**
     * Starts at 1; both loaders reset it to 1 on a fresh load and increment it before sending on
     * loadMore.
     */
    private var pageIndex = 1
    /**
     * Set by loadFileList's response handler and cleared on its fresh load; loadTrashFileList
     * neither reads nor writes it.
     */
    private var isLastPage = false
    /**
     * Runs on progressExecutor. It looks the transfer record up by path: with no record the
     * percent is dropped, otherwise progress and update time are saved.
     */
    private fun updateRecordProgress(
        path: String,
        percent: Int
    ) {
        val record = VaultDatabase.transferRecordDao().queryRecordInfoByPath(path)
        if (record != null) {
            record.progress = percent.toLong()
            record.updateTime = System.currentTimeMillis()
            VaultDatabase.transferRecordDao().updateRecord(record)
        }
    }

    /**
     * Copies a server record field by field into a local HiddenFileInfo. Created and update times
     * arrive as date strings and are stored as millisecond strings parsed with the
     * second-precision format. Both directory and src_dir take the server's source dir, and mode
     * is the lock manager's current mode rather than a server value.
     */
    private fun toHiddenFileInfo(remoteInfo: CloudFileInfo): HiddenFileInfo {
        val fileInfo = HiddenFileInfo()
        fileInfo.setCreated_time(
            AppUtils.parseDateToMillis(
                remoteInfo.getCreatedTime(),
                AppUtils.secondDateFormat
            ).toString()
        )
        fileInfo.setDestdir_id(remoteInfo.getDirId())
        fileInfo.setDirectory(remoteInfo.getSrcDir())
        fileInfo.setFileId(remoteInfo.getFileId())
        fileInfo.setFileName(remoteInfo.getFileName())
        fileInfo.setFileSize(remoteInfo.getFileSize())
        fileInfo.setFormat(remoteInfo.getFormat())
        fileInfo.setEncrypted(remoteInfo.isEncrypted())
        fileInfo.setMd5(remoteInfo.getMd5())
        fileInfo.setSrc_dir(remoteInfo.getSrcDir())
        fileInfo.setSrc_path(remoteInfo.getSrcPath())
        fileInfo.setState(remoteInfo.getState())
        fileInfo.setThumbUrl(remoteInfo.getThumbnailUrl())
        fileInfo.setType(remoteInfo.getType())
        fileInfo.setUid(remoteInfo.getUid())
        fileInfo.setUpdate_time(
            AppUtils.parseDateToMillis(
                remoteInfo.getUpdateTime(),
                AppUtils.secondDateFormat
            ).toString()
        )
        fileInfo.setUrl(remoteInfo.getUrl())
        fileInfo.setEncryptKey(remoteInfo.getEncryptedKey())
        fileInfo.mode = AppLockManager.getModeName()
        return fileInfo
    }

    /**
     * Null and empty input both return a new empty list, so response data can be passed in without
     * a null check.
     */
    private fun toHiddenFileInfoList(remoteList: MutableList<CloudFileInfo>?): MutableList<HiddenFileInfo> {
        val fileInfoList: MutableList<HiddenFileInfo> = ArrayList()
        if (AppUtils.isListEmpty(remoteList)) return fileInfoList
        if (remoteList != null) {
            for (remoteInfo in remoteList) {
                fileInfoList.add(toHiddenFileInfo(remoteInfo))
            }
        }
        return fileInfoList
    }

    // Suspends until the LiveData receives its first value.
    private suspend fun <T> awaitLiveData(data: LiveData<T>): T =
        withContext(Dispatchers.IO) {
            // Suspends until the first value. The callbacks below call postValue, as the tasks
            // report progress from their worker threads. If the presenter never calls back, the
            // caller stays suspended.
            data.asFlow().first()
        }

    /**
     * Moves files between folders through the presenter. The result is success(true) on the
     * presenter's success, whatever its flag, and success(false), not a failure, on a copy error.
     * Failure comes only from exceptions thrown while starting the task. Both handlers always
     * receive 0, not a count or progress.
     */
    suspend fun moveFilesToFolder(
        dirId: String,
        toDirId: String,
        files: List<HiddenFileInfo>,
        onSuccess: ((Int) -> Unit)?,
        onError: ((Int) -> Unit)?
    ): Result<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                // A fresh LiveData per call, so each wait sees only this task's outcome.
                val data = MutableLiveData<Result<Boolean>>()
                filePresenter.moveFileToFolder(
                    dirId,
                    toDirId,
                    files,
                    object : CopyBoolCallback(data) {
                        override fun onSuccess(success: Boolean) {
                            super.onSuccess(success)
                            data.postValue(Result.success(true))
                            if (onSuccess != null) onSuccess(0)
                        }

                        override fun onCopyError(error: Exception) {
                            data.postValue(Result.success(false))
                            if (onError != null) onError(0)
                        }
                    }
                )
                awaitLiveData(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Same flow as moveFilesToFolder, for the recycle bin: true on success, false on a copy error,
     * 0 to each handler. Here toDirId is the list of files to move.
     */
    suspend fun moveFilesToTrash(
        dirId: String,
        toDirId: List<HiddenFileInfo>,
        onSuccess: ((Int) -> Unit)?,
        onError: ((Int) -> Unit)?
    ): Result<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                val data = MutableLiveData<Result<Boolean>>()
                filePresenter.moveFileToTrash(
                    dirId,
                    toDirId,
                    object : CopyBoolCallback(data) {
                        override fun onSuccess(success: Boolean) {
                            super.onSuccess(success)
                            data.postValue(Result.success(true))
                            if (onSuccess != null) onSuccess(0)
                        }

                        override fun onCopyError(error: Exception) {
                            data.postValue(Result.success(false))
                            if (onError != null) onError(0)
                        }
                    }
                )
                awaitLiveData(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * The files in the recycle bin.
     */
    suspend fun initWithContext(context: Context?): List<HiddenFileInfo> =
        withContext(Dispatchers.IO) {
            // A null context falls back to the application's content resolver.
            HiddenDBHelper.getInstance().queryDeletedFiles((context ?: application).contentResolver)
        }

    /**
     * Overrides the page counter shared by both list loaders; the next loadMore call sends this
     * value plus one.
     */
    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    /**
     * Saves media files under path through the presenter and waits for the single outcome posted
     * by the callback below. An exception thrown while starting the task becomes a failure
     * directly.
     */
    suspend fun saveFiles(
        path: String,
        files: List<MediaFileInfo>
    ): Result<Boolean> =
        withContext(Dispatchers.IO) {
            try {
                val data = MutableLiveData<Result<Boolean>>()
                filePresenter.saveFile(
                    path,
                    files,
                    object : CopyLiveDataCallback(data) {
                        override fun onSuccess(success: Boolean) {
                            // Passes the presenter's flag through; a copy error is a failure.
                            data.postValue(Result.success(success))
                        }

                        override fun onCopyError(error: Exception) {
                            data.postValue(Result.failure(error))
                        }
                    }
                )
                awaitLiveData(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it; the
     * extras are file_path and upload_percentage.
     */
    fun broadcastUploadProgress(
        filePath: String,
        percent: Int
    ) {
        val intent = Intent("com.callalin.FILE_UPLOAD_PROGRESS_ACTION")
        intent.putExtra("file_path", filePath)
        intent.putExtra("upload_percentage", percent)
        LocalBroadcastManager.getInstance(SneakerApplication.instance).sendBroadcast(intent)
    }

    /**
     * Asks the server to move files to its trash, and returns silently when no user is logged in.
     * An empty list is still sent, with isSelectAll as given. The enqueued callback only logs, so
     * callers learn nothing of the outcome.
     */
    fun trashHiddenFiles(
        dirId: String,
        hiddenInfoList: MutableList<HiddenFileInfo>,
        isSelectAll: Boolean
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return

        val request = TrashFileRequest()
        request.dirId = dirId
        val fileIds = ArrayList<String>()
        for (h in hiddenInfoList) fileIds.add(h.fileId)
        request.fileIdList = fileIds
        request.isSelectAll = isSelectAll

        ApiClient.getService().trashFiles(request).enqueue(TrashFilesLogCallback())
    }

    fun deleteHiddenFiles(
        dirId: String,
        isSelectAll: Boolean,
        hiddenInfoList: MutableList<HiddenFileInfo>
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return
        // Unlike trashHiddenFiles, an empty list sends nothing, even when isSelectAll is set.
        if (AppUtils.isListEmpty(hiddenInfoList)) return

        val request = DeleteFileRequest()
        request.isSelectAll = isSelectAll
        request.dirId = dirId
        val fileIds = ArrayList<String>()
        for (h in hiddenInfoList) fileIds.add(h.fileId)
        request.fileIdList = fileIds

        ApiClient.getService().deleteFilesFromDirectory(request).enqueue(UnhideFileCallback())
    }

    /**
     * Delegates to awaitCopy; action is passed unchanged to the presenter, and success wraps the
     * objects the presenter reports.
     */
    suspend fun unhideFiles(
        dirId: String,
        files: List<HiddenFileInfo>,
        action: CopyMode,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ): Result<Any?> =
        awaitCopy(onProgress, onSingleFileProgress) { filePresenter.unHideFile(dirId, files, action, it) }

    /**
     * Server restore from the trash; no directory id is sent, and the outcome is only logged.
     */
    fun restoreFromTrash(
        hiddenInfoList: MutableList<HiddenFileInfo>,
        isSelectAll: Boolean
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return

        val request = UnTrashFileRequest()
        val fileIds = ArrayList<String>()
        for (h in hiddenInfoList) fileIds.add(h.fileId)
        request.fileIdList = fileIds
        request.isSelectAll = isSelectAll

        ApiClient.getService().untrashFiles(request).enqueue(TrashFilesCallback())
    }

    /**
     * Merges an upload response into the local record and upserts it on the caller's thread.
     * Thumbnail and file URLs are always overwritten, while file id, size, user id, name and key
     * are filled only when empty or zero, e.g. a size of 0 becomes the length of fileToUpload.
     */
    fun updateFileInfoAfterUpload(
        fileUploadResp: FileUploadResp,
        fileToUpload: File,
        hiddenFileInfo: HiddenFileInfo
    ) {
        val thumbUrl = fileUploadResp.thumbnailUrl
        val fileUrl = fileUploadResp.fileUrl
        if (TextUtils.isEmpty(hiddenFileInfo.encryptKey)) {
            hiddenFileInfo.encryptKey = fileUploadResp.encryptKey
        }
        AppUtils.logTagged("FileModel", "thumb $thumbUrl fileUrl $fileUrl ")
        if (TextUtils.isEmpty(hiddenFileInfo.fileId)) {
            hiddenFileInfo.fileId = AppUtils.generateUuid()
        }
        hiddenFileInfo.thumbUrl = thumbUrl
        hiddenFileInfo.url = fileUrl
        if (hiddenFileInfo.fileSize == 0L) hiddenFileInfo.fileSize = fileToUpload.length()
        if (TextUtils.isEmpty(hiddenFileInfo.uid)) {
            hiddenFileInfo.uid = UserHelper.getUserId(SneakerApplication.instance)
        }
        if (TextUtils.isEmpty(hiddenFileInfo.fileName)) hiddenFileInfo.fileName = fileToUpload.name
        if (TextUtils.isEmpty(hiddenFileInfo.encryptKey)) {
            hiddenFileInfo.encryptKey = fileUploadResp.encryptKey
        }
        // The upsert result goes only to the log; nothing is returned to the caller.
        AppUtils.logTagged(
            "FileModel",
            "updateState " +
                HiddenDBHelper.getInstance().upsert(
                    SneakerApplication.instance.contentResolver,
                    hiddenFileInfo,
                    false
                )
        )
    }

    /**
     * Called from uploadCallbacks for each progress step of an upload made during a sync.
     */
    fun onUploadProgress(
        filePath: String,
        percent: Int
    ) {
        // Hands the database write to a worker thread so the upload stream is not held up.
        progressExecutor.execute { updateRecordProgress(filePath, percent) }
    }

    /**
     * Sends a folder's metadata and blocks on execute(), so callers must be off the main thread,
     * where Android forbids network access. An empty password is replaced by the one stored in
     * MmkvPrefs under the folder id, and isLocked is true exactly when a password remains.
     */
    fun uploadDirectory2(directoryInfo: DirectoryInfo): Response<ApiResponse<*>> {
        val request = AddDirectoryRequest()
        request.coverUrl = directoryInfo.coverUrl
        request.directoryName = directoryInfo.directoryName
        request.dirId = directoryInfo.dirId
        request.fileCount = directoryInfo.fileCount
        var pwd = directoryInfo.dirPassword
        if (TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(
                MmkvPrefs.getStringWithContext(directoryInfo.dirId, SneakerApplication.instance)
            )
        ) {
            pwd = MmkvPrefs.getStringWithContext(directoryInfo.dirId, SneakerApplication.instance)
        }
        request.dirPassword = pwd
        request.isLocked = !TextUtils.isEmpty(pwd)
        request.state = directoryInfo.state
        request.directoryType = directoryInfo.directoryType
        request.mode = directoryInfo.mode
        request.parentDirId = directoryInfo.parentDirId

        return ApiClient.getService().uploadDirectory(request).execute()
    }

    /**
     * Uploads one file as a multipart request with the requestInfo JSON, the file and an optional
     * thumbnail. The file part streams from hiddenFileInfo.path, while size and MD5 in the request
     * come from fileToUpload. It blocks on execute() and returns null when the call throws,
     * otherwise the response, which may still carry an HTTP error.
     */
    fun uploadFile2(
        hiddenFileInfo: HiddenFileInfo,
        fileToUpload: File
    ): Response<ApiResponse<FileUploadResp>>? {
        // Also writes a new file id into hiddenFileInfo when it has none, so
        // updateFileInfoAfterUpload sees the same id.
        val requestInfo = buildUploadRequest(hiddenFileInfo, fileToUpload)

        val fileRequestBody = ProgressRequestBody(File(hiddenFileInfo.path), "*", uploadCallbacks)
        // The name is URL-encoded so non-ASCII names fit in the multipart header.
        val part =
            MultipartBody.Part.createFormData(
                "file",
                URLEncoder.encode(File(hiddenFileInfo.path).name, "utf-8"),
                fileRequestBody
            )

        var thumbnail: MultipartBody.Part? = null
        // Thumbnails go to a thumb folder in the app cache, created on demand.
        val cacheFolder = File(SneakerApplication.instance.cacheDir.absolutePath + "/thumb/")
        if (!cacheFolder.exists()) cacheFolder.mkdirs()

        var thumbFile: File? = null
        // Encrypted files get no thumbnail, so the request goes out with a null thumbnail part.
        if (!requestInfo.isEncrypted) {
            // Named by the current time in milliseconds.
            val thumbPath =
                SneakerApplication.instance.cacheDir.absolutePath + "/thumb/" +
                    System.currentTimeMillis() + ".jpg"
            when {
                // Types 1 and 3 take their thumbnail from compressImageFile on the source path,
                // with 400 by 400 as the target size.
                requestInfo.type == 1 || requestInfo.type == 3 -> {
                    AppUtils.logTagged("FileModel", "upload image")
                    thumbFile =
                        AppUtils.compressImageFile(
                            SneakerApplication.instance,
                            hiddenFileInfo.path,
                            thumbPath,
                            400,
                            400
                        )
                }
                requestInfo.type == 2 -> {
                    AppUtils.logTagged("FileModel", "upload video")
                    try {
                        val bitmap: Bitmap? =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ThumbnailUtils.createVideoThumbnail(
                                    fileToUpload,
                                    Size(400, 400),
                                    null
                                )
                            } else {
                                ThumbnailUtils.createVideoThumbnail(
                                    hiddenFileInfo.path,
                                    MediaStore.Images.Thumbnails.MINI_KIND
                                )
                            }
                        // A null bitmap or any exception leaves thumbFile null, and the upload
                        // then proceeds without a thumbnail.
                        if (bitmap != null) {
                            AppUtils.saveBitmapAsJpeg(thumbPath, bitmap)
                            AppUtils.logTagged("FileModel", "save bitmap")
                            thumbFile = File(thumbPath)
                        }
                    } catch (e: Exception) {
                        AppUtils.logTagged(
                            "FileModel",
                            "file " + hiddenFileInfo.path + " create thumb fail "
                        )
                    }
                }
                else -> AppUtils.logTagged("FileModel", "unknown filetype")
            }
        }

        if (thumbFile != null) {
            val thumbBody = ProgressRequestBody(thumbFile, "*", uploadCallbacks)
            thumbnail =
                MultipartBody.Part.createFormData(
                    "thumbnail",
                    URLEncoder.encode(thumbFile.name, "utf-8"),
                    thumbBody
                )
            AppUtils.logTagged("FileModel", "thumbFile " + thumbFile.name)
        }

        // The request object is serialized to JSON and sent as a plain form field named
        // requestInfo.
        val requestInfoStr = GsonUtil.toJson(requestInfo)
        AppUtils.logTagged("FileModel", "requestInfoStr $requestInfoStr")
        val uploadInfo = MultipartBody.Part.createFormData("requestInfo", requestInfoStr)

        var response: Response<ApiResponse<FileUploadResp>>? = null
        // Exceptions from the call are logged and swallowed, leaving response null.
        try {
            response = ApiClient.getService().uploadFile(uploadInfo, part, thumbnail).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.logTagged("FileModel", "error " + e.message)
        } finally {
            // The temporary thumbnail is removed whether the call succeeded or threw.
            if (thumbFile != null) AppUtils.deleteRecursively(thumbFile)
        }
        return response
    }

    /**
     * Builds the upload metadata. Size and MD5 are computed from fileToUpload, so the whole file
     * is read here. A missing file id is generated and written back to hiddenFileInfo, and an
     * empty name falls back to the file's own name.
     */
    fun buildUploadRequest(
        hiddenFileInfo: HiddenFileInfo,
        fileToUpload: File
    ): UploadFileRequest {
        val requestInfo = UploadFileRequest()
        requestInfo.dirId = hiddenFileInfo.destdir_id
        var fileId = hiddenFileInfo.fileId
        if (TextUtils.isEmpty(fileId)) {
            fileId = AppUtils.generateUuid()
            hiddenFileInfo.fileId = fileId
        }
        requestInfo.fileId = fileId
        requestInfo.fileName =
            if (TextUtils.isEmpty(hiddenFileInfo.fileName)) fileToUpload.name else hiddenFileInfo.fileName
        requestInfo.fileSize = fileToUpload.length()
        requestInfo.format = hiddenFileInfo.format
        requestInfo.type = hiddenFileInfo.type
        requestInfo.isEncrypted = hiddenFileInfo.isEncrypted
        requestInfo.md5 = AppUtils.computeFileMd5(fileToUpload)
        requestInfo.srcDir = hiddenFileInfo.src_dir
        requestInfo.state = hiddenFileInfo.state
        requestInfo.srcPath = hiddenFileInfo.src_path
        requestInfo.mode = hiddenFileInfo.mode
        // Both times are stored as millisecond strings. If created_time is null or not numeric,
        // the exception also skips the update time, and both keep the request's defaults.
        try {
            requestInfo.createTime = hiddenFileInfo.created_time!!.toLong()
            requestInfo.updateTime = hiddenFileInfo.update_time!!.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppUtils.prepareRequest(SneakerApplication.instance, requestInfo)
        return requestInfo
    }

    /**
     * Permanently removes files from the server's bin. There is no empty-list check, and the
     * outcome is only logged.
     */
    fun deleteFromTrash(
        isSelectAll: Boolean,
        hiddenInfoList: MutableList<HiddenFileInfo>
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return
        val request = DeleteTrashFileRequest()
        request.isSelectAll = isSelectAll
        val fileIds = ArrayList<String>()
        for (h in hiddenInfoList) fileIds.add(h.fileId)
        request.fileIdList = fileIds

        ApiClient.getService().deleteFilesFromBin(request).enqueue(DeleteFileCallback())
    }

    /**
     * Only exceptions thrown synchronously by the presenter are caught here. They reach
     * callback.onError with code -1 and the exception message, or a fixed text when it has none.
     */
    fun downloadFile(
        hiddenFileInfo: HiddenFileInfo,
        callback: FileDownloadCallBack
    ) {
        try {
            filePresenter.downloadFile(hiddenFileInfo, callback)
        } catch (e: StorageException) {
            callback.onError(-1, if (e.message != null) e.message!! else "Database deleted exception")
        } catch (e: Exception) {
            callback.onError(-1, if (e.message != null) e.message!! else "Unknown error")
        }
    }

    /**
     * Delegates to awaitCopy, which decides how success and progress are reported.
     */
    suspend fun exportFiles(
        dirId: String,
        files: List<HiddenFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ): Result<Any?> =
        awaitCopy(onProgress, onSingleFileProgress) { filePresenter.exportFile(dirId, files, it) }

    /**
     * Load files from server
     */
    fun loadFileList(
        context: Context,
        dirId: String,
        sortMode: Int,
        loadMore: Boolean
    ): Boolean {
        // Returns false without sending when logged out, not premium, or asked for more after the
        // last page. True only means a request was enqueued; the list itself reaches the app
        // through the local database.
        if (!UserHelper.isLoggedIn(context)) return false

        if (PremiumHelper.isNoPremium(context)) return false

        // pageIndex moves before the request is sent, e.g. a fresh load sends page 1, then each
        // loadMore sends 2, 3 and so on, whether or not the earlier request succeeded.
        if (loadMore) {
            if (isLastPage) return false
            pageIndex++
        } else {
            isLastPage = false
            pageIndex = 1
        }

        val request = FileListRequest()
        request.pageIndex = pageIndex
        request.pageSize = pageSize
        request.dirId = dirId
        request.state = 1
        request.sortMode = sortMode
        request.mode = AppLockManager.getModeName()

        ApiClient.getService().getFileList(request).enqueue(
            object : ApiResponseCallback<ApiResponse<List<CloudFileInfo>>>() {
                override fun onSuccess(response: ApiResponse<List<CloudFileInfo>>?) {
                    AppUtils.logTagged("FileModel", "getFileList success")
                    // A null response or null data counts as size 0 and so marks the last page; a
                    // full page of 100 keeps loading open.
                    val cloudFileList: List<CloudFileInfo>? =
                        response?.getData() as MutableList<CloudFileInfo>?
                    // Check if we reached the last page
                    if ((cloudFileList?.size ?: 0) < pageSize) {
                        isLastPage = true
                    }

                    val fileInfoList: List<HiddenFileInfo> =
                        toHiddenFileInfoList(response?.getData() as MutableList<CloudFileInfo>?)
                    // The context is captured here and used on the worker thread, so it stays
                    // referenced until the batch write finishes.
                    executor.execute(
                        Runnable {
                            HiddenDBHelper.getInstance().syncBatch(
                                context.contentResolver,
                                fileInfoList
                            )
                        }
                    )
                }

                override fun onError(
                    code: Int,
                    message: String?
                ) {
                    AppUtils.logTagged("FileModel", "getTrashFileList error$message $code")
                }
            }
        )

        return true
    }

    /**
     * Same flow as loadFileList for the bin, but with no premium check and no last-page stop:
     * loadMore always advances pageIndex, and nothing is returned.
     */
    fun loadTrashFileList(
        context: Context,
        loadMore: Boolean
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return

        if (loadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }

        val request = PagingApiRequest()
        request.pageIndex = pageIndex
        request.pageSize = pageSize
        request.mode = AppLockManager.getModeName()

        ApiClient.getService().getTrashFileList(request).enqueue(
            object : ApiResponseCallback<ApiResponse<List<CloudFileInfo>>>() {
                override fun onSuccess(response: ApiResponse<List<CloudFileInfo>>?) {
                    AppUtils.logTagged("FileModel", "getTrashFileList success")
                    val fileInfoList: List<HiddenFileInfo?> =
                        toHiddenFileInfoList(response?.getData() as MutableList<CloudFileInfo>?)
                    executor.execute(
                        Runnable {
                            HiddenDBHelper.getInstance().syncBatch(
                                context.contentResolver,
                                fileInfoList
                            )
                        }
                    )
                }

                override fun onError(
                    code: Int,
                    message: String?
                ) {
                    AppUtils.logTagged("FileModel", "getTrashFileList error$message $code")
                }
            }
        )
    }

    /**
     * Hides media files into dirId, reporting progress and result through awaitCopy.
     */
    suspend fun hideFiles(
        dirId: String,
        files: List<MediaFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ): Result<Any?> =
        awaitCopy(onProgress, onSingleFileProgress) { filePresenter.hideFile(dirId, files, it) }

    /**
     * Starts a presenter task with a listener that hands progress to the handlers, and waits for
     * its end: success carries the task's result objects, an error becomes a failure.
     */
    private suspend fun awaitCopy(
        onProgress: ((Int) -> Unit)?,
        onSingleFileProgress: ((Int) -> Unit)?,
        start: (ProcessListenerAdapter) -> Unit
    ): Result<Any?> =
        withContext(Dispatchers.IO) {
            try {
                val data = MutableLiveData<Result<Any?>>()
                // Single-file progress arrives as a Double and is truncated to Int, e.g. 42.9
                // becomes 42. On success the listener posts the vararg objects array, not the
                // flag, so a task reporting false still resolves as success.
                start(CopyProgressCallbackAlt(data, onProgress, onSingleFileProgress?.let { handler -> { p: Double -> handler(p.toInt()) } }))
                awaitLiveData(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * The state of every file of the user in the cloud.
     */
    suspend fun prepareFileData() = withContext(Dispatchers.IO) { ApiClient.getService().queryAllFileIds(ApiRequest()).execute() }

    /**
     * The state of every album of the user in the cloud.
     */
    suspend fun prepareDirectoryData() = withContext(Dispatchers.IO) { ApiClient.getService().queryAllDirIds(ApiRequest()).execute() }

    /**
     * Copies a hidden file into private storage through FileDecryptManager and waits for the
     * outcome. Unlike the presenter-based methods, an exception thrown while starting the copy is
     * not caught and reaches the caller. A deleted source only marks its database row deleted and
     * posts nothing, so the wait ends only on onSuccess or onFailure.
     */
    suspend fun downloadHiddenFile(hiddenFileInfo: HiddenFileInfo): Result<String?> =
        withContext(Dispatchers.IO) {
            val data = MutableLiveData<Result<String?>>()
            FileDecryptManager.copyToPrivateDirectory(
                hiddenFileInfo,
                application,
                object : FileCopyCallback {
                    override fun onSourceDeleted(hiddenFileInfo: HiddenFileInfo) {
                        HiddenDBHelper.getInstance().markDeletedByFileId(
                            application.contentResolver,
                            hiddenFileInfo.fileId,
                            true
                        )
                    }

                    override fun onSuccess(file: String?) {
                        data.postValue(Result.success(file))
                    }

                    override fun onFailure(e: Exception) {
                        data.postValue(Result.failure(e))
                    }
                }
            )
            awaitLiveData(data)
        }

    /**
     * Server-side move. A null or empty list sends isSelectAll true with no id list; otherwise the
     * ids are sent and isSelectAll keeps its default.
     */
    fun moveHiddenFiles(
        srcDirId: String,
        destDirId: String,
        hiddenFileInfoList: MutableList<HiddenFileInfo>?
    ) {
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) return

        val request = MoveFileRequest()
        request.srcDirId = srcDirId
        request.targetDirId = destDirId
        val fileIdList = ArrayList<String>()
        if (AppUtils.isListEmpty(hiddenFileInfoList)) {
            request.isSelectAll = true
        } else {
            if (hiddenFileInfoList != null) {
                for (h in hiddenFileInfoList) fileIdList.add(h.fileId)
            }
            request.fileIdList = fileIdList
        }

        ApiClient.getService().moveFiles(request).enqueue(TrashFilesResponseCallback())
    }

    /**
     * Passes both kinds of progress to the handlers, then posts either the success flag or a
     * failure with the CopyInfo message to data.
     */
    private inner class CopyBoolCallbackAlt(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(success))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(application))))
        }
    }

    /**
     * All progress events are ignored; only the final success flag or the error is passed on.
     */
    abstract inner class CopyLiveDataCallback(
        private val data: MutableLiveData<*>
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSingleFileProgress(progress: Double) {
        }

        /**
         * Reduces the presenter's vararg success to onSuccess(Boolean) and drops the objects.
         */
        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            onSuccess(success)
        }

        /**
         * Converts the CopyInfo into an Exception whose message is resolved against the
         * application.
         */
        override fun onError(error: CopyInfo) {
            onCopyError(Exception(error.getMsg(application)))
        }

        /**
         * Empty by default; subclasses post to their LiveData here.
         */
        open fun onSuccess(success: Boolean) {
        }

        abstract fun onCopyError(error: Exception)
    }

    /**
     * Base for the move callbacks. Like CopyLiveDataCallback, it reduces success to a flag and
     * errors to an Exception, but it also forwards progress to the optional handlers, which
     * default to null.
     */
    abstract inner class CopyBoolCallback(
        private val data: MutableLiveData<*>,
        private val progressHandler: ((Int) -> Unit)? = null,
        private val singleFileHandler: ((Double) -> Unit)? = null
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            onSuccess(success)
        }

        override fun onError(error: CopyInfo) {
            onCopyError(Exception(error.getMsg(application)))
        }

        open fun onSuccess(success: Boolean) {
        }

        abstract fun onCopyError(error: Exception)
    }

    /**
     * Listener used by awaitCopy; on success it posts the objects array the presenter supplied
     * rather than the flag.
     */
    private inner class CopyProgressCallbackAlt(
        private val data: MutableLiveData<Result<Any?>>,
        private val progressHandler: ((Int) -> Unit)?,
        private val singleFileHandler: ((Double) -> Unit)?
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
            progressHandler?.invoke(progress)
        }

        override fun onSingleFileProgress(progress: Double) {
            singleFileHandler?.invoke(progress)
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(objects))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(application))))
        }
    }

    /**
     * When invoked as a coroutine block, reads the recycle-bin rows through the given context's
     * resolver; the scope argument is not used.
     */
    private class InitHiddenDbBlock(
        private val context: Context
    ) : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            return HiddenDBHelper.getInstance().queryDeletedFiles(context.contentResolver)
        }
    }

    /**
     * Blocking request for all folder ids that returns the raw Retrofit response as Any?.
     */
    private class QueryDirIdsBlock : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            val request = ApiRequest()
            val call = ApiClient.getService().queryAllDirIds(request)
            return call.execute()
        }
    }

    /**
     * Blocking request for all file ids that returns the raw Retrofit response as Any?.
     */
    private class QueryFileIdsBlock : suspend (CoroutineScope) -> Any? {
        override suspend fun invoke(scope: CoroutineScope): Any? {
            val request = ApiRequest()
            val call = ApiClient.getService().queryAllFileIds(request)
            return call.execute()
        }
    }

    /**
     * Moves one file to the trash from its own destdir_id and waits for the result. Success
     * carries the presenter's flag, while errors and exceptions during start-up become failures.
     */
    private class MoveToTrashBlock(
        private val info: HiddenFileInfo,
        private val fileModel: FileModel
    ) : suspend (CoroutineScope) -> Result<Any?> {
        override suspend fun invoke(scope: CoroutineScope): Result<Any?> {
            return try {
                val data = MutableLiveData<Result<Any?>>()
                val lstFiles = arrayListOf(info)
                fileModel.filePresenter.moveFileToTrash(info.getDestdir_id(), lstFiles, MoveToTrashCallback(data))
                fileModel.awaitLiveData(data)
            } catch (e: StorageException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Progress is ignored. Messages are resolved with the application instance because this nested
     * class has no outer FileModel reference.
     */
    private class MoveToTrashCallback(
        private val data: MutableLiveData<Result<Any?>>
    ) : ProcessListenerAdapter() {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(success: Boolean, vararg objects: Any?) {
            data.postValue(Result.success(success))
        }

        override fun onError(error: CopyInfo) {
            data.postValue(Result.failure(Exception(error.getMsg(SneakerApplication.instance))))
        }
    }

    /**
     * Returns the first non-null value and suspends for as long as the value stays null. A
     * cancelled coroutine stops at the next delay.
     */
    private class WaitForValueBlock<T : Any>(
        private val liveData: LiveData<T?>
    ) : suspend (CoroutineScope) -> T {
        override suspend fun invoke(scope: CoroutineScope): T {
            // Poll every 100 ms until the LiveData holds a value
            while (liveData.value == null) {
                delay(100)
            }
            return liveData.value!!
        }
    }

    /**
     * Handles the response to deleteFromTrash's request. Like the callbacks below, it only writes
     * a log line, with no state change or retry.
     */
    private class DeleteFileCallback : ApiResponseCallback<ApiResponse<*>>() {
        override fun onSuccess(response: ApiResponse<*>?) {
            AppUtils.logTagged("FileModel", "deleteTrashFile success")
        }

        /**
         * Only the code is logged, not the message text.
         */
        override fun onError(code: Int, message: String?) {
            AppUtils.logTagged("FileModel", "onError error $code")
        }
    }

    /**
     * Handles the response to restoreFromTrash's request.
     */
    private class TrashFilesCallback : ApiResponseCallback<ApiResponse<*>>() {
        override fun onSuccess(response: ApiResponse<*>?) {
            AppUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            AppUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    /**
     * Handles the response to trashHiddenFiles' request.
     */
    private class TrashFilesLogCallback : ApiResponseCallback<ApiResponse<*>>() {
        override fun onSuccess(response: ApiResponse<*>?) {
            AppUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            AppUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    /**
     * Handles the response to moveHiddenFiles' request.
     */
    private class TrashFilesResponseCallback : ApiResponseCallback<ApiResponse<*>>() {
        override fun onSuccess(response: ApiResponse<*>?) {
            AppUtils.logTagged("FileModel", "trashFiles success")
        }

        override fun onError(code: Int, message: String?) {
            AppUtils.logTagged("FileModel", "trashFiles error $code")
        }
    }

    /**
     * Handles the response to deleteHiddenFiles' request.
     */
    private class UnhideFileCallback : ApiResponseCallback<ApiResponse<*>>() {
        override fun onSuccess(response: ApiResponse<*>?) {
            AppUtils.logTagged("FileModel", "unhideFileFromDir success")
        }

        override fun onError(code: Int, message: String?) {
            AppUtils.logTagged("FileModel", "unhideFileFromDir onError error $code")
        }
    }
}
