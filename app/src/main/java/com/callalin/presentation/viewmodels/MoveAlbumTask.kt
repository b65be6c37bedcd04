/*
 * Re-parents a directory under targetName and reports the result as a message through the view
 * model. The repository move runs on the IO dispatcher. On success the message contains the
 * directory's file count and the album name. On failure it contains the exception text.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.util.Log
import com.callalin.provider.domain.DirectoryInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resources.StringRes

class MoveAlbumTask(
    private val model: AlbumViewModel,
    private val albumName: String?,
    private val directory: DirectoryInfo,
    private val targetName: String,
    private val context: Context
) {
    suspend operator fun invoke() {
        // A null album name falls back to a placeholder string resource in the message.
        val nameHint = albumName ?: context.getString(StringRes.selected_album_placeholder)
        try {
            // Only the parent changes; other directory fields pass through unchanged.
            val targetAlbum = directory.copy(parentDirId = targetName)
            withContext(Dispatchers.IO) {
                model.directoryRepository.moveDirectory(context, targetAlbum)
            }
            val msg = context.getString(StringRes.move_folder_hint, directory.fileCount.toString(), nameHint)
            model.showMessage(msg)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of showing it as a move
            // error.
            if (e is CancellationException) throw e
            Log.e(model.tag, "Error moving album", e)
            // Uses a generic failure string when the exception has no message.
            model.showMessage(e.message ?: context.getString(StringRes.move_album_failed))
        }
    }
}
