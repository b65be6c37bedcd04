/*
 * Renders one directory entry of a lazy grid as an AlbumCard, taking the entry at index from list
 * and wiring its taps. A tap stores the entry in albumToEdit and then navigates through the view
 * model, sending locked entries through lockedAlbumHandler first. The edit action stores the entry
 * and sets onDismissSheetRequest to true to show the album options. The card's layout follows the
 * list-view flag read from uiState.
 */
package app.directory.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.AlbumCard
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.DirectoryInfo

@Composable
fun DirectoryGridItem(
    gridItemScope: LazyGridItemScope,
    list: List<DirectoryInfo>,
    index: Int,
    lockedAlbumHandler: (() -> Unit) -> Unit,
    model: DirectoryDetailViewModel,
    albumToEdit: MutableState<DirectoryInfo?>,
    uiState: State<UiState>,
    onDismissSheetRequest: MutableState<Boolean>
) {
    // Throws if index is outside list.
    val directoryInfo = list[index]
    val albumCardAlbumName = directoryInfo.directoryName
    val albumCardCoverUrl = directoryInfo.coverUrl
    val albumCardAlbumActualFilesCount = directoryInfo.fileCount
    // albumToEdit is set before either branch, so it already holds this entry when the handler or
    // the navigation runs.
    val albumCardOnClick: () -> Unit = {
        albumToEdit.setAlbumToEdit(directoryInfo)
        if (directoryInfo.isLocked) {
            // Locked albums open only through lockedAlbumHandler, which decides whether the open
            // runs.
            lockedAlbumHandler { model.navigateToDirectory(directoryInfo) }
        } else {
            model.navigateToDirectory(directoryInfo)
        }
    }
    // This is read during composition, so a change in the state recomposes the card.
    val albumCardIsListViewUiState = uiState.getUiState().isListView()
    val albumCardOnEditAction: () -> Unit = {
        albumToEdit.setAlbumToEdit(directoryInfo)
        onDismissSheetRequest.setAlbumOptionsVisible(true)
    }
    val albumCardIsOnLock = directoryInfo.isLocked
    val albumCardSubAlbumCount = directoryInfo.subAlbumCount
    // A null coverUrl reaches AlbumCard as an empty string.
    AlbumCard(
        albumName = albumCardAlbumName,
        coverUrl = albumCardCoverUrl.orEmpty(),
        albumActualFilesCount = albumCardAlbumActualFilesCount,
        onClick = albumCardOnClick,
        isListView = albumCardIsListViewUiState,
        onEditAction = albumCardOnEditAction,
        isOnLock = albumCardIsOnLock,
        subAlbumCount = albumCardSubAlbumCount
    )
}
