package ui.state

import com.callalin.provider.domain.HiddenFileInfo

/**
 * Data class representing the UI state for the album cover selection screen.
 */
data class AlbumCoverSelectionUiState(
    val mediaItems: List<HiddenFileInfo> = emptyList(),
    val selectedItems: List<HiddenFileInfo> = emptyList(),
    val isLoading: Boolean = true
)
