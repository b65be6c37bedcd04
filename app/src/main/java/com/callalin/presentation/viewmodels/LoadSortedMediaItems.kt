/*
 * Loads the current directory's files, orders them by the UI state's sort mode, and returns the
 * sorted list together with the first item's safePath as a thumbnail. The custom order reads the
 * ID list that SaveFileOrder stores for the same directory.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import com.callalin.provider.domain.HiddenFileInfo
import app.helper.FileSorter
import app.helper.AppUtils

internal suspend fun LoadSortedMediaItems(
    model: DirectoryDetailViewModel,
    context: Context,
): Pair<List<HiddenFileInfo>, String> {
    val files: List<HiddenFileInfo> =
        model.detailsUseCase.loadFilesFromDirectory(context, model.currentDirId)
    AppUtils.logTagged("DirectoryDetailViewModel", "mediaItems: $files")
    // With no files there is nothing to sort, so the empty list comes back with an empty
    // thumbnail.
    if (files.isEmpty()) {
        return Pair(files, "")
    }
    var sorted: List<HiddenFileInfo>
    // Sort mode 8 is the custom (saved) order
    if (model.uiState.value.sortMode != 8) {
        AppUtils.logTagged("DirectoryDetailViewModel", "Standard Sort: mode=${model.uiState.value.sortMode}")
        sorted = FileSorter.sortFiles(files, model.uiState.value.sortMode)
    } else {
        // These IDs are the safePath values that SaveFileOrder saved for currentDirId.
        val order = model.directoryOrderRepository.loadOrder(model.currentDirId)
        AppUtils.logTagged("DirectoryDetailViewModel", "Custom Sort: Loaded order size=${order.size} for dir=${model.currentDirId}")
        sorted = FileSorter.sortByOrderIds(files, order)
        AppUtils.logTagged("DirectoryDetailViewModel", "Custom Sort: Sorted items size=${sorted.size}")
    }
    // The first sorted item supplies the thumbnail, so the sort choice decides which file it
    // shows.
    val thumbnail = if (sorted.isNotEmpty()) sorted[0].safePath else ""
    return Pair(sorted, thumbnail)
}
