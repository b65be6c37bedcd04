/*
 * Hides the given media files in a directory through the file repository and returns its Result,
 * adding each progress report to currentProgress.
 */
package com.callalin.presentation.viewmodels

import com.callalin.info.MediaFileInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.processAlbumItems(
    model: AlbumViewModel,
    directoryId: String,
    items: List<MediaFileInfo>
): Result<Any?> {
    // Progress is added to the UI state on the main dispatcher
    val onProgress: (Int) -> Unit = { progress ->
        launch(Dispatchers.Main) {
            // Each report adds to the total rather than replacing it: reports of 5 then 3 raise
            // currentProgress by 8.
            model._uiState.value = model.uiState.value.copy(
                currentProgress = model.uiState.value.currentProgress + progress
            )
        }
    }

    return model.fileRepository.hideFiles(directoryId, items, onProgress)
}
