package com.callalin.data.repository.directory

import android.content.Context
import cloudstorage.CloudStorageHelper
import com.callalin.info.MediaFileInfo
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import app.file.FileModel
import app.helper.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import transfer.CopyMode

/**
 * Use case for directory detail operations.
 * Combines file operations of the file repository
 * with DirectoryDao (custom cover) and directory management.
 */
class DirectoryDetailsUseCase(
    private val context: Context,
    private val fileRepository: FileModel,
    private val directoryRepository: DirectoryRepository,
) {
    /** Hide the given media files into a directory. */
    suspend fun hideFiles(
        directoryId: String,
        mediaFiles: List<MediaFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        // Switches to IO so the repository's file work stays off the caller's thread; progress
        // callbacks are passed through unchanged, so if the repository invokes them synchronously
        // they run on an IO thread.
        fileRepository.hideFiles(directoryId, mediaFiles, onProgress, onSingleFileProgress)
    }

    /** Move hidden files to another directory. */
    suspend fun moveFilesToDirectory(
        sourceDirectoryId: String, destinationDirectoryId: String,
        hiddenFileInfos: List<HiddenFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        fileRepository.moveFilesToFolder(sourceDirectoryId, destinationDirectoryId, hiddenFileInfos, onProgress, onSingleFileProgress)
    }

    /** Move hidden files to recycle bin. */
    suspend fun moveFilesToRecycleBin(
        directoryId: String,
        hiddenFileInfos: List<HiddenFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        fileRepository.moveFilesToTrash(directoryId, hiddenFileInfos, onProgress, onSingleFileProgress)
    }

    /** Export hidden files. */
    suspend fun exportFiles(
        directoryId: String,
        hiddenFileInfos: List<HiddenFileInfo>,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        fileRepository.exportFiles(directoryId, hiddenFileInfos, onProgress, onSingleFileProgress)
    }

    /** Unhide files using the given mode. */
    suspend fun unhideFiles(
        directoryId: String,
        hiddenFileInfos: List<HiddenFileInfo>,
        mode: CopyMode,
        onProgress: ((Int) -> Unit)? = null,
        onSingleFileProgress: ((Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        fileRepository.unhideFiles(directoryId, hiddenFileInfos, mode, onProgress, onSingleFileProgress)
    }

    /** Load files from a directory. */
    suspend fun loadFilesFromDirectory(context: Context, dirID: String) = withContext(Dispatchers.IO) {
        // Uses the context argument, not the one held by this class.
        directoryRepository.loadFilesFromDirectory(context, dirID)
    }

    /** Load sub-albums for a directory. */
    suspend fun loadSubAlbums(context: Context, dirID: String) = withContext(Dispatchers.IO) {
        // Uses the context argument, not the one held by this class.
        directoryRepository.loadSubDirectories(context, dirID)
    }

    /** Move a directory. */
    suspend fun moveDirectory(directoryInfo: DirectoryInfo): Boolean = withContext(Dispatchers.IO) {
        // Any exception from the move is logged and turned into false, so callers only see success
        // or failure.
        try {
            directoryRepository.moveDirectory(context, directoryInfo)
            true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            false
        }
    }

    /** Update a directory's display name. */
    suspend fun updateDirectory(directoryInfo: DirectoryInfo): Boolean = withContext(Dispatchers.IO) {
        // A failed rename is logged and reported as false rather than thrown.
        try {
            directoryRepository.updateDirectoryName(context, directoryInfo)
            true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            false
        }
    }

    /** Save files to a directory. */
    suspend fun saveFiles(directoryId: String, mediaFiles: List<MediaFileInfo>) = withContext(Dispatchers.IO) {
        fileRepository.saveFiles(directoryId, mediaFiles)
    }

    /** Get a custom cover URL for a directory. */
    fun getCustomCoverUrl(directoryId: String): String =
        DirectoryDao.getInstance().getCoverUrl(directoryId)

    /** Save a custom cover URL for a directory. */
    fun saveCustomCoverUrl(directoryId: String, url: String) {
        // Runs synchronously on the caller's thread, unlike the IO-dispatched operations.
        DirectoryDao.getInstance().saveCoverUrl(directoryId, url)
    }

    /** Move a directory to the trash. */
    suspend fun deleteDirectory(album: DirectoryInfo): Boolean = withContext(Dispatchers.IO) {
        // Trashing failures are logged and reported as false rather than thrown.
        try {
            directoryRepository.trashDirectory(context, album)
            true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            false
        }
    }

    /** Get the number of sub-directories. */
    fun getSubAlbumCount(parentDirId: String, excludePrivateKey: String? = null): Int =
        DirectoryDao.getInstance().getSubDirectoryCount(context.contentResolver, parentDirId, excludePrivateKey)

    /** Whether cloud is enabled. */
    val isCloudEnabled: Boolean
        get() = CloudStorageHelper.getInstance().isAutoSyncAllowed(context)

    /** Load a page of the directory's file list. */
    fun getFileList(directoryId: String, page: Int, isRefresh: Boolean): Boolean =
        fileRepository.loadFileList(context, directoryId, page, isRefresh)

    /** Get the loaded count. */
    fun getCurrentLoadSize(): Int = fileRepository.getLoadedCount()

    /** Whether the given position reaches the end of the loaded data. */
    fun shouldLoadMoreFromCloud(lastVisiblePosition: Int): Boolean =
        lastVisiblePosition >= fileRepository.getLoadedCount() - 1

    /** Set the current page index. */
    fun setPageIndex(value: Int) {
        fileRepository.setPageIndex(value)
    }

    /** Page size for loading. */
    fun getPageSize(): Int = fileRepository.getPageSize()

    /** Set a password for an album. */
    fun setAlbumPassword(dirId: String, password: String): Boolean {
        // Unlike the suspend operations, this runs on the caller's thread, and any exception
        // becomes false without being logged.
        return try {
            directoryRepository.setDirectoryPassword(context, dirId, password)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Cancel the password of an album. */
    fun cancelAlbumPassword(dirId: String, oriPassword: String): Boolean {
        // Same contract as setAlbumPassword: runs on the caller's thread, and any exception is
        // returned as false and not logged.
        return try {
            directoryRepository.cancelDirectoryPassword(context, dirId, oriPassword)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Get sub-album list from cloud. */
    fun getSubAlbumList(parentDirId: String) {
        // The repository call's result is not returned, and it runs on the caller's thread rather
        // than IO.
        directoryRepository.getDirectoryListFromCloud(context, parentDirId)
    }

    /** Create a directory. */
    fun createDirectory(directoryInfo: DirectoryInfo): Boolean {
        // Failures are logged and returned as false instead of thrown, so callers must check the
        // result.
        return try {
            directoryRepository.createDirectory(context, directoryInfo)
            true
        } catch (e: Exception) {
            CrashReporter.logException(e)
            false
        }
    }

    /** Sync a directory to the cloud by creating it through the repository. */
    fun syncDirectoryToCloud(directoryInfo: DirectoryInfo) {
        // Unlike createDirectory, this does not catch anything, so repository exceptions propagate
        // to the caller, and it runs on the caller's thread.
        directoryRepository.createDirectory(context, directoryInfo)
    }
}
