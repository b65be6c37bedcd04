/*
 * Holds the state of a media viewer for one hidden-file directory and exposes it as LiveData, plus
 * a second LiveData of one-shot ErrorReporter events. onIntentReceived must run first: it sets the
 * directory id, position and sort mode, then reloadMedias loads and sorts the files off that
 * state. A ContentObserver registered in init watches the hidden-file URI and schedules a
 * debounced reload on the main-looper handler; onCleared removes both. Delete, move and export run
 * in viewModelScope, set isLoading around the repository call, report through events and drop the
 * handled item from the local list; download reports progress through a callback instead.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import android.content.ContentResolver
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.directory.DirectoryOrderRepository
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.file.interfaces.FileDownloadCallBack
import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.helper.DirectoryDao
import contract.DirectoryContract
import contract.HiddenFileContract
import app.helper.AppUtils
import app.helper.FileSorter
import kotlinx.coroutines.launch
import copy.CopyInfoFactory
import app.resources.StringRes
import app.file.FileModel
import copy.CopyMode
import ui.state.MediaState

/**
 * ViewModel for the media viewer screen.
 */
class MediaViewModel(
    private val fileRepository: FileModel,
    private val directoryRepository: DirectoryRepository,
    private val directoryOrderRepository: DirectoryOrderRepository
) : ViewModel() {

    companion object {}

    /**
     * Taken from SneakerApplication.instance rather than injected; it supplies the content
     * resolver and every localized string this class emits.
     */
    val application: Application = SneakerApplication.instance

    private val mutableState = MutableLiveData<MediaState>(MediaState())
    val state: LiveData<MediaState> = mutableState

    private val contentResolver: ContentResolver = application.getContentResolver()

    /**
     * Property initializers and the init block run top to bottom, so the init at the bottom must
     * stay after this field; placed earlier, this "= null" would run after registration and lose
     * the observer reference, leaving unregisterObserver with nothing to remove.
     */
    private var contentObserver: ContentObserver? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Quiet window for the observer: a burst of change notifications closer together than 300 ms
     * yields a single reload.
     */
    private val debounceDelayMs = 300L

    /**
     * Set only by markDirty and read by isDirty; nothing in this class resets it to false.
     */
    private var dirty = false

    /**
     * LiveData keeps its last value, so an observer that re-subscribes receives the most recent
     * event again.
     */
    private val mutableEvents = MutableLiveData<ErrorReporter>()
    val events: LiveData<ErrorReporter> = mutableEvents

    /**
     * Empty until onIntentReceived stores the "dir_id" extra; reloadMedias loads from whatever
     * value is here.
     */
    private var dirId = ""

    private fun reloadMedias() {
        updateState { it.copy(isLoading = true) }
        // Read before launching so a reload tries to keep the viewer on the index it was showing.
        val position = mutableState.value?.currentPosition ?: (0)

        viewModelScope.launch {
            val files = directoryRepository.loadFilesFromDirectory(application, dirId)
            updateState { it.copy(isLoading = false) }

            // Returning here leaves mediaItems and currentPosition as they were; only isLoading
            // and the Empty event change.
            if (files.isEmpty()) {
                mutableEvents.value = (ErrorReporter.Empty)
                return@launch
            }

            // Falls back to 3 when state is null; 8 switches from FileSorter's built-in ordering
            // to the saved per-directory id order.
            val sortMode = state.value?.currentSortMode ?: (3)
            val sortedMedias: List<HiddenFileInfo>
            // 8 表示自定义排序
            if (sortMode != 8) {
                sortedMedias = FileSorter.sortFiles(files, sortMode)
            } else {
                val savedOrder = directoryOrderRepository.loadOrder(dirId)
                AppUtils.logTagged(
                    "MediaViewModel",
                    "Custom Sort: Loaded order size=" + savedOrder.size
                )
                sortedMedias = FileSorter.sortByOrderIds(files, savedOrder)
            }

            // Out-of-range positions reset to the start rather than the end: with position 5 and 3
            // sorted items, the index becomes 0.
            val initialIndex =
                if (position < sortedMedias.size) position else 0

            updateState { it.copy(mediaItems = sortedMedias, currentPosition = initialIndex, totalCount = sortedMedias.size) }
        }
    }

    /**
     * The null check makes repeated calls no-ops, so at most one observer is registered per
     * ViewModel.
     */
    private fun registerObserver() {
        if (contentObserver == null) {
            contentObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    // Cancelling and reposting restarts the timer on every change: notifications
                    // at 0, 100 and 250 ms give one reload at about 550 ms.
                    handler.removeCallbacks(reloadRunnable)
                    AppUtils.logTagged(
                        "MediaViewModel",
                        "Media ContentObserver onChange triggered. Debouncing reload."
                    )
                    handler.postDelayed(reloadRunnable, debounceDelayMs)
                }
            }

            try {
                // The true argument also delivers changes for descendant URIs under
                // HiddenFileContract.CONTENT_URI.
                contentResolver.registerContentObserver(
                    HiddenFileContract.CONTENT_URI,
                    true,
                    contentObserver!!
                )
                AppUtils.logTagged(
                    "MediaViewModel",
                    "Media ContentObserver registered for URI: " + DirectoryContract.CONTENT_URI
                )
            } catch (e: Exception) {
                Log.e("MediaViewModel", "Error registering ContentObserver", e)
                // Clearing the field lets a later registerObserver call try again and makes
                // unregisterObserver skip the unregister call.
                contentObserver = null
            }
        }
    }

    private fun reloadDebounced() {
        AppUtils.logTagged("MediaViewModel", "Debounced onChange executing: Reloading medias.")
        reloadMedias() // 重新加载数据
    }

    /**
     * Sends an in-process local broadcast with the path under "deleted_path"; a null or empty path
     * sends nothing.
     */
    private fun broadcastDeleted(path: String?) {
        if (!TextUtils.isEmpty(path)) {
            val intent = Intent("com.callalin_gif.secret_gallery.IMG_DELETED")
            intent.putExtra("deleted_path", path)
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
        }
    }

    private fun unregisterObserver() {
        // Removing the pending callback first stops a debounced reload from running after the
        // ViewModel is cleared.
        handler.removeCallbacks(reloadRunnable)
        contentObserver?.let {
            contentResolver.unregisterContentObserver(it)
            contentObserver = null
            AppUtils.logTagged("MediaViewModel", "Media ContentObserver unregistered")
        }
    }

    /**
     * Must be one shared instance, since Handler.removeCallbacks only cancels the same Runnable
     * object that was posted.
     */
    private val reloadRunnable = Runnable { this.reloadDebounced() }

    /**
     * Read-modify-write on the current value (a fresh MediaState if null); LiveData requires this
     * setter to be called on the main thread.
     */
    private fun updateState(transform: (MediaState) -> MediaState) {
        val current = mutableState.value ?: MediaState()
        mutableState.value = transform(current)
    }

    init {
        registerObserver()
    }

    fun isDirty(): Boolean {
        return dirty
    }

    /**
     * Replaces the whole state, so any previously loaded items are discarded until reloadMedias
     * fills them again; missing extras give position 0 and an empty directory id.
     */
    fun onIntentReceived(it: Intent) {
        val initialPosition = it.getIntExtra("pos", 0)
        dirId = it.getStringExtra("dir_id") ?: ""
        AppUtils.logTagged("MediaViewModel", "initialPosition: $initialPosition")

        // 读取排序设置
        val sortMode: Int = FileSorter.getSortMode(3)
        AppUtils.logTagged("MediaViewModel", "Sort mode: $sortMode")

        // 初始化状态
        mutableState.value = MediaState(
            currentPosition = initialPosition,
            currentSortMode = sortMode,
            directoryId = dirId
        )

        reloadMedias()
    }

    /**
     * 删除加密文件
     * @param hiddenFileInfo 要删除的文件信息
     */
    fun deleteHiddenFile(hiddenFileInfo: HiddenFileInfo) {
        // Result is folded into three outcomes: true removes the item and shows the count tip,
        // false shows the copy_fail message, and a failure or a thrown exception emits Failure;
        // the repository call gets the file's own destdir_id.
        val ctx = application.applicationContext
        viewModelScope.launch {
            updateState { it.copy(isLoading = true) }
            try {
                val result = fileRepository.moveFilesToTrash(hiddenFileInfo.destdir_id, mutableListOf(hiddenFileInfo), null, null)

                result.fold(
                    onSuccess = { b ->
                        if (b) {
                            val tip = ctx.getString(
                                StringRes.del_dir_hint, "1"
                            )

                            if (!TextUtils.isEmpty(hiddenFileInfo.path)) {
                                broadcastDeleted(hiddenFileInfo.path)
                            }
                            // Send message event
                            mutableEvents.setValue(ErrorReporter.Message(tip))

                            val currentState = mutableState.value
                            if (currentState == null) return@launch
                            // 更新列表中的文件信息
                            val updatedList =
                                currentState.mediaItems.toMutableList()

                            // 从列表中移除已删除的文件
                            updatedList.remove(hiddenFileInfo)

                            updateState { it.copy(isLoading = false, mediaItems = updatedList, totalCount = updatedList.size) }

                            if (updatedList.isEmpty()) {
                                // Emitted after the state update, so observers see the emptied
                                // list before the Empty event.
                                mutableEvents.setValue(ErrorReporter.Empty)
                            }
                        } else {
                            mutableEvents.setValue(ErrorReporter.Message(ctx.getString(StringRes.copy_fail)))
                            updateState { it.copy(isLoading = false) }
                        }
                    },
                    onFailure = { e ->
                        mutableEvents.setValue(ErrorReporter.Failure(e))
                        updateState { it.copy(isLoading = false) }
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions thrown by the repository call itself, as opposed to a failed
                // Result handled in onFailure.
                mutableEvents.setValue(ErrorReporter.Failure(e))
                updateState { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Mark the ViewModel as dirty.
     */
    fun markDirty() {
        dirty = true
    }

    /**
     * Set current page position in state.
     */

    fun setPosition(position: Int) {
        val currentState = mutableState.value
        if (currentState == null || currentState.mediaItems.isEmpty()) {
            return
        }
        // Clamps into the list bounds: with 5 items, 7 becomes 4 and -1 becomes 0. The call is
        // ignored while the list is empty or state is null.
        val newPosition = position.coerceIn(0..<currentState.mediaItems.size)
        updateState { it.copy(currentPosition = newPosition) }
    }

    /**
     * Emit an info event carrying the given HiddenFileInfo.
     */
    fun emitInfoEvent(hiddenFileInfo: HiddenFileInfo) {
        mutableEvents.value = ErrorReporter.Info(hiddenFileInfo)
    }

    /**
     * Emit a rename event carrying the given HiddenFileInfo.
     */
    fun emitRenameEvent(hiddenFileInfo: HiddenFileInfo) {
        mutableEvents.value = ErrorReporter.Rename(hiddenFileInfo)
    }

    /**
     * Writes the value into controlsVisible.
     */
    fun setSelectionMode(visible: Boolean) {
        updateState { it.copy(controlsVisible = visible) }
    }

    fun clearSelection() {
        // Flips isAutoPlaySlideshow on each call, so two calls restore the original value.
        updateState { it.copy(isAutoPlaySlideshow = !it.isAutoPlaySlideshow) }
    }

    /**
     * 移动文件
     * @param hiddenFileInfo 要移动的文件信息
     * @param mode 移动模式
     */
    fun moveFile(hiddenFileInfo: HiddenFileInfo, mode: CopyMode) {
        val ctx = application.applicationContext
        // Read before launching, from the directory id stored by onIntentReceived; empty if state
        // is null.
        val currentDirId = state.value?.directoryId ?: ""
        viewModelScope.launch {
            updateState { it.copy(isLoading = true) }
            try {
                val result = fileRepository.unhideFiles(
                    currentDirId,
                    listOf(hiddenFileInfo),
                    mode
                )

                result.fold(
                    onSuccess = { res ->
                        var notMoved = false
                        if (res is Array<*> && res.isNotEmpty()) {
                            if (res.size == 2) {
                                try {
                                    // These casts are unchecked: generic erasure means only a
                                    // non-List element throws here and lands in the catch below;
                                    // wrong element types go unnoticed at this point.
                                    val successfulFiles = res[0] as List<HiddenFileInfo>
                                    val failedFiles = res[1] as List<HiddenFileInfo>

                                    if (AppUtils.isListEmpty(failedFiles)) {
                                        // 如果没有失败项，说明全部成功，显示简单的取消文件夹提示
                                        val tip = ctx.getString(
                                            StringRes.cancel_folder_hint,
                                            "1"
                                        )
                                        if (!TextUtils.isEmpty(hiddenFileInfo.path)) {
                                            broadcastDeleted(hiddenFileInfo.path)
                                        }
                                        mutableEvents.setValue(ErrorReporter.Message(tip))
                                    } else {
                                        // 如果有失败项，显示成功与失败的数量
                                        val resultTip = ctx.getString(
                                            StringRes.unide_and_undownload_hint,
                                            successfulFiles.size,
                                            failedFiles.size
                                        )
                                        mutableEvents.setValue(ErrorReporter.Message(resultTip))
                                        notMoved = true
                                    }
                                } catch (e: Exception) {
                                    // 如果解析失败，发送错误事件
                                    mutableEvents.setValue(ErrorReporter.Failure(e))
                                    notMoved = true
                                }
                            } else {
                                // 如果结果数组格式不对，使用默认提示
                                val tip = ctx.getString(StringRes.cancel_folder_hint, "1")
                                mutableEvents.setValue(ErrorReporter.Message(tip))
                            }
                        } else {
                            // 如果结果不是非空数组，使用默认提示
                            val tip = ctx.getString(StringRes.cancel_folder_hint, "1")
                            mutableEvents.setValue(ErrorReporter.Message(tip))
                        }

                        if (notMoved) {
                            updateState { it.copy(isLoading = false) }
                            return@launch
                        }
                        val currentState = mutableState.value
                        if (currentState == null) return@launch
                        // 更新列表中的文件信息
                        val updatedList =
                            currentState.mediaItems.toMutableList()

                        // 从列表中移除已删除的文件
                        updatedList.remove(hiddenFileInfo)

                        updateState { it.copy(isLoading = false, mediaItems = updatedList, totalCount = updatedList.size) }

                        if (updatedList.isEmpty()) {
                            mutableEvents.setValue(ErrorReporter.Empty)
                        }
                    },
                    onFailure = { e ->
                        mutableEvents.setValue(ErrorReporter.Failure(e))
                        updateState { it.copy(isLoading = false) }
                    }
                )
            } catch (e: Exception) {
                mutableEvents.setValue(ErrorReporter.Failure(e))
                updateState { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Unregister the content observer and delegate to super.
     */
    override fun onCleared() {
        super.onCleared()
        // Removes the observer and any pending debounced reload so neither outlives the ViewModel.
        unregisterObserver()
    }

    /**
     * 下载文件
     */
    fun downloadFile(hiddenFileInfo: HiddenFileInfo) {
        val ctx = application.applicationContext
        // Progress starts at 0 for each new download and is set to 100 on completion or back to 0
        // on error.
        updateState { it.copy(isDownloading = true, downloadProgress = 0) }

        fileRepository.downloadFile(hiddenFileInfo, object : FileDownloadCallBack {
            override fun onComplete() {
                val msg = ctx.getString(StringRes.download_completed)
                mutableEvents.value = ErrorReporter.Success(msg)
                updateState { it.copy(isDownloading = false, downloadProgress = 100) }

                // 检查是否是当前页面的文件
                val currentFile = getCurrentFile()
                if (currentFile != null && currentFile.fileId == hiddenFileInfo.fileId) {
                }
            }

            override fun onProgress(progress: Int) {
                // Reported progress is clamped: 120 becomes 100 and -5 becomes 0.
                updateState { it.copy(downloadProgress = progress.coerceIn(0, 100)) }
            }

            override fun onError(errorCode: Int, msg: String) {
                AppUtils.logTagged("MediaViewModel", "onError: $msg code: $errorCode")
                // Only the message becomes the Failure exception; the error code is only logged.
                mutableEvents.value = ErrorReporter.Failure(Exception(msg))
                updateState { it.copy(isDownloading = false, downloadProgress = 0) }
            }
        })
    }

    /**
     * 导出文件
     */
    fun exportFile(hiddenFileInfo: HiddenFileInfo) {
        val ctx = application.applicationContext
        // This local shadows the dirId field and is taken from state, as in moveFile; the success
        // value of the Result is ignored.
        val dirId = state.value?.directoryId ?: ""
        viewModelScope.launch {
            updateState { it.copy(isLoading = true) }
            try {
                val result = fileRepository.exportFiles(dirId, 
                    listOf(hiddenFileInfo))

                result.fold(
                    onSuccess = {
                        val msg = ctx.getString(StringRes.exported_successfully)
                        mutableEvents.value = ErrorReporter.Message(msg)
                        updateState { it.copy(isLoading = false) }
                    },
                    onFailure = { e ->
                        mutableEvents.value = ErrorReporter.Failure(e)
                        updateState { it.copy(isLoading = false) }
                    }
                )
            } catch (e: Exception) {
                mutableEvents.value = ErrorReporter.Failure(e)
                updateState { it.copy(isLoading = false) }
            }
        }
    }

    fun getCurrentFile(): HiddenFileInfo? {
        val currentState = mutableState.value
        if (currentState == null || currentState.mediaItems.isEmpty()) {
            return null
        }
        
        // Clamped because delete and move shrink mediaItems without changing currentPosition: with
        // position 2 and 2 items left, index 1 is returned.
        val position = currentState.currentPosition.coerceIn(0..<currentState.mediaItems.size)
        return currentState.mediaItems[position]
    }

    /**
     * Returns source path, directory name and destination path, in that order; the directory is
     * looked up by the file's destdir_id through DirectoryDao on the calling thread.
     */
    fun buildShareInfo(hiddenFileInfo: HiddenFileInfo): Triple<String?, String?, String?> {
        val ctx = application.applicationContext
        val filePath = hiddenFileInfo.src_path
        val dir = DirectoryDao.getInstance().queryDirById(
            ctx.contentResolver,
            hiddenFileInfo.destdir_id
        )
        val dirName = dir.directoryName

        val src_path = CopyInfoFactory.getFilePath(filePath)
        val dest_path = CopyInfoFactory.getDirectoryPath(dirName)
        return Triple(src_path, dirName, dest_path)
    }
}
