/*
 * Immutable state for a viewer that steps through a list of hidden files, tracking position,
 * playback, controls, slideshow, orientation lock, sort mode and download progress for one
 * directory.
 */
package ui.state

import com.callalin.provider.domain.HiddenFileInfo

data class MediaState(
    val isLoading: Boolean = false,
    val mediaItems: List<HiddenFileInfo> = emptyList(),
    val currentPosition: Int = 0,
    val isPlaying: Boolean = false,
    val controlsVisible: Boolean = true,
    val error: String? = null,
    val totalCount: Int = 0,
    val isAutoPlaySlideshow: Boolean = false,
    val isOrientationLocked: Boolean = false,
    val currentSortMode: Int = 3,
    val isDownloading: Boolean = false,
    val downloadProgress: Int = 0,
    val directoryId: String = ""
)
