package ui.state

/**
 * Data class representing the UI state for the album cover selection screen.
 */
data class AlbumCoverSelectionUiState(
    val mediaItems: List<MediaItem> = emptyList(),
    val selectedItems: List<MediaItem> = emptyList(),
    val isLoading: Boolean = true
)
