/*
 * Keeps directories (albums) in a local content-provider database and mirrors each change to a
 * cloud API. The methods that change data share one pattern: queue the local write on
 * serialExecutor, then, if the user is logged in, enqueue a network request. The callbacks of
 * these requests only log, except in createDirectory, which also marks the row as synced. Reads
 * run in coroutines on Dispatchers.IO and add counts and cover URLs to each directory before
 * returning it. getDirectoryListFromCloud works the other way: it pulls cloud entries, converts
 * each with convertCloudDirectoryTooLocalDirectory and writes them through the same executor.
 */
package com.callalin.data.repository.directory

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cloudstorage.CloudStorageHelper
import com.callalin.application.SneakerApplication
import com.callalin.entity.CloudDirectoryInfo
import com.callalin.entity.request.AddDirectoryRequest
import com.callalin.entity.request.DirPasswordOperationRequest
import com.callalin.entity.request.DirectoryListRequest
import com.callalin.entity.request.MoveDirectoryRequest
import com.callalin.entity.request.TrashDirectoryRequest
import com.callalin.entity.request.UpdateDirectoryRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.lock.app.AppLockManager
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import executor.SerialExecutor
import app.helper.AppUtils
import app.helper.MmkvPrefs
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import app.resources.StringRes

class DirectoryRepository {
    /**
     * Every local write in this class is submitted here, so all of them go through one
     * SerialExecutor backed by a three-thread pool. It is public, so other code can queue work on
     * the same executor.
     */
    val serialExecutor: Executor = SerialExecutor(
        Executors.newFixedThreadPool(3)
    )
    /**
     * Log tag used by every log call in this class.
     */
    private val tag = "DirectoryModel"
    /**
     * pageIndex and pageSize never change, so getDirectoryListFromCloud always asks for the first
     * page of at most 100 directories.
     */
    private val pageIndex = 1
    private val pageSize = 100
    /**
     * Cached DAO, used only by findOrCreateDefaultCameraAlbum; the other methods call
     * DirectoryDao.getInstance() each time.
     */
    private val dirDbHelper = DirectoryDao.getInstance()

    /**
     * Builds a local directory from a cloud one; the file count also includes
     * local files and sub-directories that are not synced yet.
     */
    fun convertCloudDirectoryTooLocalDirectory(cloudInfo: CloudDirectoryInfo?): DirectoryInfo {
        val directoryInfo = DirectoryInfo()
        // A null cloudInfo throws a NullPointerException here, even though the parameter type
        // allows null.
        directoryInfo.dirPassword = cloudInfo!!.dirPassword
        directoryInfo.directoryType = cloudInfo.directoryType
        directoryInfo.isLocked = cloudInfo.isLocked
        directoryInfo.coverUrl = cloudInfo.coverUrl
        directoryInfo.dirId = cloudInfo.dirId
        directoryInfo.state = cloudInfo.state
        val contentResolver = SneakerApplication.instance.contentResolver
        // Both counts run synchronously against the content resolver, so this method should be
        // called off the main thread, as getDirectoryListFromCloud does through serialExecutor.
        val localUnsyncedCount = HiddenDBHelper.getInstance().countUnsyncedByDestDir(contentResolver, cloudInfo.dirId)
        val localUnSyncedDirectoryCount = DirectoryDao.getInstance().countNotUploadedDirs(contentResolver, cloudInfo.dirId)
        AppUtils.logTagged(
            tag,
            "name " + cloudInfo.directoryName + " localUnsyncedCount = " + localUnsyncedCount + "  cloudFileCount = " + cloudInfo.fileCount + " localUnSyncedDirectoryCount = " + localUnSyncedDirectoryCount
        )
        // The count shown is the cloud count plus local items not yet uploaded. For example, 10
        // cloud files, 2 unsynced files and 1 unsynced sub-directory give 13.
        directoryInfo.fileCount = cloudInfo.fileCount + localUnsyncedCount + localUnSyncedDirectoryCount
        // The row came from the cloud, so it is marked as synced even though it is only written
        // locally later.
        directoryInfo.isSyncToCloud = true
        directoryInfo.uid = cloudInfo.uid
        directoryInfo.directoryName = cloudInfo.directoryName
        directoryInfo.coverFileId = cloudInfo.coverFileId
        directoryInfo.mode = cloudInfo.mode
        directoryInfo.parentDirId = cloudInfo.parentDirId
        // Cloud timestamps are parsed with secondDateFormat into epoch milliseconds and stored as
        // strings.
        directoryInfo.createdDate =
            AppUtils.parseDateToMillis(cloudInfo.createdTime, AppUtils.secondDateFormat).toString()
        directoryInfo.updatedDate =
            AppUtils.parseDateToMillis(cloudInfo.updatedTime, AppUtils.secondDateFormat).toString()
        return directoryInfo
    }

    /**
     * Saves the directory locally and uploads it when the user is logged in
     * and auto sync is allowed.
     */
    fun createDirectory(context: Context, directoryInfo: DirectoryInfo) {
        // The mode is set before both the local write and the upload, so both carry the current
        // lock mode.
        directoryInfo.mode = AppLockManager.getModeName()
        // The local insert is only queued. The upload below does not wait for it, so the request
        // can be sent before the row exists locally.
        serialExecutor.execute {
            DirectoryDao.getInstance()
                .insertOrUpdateDir(context.contentResolver, directoryInfo, true)
        }
        // When the user is logged out or auto sync is off, the directory stays local only and its
        // sync state is never updated here.
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        if (!CloudStorageHelper.getInstance().isAutoSyncAllowed(context)) {
            return
        }
        ApiClient.getService().uploadDirectory(AddDirectoryRequest().apply {
            coverUrl = directoryInfo.coverUrl
            directoryName = directoryInfo.directoryName
            dirId = directoryInfo.dirId
            fileCount = directoryInfo.fileCount
            dirPassword = directoryInfo.dirPassword
            // The locked flag is derived from the password rather than copied from
            // directoryInfo.isLocked: any non-empty password means locked.
            locked = !TextUtils.isEmpty(dirPassword)
            // State 1 is the same value getDirectoryListFromCloud filters on; trashDirectory sends
            // -1.
            state = 1
            directoryType = directoryInfo.directoryType
            mode = directoryInfo.mode
            parentDirId = directoryInfo.parentDirId
        })
            .enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    AppUtils.logTagged(tag, "updateDirectory success")
                    // An owner is filled in if missing, so that updateDirSyncState below receives
                    // a uid.
                    if (TextUtils.isEmpty(directoryInfo.uid)) {
                        directoryInfo.uid = UserHelper.getUserId(context)
                    }
                    serialExecutor.execute {
                        // Runs on the executor after the upload succeeds and updates the local
                        // row's sync state with the value 1.
                        val success = DirectoryDao.getInstance().updateDirSyncState(
                            context.contentResolver,
                            directoryInfo.dirId, directoryInfo.uid, 1, false
                        )
                        AppUtils.logTagged(
                            tag,
                            directoryInfo.directoryName + " update sync state " + success
                        )
                    }
                }

                // A failed upload is only logged. The local row keeps its unsynced state and
                // nothing here retries.
                override fun onError(errorCode: Int, errorMessage: String) {
                    AppUtils.logTagged(tag, "udate error = $errorCode")
                }
            })
    }

    /**
     * Finds or creates the "Camera" album.
     * Returns the album, or the failure that prevented finding or creating it.
     */
    suspend fun findOrCreateDefaultCameraAlbum(context: Context): Result<DirectoryInfo> =
        withContext(Dispatchers.IO) {
            // The album is found by its localized name, so the lookup depends on the current
            // language's string for camera.
            val cameraName: String = context.getString(StringRes.camera)
            try {
                val existingAlbum: DirectoryInfo? =
                    dirDbHelper.queryDirByName(context.contentResolver, cameraName)
                // An existing album is returned as stored, with no count or cover enrichment.
                if (existingAlbum != null) {
                    Log.d(tag, "Found existing Camera album: " + existingAlbum.dirId)
                    Result.success(existingAlbum)
                } else {
                    // Create new "Camera" album
                    val newAlbum: DirectoryInfo = DirectoryInfo()
                    newAlbum.directoryName = (cameraName)
                    // A new album gets a fresh UUID as its id. Unlike createDirectory, it is only
                    // saved locally and is not uploaded.
                    newAlbum.dirId = (AppUtils.generateUuid())
                    newAlbum.directoryType = "GALLERY"
                    newAlbum.isLocked = false
                    // The uid is set only for a logged-in user and is otherwise left at its
                    // default.
                    if (UserHelper.isLoggedIn(context)) {
                        newAlbum.uid = UserHelper.getUserId(context)
                    }
                    newAlbum.mode = AppLockManager.getModeName()
                    // A false result from the insert becomes a failure Result rather than an
                    // exception.
                    val success: Boolean = dirDbHelper.insertOrUpdateDirEntry(
                        context.contentResolver, newAlbum,
                        true, false
                    )
                    if (success) {
                        Log.d(tag, "Successfully created Camera album: " + newAlbum.dirId)
                        Result.success(newAlbum)
                    } else {
                        Log.e(tag, "Failed to create Camera album in database.")
                        Result.failure(Exception("Failed to create Camera album"))
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, "Error finding or creating Camera album", e)
                Result.failure(e)
            }
        }

    suspend fun getAllDirectories(context: Context): Result<List<DirectoryInfo>> =
        withContext(Dispatchers.IO) {
            try {
                AppUtils.logTagged(tag, "Querying root folders from DirDBHelper")
                // The list is changed in place below, so callers receive the same objects with
                // updated counts and covers.
                val albumList: List<DirectoryInfo> =
                    DirectoryDao.getInstance().queryRootFolders(context.contentResolver)
                AppUtils.logTagged(
                    tag,
                    "Found " + albumList.size + " root directories"
                )
                albumList.forEach { item ->
                    val currentCoverUrl = DirectoryDao.getInstance().getCoverUrl(item.dirId)
                    val subAlbumCount: Int = DirectoryDao.getInstance().countSubDirectories(
                        context.contentResolver,
                        item.dirId
                    )
                    item.subAlbumCount = (subAlbumCount)
                    val fileCount: Int = HiddenDBHelper.getInstance()
                        .countByDestDir(
                            context.contentResolver,
                            item.dirId
                        )
                    AppUtils.logTagged(
                        tag,
                        "fileCount=" + fileCount + " subAlbumCount=" + subAlbumCount
                    )
                    // The shown count covers both files and sub-albums
                    item.fileCount = (fileCount + subAlbumCount)
                    // The cover is cleared only when the album holds no files, even if it has
                    // sub-albums. For example, 0 files and 2 sub-albums give a count of 2 and no
                    // cover. Otherwise a stored cover replaces the row's cover only when it is
                    // non-empty.
                    if (fileCount == 0) {
                        item.coverUrl = ""
                    } else if (!TextUtils.isEmpty(currentCoverUrl)) {
                        item.coverUrl = currentCoverUrl
                    }
                }
                Result.success(albumList)
            } catch (e: Exception) {
                Log.e(tag, "Error fetching directories", e)
                Result.failure(e)
            }
        }

    /**
     * Applies the same count and cover enrichment as getAllDirectories, but to the children of
     * parentDirId.
     */
    suspend fun loadSubDirectories(context: Context, parentDirId: String): List<DirectoryInfo> =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val directoryList: List<DirectoryInfo> =
                    DirectoryDao.getInstance().querySubDirectories(context.contentResolver, parentDirId)
                Log.d(
                    tag,
                    "Found ${directoryList.size} root directories"
                )
                directoryList.forEach { item ->
                    val currentCoverUrl = DirectoryDao.getInstance().getCoverUrl(item.dirId)
                    val subAlbumCount: Int = DirectoryDao.getInstance().countSubDirectories(
                        context.contentResolver,
                        item.dirId
                    )
                    item.subAlbumCount = (subAlbumCount)
                    val fileCount: Int = HiddenDBHelper.getInstance()
                        .countByDestDir(
                            context.contentResolver,
                            item.dirId
                        )
                    item.fileCount = (fileCount + subAlbumCount)
                    if (fileCount == 0) {
                        item.coverUrl = ""
                    } else if (!TextUtils.isEmpty(currentCoverUrl)) {
                        item.coverUrl = currentCoverUrl
                    }
                }
                directoryList
            } catch (e: Exception) {
                Log.e(tag, "Error fetching directories", e)
                // On error this returns an empty list, so callers cannot tell a failure from a
                // directory with no children.
                emptyList()
            }
        }

    suspend fun loadFilesFromDirectory(context: Context, dirID: String) =
        withContext(Dispatchers.IO) {
            // Runs the query on the IO dispatcher and returns its result directly; exceptions
            // reach the caller.
            HiddenDBHelper.getInstance().queryReadyByDestDir(context.contentResolver, dirID)
        }

    suspend fun updateAlbumCover(context: Context, directoryInfo: DirectoryInfo, coverUrl: String) {
        withContext(Dispatchers.IO) {
            // The stored URL is what getAllDirectories and loadSubDirectories read back through
            // getCoverUrl.
            DirectoryDao.getInstance().saveCoverUrl(directoryInfo.dirId, coverUrl)
        }
    }

    fun trashDirectory(context: Context, directoryInfo: DirectoryInfo) {
        val dirId = directoryInfo.dirId
        serialExecutor.execute {
            // The local delete is logical, and it happens even if the cloud request below is never
            // sent or fails.
            DirectoryDao.getInstance().logicallyDeleteDir(context.contentResolver,dirId, true)
        }
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        // The cloud request trashes a single-item id list and sends state -1.
        ApiClient.getService().trashDirectory(TrashDirectoryRequest().apply {
            dirIdList = listOf(directoryInfo.dirId)
            state = -1
        }).enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>?) {
                AppUtils.logTagged(tag, "trashDirectory success")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                AppUtils.logTagged(tag, "trashDirectory error = $errorCode")
            }
        })
    }

    fun updateDirectoryName(context: Context, directoryInfo: DirectoryInfo) {
        serialExecutor.execute {
            // The whole DirectoryInfo is written, so the caller must already have set the new name
            // on it. Only the name and id are sent to the cloud.
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, directoryInfo, true)
        }
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        ApiClient.getService().updateDirectoryName(UpdateDirectoryRequest().apply {
            newDirectoryName = directoryInfo.directoryName
            dirId = directoryInfo.dirId
        }).enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>?) {
                AppUtils.logTagged(tag, "updateDirectory success")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                AppUtils.logTagged(tag, "udate error = $errorCode")
            }
        })
    }

    fun setDirectoryPassword(context: Context, dirId: String, password: String) {
        serialExecutor.execute {
            // The password is stored locally as given and is sent to the server in the same form.
            DirectoryDao.getInstance().updateDirPassword(context.contentResolver, dirId, password, true)
        }
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        ApiClient.getService().setDirectoryPassword(DirPasswordOperationRequest().apply {
            this.dirId = dirId
            this.password = password
        }).enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>?) {
                AppUtils.logTagged(tag, "setDirectoryPassword success")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                AppUtils.logTagged(tag, "update directory password = $errorCode")
            }
        })
    }

    fun cancelDirectoryPassword(context: Context, dirId: String, oriPassword: String) {
        serialExecutor.execute {
            // The MMKV entry keyed by dirId is cleared before the password column is emptied. Both
            // happen in one queued task.
            MmkvPrefs.putStringWithContext(dirId, "", context)
            DirectoryDao.getInstance().updateDirPassword(context.contentResolver, dirId, "", true)
        }
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        ApiClient.getService()
            .cancelDirectoryPassword(DirPasswordOperationRequest().apply {
                this.dirId = dirId
                // The server request carries the original password, not the empty one written
                // locally.
                this.password = oriPassword
            })
            .enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    AppUtils.logTagged(tag, "cancelDirectoryPassword success")
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    AppUtils.logTagged(tag, "cancel directory password = $errorCode")
                }
            })
    }

    /** Files what the camera wrote at [path] (request 1001 photo, 1002 video) into the default camera album. */
    fun saveToDefaultCameraDirectory(context: Context, path: String, requestCode: Int) {
        // The work runs in a new coroutine scope, so this method returns immediately and the
        // caller gets no result.
        kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
            // If the camera album can neither be found nor created, the capture is not saved and
            // no error reaches the caller.
            val cameraDir = findOrCreateDefaultCameraAlbum(context).getOrNull() ?: return@launch
            // A file URI is built from the path, so path must be a file-system path.
            val file = com.callalin.info.MediaFileInfo().apply { this.path = path; uri = android.net.Uri.fromFile(java.io.File(path)) }
            app.file.FileModel(presenter.FilePresenterFactory.create(context)).saveFiles(path = cameraDir.dirId.orEmpty(), files = listOf(file))
        }
    }

    fun moveDirectory(context: Context, directoryInfo: DirectoryInfo) {
        serialExecutor.execute {
            // The caller must have set parentDirId to the target before calling. That field is
            // written locally and sent as the target, with dirId as the source.
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, directoryInfo, true)
        }
        if (!UserHelper.isLoggedIn(SneakerApplication.instance)) {
            return
        }
        ApiClient.getService()
            .moveDirectory(MoveDirectoryRequest().apply {
                sourceDirId = directoryInfo.dirId
                targetDirId = directoryInfo.parentDirId
            })
            .enqueue(object : ApiResponseCallback<ApiResponse<*>>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    AppUtils.logTagged(tag, "move Directory success")
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    AppUtils.logTagged(tag, "move  error = $errorCode")
                }
            })
    }

    fun updateLocalDirectoryFileCount(context: Context) {
        serialExecutor.execute {
            val directoryList =
                DirectoryDao.getInstance().queryAllActiveFolders(context.contentResolver)
            if (AppUtils.isListEmpty(directoryList)) {
                AppUtils.logTagged(tag, "directoryList is empty")
                // With no active folders, the task ends without touching the database.
                return@execute
            }
            directoryList.forEachIndexed { index: Int, item: DirectoryInfo ->
                AppUtils.logTagged(tag, "updating dir = " + item.directoryName)
                // Only the last directory gets true. For example, with 3 folders the flags are
                // false, false and true.
                DirectoryDao.getInstance().refreshDirectoryFileCount(
                    context.contentResolver,
                    item.dirId,
                    index == directoryList.size - 1
                )
            }
        }
    }

    fun getDirectoryListFromCloud(context: Context, parentDirId: String? = null) {
        // A request is sent only for a logged-in user who has premium; otherwise the method
        // returns without doing anything.
        if (!UserHelper.isLoggedIn(context)) {
            return
        }

        if (PremiumHelper.isNoPremium(context)) {
            return
        }
        ApiClient.getService().getDirectoryList(DirectoryListRequest().apply {
            state = 1
            pageIndex = this@DirectoryRepository.pageIndex
            pageSize = this@DirectoryRepository.pageSize
            // The list is filtered by the current lock mode and by state 1, and optionally by
            // parent.
            mode = AppLockManager.getModeName()
            this.parentDirId = parentDirId
        }).enqueue(object :
            ApiResponseCallback<ApiResponse<List<CloudDirectoryInfo>>>() {
            override fun onSuccess(dataList: ApiResponse<List<CloudDirectoryInfo>>?) {
                // When the response has no entries, the method returns before anything is queued,
                // so existing local rows are left as they are.
                if (AppUtils.isListEmpty(dataList?.data)) {
                    return
                }

                serialExecutor.execute {
                    // Non-null here, because emptiness was checked before queueing.
                    val data = dataList?.data!!
                    data.forEachIndexed { index: Int, item: CloudDirectoryInfo ->
                        val directoryInfo = convertCloudDirectoryTooLocalDirectory(item)
                        // As in updateLocalDirectoryFileCount, only the last entry's write passes
                        // true.
                        DirectoryDao.getInstance().insertOrUpdateDir(
                            context.contentResolver,
                            directoryInfo,
                            index == data.size - 1
                        )
                    }
                }
            }

            // Errors are only logged and local data is left unchanged.
            override fun onError(errorCode: Int, errorMsg: String) {
                AppUtils.logTagged(
                    tag,
                    String.format(
                        "errorCode %s errorMessage %s",
                        errorCode,
                        errorMsg
                    )
                    )
            }
        })
    }
}
