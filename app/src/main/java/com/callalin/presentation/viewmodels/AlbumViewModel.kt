package com.callalin.presentation.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.helper.MediaCapture
import app.helper.PreferenceHelper
import app.resources.StringRes
import com.callalin.provider.domain.DirectoryInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the album list.
 */
class AlbumViewModel : ViewModel() {

    private fun reloadAlbums() {
        viewModelScope.launch {
            reloadAlbumsStaticAlt()
        }
    }

    fun renameAlbum(context: Context, dirInfo: DirectoryInfo, newName: String) {
        viewModelScope.launch {
            // A blank name stops here, so the repository is never called with it.
            if (newName.isBlank()) {
                showMessage(context.getString(StringRes.album_name_cannot_be_empty))
                return@launch
            }
            val updatedDir = dirInfo.copy(directoryName = newName)
            try {
                withContext(Dispatchers.IO) {
                    directoryRepository.updateDirectoryName(context, updatedDir)
                }
                showMessage(context.getString(StringRes.album_rename_success, newName))
            } catch (e: Exception) {
                // The exception's own message is preferred; the generic failure string is used
                // only when it is null.
                showMessage(e.message ?: context.getString(StringRes.album_rename_failed))
            }
        }
    }

    fun setDirectoryPassword(context: Context, dirInfo: DirectoryInfo, password: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                directoryRepository.setDirectoryPassword(context, dirInfo.dirId, password)
            }
        }
    }

    suspend fun saveAlbumOrder(orderedAlbums: List<DirectoryInfo>) {
        albumOrderRepository.saveOrder(orderedAlbums)
        // Store the sort mode that goes with the saved manual order
        PreferenceHelper.getInstance().putInt2("album_list_sort_mode", 8)
    }

    suspend fun sortAlbumsByMode() {
        val currentAlbums = uiState.value.albums
        sortAlbumsStatic(currentAlbums, 8)
    }

    class DirectoryNameComparator : Comparator<DirectoryInfo> {
        override fun compare(o1: DirectoryInfo, o2: DirectoryInfo): Int {
            // Both names are lowercased with the device's default locale, so the order ignores
            // case and can differ between locales.
            val n1 = o1.directoryName.lowercase(Locale.getDefault())
            val n2 = o2.directoryName.lowercase(Locale.getDefault())
            return compareValues(n1, n2)
        }
    }
    class DirectoryIdComparator(private val orderMap: Map<String, Int>) : Comparator<DirectoryInfo> {
        override fun compare(o1: DirectoryInfo, o2: DirectoryInfo): Int {
            // A dirId missing from orderMap yields null, and compareValues orders null before any
            // position, so albums without a saved position sort ahead of positioned ones.
            val p1 = orderMap[o1.dirId]
            val p2 = orderMap[o2.dirId]
            return compareValues(p1, p2)
        }
    }
    private suspend fun saveCapturedMedia(isVideo: Boolean, context: Context, tempUri: Uri) {
        fun showCapturedSavedMessage(mediaType: String) {
            viewModelScope.launch {
                eventFlow.send(
                    AlbumEvent.ShowStringResource(
                        context.getString(StringRes.captured_media_saved_to_camera, mediaType)
                    )
                )
            }
        }

        viewModelScope.launch {
            val mediaType = if (isVideo) {
                context.getString(StringRes.captured_media_type_video)
            } else {
                context.getString(StringRes.captured_media_type_photo)
            }
            try {
                withContext(Dispatchers.IO) {
                    // getOrThrow turns a failed Result into an exception, which the catch below
                    // reports together with the media type.
                    var cameraDir = directoryRepository.findOrCreateDefaultCameraAlbum(context).getOrThrow()
                    val saveVideoClip = MediaCapture.createMediaFileInfo(context, tempUri, true)
                    if (saveVideoClip != null) {
                        fileRepository.saveFiles(directoryId = cameraDir.dirId, files = listOf(saveVideoClip))
                    }
                }
                // Runs only when the whole IO block finished without throwing; the event is sent
                // from its own coroutine.
                showCapturedSavedMessage(mediaType)
            } catch (e: Exception) {
                // The fallback text keeps the failure message from having an empty error part when
                // the exception has no message.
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
        PreferenceHelper.getInstance().putInt2("album_list_sort_mode", mode)
    }
    private suspend fun applySortMode(mode: Int) {
        val currentAlbums = uiState.value.albums
        sortAlbumsStatic(currentAlbums, mode)
    }
}
