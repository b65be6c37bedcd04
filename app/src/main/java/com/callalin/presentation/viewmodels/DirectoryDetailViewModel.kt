/*
 * Runs the detail screen for one directory: it keeps a single DirectoryDetailUiState in a
 * StateFlow and sends one-off results, such as messages and navigation, through a separate event
 * flow. setDirectoryInfo stores the directory id and starts reloadAll, whose coroutines fill in
 * the media items, cover and sub-albums. The same loads run again after a debounced change on
 * either content URI, or after an app mode switch. Album and file actions follow one pattern:
 * raise isProcessing (plus progress counters for file batches), call the use case, lower the
 * flags, then emit a success, warning or failure event. The private selectedFiles list is the
 * working selection, and uiState receives copies of it.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helper.FileSorter
import app.helper.PreferenceHelper
import app.helper.AppUtils
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.directory.DirectoryDetailsUseCase
import com.callalin.data.repository.directory.DirectoryOrderRepository
import com.callalin.lock.app.AppLockManager
import com.callalin.info.MediaFileInfo
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo
import copy.CopyMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import contract.DirectoryContract
import contract.HiddenFileContract
import ui.state.DirectoryDetailUiState

/**
 * 单个文件夹详情页面的 ViewModel
 * 提供文件列表展示、文件选择（文件夹/取消隐藏）、排序等功能
 */
class DirectoryDetailViewModel(
    val detailsUseCase: DirectoryDetailsUseCase,
    internal val directoryOrderRepository: DirectoryOrderRepository
) : ViewModel() {
    /**
     * The application context is used for reloads so observer- and mode-driven refreshes hold no
     * activity reference.
     */
    private val application: Application = SneakerApplication.instance

    /**
     * Every write goes through update with copy. update retries against the latest value, so
     * coroutines finishing in any order each change only their own fields without losing another's
     * write. internal visibility lets any code in the same module write it as well.
     */
    internal val _uiState = MutableStateFlow(DirectoryDetailUiState())
    /**
     * Methods here also read uiState.value to decide things: sortMode in fetchFileList, and
     * showProgress in loadAlbumList, loadMoreOnScroll and refreshMediaContent.
     */
    val uiState = _uiState.asStateFlow()

    /**
     * No replay and no buffer. emit suspends until current collectors take the event, and an event
     * emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<ScreenEvent>()
    /**
     * Read-only view for the screen. Every user-facing result of an operation (success, warning,
     * failure, navigation) reaches the screen only through this flow, never through uiState.
     */
    val events = _events.asSharedFlow()

    /**
     * This list is the only mutable selection. uiState always gets a toList() copy, so later
     * add/remove/clear calls never change a state value already emitted.
     */
    private val selectedFiles = ArrayList<HiddenFileInfo>()

    /**
     * Every load and file operation reads this id. Observers and mode changes registered in init
     * can trigger loads before setDirectoryInfo assigns it.
     */
    internal var currentDirId = ""

    /**
     * Used only to put the directory name into the hide and save success messages. It stays null
     * until setDirectoryInfo runs, and orEmpty then puts an empty name in the text.
     */
    private var currentDirectory: DirectoryInfo? = null
    /**
     * Null means "not registered". registerAlbumObserver tests it, and unregisterAlbumObserver
     * sets it back to null after unregistering.
     */
    private var albumObserver: ContentObserver? = null
    /**
     * Follows the same null rule as albumObserver, through registerMediaObserver and
     * unregisterMediaObserver.
     */
    private var mediaObserver: ContentObserver? = null
    /**
     * Read once from the application, so the registration in init and the unregistration in
     * onCleared go through the same resolver.
     */
    private val contentResolver = application.contentResolver
    /**
     * Observer callbacks and the debounced reload both run on this main-looper handler, so
     * postDelayed and removeCallbacks never race.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 防抖延迟时间（毫秒）
    private val debounceDelay = 300L

    // 防抖任务
    private val reloadRunnable = Runnable {
        // Both observers post this one Runnable instance. removeCallbacks in either onChange
        // therefore also cancels a reload queued by the other. A file change 100 ms after an album
        // change still gives a single refresh.
        onDebouncedChange()
    }

    /**
     * sortMode and isListView are written before any observer is registered, so a reload started
     * by an early change notification already sees the stored sort mode.
     */
    init {
        // The sort mode comes from the setting that FileSorter stores, and changeSortMode writes
        // that setting back, so the choice carries over to the next instance of this screen.
        val sortMode = FileSorter.getSortMode(3)
        AppUtils.logTagged(TAG, "Sort mode: $sortMode")
        // One update sets both fields, so the first state a collector sees already has the saved
        // sort mode and view mode.
        _uiState.update { it.copy(
            sortMode = sortMode,
            isListView = loadListViewPreference(),
        ) }

        // 初始化相册监听器
        registerAlbumObserver()
        // Registered together with the album observer. Both share the handler and reloadRunnable,
        // so a burst of changes across the two URIs collapses into one refresh.
        registerMediaObserver()
        // The collector runs in viewModelScope and stops when the ViewModel is cleared, so it
        // needs no manual removal in onCleared.
        observeAppMode()
    }


    /**
     * Must run before any file operation, since they all act on currentDirId. isLoading set here
     * is cleared by loadAlbumList.
     */
    fun setDirectoryInfo(directoryInfo: DirectoryInfo) {
        // Kept only for message text. The operations themselves use currentDirId or the
        // DirectoryInfo their caller passes in.
        currentDirectory = directoryInfo
        // orEmpty turns a null dirId into an empty id instead of throwing. The loads that follow
        // still run with that id.
        currentDirId = directoryInfo.dirId.orEmpty()
        // isLoading and directoryInfo change in one step, so the screen never shows the new
        // directory without the loading flag.
        _uiState.update { it.copy(
            isLoading = true,
            directoryInfo = directoryInfo,
        ) }
        // Runs after currentDirId is assigned, so every load started here reads the new id.
        reloadAll()
    }

    /**
     * The four loads run independently and can finish in any order. Each one recomputes isEmpty
     * from the other field's latest value, so the last to finish decides it.
     */
    private fun reloadAll() {
        // Fills mediaItems and coverPath through a coroutine that switches to IO.
        loadDirectoryContents(application)
        // forceRefresh is false here. Only loadMoreOnScroll passes true.
        fetchFileList(false)
        // This load is the one that clears the isLoading flag raised in setDirectoryInfo.
        loadAlbumList(application)
        // Runs synchronously on the caller's thread, unlike the two coroutine loads above it.
        fetchSubAlbumList()
    }

    /**
     * isLoadingMore is cleared as soon as getFileList returns, and the result of that call is not
     * used here.
     */
    fun fetchFileList(forceRefresh: Boolean) {
        // forceRefresh is true only from loadMoreOnScroll. reloadAll and changeSortMode pass
        // false.
        val sortMode = uiState.value.sortMode
        // The use case gets the directory id, the sort mode from state and the refresh flag. The
        // call runs on the caller's thread, so it finishes before isLoadingMore is cleared.
        detailsUseCase.getFileList(currentDirId, sortMode, forceRefresh)
        _uiState.update { it.copy(isLoadingMore = false) }
    }

    /**
     * Follows the same pattern as fetchFileList: ask the use case about currentDirId, discard the
     * return value, clear isLoadingMore. The sub-albums on screen come from loadAlbumList instead.
     */
    fun fetchSubAlbumList() {
        detailsUseCase.getSubAlbumList(currentDirId)
        _uiState.update { it.copy(isLoadingMore = false) }
    }

    /**
     * 加载文件列表
     */
    private fun loadDirectoryContents(context: Context) {
        // viewModelScope runs on the main dispatcher. The state updates below therefore run on
        // main, and a load still running is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // The IO block returns a pair that is split into the media list and a cover path. It
            // receives this ViewModel and the context passed in, which every caller here supplies
            // as the application.
            val (mediaList, cover) = withContext(Dispatchers.IO) {
                LoadSortedMediaItems(this@DirectoryDetailViewModel, context)
            }
            // Returning early leaves coverPath at its previous value when the directory has no
            // media.
            if (mediaList.isEmpty()) {
                // mediaList is known to be empty in this branch, so isEmpty simply mirrors whether
                // the latest subAlbums list is empty.
                _uiState.update {
                    it.copy(
                        isEmpty = it.subAlbums.isEmpty() && mediaList.isEmpty(),
                        mediaItems = emptyList(),
                    )
                }
                // Returns without touching coverPath, so the screen keeps whatever cover it had
                // before the directory became empty.
                return@launch
            }
            // For example, 5 items and no sub-albums give isEmpty false, a 5-item mediaItems list
            // and the new cover path, all in one update.
            _uiState.update {
                it.copy(
                    isEmpty = mediaList.isEmpty() && it.subAlbums.isEmpty(),
                    mediaItems = mediaList,
                    coverPath = cover,
                )
            }
        }
    }

    /**
     * 加载子相册列表
     */
    private fun loadAlbumList(context: Context) {
        // Loads the sub-albums shown on screen. fetchSubAlbumList does not fill this list.
        viewModelScope.launch {
            val albums = withContext(Dispatchers.IO) {
                // currentDirId is read when the IO block runs, so a setDirectoryInfo call made in
                // between is already reflected.
                detailsUseCase.loadSubAlbums(context, currentDirId)
            }
            // Read before the update. While a progress operation is shown, isLoading is left as it
            // is instead of being cleared.
            val isProcessing = uiState.value.showProgress
            // isEmpty reads mediaItems from the latest state inside update. For example, 0 media
            // items and 2 albums give isEmpty false.
            _uiState.update {
                it.copy(
                    isEmpty = it.mediaItems.isEmpty() && albums.isEmpty(),
                    subAlbums = albums
                )
            }
            // A reload that an observer starts during a batch operation therefore does not drop
            // the loading flag under the progress dialog.
            if (!isProcessing) {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * 读取列表视图偏好
     */
    private fun loadListViewPreference() : Boolean {
        // Reads the same key that saveListViewPreference writes. The value is false until the user
        // first toggles.
        return PreferenceHelper.getInstance().getBoolean("is_list_view", false)
    }

    /**
     * 保存列表视图偏好
     */
    private fun saveListViewPreference(value: Boolean) {
        // Writes through putBoolean2, under the same key that loadListViewPreference reads in
        // init.
        PreferenceHelper.getInstance().putBoolean2("is_list_view", value)
    }

    /**
     * 切换视图模式
     */
    fun toggleListView() : Boolean {
        // The preference is written before the state changes. The new value is returned so the
        // caller can react at once.
        val isListView = !uiState.value.isListView
        // The stored value and the state always get the same flipped value, taken from the state
        // before the toggle.
        saveListViewPreference(isListView)
        // 切换视图模式
        _uiState.update { it.copy(
            isListView = isListView
        ) }

        return isListView
    }

    /**
     * 切换单个文件的选中状态
     */
    fun toggleSelection(item: HiddenFileInfo) {
        // contains and remove use HiddenFileInfo equality, so an equal item from a fresh list
        // toggles the existing entry.
        if (selectedFiles.contains(item)) {
            // This branch removes one matching entry, so selecting the same item twice cannot
            // leave a duplicate.
            selectedFiles.remove(item)
        } else {
            selectedFiles.add(item)
        }

        // For example, selecting A and then B gives [A, B]. Toggling A again gives [B], and each
        // step emits a new list.
        val selectedItems = selectedFiles.toList()
        _uiState.update { it.copy(
            selectedItems = selectedItems
        ) }
    }

    /**
     * 清空所有选择
     */
    fun clearSelection() {
        // The working list and the state list are cleared together, so they never disagree after
        // this call.
        selectedFiles.clear()

        // emptyList is a new value, so collectors are told about the change even though the list
        // object is not reused.
        _uiState.update { it.copy(
            selectedItems = emptyList()
        ) }
    }

    /**
     * Clearing first keeps the list free of duplicates. Only mediaItems are selected, never
     * subAlbums.
     */
    fun selectAll() {
        // Without this clear, items selected earlier would appear twice after addAll.
        selectedFiles.clear()
        // Reads the items currently on screen. Items that a later load adds are not included.
        val files = uiState.value.mediaItems
        // For example, 12 media items and 3 already selected give a 12-item selection, not 15.
        selectedFiles.addAll(files)
        _uiState.update { it.copy(
            selectedItems = selectedFiles.toList()
        ) }
    }

    /**
     * 改变排序方式
     * @param newMode 新的排序模式
     */
    fun changeSortMode(newMode: Int) {
        // The state update must come before fetchFileList, because fetchFileList reads sortMode
        // from uiState. An empty sorted result leaves the current mediaItems in place.
        if (uiState.value.sortMode != newMode) {
            // Nothing happens when newMode equals the current mode, so the same choice made again
            // does not restart the sort or the fetch.
            _uiState.update { it.copy(
                sortMode = newMode
            ) }
            // Stores the mode so the next ViewModel reads it in init through getSortMode.
            FileSorter.setSortMode(newMode)
            // The use case is told about the new order before the local list is re-sorted below.
            fetchFileList(false)

            // Sorting runs on Dispatchers.Default. Only the final state update comes back to the
            // main dispatcher.
            viewModelScope.launch {
                // sortMediaItems gets the new mode directly rather than reading it from state.
                val items = withContext(Dispatchers.Default) {
                    sortMediaItems(newMode)
                }
                // An empty result keeps the current list, so a failed sort does not blank the
                // screen.
                if (items.isNotEmpty()) {
                    _uiState.update { it.copy(
                        mediaItems = items,
                        isEmpty = it.subAlbums.isEmpty() && items.isEmpty(),
                        sortMode = newMode,
                    ) }
                }
            }
        }
    }

    /**
     * 处理文件列表中的滚动事件
     * 根据滚动位置判断是否需要从云端加载更多文件
     *
     * @param index 当前滚动到的项索引
     */
    fun loadMoreOnScroll(index: Int) {
        // Page number from the scroll position by integer division: with pageSize 20, index 39
        // gives (39 + 1) / 20 = 2 and index 19 gives 1. The early return means no page is
        // requested while a progress operation is shown.
        AppUtils.logTagged(TAG, "checkLoadMoreOnScroll: ${uiState.value.showProgress}")
        // The check comes before the use case is asked, so scrolling during a batch operation
        // never requests another page.
        if (uiState.value.showProgress) return
        // The use case decides from the scroll index whether a further cloud page is needed. When
        // it says no, nothing is fetched.
        if (detailsUseCase.shouldLoadMoreFromCloud(index)) {
            // 计算新页码
            detailsUseCase.setPageIndex(( index + 1 ) / detailsUseCase.getPageSize())
            // forceRefresh true asks the use case for the page just chosen by setPageIndex.
            fetchFileList(true)
        } else if (uiState.value.showProgress) {
            // 重置加载更多状态
            _uiState.update { it.copy(isLoadingMore = false) }
        }
    }

    /**
     * 预览指定位置的媒体文件
     * @param newIndex 文件的索引位置
     */
    fun previewMedia(context: Context, newIndex: Int, dirId: String) {
        // The preview runs in a coroutine on the main dispatcher. It uses the dirId the caller
        // passes in, not currentDirId.
        viewModelScope.launch {
            // Gets the caller's context and the tapped index, so the index must refer to the list
            // the screen shows.
            OpenMediaPreview(context, newIndex, dirId)
        }
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // Captured before the toggle. true means edit mode is being left, which is when the
        // selection is cleared.
        val currentEditMode = _uiState.value.isEditMode
        // The new value is the opposite of the captured one, which is also what the check below
        // tests.
        _uiState.update {
            it.copy(
                isEditMode = !currentEditMode
            )
        }
        // Entering edit mode keeps any existing selection. Only leaving it clears the working list
        // and the state copy.
        if (currentEditMode) {
            // 如果退出编辑模式，清空所有选择
            selectedFiles.clear()
            // The screen sees two updates when leaving edit mode: first the mode change, then the
            // empty selection.
            _uiState.update {
                it.copy(
                    selectedItems = emptyList()
                )
            }
        }
    }

    /**
     * 删除相册
     */
    fun deleteSelectedAlbum(
        album: DirectoryInfo,
        activity: ComponentActivity
    ) {
        // Each album operation below has the same shape: raise isProcessing, run the call on IO,
        // lower the flag, then emit exactly one event whether the call returns or throws.
        viewModelScope.launch {
            // Only isProcessing is set here. The progress counters are left alone, because there
            // is no per-file progress for a directory delete.
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // deleteDirectory gets the album passed in, which can be any directory and not
                // only the current one.
                val result = withContext(Dispatchers.IO) {
                    detailsUseCase.deleteDirectory(album)
                }
                // isProcessing is cleared before the event is emitted, because emit can suspend
                // until the screen collects it.
                _uiState.update {
                    // This clear happens before the Boolean is inspected, so both outcomes lower
                    // the flag.
                    it.copy(
                        isProcessing = false
                    )
                }

                // A true result emits the success text and returns, so the failure text below is
                // reached only on false.
                if (result) {
                    val successMessage = activity.getString(StringRes.album_deleted_successfully)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                    // Without this return a successful delete would also emit a failure event.
                    return@launch
                }

                // Reached only when deleteDirectory returns false rather than throwing.
                val errorMessage = activity.getString(StringRes.failed_to_delete_album)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            } catch (e: Exception) {
                // The flag is cleared again here because the exception may have skipped the clear
                // in the try block.
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // An exception with no message falls back to the generic unknown_error text.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                // The exception's own message is shown to the user when it has one.
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 重命名相册
     */
    fun renameAlbum(
        album: DirectoryInfo,
        newName: String,
        activity: ComponentActivity
    ) {
        // Uses the same isProcessing, IO and single-event shape as deleteSelectedAlbum, with an
        // if/else instead of an early return.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // Runs on IO, so a slow rename does not block the main dispatcher.
                val result = withContext(Dispatchers.IO) {
                    // UpdateDirectory gets the album, the new name and this ViewModel. Its Boolean
                    // result chooses the message below.
                    UpdateDirectory(album, newName, this@DirectoryDetailViewModel)
                }
                
                // Cleared before the event so the screen has left the processing state when the
                // message arrives.
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                
                // true gives album_renamed_successfully. false gives failed_to_rename_album.
                if (result) {
                    val successMessage = activity.getString(StringRes.album_renamed_successfully)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                } else {
                    val errorMessage = activity.getString(StringRes.failed_to_rename_album)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // An exception without a message falls back to unknown_error, as in the other
                // album operations.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 从选择结果中取出封面地址并设置为相册封面
     */
    fun setAlbumCover(
        context: ComponentActivity,
        targetDir: DirectoryInfo,
        intent: Intent?
    ) {
        // The outer coroutine only pulls the path out of the intent. The actual cover update is
        // started from inside it.
        viewModelScope.launch {
            // No file is read in this block; it only turns the intent's data Uri into a string.
            val path = withContext(Dispatchers.IO) {
                // A null intent or an intent without data yields null and reports
                // select_cover_error.
                intent?.data?.toString()
            }
            // Any non-null Uri string is accepted here. Whether it is a usable image is left to
            // updateCustomCover.
            if (path != null) {
                // applyAlbumCover starts its own coroutine and manages isProcessing and result
                // events itself.
                applyAlbumCover(targetDir, path, context)
            } else {
                // The failure event is emitted without raising isProcessing, since no work was
                // started.
                val errorMessage = context.getString(StringRes.select_cover_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 应用相册封面
     *
     * @param album 目标相册
     * @param coverUrl 用于封面的图片地址
     * @param activity 当前活动，用于获取提示文字
     */
    fun applyAlbumCover(
        album: DirectoryInfo,
        coverUrl: String,
        activity: ComponentActivity
    ) {
        // Callable on its own with a known cover URL, or through setAlbumCover after a picker
        // result.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // updateCustomCover runs on IO with the album and the URL string. Its Boolean
                // result chooses the message.
                val result = withContext(Dispatchers.IO) {
                    updateCustomCover(album, coverUrl)
                }
                
                // Cleared on the false path as well, before either event is emitted.
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                
                // true gives album_cover_updated_successfully. false gives
                // failed_to_update_album_cover.
                if (result) {
                    val successMessage = activity.getString(StringRes.album_cover_updated_successfully)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                } else {
                    val errorMessage = activity.getString(StringRes.failed_to_update_album_cover)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // Same fallback rule as the other album operations: the exception text if present,
                // otherwise unknown_error.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    fun navigateToDirectory(directoryInfo: DirectoryInfo) {
        // Navigation goes through the event flow, so the screen decides how to open the directory.
        // Launching keeps this call from blocking while emit waits for a collector.
        viewModelScope.launch {
            // uiState is not changed, so this screen keeps its own directory until the screen acts
            // on the event.
            _events.emit(ScreenEvent.NavigateToDirectory(directoryInfo))
        }
    }

    /**
     * 移动相册到目标文件夹
     */
    fun moveAlbum(
        context: ComponentActivity,
        albumToEdit: DirectoryInfo,
        destinationDirectoryId: String,
        destinationDirectoryName: String
    ) {
        // isProcessing is raised before the parent id is changed, so the screen shows the
        // processing state for the whole move.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // detailInfo is the same object as albumToEdit, so the caller's instance gets the
                // new parentDirId; the previous value is restored if the move fails.
                val detailInfo = albumToEdit
                // Saved so that both failure paths below can put the album back under its old
                // parent.
                val previousParentDirId = detailInfo.parentDirId
                // moveDirectory reads the destination from the album's parentDirId, so the field
                // must be set before the call.
                detailInfo.parentDirId = destinationDirectoryId
                // The inner try only restores the field and rethrows, leaving the message to the
                // outer catch.
                val result = try {
                    detailsUseCase.moveDirectory(detailInfo)
                } catch (e: Exception) {
                    // For example, an album under parent "A" being moved to "B" is set back to "A"
                    // when the call throws.
                    detailInfo.parentDirId = previousParentDirId
                    throw e
                }
                // A false result also restores the old parent, so only a true result leaves the
                // caller's object moved.
                if (!result) {
                    detailInfo.parentDirId = previousParentDirId
                }
                // Cleared once for both outcomes before the event is chosen.
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                
                // Only a successful move names the destination in its message.
                if (result) {
                    // destinationDirectoryName is formatted into the success text. The id is used
                    // only for the move itself.
                    val successMessage = context.getString(StringRes.album_moved_successfully, destinationDirectoryName)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                } else {
                    val errorMessage = context.getString(StringRes.failed_to_move_album)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                // A cancelled scope stops here without emitting a failure event. Any other
                // exception is reported.
                if (e is CancellationException) throw e
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // The message comes from the exception that the inner try rethrew, or from
                // unknown_error when it has none.
                val errorMessage = e.message ?: context.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * Observers are held by the application content resolver, so they must be unregistered here or
     * they would keep this ViewModel reachable.
     */
    override fun onCleared() {
        // Calls the base class first, then releases both observers and any pending debounced
        // reload.
        super.onCleared()
        // Also removes a queued reloadRunnable, so no refresh runs after the ViewModel is cleared.
        unregisterAlbumObserver()
        // Removes reloadRunnable again, which is harmless, and unregisters the file observer if it
        // is registered.
        unregisterMediaObserver()
    }

    /**
     * 隐藏传入的媒体文件到当前文件夹
     *
     * @param context 上下文，用于获取提示文字
     * @param mediaFiles 要隐藏的文件列表
     */
    fun hideFiles(context: Context, mediaFiles: List<MediaFileInfo>) {
        // An empty list returns before any state change, so no progress dialog appears for
        // nothing.
        if (mediaFiles.isEmpty()) return

        // Runs on the main dispatcher. The use case call below is made from this coroutine without
        // a switch to IO.
        viewModelScope.launch {
            // The text is resolved once and shown for the whole batch.
            val message = context.getString(StringRes.hiding_files)
            // Resets every progress field. For example, 4 files give progressCurrent 0,
            // progressMax 4 and a single-file progress of 0.0.
            _uiState.update {
                it.copy(
                    isProcessing = true,
                    showProgress = true,
                    progressCurrent = 0,
                    progressMax = mediaFiles.size,
                    progressMessage = message,
                    singleFileProgress = 0.0,
                )
            }
            // onProgress adds each reported amount to the running count: reports of 1, 1 and 2 on
            // a 4-file batch end at progressCurrent 4. onSingleFileProgress replaces the per-file
            // value as a Double.
            try {
                // 执行隐藏操作，这里是添加到当前目录
                val result = detailsUseCase.hideFiles(
                    currentDirId, mediaFiles,
                    onProgress = { progress -> _uiState.update { it.copy(progressCurrent = it.progressCurrent + progress) } },
                    onSingleFileProgress = { progress -> _uiState.update { it.copy(singleFileProgress = progress.toDouble()) } },
                )
                
                // The success value decides whether an event is sent, but the flags are cleared in
                // every case.
                result.onSuccess { id ->
                    // 操作成功，更新状态
                    _uiState.update {
                        // The flags are cleared before the shape check, so a non-Array success
                        // still closes the progress dialog.
                        it.copy(
                            isProcessing = false,
                            showProgress = false,
                        )
                    }
                    // A success value that is not an Array ends here with progress cleared but no
                    // event emitted.
                    val blockArray = id as? Array<*> ?: return@onSuccess
                    // The count is the number of files requested, not a count returned by the use
                    // case.
                    val successMessage = context.getString(
                        StringRes.add_file_hint,
                        mediaFiles.size.toString(),
                        currentDirectory?.directoryName.orEmpty()
                    )
                    // The cast to Array<Any> is unchecked. The array is passed to the screen
                    // unchanged inside HideMediaSuccess.
                    @Suppress("UNCHECKED_CAST")
                    _events.emit(ScreenEvent.HideMediaSuccess(successMessage, blockArray as Array<Any>))
                }
                /**
                 * 操作失败，处理错误
                 */
                .onFailure { error ->
                    _uiState.update {
                        // A failed Result clears both flags, just as a thrown exception does
                        // below.
                        it.copy(
                            isProcessing = false,
                            showProgress = false
                        )
                    }
                    // The message from the Result's error is shown when present, otherwise
                    // unknown_error.
                    val errorMessage = error.message ?: context.getString( StringRes.unknown_error)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                // 操作异常，更新状态
                _uiState.update {
                    // Reached when hideFiles throws instead of returning a failed Result.
                    it.copy(
                        isProcessing = false,
                        showProgress = false
                    )
                }
                // Same fallback as the onFailure branch, so both error routes show the same kind
                // of message.
                val errorMessage = e.message ?: context.getString( StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * Unlike hideFiles, which receives its files, export works on the current selection.
     */
    fun exportFiles(context: Context) {
        // Snapshot taken before launching, so selection changes during the operation do not affect
        // which files are processed. The field is reached through this@ because the local shadows
        // it.
        val selectedFiles = selectedFiles.toList()
        // Nothing is selected, so no state changes and no event is sent.
        if (selectedFiles.isEmpty()) return

        // From here on the local snapshot is used. The field is reached only through this@ for
        // clearing.
        viewModelScope.launch {
            // exporting_files stays the progress message for the whole batch.
            val message = context.getString(StringRes.exporting_files)
            // progressMax is the snapshot size. For example, 6 selected files give 0 of 6.
            _uiState.update {
                it.copy(
                    isProcessing = true,
                    showProgress = true,
                    progressCurrent = 0,
                    progressMax = selectedFiles.size,
                    progressMessage = message,
                    singleFileProgress = 0.0,
                )
            }

            // Both a failed Result and a thrown exception end with the flags cleared and a failure
            // event.
            try {
                // The export is called from the main-dispatcher coroutine, with the same progress
                // callbacks as hideFiles.
                val result = detailsUseCase.exportFiles(
                    currentDirId, selectedFiles,
                    onProgress = { progress -> _uiState.update { it.copy(progressCurrent = it.progressCurrent + progress) } },
                    onSingleFileProgress = { progress ->
                        _uiState.update { it.copy(singleFileProgress = progress.toDouble()) }
                    }
                )

                // On success the selection, edit mode and both flags are reset before the result's
                // shape is examined, so every success route leaves the screen out of edit mode.
                result.onSuccess { status ->
                    // 清除选中状态
                    this@DirectoryDetailViewModel.selectedFiles.clear()
                    // A single update clears the selection, leaves edit mode and hides progress,
                    // so the screen never shows a half-reset state.
                    _uiState.update {
                        it.copy(
                            selectedItems = emptyList(),
                            isEditMode = false,
                            isProcessing = false,
                            showProgress = false,
                        )
                    }

                    // onSuccess is inline, so return@launch ends the whole coroutine after the
                    // Boolean message.
                    when (status) {
                        is Boolean -> {
                            // false is still a successful Result, but it is reported as
                            // operation_failed after the selection has been cleared.
                            if (!status) {
                                // Uses the generic operation_failed text because a false result
                                // carries no error message.
                                _events.emit(ScreenEvent.OperationFailed(context.getString(StringRes.operation_failed)))
                            } else {
                                // true gives the plain exported_successfully text with no counts.
                                _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.exported_successfully)))
                            }
                            // Leaves the coroutine so the array checks below are skipped for a
                            // Boolean.
                            return@launch
                        }
                    }

                    // Anything other than a Boolean or a two-element array counts as a plain
                    // success. This covers a non-array, an empty array or a wrong size.
                    val twoArrayParts = status as? Array<*>
                    // Anything that is not an array falls back to the plain success message.
                    if (twoArrayParts == null) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.exported_successfully)))
                        return@launch
                    }

                    // An empty array also gets the plain success message.
                    if (twoArrayParts.isEmpty()) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.exported_successfully)))
                        return@launch
                    }

                    // Only an array of exactly two elements reaches the detailed messages below.
                    if (2 != twoArrayParts.size) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.exported_successfully)))
                        return@launch
                    }

                    // Element 0 holds the exported files and element 1 the cloud files not
                    // downloaded. For example, [8 files, 2 files] gives a partial-success warning
                    // with 8 and 2. If either cast fails, the plain success message is emitted
                    // instead.
                    try {
                        // 第一部分为导出成功的文件，第二部分为未下载的云端文件
                        val retList = twoArrayParts[0] as List<*>
                        // A ClassCastException from either cast is caught below and turns into the
                        // plain success message.
                        val cloudList = twoArrayParts[1] as List<*>

                        // When no cloud files were left out, the message gives only the exported
                        // count.
                        if (cloudList.isEmpty()) {
                            // For example, [8 files, []] gives item_exported_successfully with 8.
                            _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.item_exported_successfully, retList.size)))
                            return@launch
                        }

                        // The hint gives the exported count first and then the cloud count,
                        // matching the order of the array.
                        val details = context.getString(StringRes.export_and_undownload_hint, retList.size, cloudList.size)
                        // A warning is emitted rather than a failure, with the partial_success
                        // title and the counts as details.
                        _events.emit(ScreenEvent.OperationWarning(context.getString(StringRes.partial_success), details = details))
                    } catch (err: Exception) {
                        // Any exception while building the message, casts included, ends as the
                        // plain success message.
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.exported_successfully)))
                    }

                }.onFailure { ex ->
                     _uiState.update {
                         // The failure route leaves the selection and edit mode as they were, so
                         // the user can try again.
                         it.copy(
                             isProcessing = false,
                             showProgress = false
                         )
                     }
                    // A failed Result's message is shown, otherwise unknown_error.
                    _events.emit(ScreenEvent.OperationFailed(ex.message ?: context.getString(StringRes.unknown_error)))
                }
            } catch (ex: Exception) {
                // 操作异常，更新状态
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                        showProgress = false
                    )
                }
                // Same outcome as the onFailure branch: flags cleared and the selection kept.
                _events.emit(ScreenEvent.OperationFailed(ex.message ?: context.getString(StringRes.unknown_error)))
            }
        }
    }

    /**
     * 取消隐藏选中的文件
     *
     * @param context 上下文，用于获取提示文字
     * @param mode 取消隐藏时的复制模式
     */
    fun unhideSelectedFiles(context: Context, mode: CopyMode) {
        // Like exportFiles, the local snapshot shadows the field, so later selection changes do
        // not affect this batch.
        val selectedFiles = selectedFiles.toList()
        // Nothing is selected, so nothing happens and no event is sent.
        if (selectedFiles.isEmpty()) return

        // The progress and event handling follow exportFiles. Unhide also removes the files from
        // the on-screen list on success.
        viewModelScope.launch {
            val message = context.getString(StringRes.unhiding_files)
            _uiState.update {
                it.copy(
                    isProcessing = true,
                    showProgress = true,
                    progressCurrent = 0,
                    progressMax = selectedFiles.size,
                    progressMessage = message,
                    singleFileProgress = 0.0,
                )
            }
            // Errors are handled in two ways: a failed Result through onFailure, and a thrown
            // exception in the catch.
            try {
                // mode is passed on to the use case unchanged. This method does not read it.
                val result = detailsUseCase.unhideFiles(
                    currentDirId, selectedFiles, mode,
                    onProgress = { progress -> _uiState.update { it.copy(progressCurrent = it.progressCurrent + progress) } },
                    onSingleFileProgress = { progress -> _uiState.update { it.copy(singleFileProgress = progress.toDouble()) } }
                )

                // The local list is pruned before the status shape is checked, so every success
                // route removes the selected files from the screen.
                result.onSuccess { status ->
                    val resultFiles = uiState.value.mediaItems.toMutableList()
                    // removeAll matches by equality with the snapshot. For example, 10 items with
                    // 3 selected leave 7, and isEmpty is false.
                    resultFiles.removeAll(selectedFiles)

                    // 清除选中状态
                    this@DirectoryDetailViewModel.selectedFiles.clear()
                    // mediaItems, selection, edit mode and both flags change in a single update.
                    _uiState.update {
                        it.copy(
                            isEmpty = resultFiles.isEmpty() && it.subAlbums.isEmpty(),
                            mediaItems = resultFiles,
                            selectedItems = emptyList(),
                            isEditMode = false,
                            isProcessing = false,
                            showProgress = false,
                        )
                    }

                    // The when has only a Boolean branch. Any other status continues to the array
                    // checks below.
                    when (status) {
                        is Boolean -> {
                            if (!status) {
                                _events.emit(ScreenEvent.OperationFailed(context.getString(StringRes.operation_failed)))
                            } else {
                                // The count is the snapshot size. For example, unhiding 3 files
                                // formats "3" into cancel_folder_hint.
                                _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, selectedFiles.size.toString())))
                            }
                            // Ends the coroutine so a Boolean status never reaches the array
                            // handling.
                            return@launch
                        }
                    }

                    // Same result shapes as in exportFiles. Boolean and fallback messages count
                    // the requested selection, and the two-part branch counts element 0.
                    val twoArrayParts = status as? Array<*>
                    // A non-array status still counts as success and reports the full selection.
                    if (twoArrayParts == null) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, selectedFiles.size.toString())))
                        return@launch
                    }

                    if (twoArrayParts.isEmpty()) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, selectedFiles.size.toString())))
                        return@launch
                    }

                    if (2 != twoArrayParts.size) {
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, selectedFiles.size.toString())))
                        return@launch
                    }

                    try {
                        // 第一部分为取消隐藏成功的文件，第二部分为未下载的云端文件
                        val ret = twoArrayParts[0] as List<*>
                        // Element 1 counts the cloud files. A failed cast lands in the catch below
                        // and falls back to the selection count.
                        val cloudList = twoArrayParts[1] as List<*>

                        // With no cloud files left out, the message counts element 0 rather than
                        // the selection.
                        if (cloudList.isEmpty()) {
                            // For example, [5 files, []] gives cancel_folder_hint with "5" even if
                            // 6 were selected.
                            _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, ret.size.toString())))
                            return@launch
                        }

                        // 构造完整的提示消息
                        val details = context.getString(StringRes.unide_and_undownload_hint, ret.size, cloudList.size)
                        // The partial case is a warning, not a failure, and the list has already
                        // been pruned of every selected file.
                        _events.emit(ScreenEvent.OperationWarning(context.getString(StringRes.partial_success), details = details))
                    } catch (ex: Exception) {
                        // The fallback counts the requested selection, as in the non-array cases.
                        _events.emit(ScreenEvent.OperationSuccess(context.getString(StringRes.cancel_folder_hint, selectedFiles.size.toString())))
                    }
                }.onFailure { ex ->
                    // 隐藏加载状态
                    _uiState.update {
                        // On failure the media list and the selection stay as they were.
                        it.copy(
                            isProcessing = false,
                            showProgress = false,
                        )
                    }
                    // A failed Result's message is shown, otherwise unknown_error.
                    _events.emit(ScreenEvent.OperationFailed(ex.message ?: context.getString(StringRes.unknown_error)))
                }
            } catch (ex: Exception) {
                // 隐藏加载状态
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                        showProgress = false,
                    )
                }
                // A thrown exception gets the same treatment as a failed Result.
                _events.emit(ScreenEvent.OperationFailed(ex.message ?: context.getString(StringRes.unknown_error)))
            }
        }
    }

    // ============ 各种文件操作（移动、复制、删除等）============

    /**
     * 移动选中的文件到指定文件夹
     *
     * @param context 上下文
     * @param destinationDirectoryId 目标文件夹ID
     * @param destinationDirectoryName 目标文件夹名称
     */
    fun moveFiles(context: Context, destinationDirectoryId: String, destinationDirectoryName: String) {
        // The snapshot is the set of files moved, removed from the list and counted in the
        // message.
        val selectedFiles = selectedFiles.toList()
        // Returns before any state change when nothing is selected.
        if (selectedFiles.isEmpty()) return

        // Progress setup matches the other batch operations, with moving_files_to_directory as the
        // message.
        viewModelScope.launch {
            val message = context.getString(StringRes.moving_files_to_directory)
            _uiState.update {
                it.copy(
                    isProcessing = true,
                    showProgress = true,
                    progressCurrent = 0,
                    progressMax = selectedFiles.size,
                    progressMessage = message,
                    singleFileProgress = 0.0,
                )
            }
            // Success and failure are handled through the Result below, and the catch handles
            // anything thrown.
            try {
                // The use case gets the source id, the destination id and the snapshot, plus the
                // usual progress callbacks.
                val result = detailsUseCase.moveFilesToDirectory(currentDirId, destinationDirectoryId, selectedFiles,
                    onProgress = { progress -> _uiState.update { it.copy(progressCurrent = it.progressCurrent + progress) } },
                    onSingleFileProgress = { progress -> _uiState.update { it.copy(singleFileProgress = progress.toDouble()) } }
                )

                // onFailure is chained before onSuccess. A Result holds only one outcome, so only
                // one of the two blocks runs.
                result.onFailure { error ->
                    // 出现错误，隐藏加载状态并显示错误信息
                    _uiState.update {
                        it.copy(
                            isProcessing = false,
                            showProgress = false
                        )
                    }
                    // The Result's error message is shown, otherwise unknown_error.
                    val errorMessage = error.message ?: context.getString(StringRes.unknown_error)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }.onSuccess {
                    // Only a literal true counts as success. false, or any other value, leaves the
                    // list and selection untouched and reports operation_failed.
                    if (it == true) {
                        // Copies the list as it is on screen now, including changes made by any
                        // reload that finished during the move.
                        val resultFiles = uiState.value.mediaItems.toMutableList()
                        // For example, 10 items with 4 moved leave 6 on screen.
                        resultFiles.removeAll(selectedFiles)

                        // 清除选中状态
                        this@DirectoryDetailViewModel.selectedFiles.clear()
                        // 操作成功，更新UI
                        _uiState.update {
                            it.copy(
                                isProcessing = false,
                                showProgress = false,
                                isEditMode = false,
                                mediaItems = resultFiles,
                                selectedItems = emptyList(),
                                isEmpty = resultFiles.isEmpty() && it.subAlbums.isEmpty(),
                            )
                        }
                        // The message gives the number of files requested and the destination
                        // name.
                        val successMessage = context.getString(StringRes.move_folder_hint, selectedFiles.size.toString(), destinationDirectoryName)
                        _events.emit(ScreenEvent.OperationSuccess(successMessage))
                    } else {
                        // A false or non-Boolean success only clears the flags. The selection
                        // stays so the user can retry.
                        _uiState.update {
                            it.copy(
                                isProcessing = false,
                                showProgress = false,
                            )
                        }
                        // Uses the generic operation_failed text because no error message is
                        // available.
                        _events.emit(ScreenEvent.OperationFailed(context.getString(StringRes.operation_failed)))
                    }
                }
            } catch (ex: Exception) {
                // 处理执行过程中的异常，隐藏加载状态
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                        showProgress = false
                    )
                }
                // A thrown exception's message is shown, otherwise unknown_error.
                val errorMessage = ex.message ?: context.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 移动选中的文件到回收站
     *
     * @param context 上下文
     */
    fun moveFilesToRecycleBin(context: Context) {
        // Snapshot of the selection, used the same way as in moveFiles.
        val selectedFiles = selectedFiles.toList()
        // Empty selection: no state change and no event.
        if (selectedFiles.isEmpty()) return

        viewModelScope.launch {
            val message = context.getString(StringRes.moving_files_to_recycle_bin)
            _uiState.update {
                it.copy(
                    isProcessing = true,
                    showProgress = true,
                    progressCurrent = 0,
                    progressMax = selectedFiles.size,
                    progressMessage = message,
                    singleFileProgress = 0.0,
                )
            }
            // The Result and exception handling mirror moveFiles.
            try {
                // Only the source id and the files are passed. There is no destination parameter.
                val result = detailsUseCase.moveFilesToRecycleBin(currentDirId,
                    selectedFiles,
                    onProgress = { progress -> _uiState.update { it.copy(progressCurrent = it.progressCurrent + progress) } },
                    onSingleFileProgress = { progress -> _uiState.update { it.copy(singleFileProgress = progress.toDouble()) } }
                )

                // A failed Result clears the flags and keeps the selection.
                result.onFailure { error ->
                    // 出现错误，隐藏加载状态并显示错误信息
                    _uiState.update {
                        it.copy(
                            isProcessing = false,
                            showProgress = false
                        )
                    }
                    val errorMessage = error.message ?: context.getString(StringRes.unknown_error)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }.onSuccess {
                    // Only a literal true removes the files and clears the selection, as in
                    // moveFiles.
                    if (it == true) {
                        // Copies the current on-screen list so the selected files can be removed
                        // from it.
                        val resultFiles = uiState.value.mediaItems.toMutableList()
                        // Same pruning as moveFiles. The message counts the requested selection,
                        // not a count returned by the call.
                        resultFiles.removeAll(selectedFiles)

                        // 清除选中状态
                        this@DirectoryDetailViewModel.selectedFiles.clear()
                        // 操作成功，更新UI
                        _uiState.update {
                            it.copy(
                                isProcessing = false,
                                showProgress = false,
                                isEditMode = false,
                                mediaItems = resultFiles,
                                selectedItems = emptyList(),
                                isEmpty = resultFiles.isEmpty() && it.subAlbums.isEmpty(),
                            )
                        }
                        // del_dir_hint gets the selection size as a string. For example, 3 files
                        // formats "3".
                        val successMessage = context.getString(StringRes.del_dir_hint, selectedFiles.size.toString())
                        _events.emit(ScreenEvent.OperationSuccess(successMessage))
                    } else {
                        // A non-true success clears the flags and keeps the list and the selection
                        // unchanged.
                        _uiState.update {
                            it.copy(
                                isProcessing = false,
                                showProgress = false,
                            )
                        }
                        // The generic operation_failed text is emitted for a non-true success.
                        _events.emit(ScreenEvent.OperationFailed(context.getString(StringRes.operation_failed)))
                    }
                }
            } catch (ex: Exception) {
                // 处理执行过程中的异常，隐藏加载状态
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                        showProgress = false
                    )
                }
                val errorMessage = ex.message ?: context.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 保存新的排序顺序
     */
    fun reorderFiles(newOrder: List<HiddenFileInfo>) {
        // Only the stored order is written. uiState is not changed here.
        viewModelScope.launch {
            // SaveFileOrder gets the new order and this ViewModel. Nothing is emitted, whether it
            // succeeds or fails.
            SaveFileOrder(newOrder, this@DirectoryDetailViewModel)
        }
    }

    /**
     * drop(1) skips the value delivered on subscription. Only later mode switches trigger a
     * refresh, not the initial collect.
     */
    private fun observeAppMode() {
        // The collector lives in viewModelScope, so mode switches stop triggering refreshes once
        // the ViewModel is cleared.
        viewModelScope.launch {
            // 应用模式切换后刷新内容（忽略当前值）
            AppLockManager.getModeFlow()
                .drop(1)
                .onEach { refreshContent() }
                .collect()
        }
    }

    /**
     * Reached from the mode-flow collector and from the debounced observer callback, both on the
     * main thread.
     */
    internal fun refreshContent() {
        // Reloads media items and the cover. Unlike reloadAll, it does not call fetchFileList or
        // fetchSubAlbumList.
        refreshMediaContent()
        // Reloads sub-albums. When no batch operation is running, this load also clears isLoading.
        refreshAlbumContent()
    }

    /**
     * A running progress operation also clears isLoadingMore before the directory is reloaded.
     */
    private fun refreshMediaContent() {
        // showProgress marks a running batch operation here, the same flag that loadAlbumList
        // reads.
        val isProcessing = uiState.value.showProgress
        // Outside a batch operation, isLoadingMore is left unchanged.
        if (isProcessing) {
            _uiState.update { it.copy(isLoadingMore = false) }
        }
        // 重新加载当前相册
        loadDirectoryContents(application)
    }

    /**
     * Uses the application context for the same reason as every other reload started here.
     */
    private fun refreshAlbumContent() {
        // 重新加载子相册列表
        loadAlbumList(application)
    }

    /**
     * 注册相册 ContentObserver
     * 监听相册数据变化并防抖重新加载
     */
    private fun registerAlbumObserver() {
        // The null guard makes repeated calls register at most one observer.
        if (albumObserver == null) {
            // Passing the main-looper handler makes onChange run on the main thread, the same
            // thread that runs reloadRunnable.
            albumObserver = object : ContentObserver(handler) {
                // Only the one-argument onChange is overridden. The selfChange value is not used.
                override fun onChange(selfChange: Boolean) {
                    // 移除之前的回调
                    handler.removeCallbacks(reloadRunnable)
                    // 使用防抖延迟执行重载
                    AppUtils.logTagged(TAG, "Album ContentObserver onChange triggered. Debouncing reload.")
                    // Each change restarts the delay. Changes at 0, 100 and 250 ms produce one
                    // refresh at about 550 ms, run on the main looper.
                    handler.postDelayed(reloadRunnable, debounceDelay)
                }
            }

            // A failure here is logged, and the ViewModel carries on without album change
            // notifications.
            try {
                // The contract's content URI is watched together with its descendants.
                val uri = DirectoryContract.CONTENT_URI
                // notifyForDescendants is true, so changes on child URIs of the contract URI also
                // trigger the reload.
                contentResolver.registerContentObserver(
                    uri,
                    true, // notifyForDescendants
                    albumObserver!!
                )
                // Logged only after registration succeeds.
                AppUtils.logTagged(TAG, "Album ContentObserver registered for URI: $uri")
            } catch (e: Exception) {
                // The error is logged with a literal tag equal to TAG, so it shows under the same
                // tag as the debug logs.
                Log.e("DirectoryDetailViewModel", "Error registering ContentObserver", e)
                // Reset so the null guard lets a later call try again. Without it, a failed
                // instance would block re-registration.
                albumObserver = null
            }
        }
    }

    /**
     * 注册文件 ContentObserver
     * 监听文件数据变化并防抖重新加载
     */
    private fun registerMediaObserver() {
        // The null check limits this to one file observer per ViewModel, as with the album
        // observer.
        if (mediaObserver == null) {
            // Same debounce behaviour as the album observer, through the same handler and
            // Runnable.
            mediaObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    // 移除之前的回调
                    handler.removeCallbacks(reloadRunnable)
                    // 使用防抖延迟执行重载
                    AppUtils.logTagged(TAG, "Media ContentObserver onChange triggered. Debouncing reload.")
                    // Restarts the shared 300 ms delay. A steady stream of changes less than 300
                    // ms apart delays the refresh until the stream stops.
                    handler.postDelayed(reloadRunnable, debounceDelay)
                }
            }

            // A failure is logged, and the field is reset below so a later call can try again.
            try {
                // Watches the file contract's URI and its descendants.
                val uri = HiddenFileContract.CONTENT_URI
                contentResolver.registerContentObserver(
                    uri,
                    true, // notifyForDescendants
                    mediaObserver!!
                )
                AppUtils.logTagged(TAG, "Media ContentObserver registered for URI: $uri")
            } catch (e: Exception) {
                Log.e("DirectoryDetailViewModel", "Error registering ContentObserver", e)
                // Resetting to null lets the null guard allow a later registration attempt.
                mediaObserver = null
            }
        }
    }

    /**
     * 防抖后的实际重载操作
     */
    private fun onDebouncedChange() {
        // Runs on the main looper once the shared delay has passed without another change.
        AppUtils.logTagged(TAG, "Debounced onChange executing: Reloading medias.")
        // Starts the same two reloads as an app mode switch.
        refreshContent()
    }

    /**
     * 取消注册相册 ContentObserver
     * 在ViewModel销毁时调用，防止内存泄漏
     */
    private fun unregisterAlbumObserver() {
        // Removing the pending reload stops a debounced refresh from running after the ViewModel
        // is cleared. Both unregister methods do this, and the second call is harmless.
        handler.removeCallbacks(reloadRunnable)
        // Runs only if registration succeeded. The let block unregisters the observer and then
        // drops the reference.
        albumObserver?.let { observer ->
            contentResolver.unregisterContentObserver(observer)
            // Set to null so a second unregister call does nothing.
            albumObserver = null
            AppUtils.logTagged(TAG, "Album ContentObserver unregistered")
        }
    }

    /**
     * 取消注册文件 ContentObserver
     * 在ViewModel销毁时调用，防止内存泄漏
     */
    private fun unregisterMediaObserver() {
        // A second removeCallbacks, in case a reload was queued between the two unregister calls.
        handler.removeCallbacks(reloadRunnable)
        // Returns quietly when the observer was never registered.
        mediaObserver?.let { observer ->
            contentResolver.unregisterContentObserver(observer)
            // Clearing the field matches the null-means-unregistered rule used by
            // registerMediaObserver.
            mediaObserver = null
            AppUtils.logTagged(TAG, "Media ContentObserver unregistered")
        }
    }

    /**
     * Delegates straight to the use case's isCloudEnabled property, with no caching.
     */
    fun isCloudEnabled() = detailsUseCase.isCloudEnabled

    /**
     * Creates the album passed in. The parent it goes under is taken from that object, not from
     * currentDirId.
     */
    fun createAlbum(

        newAlbum: DirectoryInfo,
        activity: ComponentActivity
    ) {
        // Same isProcessing-and-IO shape as the other album operations.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // createDirectory runs on IO. Its Boolean result decides whether a failure event
                // is needed.
                val result = withContext(Dispatchers.IO) {
                    // The new album is passed as built by the caller. Its fields are not changed
                    // here.
                    detailsUseCase.createDirectory(newAlbum)
                }
                // Cleared before the result check, so both outcomes lower the flag.
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }

                // Success emits no event. Only failure is reported.
                if (!result) {
                    // Only the false result gets failed_to_create_album.
                    val errorMessage =
                        activity.getString(StringRes.failed_to_create_album)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // A thrown exception is reported with its message, or unknown_error when it has
                // none.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 移除相册密码
     */
    fun removeAlbumPassword(
        album: DirectoryInfo,
        password: String,
        activity: ComponentActivity
    ) {
        // Removes the password from the album passed in, following the same single-event pattern.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // Runs on IO with the password the caller entered.
                val result = withContext(Dispatchers.IO) {
                    // CancelAlbumPassword gets this ViewModel, the album and the password. Its
                    // Boolean result chooses the message.
                    CancelAlbumPassword(this@DirectoryDetailViewModel, album, password)
                }
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }

                // true gives password_removed_successfully. false gives fail_to_remove_password.
                if (result) {
                    val successMessage = activity.getString(StringRes.password_removed_successfully)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                } else {
                    val errorMessage = activity.getString(StringRes.fail_to_remove_password)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // A thrown exception uses its own message, otherwise unknown_error.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }

    /**
     * 设置相册密码
     */
    fun setAlbumPassword(
        album: DirectoryInfo,
        newPassword: String,
        activity: ComponentActivity
    ) {
        // Sets a password on the album passed in, following the same single-event pattern as
        // removeAlbumPassword.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            try {
                // Runs on IO and is handed the new password as entered.
                val result = withContext(Dispatchers.IO) {
                    // SetAlbumPassword gets this ViewModel, the album and the new password. Its
                    // Boolean result chooses the message.
                    SetAlbumPassword(this@DirectoryDetailViewModel, album, newPassword)
                }
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }

                // true gives password_set_successfully. false gives fail_to_set_password.
                if (result) {
                    val successMessage = activity.getString(StringRes.password_set_successfully)
                    _events.emit(ScreenEvent.OperationSuccess(successMessage))
                } else {
                    val errorMessage = activity.getString(StringRes.fail_to_set_password)
                    _events.emit(ScreenEvent.OperationFailed(errorMessage))
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isProcessing = false
                    )
                }
                // A thrown exception uses its own message, otherwise unknown_error.
                val errorMessage = e.message ?: activity.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(errorMessage))
            }
        }
    }


    /**
     * 保存媒体文件列表到当前文件夹
     *
     * @param context 上下文，用于获取提示文字
     * @param mediaFiles 要保存的文件列表
     */
    fun saveFiles(context: Context, mediaFiles: List<MediaFileInfo>) {
        // An empty list returns before isProcessing is raised.
        if (mediaFiles.isEmpty()) {
            return
        }
        // 设置progress状态
        viewModelScope.launch {
            // Only isProcessing is raised. showProgress stays false, so loadAlbumList can still
            // clear isLoading during a save.
            _uiState.update {
                it.copy(
                    isProcessing = true
                )
            }
            // Errors arrive either as a failed Result or as a thrown exception, and both clear the
            // flag.
            try {
                // Unlike the hide path, this shows only isProcessing with no progress counters.
                // The message counts all requested files.
                val result = detailsUseCase.saveFiles(currentDirId, mediaFiles)
                result.onSuccess {
                    // 保存成功，隐藏加载状态
                    _uiState.update {
                        // The flag is cleared before the message is built and emitted.
                        it.copy(
                            isProcessing = false
                        )
                    }
                    // The same add_file_hint text as hideFiles, with the requested file count and
                    // the directory name.
                    val message = context.getString(
                        StringRes.add_file_hint, mediaFiles.size.toString(), currentDirectory?.directoryName.orEmpty()
                    )
                    // Emitted as SaveMediaSuccess, a separate event type from the HideMediaSuccess
                    // that hideFiles sends.
                    _events.emit(ScreenEvent.SaveMediaSuccess(message))
                }.onFailure { ex ->
                    _uiState.update {
                        it.copy(
                            isProcessing = false,
                        )
                    }
                    // A failed Result's message is shown, otherwise unknown_error.
                    val message = ex.message ?: context.getString(StringRes.unknown_error)
                    _events.emit(ScreenEvent.OperationFailed(message))
                }
            } catch (ex: Exception) {
                // 发生异常，隐藏加载状态
                _uiState.update {
                    it.copy(
                        isProcessing = false,
                    )
                }
                // A thrown exception is reported the same way as a failed Result.
                val message = ex.message ?: context.getString(StringRes.unknown_error)
                _events.emit(ScreenEvent.OperationFailed(message))
            }
        }
    }

    /**
     * Holds only the log tag used by the logTagged calls.
     */
    companion object {
        /**
         * Matches the literal tag in the Log.e calls, so debug and error logs can be filtered
         * together.
         */
        private const val TAG = "DirectoryDetailViewModel"
    }
}
