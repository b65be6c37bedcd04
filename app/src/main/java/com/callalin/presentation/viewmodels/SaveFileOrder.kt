/*
 * Stores a custom file order for the current directory as safePath values and makes the UI use it.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.HiddenFileInfo
import kotlinx.coroutines.flow.update

internal suspend fun SaveFileOrder(list: List<HiddenFileInfo>, model: DirectoryDetailViewModel) {
    model.directoryOrderRepository.saveOrder(model.currentDirId, list.map { it.safePath })
    // Sort mode 8 is the custom (saved) order
    if (model.uiState.value.sortMode != 8) {
        model.changeSortMode(8)
    } else {
        // Already in custom mode, so the reordered list is published as it is.
        model._uiState.update { old -> old.copy(mediaItems = list) }
    }
}
