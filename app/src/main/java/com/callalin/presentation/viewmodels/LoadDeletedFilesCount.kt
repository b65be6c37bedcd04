/*
 * Loads all directories on the IO dispatcher, drops those without a directory id and sorts the
 * rest by the sort mode in the current UI state. It then pairs the sorted albums with the
 * deleted-file count.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import android.util.Log
import com.callalin.provider.domain.DirectoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDeletedFilesCount(private val model: AlbumViewModel) {
    // Sorted albums with a directory id, paired with the number of deleted files
    suspend operator fun invoke(): Pair<List<DirectoryInfo>, Int> = withContext(Dispatchers.IO) {
        val app = model.application
        var albums = emptyList<DirectoryInfo>()
        model.directoryRepository.getAllDirectories(app)
            .onSuccess { directories ->
                val withIds = directories.filter { !it.dirId.isNullOrEmpty() }
                albums = model.sortAlbums(withIds, model.uiState.value.sortMode)
            }
            .onFailure { throw it }

        // If the count fails, the error is logged and 0 is used, so the albums are still returned.
        val deletedCount = try {
            model.fileRepository.initWithContext(app).size
        } catch (e: Exception) {
            Log.e(model.tag, "Failed to query deleted files count", e)
            0
        }

        Pair(albums, deletedCount)
    }
}
