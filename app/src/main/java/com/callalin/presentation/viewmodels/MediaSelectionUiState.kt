package com.callalin.presentation.viewmodels

import android.net.Uri
import com.callalin.info.MediaFileInfo
import com.callalin.info.MediaFolderInfo

/**
 * State of the device media picker. allMedia is everything loaded; displayItems is what the chosen
 * folder and filter show; failedUris are items that could not be opened and stay hidden.
 * isPermissionDenied is set while media access is refused, so the screen offers the settings page
 * and a return to the picker loads again.
 */
data class MediaSelectionUiState(
    val allMedia: List<MediaFileInfo> = emptyList(),
    val displayItems: List<MediaFileInfo> = emptyList(),
    val selectedItems: List<MediaFileInfo> = emptyList(),
    val selectedItemsById: Map<Long, MediaFileInfo> = emptyMap(),
    val failedUris: Set<Uri?> = emptySet(),
    val folders: List<MediaFolderInfo> = emptyList(),
    val selectedFolderId: String = "all_media",
    val filterType: MediaSelectionViewModel.MediaFilterType = MediaSelectionViewModel.MediaFilterType.ALL,
    val isFolderExpanded: Boolean = false,
    val isFilterExpanded: Boolean = false,
    val isLoading: Boolean = false,
    val isPermissionDenied: Boolean = false,
)
