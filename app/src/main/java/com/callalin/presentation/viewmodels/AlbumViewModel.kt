/*
 * Holds the albums screen's state in one MutableStateFlow and sends one-off actions to the screen
 * over a channel exposed as a flow. Construction registers two content observers and a local
 * broadcast receiver, then starts coroutines that load the view settings, the album list and cloud
 * albums; onCleared releases the observers and the receiver. A change seen by either observer goes
 * through one shared debounced runnable that calls reloadAlbums, which loads on the IO dispatcher
 * and writes the result back into the state. Album actions such as hiding, copying, moving,
 * renaming or trashing run on the IO dispatcher and report through showMessage, and most of them
 * end in a reload. Sorting happens in memory by mode number, and mode 8 uses an order saved in the
 * album order repository.
 */
package com.callalin.presentation.viewmodels

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.application.SneakerApplication
import com.callalin.data.repository.album.AlbumOrderRepository
import com.callalin.data.repository.directory.DirectoryRepository
import com.callalin.lock.app.AppLockManager
import com.callalin.info.MediaFileInfo
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.util.PremiumHelper
import contract.DirectoryContract
import contract.HiddenFileContract
import app.helper.AppUtils
import app.helper.MediaCapture
import app.helper.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import app.file.FileModel
import app.resources.StringRes
import ui.state.AlbumUiState
import ui.state.UploadTransferState
import storage.StorageHelper

/**
 * ViewModel for the Albums screen.
 *
 * The screen observes `uiState` for data changes and `eventFlow` for one-time events
 * (like triggering a directory picker).
 */
class AlbumViewModel(
    internal val directoryRepository: DirectoryRepository,
    internal val fileRepository: FileModel,
    private val albumOrderRepository: AlbumOrderRepository
) : ViewModel() {

    /**
     * Sort mode numbers kept in preferences and in uiState.sortMode. sortAlbumsByMode handles 0–3,
     * 6 and 7, and sortAlbums sends 8 to the saved order. Any other value leaves the list in its
     * incoming order.
     */
    companion object {
        private const val SORT_NAME_ASCENDING = 0
        private const val SORT_NAME_DESCENDING = 1
        private const val SORT_CREATE_ASCENDING = 2
        private const val SORT_CREATE_DESCENDING = 3
        private const val SORT_COUNT_ASCENDING = 6
        private const val SORT_COUNT_DESCENDING = 7
        private const val SORT_CUSTOM = 8

    }

    /**
     * Log tag used by every log call here, including those made from the broadcast receiver and
     * the observers.
     */
    internal val tag = "AlbumViewModel"

    /**
     * SneakerApplication.instance must already be set when this ViewModel is built, because
     * contentResolver below is read from it at construction.
     */
    internal val application: Application = SneakerApplication.instance

    // MARK: - State Management
    internal val _uiState = MutableStateFlow(
        AlbumUiState(needsStorageSetup = !StorageHelper.isReady(SneakerApplication.instance))
    )
    /**
     * Read-only view of _uiState. Every write replaces the whole AlbumUiState with a copy.
     * needsStorageSetup starts from StorageHelper.isReady at construction, and afterwards only
     * refreshStorageState changes it, setting it to false.
     */
    val uiState: StateFlow<AlbumUiState> = _uiState

    /** Events will be sent to the Fragment for one-time actions. */
    internal val _eventFlow = Channel<AlbumEvent>() // Use Channel for one-time events
    /**
     * Channel() with no capacity is a rendezvous channel: each send suspends until a collector
     * takes the event, so every send below is wrapped in viewModelScope.launch. receiveAsFlow
     * gives each event to a single collector, and an event that has been received is not replayed.
     */
    val eventFlow: Flow<AlbumEvent> = _eventFlow.receiveAsFlow()

    /** Stores the list of files selected by the user. */
    private var pendingMedia: List<MediaFileInfo>? = null


    // --- Observers ---
    private var albumObserver: ContentObserver? = null
    /**
     * Non-null only while registered. The register functions check for null so they never register
     * twice, and a failed registration resets the field to null.
     */
    private var mediaObserver: ContentObserver? = null
    /**
     * Read once from application at construction, so registration and unregistration use the same
     * resolver.
     */
    private val contentResolver: ContentResolver = application.contentResolver
    /**
     * Main-looper handler. Both observers are built with it, so their onChange runs on the main
     * thread. It also runs the debounced reload, which keeps every removeCallbacks/postDelayed
     * pair on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Debounce settings
    private val debounceDelayMs: Long = 300 // 300ms
    /**
     * Both observers share this one runnable instance. removeCallbacks matches by instance, so a
     * change from either URI cancels the reload the other one scheduled and restarts the wait.
     */
    private val reloadRunnable = Runnable {
        reloadRunnableTask()
    }

    /** Receiver for Upload/Transfer progress from other services */
    private val uploadFilter = IntentFilter().apply {
        // Eight actions, and each one is matched in onReceive below. They are registered through
        // LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
        // receiver.
        addAction("com.callalin.FILE_UPLOAD_PROGRESS_ACTION")
        addAction("com.callalin.FILE_UPLOAD_COMPLETE_ACTION")
        addAction("com.callalin.FILE_UPLOAD_ERROR_ACTION")
        addAction("com.callalin.FILE_UPLOAD_STOP_ACTION")

        addAction("com.callalin_gif.secret_gallery.SEND_PROGRESS")
        addAction("com.callalin_gif.secret_gallery.SEND_SUCCESS")
        addAction("com.callalin_gif.secret_gallery.SEND_CANCEL")
        addAction("com.callalin_gif.secret_gallery.COMMON_ERROR")

    }
    /**
     * Turns each received action into a new UploadTransferState and replaces the banner in
     * uiState. Progress actions show a banner that targets TRANSFER_LIST, while success, cancel,
     * common-error and stop actions hide it. A null intent or action matches no branch, so the
     * default-constructed UploadTransferState is written.
     */
    private val uploadProgressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            AppUtils.logTagged(tag, "Upload/Transfer Broadcast received: $action")

            val currentUiState = _uiState.value
            var newUiState: UploadTransferState = UploadTransferState()

            // Premium status is read from uiState, which observeSyncState fills in. A completion
            // broadcast that arrives before then uses the initial isPremiumUser value.
            val isPremium = currentUiState.isPremiumUser

            when (action) {
                "com.callalin_gif.secret_gallery.SEND_PROGRESS" -> {
                    // context is nullable here. Each string then falls back to the literal text
                    // after the elvis operator.
                    val msg = context?.getString(StringRes.transferring_files) ?: "Transferring files"
                    val actionText = context?.getString(StringRes.view2) ?: "View"

                    newUiState = UploadTransferState(
                        isVisible = true,
                        message = msg,
                        actionTarget = "TRANSFER_LIST",
                        buttonText = actionText
                    )
                }

                "com.callalin.FILE_UPLOAD_PROGRESS_ACTION" -> {
                    val msg = context?.getString(StringRes.uploading_progress) ?: "Uploading..."
                    val actionText = context?.getString(StringRes.view2) ?: "Cancel"

                    newUiState = UploadTransferState(
                        isVisible = true,
                        message = msg,
                        actionTarget = "TRANSFER_LIST",
                        buttonText = actionText
                    )
                }

                "com.callalin.FILE_UPLOAD_COMPLETE_ACTION" -> {
                    // Premium users get a "Sync complete" banner, others get none.
                    if (isPremium) {
                        val actionText = context?.getString(StringRes.view2) ?: "View"
                        newUiState = UploadTransferState(
                            isVisible = true,
                            message = context?.getString(StringRes.sync_complete)
                                ?: "Sync complete",
                            actionTarget = "TRANSFER_LIST",
                            buttonText = actionText
                        )
                    } else {
                        // Hidden banner, passed positionally as the first argument.
                        newUiState = UploadTransferState(false)
                    }
                }

                "com.callalin.FILE_UPLOAD_ERROR_ACTION" -> {
                    // Positional arguments give visibility true and the failure text. No
                    // buttonText is set, so the banner keeps that field's default.
                    newUiState = UploadTransferState(
                        true,
                        context?.getString(StringRes.sync_failed) ?: "Sync failed",
                        actionTarget = "TRANSFER_LIST"
                    )
                }

                "com.callalin_gif.secret_gallery.SEND_SUCCESS",
                "com.callalin_gif.secret_gallery.SEND_CANCEL",
                "com.callalin_gif.secret_gallery.COMMON_ERROR",
                "com.callalin.FILE_UPLOAD_STOP_ACTION" -> {
                    newUiState = UploadTransferState(false)
                }
            }
            // update rebuilds the copy from the latest value. Only uploadTransferState is
            // replaced, and every other field keeps its current content.
            _uiState.update { it.copy(uploadTransferState = newUiState) }
        }
    }

    // MARK: - Lifecycle & Setup

    init {
        // Kotlin runs property initializers and init blocks in textual order. Every field above,
        // including handler, reloadRunnable and uploadFilter, therefore exists before these calls
        // use it.
        observeSyncState()
        registerAlbumObserver()
        registerMediaObserver()
        registerUploadReceiver()
        observeStorageSelection()
    }

    /** Watches the storage selection, skipping its current value. */
    private fun observeStorageSelection() {
        // Launched in viewModelScope, so collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            // drop(1) discards the first emitted value, so AppModeChangeHandler runs only for
            // later ones. A new handler is built for each emission and invoked with that value.
            AppLockManager.getModeFlow()
                .drop(1)
                .onEach { AppModeChangeHandler(this@AlbumViewModel)(it) }
                .collect()
        }
    }

    /**
     * Loads the view settings and the sync prompt state, then loads the albums
     * and fetches cloud albums.
     */
    private fun observeSyncState() {
        viewModelScope.launch {
            // The settings result is destructured into three values. The first goes to isGridView,
            // the second to sortMode, and the third chooses which banner the update below shows.
            val (cloudEnable, viewType, isEnabled) = LoadAlbumViewSettings(this@AlbumViewModel)()

            // Both branches set the same three fields and differ only in the banner. When the
            // third value is true, the ENABLE_SYNC banner is shown with a
            // DISABLE_ENABLE_SYNC_PROMPT secondary action; otherwise the banner is hidden.
            // dismissSyncPrompt or onEnableSyncPrompt clear the banner later.
            _uiState.update { currentState ->
                if (isEnabled) {
                    // Show the ENABLE_SYNC prompt
                    currentState.copy(
                        isGridView = cloudEnable,
                        isPremiumUser = PremiumHelper.isPremiumValid(application),
                        sortMode = viewType,
                        uploadTransferState = UploadTransferState(
                            isVisible = true,
                            message = application.getString(StringRes.super_pro_syn_sync),
                            actionTarget = "ENABLE_SYNC",
                            buttonText = application.getString(StringRes.enable_sync),
                            secondaryActionTarget = "DISABLE_ENABLE_SYNC_PROMPT",
                            secondaryButtonText = application.getString(StringRes.i_will_not)
                        )
                    )
                } else {
                    // Hide the prompt
                    currentState.copy(
                        isGridView = cloudEnable, // Also load these setting
                        isPremiumUser = PremiumHelper.isPremiumValid(application),
                        sortMode = viewType,
                        uploadTransferState = UploadTransferState(isVisible = false)
                    )
                }
            }

            // Load initial display list
            reloadAlbums()

            // Starts its own IO coroutine and is not awaited. reloadAlbums also triggers it
            // through loadAlbumsForState when permissions are granted.
            refreshCloudAlbums()
        }
    }

    /**
     * Triggers a background refresh of cloud albums.
     */
    private fun refreshCloudAlbums() {
        // The returned job is dropped, so callers never wait for the cloud fetch, and its return
        // value is not put into state.
        viewModelScope.launch(Dispatchers.IO) {
            directoryRepository.getDirectoryListFromCloud(application)
        }
    }

    /** Loads the sorted albums and the number of files in the recycle bin. */
    private suspend fun loadAlbumsForState(): Pair<List<DirectoryInfo>, Int> {
        // The permission flag in uiState is set only by updatePermissionStatus. Without permission
        // no repository is queried, and the screen gets an empty list and a count of 0.
        if (_uiState.value.hasStoragePermissions) {
            refreshCloudAlbums()
            // Returns the album list and the recycle-bin count as one pair, which reloadAlbums
            // destructures.
            return LoadDeletedFilesCount(this)()
        }

        // If no permissions are granted, return an empty list.
        return emptyList<DirectoryInfo>() to 0
    }

    /**
     * Runs when the debounce delay of the content observers has passed.
     */
    private fun reloadRunnableTask() {
        // Runs on the main thread through handler. reloadAlbums moves the actual load onto IO
        // itself.
        AppUtils.logTagged(tag, "Debounced onChange executing: Reloading albums.")

        reloadAlbums()
    }

    /** Checks if biometrics should be prompted on resume. */
    fun checkBiometricPrompt(context: Context) {
        viewModelScope.launch {
            // The check runs on IO. When it returns false nothing changes and any banner already
            // shown stays. When it returns true, the WATCH_TOWER banner replaces whatever banner
            // is current.
            val shouldShow = withContext(Dispatchers.IO) {
                checkBiometricsAvailable(this@AlbumViewModel, context)
            }
            if (shouldShow) {
                _uiState.update {
                    it.copy(
                        uploadTransferState = UploadTransferState(
                            isVisible = true,
                            message = context.getString(StringRes.watchtower_task_desc_enable_biometrics),
                            actionTarget = "WATCH_TOWER",
                            buttonText = context.getString(StringRes.confirm)
                        )
                    )
                }
            }
        }
    }


    /**
     * Releases the observers and the upload receiver.
     */
    override fun onCleared() {
        // viewModelScope is cancelled by the framework, but the observers and receiver are
        // registered outside it. They hold references to this ViewModel, so they must be removed
        // here.
        super.onCleared()
        // Each observer unregister also removes a pending reloadRunnable, so no reload is posted
        // after clearing.
        unregisterAlbumObserver()
        unregisterUploadReceiver()
        unregisterMediaObserver()
    }

    // MARK: - Public Functions (Called by Fragment)

    fun updatePermissionStatus(hasPermission: Boolean) {
        // Acts only on a real change, so a repeated call with the same value does nothing. For
        // example, going false to true stores the flag, refreshes storage and reloads, and a
        // second true is ignored. On a revoke only the flag and storage change; the shown list
        // stays until the next reload empties it.
        if (_uiState.value.hasStoragePermissions != hasPermission) {
            AppUtils.logTagged(tag, "Updating permission status in ViewModel: $hasPermission")
            _uiState.update { it.copy(hasStoragePermissions = hasPermission) }
            StorageHelper.refreshStorage(application)
            if(hasPermission){
                reloadAlbums()
                refreshCloudAlbums()
            }
        }
    }

    fun refreshStorageState(context: Context) {
        viewModelScope.launch {
            // refreshStorage runs on IO, and needsStorageSetup is cleared only after it returns.
            // This write uses a plain read-copy-write of value.
            withContext(Dispatchers.IO) {
                StorageHelper.refreshStorage(context)

            }
            _uiState.value = _uiState.value.copy(
                needsStorageSetup = false
            )
        }
    }

    /**
     * Puts albums with a saved position first, in that order, followed by the rest.
     * Falls back to the newest-first order when no order is saved or loading fails.
     */
    private suspend fun applyCustomSort(albums: List<DirectoryInfo>): List<DirectoryInfo> {
        // Empty input returns at once, without reading the saved order.
        if (albums.isEmpty()) return emptyList()
        return try {
            // orEmpty turns a null saved order into an empty one, which takes the same
            // newest-first fallback.
            val savedOrder = albumOrderRepository.loadOrder().orEmpty()
            if (savedOrder.isEmpty()) {
                return sortAlbumsByMode(albums, SORT_CREATE_DESCENDING)
            }
            // Maps each saved id to its index. With duplicate ids, associate keeps the last index:
            // ["a","b","a"] gives a→2 and b→1, so b comes before a.
            val positions = savedOrder.withIndex().associate { it.value to it.index }
            // Example: saved ["b","a"] with albums a(created 5), b(2), c(9), d(7). ordered is [b,
            // a] by position, remaining is [c, d] newest first, and the result is b, a, c, d.
            // Saved ids with no matching album are ignored.
            val ordered = albums.filter { positions.containsKey(it.dirId) }
                .sortedWith(compareBy { positions[it.dirId] })
            val remaining = albums.filter { !positions.containsKey(it.dirId) }
                .sortedWith(compareByDescending { it.createdDate?.toLongOrNull() ?: 0L })
            ordered + remaining
        } catch (e: Exception) {
            Log.e(tag, "Error applying custom sort", e)
            sortAlbumsByMode(albums, SORT_CREATE_DESCENDING)
        }
    }

    /** Sorts albums by mode, using the saved order for the custom mode. */
    internal suspend fun sortAlbums(albums: List<DirectoryInfo>, mode: Int): List<DirectoryInfo> {
        // Only mode 8 reads the repository, which is why this function suspends.
        if (mode == SORT_CUSTOM) {
            return applyCustomSort(albums)
        }
        return sortAlbumsByMode(albums, mode)
    }

    /** (Called by Fragment after dir picker returns) Hides the files stored in `pendingMedia`. */
    fun hideSelectedMediaToAlbum(context: Context, destDirId: String?, destDirName: String?) {
        val destDirectoryId = destDirId
        val destDirectoryName = destDirName
        // pendingMedia is read once into a local, so the checks and the IO work use the same list.
        val mediaToHide = pendingMedia // Use the stored list

        // Rejects a null or blank destination id and a null or empty pending list. pendingMedia is
        // cleared on this path too, so a retry needs setSelectedMediaToHide again.
        if (destDirectoryId == null || destDirectoryId.isBlank() || mediaToHide.isNullOrEmpty()) {
            Log.w(tag, "hideSelectedMediaToAlbum called with invalid dirId or no pending media.")
            showMessage(context.getString(StringRes.add_media_failed_invalid_destination))
            pendingMedia = null // Clear pending even on error
            return
        }

        val totalFiles = mediaToHide.size
        // Falls back to a placeholder string when no name is given. The same name is used in the
        // progress message and the result message.
        val albumName = destDirectoryName ?: context.getString(StringRes.selected_album_placeholder)

        viewModelScope.launch {
            // Opens the progress dialog at 0 of totalFiles; for 3 files, currentProgress is 0 and
            // maxProgress is 3.
            _uiState.value = _uiState.value.copy(
                showProgressDialog = true, // Use the dialog
                progressMessage = context.getString(
                    StringRes.adding_files_progress,
                    totalFiles,
                    albumName
                ),
                currentProgress = 0,
                maxProgress = totalFiles,
                singleFileProgress = 0.0
            )

            try {
                // processAlbumItems returns a Result. A failure inside it arrives through
                // onFailure, while an exception thrown out of it lands in the catch below. Both
                // paths close the dialog before showing a message.
                val result = withContext(Dispatchers.IO) {
                    processAlbumItems(this@AlbumViewModel, destDirectoryId, mediaToHide)
                }

                _uiState.value = _uiState.value.copy(showProgressDialog = false)
                result.onSuccess {
                    showMessage(
                        context.getString(
                            StringRes.add_file_hint,
                            totalFiles.toString(),
                            albumName
                        )
                    )
                }.onFailure { error ->
                    showMessage(error.message ?: context.getString(StringRes.add_files_failed))
                }

            } catch (e: Exception) {
                Log.e(tag, "Exception calling hideFiles", e)
                _uiState.value = _uiState.value.copy(showProgressDialog = false)
                showMessage(
                    context.getString(
                        StringRes.error_starting_file_operation,
                        e.message ?: "Unknown error"
                    )
                )
            } finally {
                // finally runs after success, failure or exception, so the stored list serves
                // exactly one attempt.
                pendingMedia = null // Consume the stored list
            }
        }
    }

    internal fun reloadAlbums() {
        // Each call launches its own coroutine, so calls can overlap, and the one that finishes
        // last writes the albums.
        viewModelScope.launch {
            // Show the loading shimmer only while the list is still empty.
            val shouldShowLoadingShimmer = _uiState.value.albums.isEmpty()
            // currentProgress is reset to 0 here and set to the album count at the end, and any
            // previous error is cleared.
            _uiState.value = _uiState.value.copy(
                isLoading = shouldShowLoadingShimmer,
                error = null,
                currentProgress = 0
            )


            // The load runs on IO. The state write after it runs back on viewModelScope's main
            // dispatcher.
            val (albums, deletedCount) = withContext(Dispatchers.IO) {
                loadAlbumsForState()
            }

            // Update the state with the new list AND set loading to false
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                albums = albums,
                currentProgress = albums.size,
                recentlyDeletedCount = deletedCount
            )
        }
    }

    /** Handles the result when files are selected for moving (e.g., from another screen). */
    fun setSelectedMediaToHide(context: Context, selectedFiles: List<MediaFileInfo>?) {
        // A null or empty selection shows a message and leaves pendingMedia as it was.
        if (selectedFiles.isNullOrEmpty()) {
            AppUtils.logTagged(tag, "setSelectedMediaToHide called with null or empty list")
            showMessage(context.getString(StringRes.no_media_selected))
            return
        }
        // Kept until the screen answers ShowDirectoryPicker by calling hideSelectedMediaToAlbum,
        // which consumes it.
        pendingMedia = selectedFiles // Store the list
        AppUtils.logTagged(tag, "Stored ${selectedFiles.size} media files. Triggering directory picker.")
        // Trigger the directory picker event
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.ShowDirectoryPicker)
        }
    }

    /** Copies the media of an album to another directory. */
    fun copyAlbumMedia(
        sourceAlbum: DirectoryInfo,
        destDirId: String,
        destDirName: String?,
        context: Context
    ) {
        viewModelScope.launch {
            try {
                // The count is the number of files copied and saved. An exception from copying or
                // saving skips the success message, and finally still reloads.
                val copiedCount = withContext(Dispatchers.IO) {
                    copyFiles(context, sourceAlbum, destDirId)
                }

                showMessage(
                    context.getString(
                        StringRes.be_copyed_date,
                        copiedCount.toString(),
                        destDirName ?: context.getString(StringRes.selected_album_placeholder)
                    )
                )

            } catch (e: Exception) {
                Log.e(tag, "Error during copyAlbumMedia", e)
                showMessage(e.message ?: context.getString(StringRes.restore_media_failed))
            } finally {
                reloadAlbums() // Refresh the list
            }
        }
    }

    /**
     * Copies each local file of the album next to itself and saves the copies into the destination
     * album. Returns how many files were copied; files with no local copy are skipped.
     */
    private suspend fun copyFiles(context: Context, sourceAlbum: DirectoryInfo, destDirId: String): Int {
        // A null dirId is passed as an empty string to the lookup.
        val copies = directoryRepository.loadFilesFromDirectory(context, sourceAlbum.dirId.orEmpty())
            .mapNotNull { info ->
                val source = java.io.File(info.path ?: return@mapNotNull null)
                if (!source.isFile) return@mapNotNull null
                // The copy goes in the same folder, named with the value from
                // AppUtils.generateUuid, an underscore, then the original name. copyTo uses its
                // default overwrite=false, so it throws if that target already exists.
                val target = java.io.File(source.parentFile, AppUtils.generateUuid() + "_" + source.name)
                source.copyTo(target)
                // Only the new path and the video flag are carried over; any other MediaFileInfo
                // fields take their constructor defaults.
                MediaFileInfo(path = target.path, video = info.isVideo)
            }
        // saveFiles is skipped when there are no copies. getOrThrow turns a failed Result into an
        // exception for copyAlbumMedia's catch.
        if (copies.isNotEmpty()) fileRepository.saveFiles(destDirId, copies).getOrThrow()
        // Example: 5 entries, 2 of them with no path, give 3 copies and a return value of 3.
        return copies.size
    }

    /** Moves an album to the recycle bin. */
    fun moveAlbumToTrash(album: DirectoryInfo, context: Context) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // trashDirectory runs on IO, and any exception from it becomes the failure
                    // message. No reload is started here.
                    trashDirectory(this@AlbumViewModel, context, album)
                }
                showMessage(context.getString(StringRes.album_moved_to_trash_success, album.directoryName))
            } catch (e: Exception) {
                showMessage(e.message ?: context.getString(StringRes.album_delete_failed))
            }
        }
    }

    /** Sets the sort mode. */
    fun setSortMode(mode: Int) {
        viewModelScope.launch {
            // The mode is saved before sorting. Sorting then works on the list already in state,
            // not on a fresh load, and the result also leaves selection mode.
            withContext(Dispatchers.IO) {
                saveSortMode(mode)
            }
            val sortedList = withContext(Dispatchers.IO) {
                sortAlbums(_uiState.value.albums, mode)
            }
            _uiState.value = _uiState.value.copy(albums = sortedList, sortMode = mode, isSelectionMode = false)
        }
    }

    /** Sends the purchase event and hides the banner. */
    fun requestCloudSync() {
        viewModelScope.launch {
            // send suspends until the screen receives TriggerPurchase, and only then is the banner
            // hidden.
            _eventFlow.send(AlbumEvent.TriggerPurchase)
            _uiState.update {
                it.copy(
                    uploadTransferState = UploadTransferState(false)
                )
            }
        }
    }

    /** Triggers the "Pro Required" prompt from the Adapter. */
    fun showPremiumPrompt(activity: Activity) {
        PremiumHelper.showPremiumHint(activity)
    }

    fun isPremium(context: Context): Boolean {
        return PremiumHelper.isPremiumValid(context)
    }

    fun showMessage(message: String) {
        viewModelScope.launch {
            // It only launches on viewModelScope, so callers on any dispatcher, including the IO
            // blocks below, can use it.
            _eventFlow.send(AlbumEvent.ShowMessage(message))
        }
    }

    fun enableSelectionMode() {
        // Plain value write, not update.
        _uiState.value = _uiState.value.copy(isSelectionMode = true)
    }

    fun clearSelection() {
        _uiState.value = _uiState.value.copy(isSelectionMode = false)
    }

    fun requestSelectMediaToHide() {
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.SelectMediaToHide)
        }
    }

    fun requestCloudRestore() {
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.RequestCloudRestore)
        }
    }

    fun requestAlbumBackup() {
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.RequestAlbumBackup)
        }
    }

    fun requestAlbumLock() {
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.RequestAlbumLock)
        }
    }

    fun requestStoragePermission() {
        viewModelScope.launch {
            _eventFlow.send(AlbumEvent.RequestStoragePermission)
        }
    }

    fun toggleGridView() {
        // The flipped flag is written to state first and then saved in preferences under
        // album_view_is_grid.
        val newValue = !_uiState.value.isGridView
        _uiState.value = _uiState.value.copy(isGridView = newValue)
        PreferenceHelper.getInstance().putBoolean2("album_view_is_grid", newValue)
    }

    fun openAlbum(album: DirectoryInfo, context: Context) {
        viewModelScope.launch {
            // The screen opens the album when it receives OpenAlbum; nothing is loaded here.
            _eventFlow.send(AlbumEvent.OpenAlbum(album))
        }
    }

    fun createAlbum(context: Context, albumName: String) {
        viewModelScope.launch {
            // The call has three arguments in a different order, so it resolves to another
            // createAlbum overload, not this method. The reload runs after that call returns.
            createAlbum(albumName, this@AlbumViewModel, context)
            reloadAlbums()
        }
    }

    /** Renames an album. */
    fun renameAlbum(album: DirectoryInfo, newName: String, context: Context) {
        viewModelScope.launch {
            // A blank or unchanged name returns before any work, and no reload happens.
            if (newName.isBlank() || newName == album.directoryName) return@launch
            // The rename works on a copy, so the passed album object is left unchanged.
            val updatedDir = album.copy(directoryName = newName)
            try {
                withContext(Dispatchers.IO) {
                    directoryRepository.updateDirectoryName(context, updatedDir)
                }
                showMessage(context.getString(StringRes.album_rename_success, newName))
            } catch (e: Exception) {
                showMessage(e.message ?: context.getString(StringRes.album_rename_failed))
            }
            // Runs after success and failure alike.
            reloadAlbums()
        }
    }

    /** Updates an album's cover photo. */
    fun updateAlbumCover(album: DirectoryInfo, coverPhotoId: String?, context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The update runs only for a non-null id. The call has four arguments, so it goes
                // to another updateAlbumCover overload, not this method.
                if (coverPhotoId != null) {
                    updateAlbumCover(this@AlbumViewModel, context, album, coverPhotoId)
                }
            }
            showMessage(context.getString(StringRes.album_cover_updated))
            reloadAlbums()
        }
    }

    /** Updates an album's password. */
    fun setAlbumPassword(album: DirectoryInfo, password: String, context: Context) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // A null dirId is passed as an empty string. No reload follows here.
                    directoryRepository.setDirectoryPassword(context, album.dirId.orEmpty(), password)
                }
                showMessage(context.getString(StringRes.set_password_success, album.directoryName))
            } catch (e: Exception) {
                Log.e(tag, "Error setting album password", e)
                showMessage(e.message ?: context.getString(StringRes.set_password_failed))
            }
        }

    }

    /** Saves a newly captured media item to the specified album. */
    fun saveCapturedMedia(context:Context, fileUri: Uri?, isVideo: Boolean) {
                // A null uri is rejected before any coroutine starts.
                if (fileUri == null) {
                    Log.w(tag, "saveCapturedMedia called with null URI")
                    showMessage(context.getString(StringRes.save_captured_media_failed_invalid_uri))
                    return
                }

                AppUtils.logTagged(tag, "Received captured media URI: $fileUri, isVideo: $isVideo")

                // Launch coroutine to handle file operations
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        try {
                            // Wraps the single document uri. A missing document, or one whose
                            // display name is null or empty, stops here with its own message.
                            val docFile: DocumentFile? = DocumentFile.fromSingleUri(context, fileUri)

                            if (docFile == null || !docFile.exists()) {
                                Log.e(tag, "DocumentFile is null or does not exist for URI: $fileUri")
                                showMessage(context.getString(StringRes.save_captured_media_failed_not_found))
                                return@withContext
                            }

                            val originalPath = docFile.name

                            if (originalPath.isNullOrEmpty()) {
                                Log.e(tag, "Could not get original file path from URI: $fileUri")
                                showMessage(context.getString(StringRes.save_captured_media_failed_path_error))
                                return@withContext
                            }
                            // Calls the private overload, which takes isVideo first. That overload
                            // launches its own coroutine and returns at once, so its save errors
                            // are reported inside it, not in the catch below.
                            saveCapturedMedia(isVideo, context, fileUri)

                        } catch (e: Exception) {
                            Log.e(tag, "saveCapturedMedia error", e)
                            showMessage(
                                context.getString(
                                    StringRes.save_captured_media_failed_error,
                                    e.message ?: "Unknown error"
                                )
                            )
                        }
                        // Called from the IO dispatcher, but reloadAlbums only launches on
                        // viewModelScope, so the dispatcher here doesn't matter.
                        reloadAlbums()
                    }
                }
            }


    // MARK: - Private Logic

    /**
     * Sorts albums based on mode. Returns the given list unchanged if sorting fails.
     */
    private fun sortAlbumsByMode(albums: List<DirectoryInfo>, mode: Int): List<DirectoryInfo> {
        // Empty input returns a new empty list.
        if (albums.isEmpty()) return emptyList()
        // The sort works on a copy, so the caller's list is never modified. If sorting throws, the
        // original order is returned.
        val sortedList = ArrayList(albums)
        try {
            // There is no branch for 4, 5, 8 or other values; the copy then keeps its incoming
            // order. Mode 8 reaches here only through the fallbacks, which pass 3.
            when (mode) {
                SORT_NAME_ASCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareNameAsc(i1, i2)
                }
                SORT_NAME_DESCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareNameDesc(i1, i2)
                }
                SORT_CREATE_ASCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareCreatedAsc(i1, i2)
                }
                SORT_CREATE_DESCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareCreatedDesc(i1, i2)
                }
                SORT_COUNT_ASCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareFileCountAsc(i1, i2)
                }
                SORT_COUNT_DESCENDING -> sortedList.sortWith { i1: DirectoryInfo, i2: DirectoryInfo ->
                    this.compareFileCountDesc(i1, i2)
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "Error sorting albums", e)
            return albums
        }
        return sortedList
    }

    private fun registerAlbumObserver() {
        if (albumObserver == null) {
            // Each change cancels the pending reload and reposts it 300 ms later. Changes at 0,
            // 100 and 250 ms therefore produce one reload at about 550 ms.
            albumObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    handler.removeCallbacks(reloadRunnable)
                    AppUtils.logTagged(tag, "Album ContentObserver onChange triggered. Debouncing reload.")
                    handler.postDelayed(reloadRunnable, debounceDelayMs)
                }
            }

            try {
                // notifyForDescendants is true, so changes to URIs below CONTENT_URI also trigger
                // onChange.
                contentResolver.registerContentObserver(
                    DirectoryContract.CONTENT_URI,
                    true,
                    albumObserver!!
                )
                AppUtils.logTagged(
                    tag,
                    "Album ContentObserver registered for URI: " + DirectoryContract.CONTENT_URI
                )
            } catch (e: Exception) {
                Log.e(tag, "Error registering ContentObserver", e)
                // On failure the field goes back to null, so unregisterAlbumObserver skips it.
                albumObserver = null
            }
        }
    }

    private fun registerMediaObserver() {
        if (mediaObserver == null) {
            // Same debounce as the album observer, using the same reloadRunnable, so album and
            // hidden-file changes merge into one reload.
            mediaObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    handler.removeCallbacks(reloadRunnable)
                    AppUtils.logTagged(tag, "Media ContentObserver onChange triggered. Debouncing reload.")
                    handler.postDelayed(reloadRunnable, debounceDelayMs)
                }
            }

            try {
                contentResolver.registerContentObserver(
                    HiddenFileContract.CONTENT_URI,
                    true,
                    mediaObserver!!
                )
                AppUtils.logTagged(
                    tag,
                    "Media ContentObserver registered for URI: " + HiddenFileContract.CONTENT_URI
                )
            } catch (e: Exception) {
                Log.e(tag, "Error registering ContentObserver", e)
                // On failure the field goes back to null, so unregisterMediaObserver skips it.
                mediaObserver = null
            }
        }
    }

    private fun unregisterAlbumObserver() {
        // Pending reloads are removed before unregistering, and the null check makes a second call
        // a no-op.
        handler.removeCallbacks(reloadRunnable) // Clean up pending tasks
        albumObserver?.let {
            contentResolver.unregisterContentObserver(it)
            albumObserver = null
            AppUtils.logTagged(tag, "Album ContentObserver unregistered")
        }

    }

    private fun unregisterMediaObserver() {
        // Removes the same shared runnable as unregisterAlbumObserver, so either call cancels a
        // pending reload.
        handler.removeCallbacks(reloadRunnable) // Clean up pending tasks
        mediaObserver?.let {
            contentResolver.unregisterContentObserver(it)
            mediaObserver = null
        }
    }

    private fun registerUploadReceiver() {
        // Registered through the application context; onCleared calls unregisterUploadReceiver to
        // remove it.
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(uploadProgressReceiver, uploadFilter)
        AppUtils.logTagged(tag, "UploadProgress Listener registered")
    }

    private fun unregisterUploadReceiver() {
        try {
            // Any exception from unregistering is logged instead of being rethrown out of
            // onCleared.
            LocalBroadcastManager.getInstance(application).unregisterReceiver(uploadProgressReceiver)
            AppUtils.logTagged(tag, "UploadProgress Listener unregistered")
        } catch (e: Exception) {
            Log.e(tag, "Error unregistering progress receiver", e)
        }
    }

    private fun compareCreatedDesc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        // Null or non-numeric dates count as 0. The operands are swapped for descending order, so
        // "200" sorts before a null date.
        return (o2.createdDate?.toLongOrNull()
            ?: 0L).compareTo(o1.createdDate?.toLongOrNull() ?: 0L)
    }

    private fun compareCreatedAsc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        return (o1.createdDate?.toLongOrNull() ?: 0L).compareTo(o2.createdDate?.toLongOrNull() ?: 0L)
    }

    private fun compareFileCountAsc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        // fileCount order, smallest first; the descending form below swaps the operands.
        return o1.fileCount.compareTo(o2.fileCount)
    }

    private fun compareFileCountDesc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        return o2.fileCount.compareTo(o1.fileCount)
    }

    private fun compareNameAsc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        // Null names compare as "" and come first in ascending order. With ignoreCase, "apple" and
        // "Apple" compare equal, and the stable sortWith keeps their incoming order.
        return o1.directoryName.orEmpty().compareTo(o2.directoryName.orEmpty(), ignoreCase = true)
    }

    private fun compareNameDesc(o1: DirectoryInfo, o2: DirectoryInfo): Int {
        return o2.directoryName.orEmpty().compareTo(o1.directoryName.orEmpty(), ignoreCase = true)
    }
    fun showBottomSheet() {
        // Only the sheet flag changes; hideSortSheet clears it.
        _uiState.update { it.copy(showSortSheet = true) }
    }

    fun hideSortSheet() {
        _uiState.update { it.copy(showSortSheet = false) }
    }

    /** Saves the given album order and shows the albums in the custom order. */
    fun hideAlbumOrders(orderIds: List<String>) {
        // saveAlbumOrder stores both the order and mode 8. The current list is then re-sorted by
        // the new order, and state switches to mode 8 and leaves selection mode.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveAlbumOrder(orderIds)
            }
            val updatedList = withContext(Dispatchers.IO) {
                applyCustomSort(_uiState.value.albums)
            }
            _uiState.update { it.copy(albums = updatedList, sortMode = SORT_CUSTOM, isSelectionMode = false) }
        }
    }
    fun dismissBiometricPrompt() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The choice is saved on IO, then whichever banner is showing is hidden.
                saveBiometricsDisabled()
            }
            _uiState.update {
                it.copy(
                    uploadTransferState = UploadTransferState(false)
                )
            }
            AppUtils.logTagged(tag, "User chose not to be asked about enable biometric lock.")
        }
    }

    fun dismissSyncPrompt() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The choice is saved on IO before the banner is hidden.
                saveSyncPromptDisabled()
            }
            _uiState.update {
                it.copy(
                    uploadTransferState = UploadTransferState(false)
                )
            }
            AppUtils.logTagged(tag, "User chose not to be asked about enabling sync again.")
        }
    }
    fun dismissDialog() {
        // Hides the banner without saving anything, so a later prompt can show it again.
        _uiState.update {
            it.copy(
                uploadTransferState = UploadTransferState(false)
            )
        }
    }

    suspend fun saveAlbumOrder(orderIds: List<String>) {
        // The order is saved first, then the mode that uses it, both in the caller's context.
        albumOrderRepository.saveOrder(orderIds)
        // Store the sort mode that goes with the saved manual order
        saveSortMode(SORT_CUSTOM)
    }

    suspend fun sortAlbumsByMode() {
        val currentAlbums = uiState.value.albums
        sortAlbums(currentAlbums, 8)
    }

    /**
     * Names are lowercased with the default locale before compareValues, and null names become "".
     */
    class DirectoryNameComparator : Comparator<DirectoryInfo> {
        override fun compare(o1: DirectoryInfo, o2: DirectoryInfo): Int {
            val n1 = o1.directoryName.orEmpty().lowercase(Locale.getDefault())
            val n2 = o2.directoryName.orEmpty().lowercase(Locale.getDefault())
            return compareValues(n1, n2)
        }
    }
    /**
     * compareValues ranks null before any Int, so albums missing from orderMap sort ahead of
     * listed ones: with {a:0}, the list [a, x] becomes x, a.
     */
    class DirectoryIdComparator(private val orderMap: Map<String, Int>) : Comparator<DirectoryInfo> {
        override fun compare(o1: DirectoryInfo, o2: DirectoryInfo): Int {
            val p1 = orderMap[o1.dirId]
            val p2 = orderMap[o2.dirId]
            return compareValues(p1, p2)
        }
    }
    private suspend fun saveCapturedMedia(isVideo: Boolean, context: Context, tempUri: Uri) {
        // Local helper that sends ShowStringResource rather than ShowMessage. It launches its own
        // coroutine so it doesn't wait for the screen to receive the event.
        fun showCapturedSavedMessage(mediaType: String) {
            viewModelScope.launch {
                _eventFlow.send(
                    AlbumEvent.ShowStringResource(
                        context.getString(StringRes.captured_media_saved_to_camera, mediaType)
                    )
                )
            }
        }

        viewModelScope.launch {
            // The media type text is picked first because both the success message and the failure
            // message use it.
            val mediaType = if (isVideo) {
                context.getString(StringRes.captured_media_type_video)
            } else {
                context.getString(StringRes.captured_media_type_photo)
            }
            try {
                withContext(Dispatchers.IO) {
                    // getOrThrow turns a failed camera album lookup into an exception for the
                    // catch below. A file is saved only when createMediaFileInfo returns non-null.
                    var cameraDir = directoryRepository.findOrCreateDefaultCameraAlbum(context).getOrThrow()
                    val capturedFile = MediaCapture.createMediaFileInfo(context, tempUri, isVideo)
                    if (capturedFile != null) {
                        fileRepository.saveFiles(path = cameraDir.dirId.orEmpty(), files = listOf(capturedFile)).getOrThrow()
                    }
                }
                showCapturedSavedMessage(mediaType)
            } catch (e: Exception) {
                val saveError = e.message ?: "Unknown error"
                showMessage(
                    context.getString(
                        StringRes.save_captured_media_failed,
                        mediaType,
                        saveError,
                    )
                )
            }
        }
    }
    private suspend fun saveSortMode(mode: Int) {
        // Stored under album_list_sort_mode. setSortMode and saveAlbumOrder call this before
        // changing the shown order.
        PreferenceHelper.getInstance().putInt2("album_list_sort_mode", mode)
    }
    private suspend fun applySortMode(mode: Int) {
        val currentAlbums = uiState.value.albums
        sortAlbums(currentAlbums, mode)
    }

    /** Loads the albums and the recycle-bin count without showing the loading state. */
    fun loadAlbums(context: Context) {
        viewModelScope.launch {
            // Unlike reloadAlbums, this skips the permission check, the loading flag, the IO
            // switch and the cloud refresh.
            val (albums, deletedCount) = LoadDeletedFilesCount(this@AlbumViewModel)()
            _uiState.update { it.copy(albums = albums, recentlyDeletedCount = deletedCount) }
        }
    }

    /** A blocked action waits for the vault folders; this creates them. */
    fun handleBlockedAction(context: Context) {
        // Delegates to refreshStorageState, which clears needsStorageSetup after the refresh
        // returns.
        refreshStorageState(context)
    }

    /** Moves an album under another album. */
    fun moveAlbum(album: DirectoryInfo, destDirId: String, destDirName: String?, context: Context) {
        viewModelScope.launch {
            // The move task runs first and the reload follows once it returns.
            MoveAlbumTask(this@AlbumViewModel, destDirName, album, destDirId, context)()
            reloadAlbums()
        }
    }

    /** Removes the password of an album. */
    fun cancelAlbumPassword(album: DirectoryInfo, context: Context) {
        viewModelScope.launch {
            // The call has three arguments, so it resolves to another cancelAlbumPassword
            // overload, not this method. No reload follows.
            cancelAlbumPassword(album, this@AlbumViewModel, context)
        }
    }

    fun requestTakePhoto() {
        // Like the prompt handlers below, this only sends a one-off event; the screen performs the
        // action.
        viewModelScope.launch { _eventFlow.send(AlbumEvent.TakePhoto) }
    }

    fun requestRecordVideo() {
        viewModelScope.launch { _eventFlow.send(AlbumEvent.RecordVideo) }
    }

    fun onWatchTowerPrompt() {
        viewModelScope.launch { _eventFlow.send(AlbumEvent.OpenWatchTower) }
    }

    fun onOldDevicePrompt() {
        viewModelScope.launch { _eventFlow.send(AlbumEvent.OpenOldDevice) }
    }

    fun onTransferListPrompt() {
        viewModelScope.launch { _eventFlow.send(AlbumEvent.OpenTransferList) }
    }

    fun onEnableSyncPrompt() {
        viewModelScope.launch {
            // The banner is hidden only after the screen has received OpenCloudSettings, because
            // send suspends until then.
            _eventFlow.send(AlbumEvent.OpenCloudSettings)
            dismissDialog()
        }
    }
}
