/*
 * Immutable snapshot of the album screen, covering loading and error status, the album list,
 * layout and sort choices, the progress dialog, the upload banner, and the storage-setup and
 * premium flags.
 */
package ui.state

import com.callalin.provider.domain.DirectoryInfo
import app.helper.AppUtils
import app.helper.LaunchCounter
import com.callalin.application.SneakerApplication

/**
 * The first-launch and storage-access defaults are read from LaunchCounter and AppUtils whenever
 * the constructor runs without them; copy() carries the current values forward, so they refresh
 * only when a new instance is built.
 */
data class AlbumUiState(
    val isLoading: Boolean = true,
    val albums: List<DirectoryInfo> = emptyList(),
    val error: String? = null,
    val isGridView: Boolean = true,
    val sortMode: Int = 3,
    val showSortSheet: Boolean = false,
    val showProgressDialog: Boolean = false,
    val progressMessage: String = "",
    val currentProgress: Int = 0,
    val maxProgress: Int = 0,
    val singleFileProgress: Double = 0.0,
    val recentlyDeletedCount: Int = 0,
    val isFirstLaunch: Boolean = LaunchCounter.isFirstLaunch(),
    val hasStoragePermissions: Boolean = AppUtils.hasStorageAccess(SneakerApplication.instance),
    val uploadTransferState: UploadTransferState = UploadTransferState(),
    val needsStorageSetup: Boolean = false,
    val isPremiumUser: Boolean = false,
    val isSelectionMode: Boolean = false
) {
    /** Creating or importing albums waits until the vault folders are set up. */
    val isActionBlocked: Boolean get() = needsStorageSetup
}
