/*
 * Keeps the state of a media picker screen (loaded media, folder and type filters, selection and
 * unreadable URIs) in one MutableStateFlow. Most changes are lambdas passed to launchStateUpdate,
 * which chains them so they run one after another. Each lambda's result goes through computeState,
 * which rebuilds the folder list and the shown items and prunes the selection before the state is
 * published on the main thread. loadMedia fills the list from the repository, then starts a
 * background check that opens each URI and feeds unreadable ones back as failedUris. The flag
 * toggles write to the flow directly, outside that chain.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringRes
import com.callalin.data.repository.media.IMediaRepository
import com.callalin.info.MediaFileInfo
import com.callalin.info.MediaFolderInfo
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository is used only by loadMedia; every other input comes from the public calls below.
 */
class MediaSelectionViewModel(
    private val repository: IMediaRepository
) : ViewModel() {
    /**
     * Written only by the compare-and-set or fallback in launchStateUpdate and by the direct
     * update calls in the flag methods.
     */
    private val mutableState = MutableStateFlow(MediaSelectionUiState())
    val state = mutableState.asStateFlow()

    // Single source of truth - derived state
    val selectedItems: List<MediaFileInfo> get() = state.value.selectedItems

    /**
     * Holds the most recently launched launchStateUpdate job, so the next update can wait for it;
     * the job started by startValidityCheck is not stored here.
     */
    private var validityJob: Job? = null

    /**
     * Marking a URI a second time returns the state unchanged. Otherwise the URI is recorded and
     * selected items with that URI are dropped, and computeState then also removes it from
     * displayItems.
     */
    private fun markItemFailed(uri: Uri, currentState: MediaSelectionUiState): MediaSelectionUiState {
        if (currentState.failedUris.contains(uri)) return currentState
        Log.w("MediaSelectionViewModel", "Marking item as failed: $uri")
        val updatedSelection = currentState.selectedItems.filterNot { it.uri == uri }
        return currentState.copy(
            failedUris = currentState.failedUris + uri,
            selectedItems = updatedSelection
        )
    }

    /**
     * Works as a select-all toggle over the items currently shown, matching by id. With shown ids
     * {1,2,3} and selected {1,2}, the ids 1, 2 and 3 end up selected; with {1,2,3} selected, all
     * three are removed. When nothing is shown, no items are added or removed.
     */
    private fun reconcileSelection(currentState: MediaSelectionUiState): MediaSelectionUiState {
        val currentDisplayItems = currentState.displayItems
        val currentSelection = currentState.selectedItems.toMutableSet()
        val selectionMap = currentSelection.associateBy { it.id }

        // Check if all display items are selected (for "select all" functionality)
        val areAllDisplayItemsSelected = currentDisplayItems.isNotEmpty() && currentDisplayItems.all { selectionMap.containsKey(it.id) }

        return if (areAllDisplayItemsSelected) {
            // UNSELECT ALL: Remove current display items from selection
            val displayItemsMap = currentDisplayItems.associateBy { it.id }
            // Only shown items are removed, so items selected in other folders or filters stay
            // selected.
            val updatedSelection = currentSelection.filterNot { displayItemsMap.containsKey(it.id) }

            currentState.copy(
                selectedItems = updatedSelection
            )
        } else {
            // SELECT ALL: Add current display items to selection
            // PERFORMANCE: For large datasets, note the potential performance impact
            if (currentDisplayItems.size > 1000) {
                // Logs only; the whole list is still added in one pass.
                Log.d("MediaSelectionViewModel", "Processing large dataset of ${currentDisplayItems.size} items. Consider using selectAllMediaInBatches() for better user experience.")
            }

            // The set removes duplicates by element equality, not by id.
            val updatedSelection = currentSelection.toMutableSet()
            updatedSelection.addAll(currentDisplayItems)

            currentState.copy(
                selectedItems = updatedSelection.toList()
            )
        }
    }

    /**
     * Collapses the folder dropdown as well. If the id is not in the rebuilt folder list,
     * computeState resets it to "all_media".
     */
    private fun applyFolderFilter(folderId: String, currentState: MediaSelectionUiState): MediaSelectionUiState {
        // Just update the folder ID - the filtered medias will be computed automatically
        return currentState.copy(selectedFolderId = folderId, isFolderExpanded = false)
    }

    private fun applyFilterType(filterType: MediaFilterType, currentState: MediaSelectionUiState): MediaSelectionUiState {
        // Just update the filter type - the filtered medias will be computed automatically
        return currentState.copy(filterType = filterType, isFilterExpanded = false)
    }

    /**
     * Items are matched by id, so a different instance with the same id still unselects, and every
     * entry with that id is removed.
     */
    private fun toggleItem(item: MediaFileInfo, currentState: MediaSelectionUiState): MediaSelectionUiState {
        val currentSelected = currentState.selectedItems.toMutableList()
        val isCurrentlySelected = currentSelected.any { isSameItem(it, item) }

        if (isCurrentlySelected) {
            currentSelected.removeAll { isSameItem(it, item) }
        } else {
            currentSelected.add(item)
        }
        return currentState.copy(selectedItems = currentSelected)
    }

    private fun isSameItem(item1: MediaFileInfo, item2: MediaFileInfo): Boolean {
        return item1.id == item2.id
    }

    /**
     * Adds only items whose id is not yet selected, or removes every selected item whose id is in
     * the set. With selected ids {1,2} and items {2,3}, selecting gives {1,2,3} and unselecting
     * gives {1}.
     */
    private fun updateSelection(
        validItemsToUpdate: Set<MediaFileInfo>,
        isSelected: Boolean,
        currentState: MediaSelectionUiState
    ): MediaSelectionUiState {
        val finalSelection = currentState.selectedItems.toMutableSet()
        val validItemIds = validItemsToUpdate.map { it.id }.toSet()
        val currentSelection = finalSelection.associateBy { it.id }

        if (isSelected) {
            val itemsToAdd = validItemsToUpdate.filterNot { currentSelection.containsKey(it.id) }
            finalSelection.addAll(itemsToAdd)
        } else {
            finalSelection.removeAll { containsItemId(validItemIds, it) }
        }
        return currentState.copy(selectedItems = finalSelection.toList())
    }

    private fun containsItemId(validItemIds: Set<Long>, item: MediaFileInfo): Boolean {
        return validItemIds.contains(item.id)
    }

    // ===================================================================
    // Private Helper Functions
    // ===================================================================
    private fun launchStateUpdate(update: (MediaSelectionUiState) -> MediaSelectionUiState) {
        // Each call waits for the pending update job, so updates are applied in order and none
        // is dropped.
        val pendingJob = validityJob
        // Runs on Default, so the update lambdas and computeState must not touch main-thread-only
        // objects.
        validityJob = viewModelScope.launch(Dispatchers.Default) {
            // Waiting for the earlier job keeps updates in call order, so each one builds on the
            // state the previous one published.
            pendingJob?.join()
            // The timer starts after the wait, so it covers only this update's work, retries and
            // main-thread hop.
            val startTime = System.currentTimeMillis()
            // Set here as well as in the loop so the catch block has a state to restore even if
            // the first pass throws.
            var previousState = mutableState.value

            try {
                var finalState: MediaSelectionUiState
                do {
                    previousState = mutableState.value

                    // Apply the update function
                    val updatedState = update(previousState)

                    // Compute derived data off main thread
                    finalState = computeState(updatedState, previousState)

                    // MAIN THREAD: Emit final state (triggers recompositions); recompute if the
                    // state changed meanwhile
                } while (!withContext(Dispatchers.Main) {
                        // The compare-and-set fails if the flow changed after previousState was
                        // read, for example by toggleLoading. The loop then reapplies the same
                        // lambda to the newer state, so that direct write is kept.
                        mutableState.compareAndSet(previousState, finalState)
                    })

                val processingTime = System.currentTimeMillis() - startTime

                // Updates slower than 100 ms are logged as warnings; the rest at debug level.
                if (processingTime > 100) {
                    Log.w("MediaSelectionViewModel", "State update took ${processingTime}ms - Display items: ${finalState.displayItems.size}, Selected: ${finalState.selectedItems.size}")
                } else {
                    Log.d("MediaSelectionViewModel", "State updated in ${processingTime}ms - Display items: ${finalState.displayItems.size}, Selected: ${finalState.selectedItems.size}, Loading: ${finalState.isLoading}")
                }

            } catch (e: Exception) {
                Log.e("MediaSelectionViewModel", "Error updating state", e)
                // Fallback: ensure state remains valid
                withContext(Dispatchers.Main) {
                    // Reinstates the last state read before the exception, so the flow still holds
                    // a fully computed state.
                    mutableState.value = previousState
                }
            }
        }
    }


    private fun isNotFailed(state: MediaSelectionUiState, info: MediaFileInfo): Boolean {
        return !state.failedUris.contains(info.uri)
    }

    private fun matchesFilter(state: MediaSelectionUiState, info: MediaFileInfo): Boolean {
        // Exhaustive over the three filter types. Anything that is not a video counts as a photo.
        return when (state.filterType) {
            MediaFilterType.ALL -> true
            MediaFilterType.PHOTOS -> !info.isVideo()
            MediaFilterType.VIDEOS -> info.isVideo()
        }
    }

    /**
     * Builds the published state in order: filter out failed and wrong-type media, group what
     * remains into folders, check the selected folder id, compute displayItems, then prune the
     * selection.
     */
    private suspend fun computeState(
        newState: MediaSelectionUiState,
        previousState: MediaSelectionUiState
    ): MediaSelectionUiState = withContext(Dispatchers.Default) {
        // Cheap in-memory filters
        val filteredMedia = newState.allMedia
            .filter { isNotFailed(newState, it) }
            .filter { matchesFilter(newState, it) }

        // Build folder list from filteredMedia
        val folders = filteredMedia
            .groupBy { it.path.substringBeforeLast('/', "/") }
            .mapNotNull { (path, items) ->
                if (path.isNotBlank()) {
                    // A folder key is the part before the last slash. "/sdcard/DCIM/a.jpg" gives
                    // "/sdcard/DCIM", named "DCIM". "a.jpg" has no slash and maps to "/", named
                    // "Root". "/a.jpg" gives an empty key, and that group is skipped.
                    val name = path.substringAfterLast('/').ifEmpty { "Root" }
                    MediaFolderInfo(
                        id = path,
                        name = name,
                        count = items.size,
                        previewUri = items.firstOrNull()?.uri ?: Uri.EMPTY,
                        path = path
                    )
                } else {
                    null
                }
            }
            .sortedByDescending { it.count }

        // Prepend "All" folder
        val allFolder = MediaFolderInfo(
            id = "all_media",
            name = "All",
            count = filteredMedia.size,
            previewUri = filteredMedia.firstOrNull()?.uri ?: Uri.EMPTY,
            path = ""
        )
        // Folders are sorted by item count, largest first, after the "All" entry. Counts reflect
        // the type filter and failed URIs, so a folder holding only photos disappears under
        // VIDEOS.
        val finalFolders = listOf(allFolder) + folders

        // Determine the correct folder ID to use
        val selectedFolderId = if (finalFolders.map { it.id }.toSet().contains(newState.selectedFolderId)) {
            // An id with no folder left, such as that photo-only folder after switching to VIDEOS,
            // falls back to "all_media".
            newState.selectedFolderId
        } else {
            "all_media" // Fallback to "All" folder
        }

        // Now filter by folder
        val displayItems = filterMedia(
            allMedia = newState.allMedia,
            folderId = selectedFolderId,
            failedUris = newState.failedUris,
            filterType = newState.filterType
        )

        // Handle selectedItems based on what changed
        val finalSelection = when {
            // If folder changed, filter selection to new display items
            selectedFolderId != previousState.selectedFolderId -> {
                // Only the first matching branch runs. When the folder and failedUris change
                // together, failed items are still dropped, because displayItems already excludes
                // them.
                val displayItemsMap = displayItems.associateBy { it.id }
                newState.selectedItems.filter { displayItemsMap.containsKey(it.id) }
            }

            // If failedUris changed, remove failed items from selection
            newState.failedUris != previousState.failedUris -> {
                // Only failed items are removed here; selections outside the current folder
                // remain.
                newState.selectedItems.filterNot { newState.failedUris.contains(it.uri) }
            }

            // If filter changed, filter selection to new display items
            newState.filterType != previousState.filterType -> {
                val displayItemsMap = displayItems.associateBy { it.id }
                // Switching from ALL to PHOTOS drops selected videos, and switching back does not
                // restore them.
                newState.selectedItems.filter { displayItemsMap.containsKey(it.id) }
            }

            // No relevant changes, keep selection as-is
            else -> {
                // Toggles and select calls land here, so their selection is published unchanged.
                newState.selectedItems
            }
        }

        // Precompute in O(1) for fast lookup
        val precomputed = finalSelection.associateBy { it.id }

        // Return updated state
        newState.copy(
            displayItems = displayItems,
            selectedItems = finalSelection,
            selectedItemsById = precomputed,
            folders = finalFolders,
            selectedFolderId = selectedFolderId
        )
    }

    // ===================================================================
    // Validation Logic
    // ===================================================================

    private fun startValidityCheck(context: Context, mediaToCheck: List<MediaFileInfo>?) {
        // Runs on IO and is not joined with the update chain, so it can overlap pending updates.
        viewModelScope.launch(Dispatchers.IO) {
            // A null list means the media currently held in the state.
            val itemsToValidate = mediaToCheck ?: state.value.allMedia
            if (itemsToValidate.isEmpty()) return@launch

            val contentResolver = context.contentResolver
            // Holds Uri? because MediaFileInfo.uri is nullable. A null uri fails the !! below and
            // is recorded as failed.
            val newlyFailedUris = mutableSetOf<Uri?>()
            var processedCount = 0
            // A snapshot taken once; URIs reported as failed while the check runs are still
            // opened.
            val previouslyFailed = state.value.failedUris

            itemsToValidate.chunked(50).forEach { chunk ->
                chunk.forEach { mediaFile ->
                    if (previouslyFailed.contains(mediaFile.uri)) {
                        // Skipped URIs are not counted, so processedCount can fall off multiples
                        // of 50 and the pauses below stop.
                        return@forEach
                    }
                    try {
                        // Opening and closing a read descriptor shows the URI is still reachable
                        // without reading its data. A null descriptor counts as success.
                        contentResolver.openFileDescriptor(mediaFile.uri!!, "r")?.close()
                        // Quick open/close check without full read
                    } catch (e: SecurityException) {
                        Log.w("MediaSelectionViewModel", "SecurityException checking URI: ${mediaFile.uri}", e)
                        newlyFailedUris.add(mediaFile.uri)
                    } catch (e: FileNotFoundException) {
                        Log.w("MediaSelectionViewModel", "FileNotFoundException checking URI: ${mediaFile.uri}", e)
                        newlyFailedUris.add(mediaFile.uri)
                    } catch (e: Exception) {
                        Log.e("MediaSelectionViewModel", "Error checking URI validity: ${mediaFile.uri}", e)
                        // Treat any other exception as a failure
                        newlyFailedUris.add(mediaFile.uri)
                    }
                    processedCount++
                }

                // With 120 readable items the count is 50 and then 100 after the first two chunks,
                // so the coroutine pauses twice; after 120 it does not.
                if (processedCount % 50 == 0) {
                    Log.d("MediaSelectionViewModel", "Validity check progress: $processedCount / ${itemsToValidate.size}")
                    // Add small delay to prevent blocking
                    delay(25)
                }
            }

            if (newlyFailedUris.isNotEmpty()) {
                Log.d("MediaSelectionViewModel", "Found ${newlyFailedUris.size} newly failed items. Updating state.")
                // The new failures are merged into the failedUris current when this update runs,
                // not the snapshot taken above.
                launchStateUpdate { currentState ->
                    currentState.copy(failedUris = currentState.failedUris + newlyFailedUris)
                }
            }
            Log.d("MediaSelectionViewModel", "Background validity check finished. Checked $processedCount items.")
        }
    }

    // ===================================================================
    // Helpers
    // ===================================================================
    private fun filterMedia(
        allMedia: List<MediaFileInfo>,
        folderId: String,
        failedUris: Set<Uri?>,
        filterType: MediaFilterType
    ): List<MediaFileInfo> {
        // Folder ids are parent paths built the same way as in computeState, so the two stay
        // consistent.
        Log.d("MediaSelectionViewModel", "Filtering media for folder: $folderId")


        // Apply folder filter first
        val folderFiltered = if (folderId == "all_media") {
            // For "All" folder, remove failed items but keep all others
            allMedia.filterNot { failedUris.contains(it.uri) }
        } else {
            // For specific folders, filter by path AND exclude failed items
            allMedia.filter {
                !failedUris.contains(it.uri) && it.path.substringBeforeLast('/', "/") == folderId
            }
        }

        return when (filterType) {
            MediaFilterType.ALL -> folderFiltered
            MediaFilterType.PHOTOS -> folderFiltered.filter { !it.isVideo() }
            MediaFilterType.VIDEOS -> folderFiltered.filter { it.isVideo() }
        }
    }

    /**
     * Counts here include every loaded item, with no type filter and no failed URI removed. The
     * "All" entry uses the localized all_media string.
     */
    private suspend fun buildFolderList(
        context: Context,
        items: List<MediaFileInfo>
    ): List<MediaFolderInfo> = withContext(Dispatchers.IO) {
        // Group items by their parent folder path
        val groupedByPath = items.groupBy { mediaFile ->
            mediaFile.path.substringBeforeLast('/', "/") // Use / if no other slash is found
        }

        // Create folder info objects from the groups
        val folders = groupedByPath.mapNotNull { (path, files) ->
            if (path.isBlank()) {
                // Paths with one leading slash, such as "/a.jpg", give an empty key and get no
                // folder.
                null // Skip invalid paths
            } else {
                val name = path.substringAfterLast('/').ifEmpty { "Root" }
                MediaFolderInfo(
                    id = path,
                    name = name, // Use the correctly parsed name
                    count = files.size,
                    previewUri = files.firstOrNull()?.uri ?: Uri.EMPTY,
                    path = path
                )
            }
        }.sortedByDescending { it.count }

        // Add the "All Media" folder at the top
        val allMediaFolder = MediaFolderInfo(
            id = "all_media",
            name = context.getString(StringRes.all_media),
            count = items.size,
            previewUri = items.firstOrNull()?.uri ?: Uri.EMPTY,
            path = ""
        )
        // The "All" entry always comes first, ahead of the count-sorted folders.
        listOf(allMediaFolder) + folders
    }
    // ===================================================================
    // Public API
    // ===================================================================
    fun refreshSelection() {
        // Repeated calls alternate between selecting and unselecting everything shown.
        launchStateUpdate { currentState -> this.reconcileSelection(currentState) }
    }

    fun selectFolder(folderId: String) {
        // Early return if the folder ID hasn't changed to avoid unnecessary work
        if (state.value.selectedFolderId == folderId) {
            // Compares with the state published now; a folder change still queued is not seen, so
            // it may still be applied.
            return
        }
        launchStateUpdate { currentState ->
            applyFolderFilter(folderId, currentState)
        }
    }

    fun setFilterType(filterType: MediaFilterType) {
        // No early return, so setting the current type still runs a full recompute.
        launchStateUpdate { currentState ->
            applyFilterType(filterType, currentState)
        }
    }

    fun toggleLoading() {
        // Flips isFilterExpanded directly on the flow, outside the update chain.
        mutableState.update { it.copy(isFilterExpanded = !it.isFilterExpanded) }
    }

    fun toggleSelectionMode() {
        // Flips isFolderExpanded directly on the flow.
        mutableState.update { it.copy(isFolderExpanded = !it.isFolderExpanded) }
    }

    fun clearOtherFlags() {
        // Collapses only the folder dropdown.
        mutableState.update { it.copy(isFolderExpanded = false) }
    }

    fun loadMedia(context: Context) {
        // Set directly so loading shows at once; the chained update below clears it.
        mutableState.update { it.copy(isLoading = true) }
        // Runs on the main dispatcher; only buildFolderList switches to IO.
        viewModelScope.launch {
            val items = repository.loadMediaFiles(context)
            val folders = buildFolderList(context, items)

            // Clears the selection and resets the folder, but failedUris is kept, so URIs that
            // failed before are still hidden from the new list.
            launchStateUpdate { currentState ->
                currentState.copy(
                    allMedia        = items,
                    selectedItems   = emptyList(),
                    folders         = folders,
                    selectedFolderId= "all_media",
                    isLoading       = false
                )
            }

            // Start validation in the background
            startValidityCheck(context, items)
        }
    }

    // -------------------------------------------------
    // toggleItemSelection
    // -------------------------------------------------
    fun toggleItemSelection(item: MediaFileInfo) {
        // Add check to prevent selecting a known failed item
        if (state.value.failedUris.contains(item.uri)) {
            // Checks the failed set published at call time; failures still queued are handled when
            // computeState drops them.
            Log.d("MediaSelectionViewModel", "Ignoring toggle for failed URI: ${item.uri}")
            return
        }
        launchStateUpdate { currentState ->
            toggleItem(item, currentState)
        }
    }

    fun reportFailedUri(uri: Uri) {
        // Callers can report a URI that failed elsewhere, such as during decoding, without waiting
        // for the background check.
        launchStateUpdate { currentState ->
            markItemFailed(uri, currentState)
        }
    }

    fun setBusy(isBusy: Boolean) {
        // Stores isBusy in isPermissionDenied.
        mutableState.update { it.copy(isPermissionDenied = isBusy) }
    }

    fun clearTransientFlags() {
        // Collapses only the filter dropdown.
        mutableState.update {
            it.copy(
                isFilterExpanded = false
            )
        }
    }

    // -------------------------------------------------
    // selectItems
    // -------------------------------------------------
    fun selectItems(items: Set<MediaFileInfo>, isSelected: Boolean) {
        // Filter out failed items from the selection action.
        val validItemsToUpdate = items.filter { it.uri !in state.value.failedUris }.toSet()

        // With nothing valid to change, no update is launched.
        if (validItemsToUpdate.isEmpty()) return

        // The failed check above uses the state at call time, and computeState removes any item
        // that fails later.
        launchStateUpdate { currentState ->
            updateSelection(validItemsToUpdate, isSelected, currentState)
        }
    }

    companion object {}

    /**
     * Read by matchesFilter and filterMedia. Only VIDEOS checks isVideo positively; PHOTOS is
     * everything else.
     */
    enum class MediaFilterType {
        ALL,
        PHOTOS,
        VIDEOS
    }
}
