/*
 * Draws one hidden file of a grid as a FileThumbnail, reading select mode, the selection and the
 * layout flag from uiState. In select mode a tap toggles the file's selection in the view model.
 * Otherwise the tap opens a preview at the file's position in the full hidden-file list, passing
 * its destdir_id. The selection mark comes from whether selectedFiles contains the file.
 */
package app.directory.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.FileThumbnail
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.HiddenFileInfo

@Composable
fun HiddenFileGridItem(
    gridItemScope: LazyGridItemScope,
    list: List<HiddenFileInfo>,
    index: Int,
    model: DirectoryDetailViewModel,
    context: Context,
    uiState: State<UiState>
) {
    // Throws if index is outside list.
    val file = list[index]
    val fileSafeThumbUrl = file.safeThumbUrl
    val fileOnClick: () -> Unit = {
        val state = uiState.getUiState()
        if (state.isSelectMode()) {
            model.toggleSelection(file)
        } else {
            val allFiles = state.hiddenFiles()
            // The position is looked up in the full hidden-file list, not in list; indexOf gives
            // -1 when the file is absent.
            val realIndex = allFiles.indexOf(file)
            model.previewMedia(context, realIndex, file.destdir_id)
        }
    }
    // The file is matched against selectedFiles by equality, and the result is passed as
    // isSelected.
    val fileOnLongClickLabel = uiState.getUiState().selectedFiles().contains(file)
    val fileIsVideo = file.isVideo
    // Both overlay flags are false in select mode, leaving only the selection mark.
    val fileIsHidden = !uiState.getUiState().isSelectMode() && !file.url.isNullOrEmpty()
    val fileHasPath = !uiState.getUiState().isSelectMode() && !file.path.isNullOrEmpty()
    val fileIsListView = uiState.getUiState().isListView()
    FileThumbnail(
        imagePath = fileSafeThumbUrl,
        onClick = fileOnClick,
        isSelected = fileOnLongClickLabel,
        isVideo = fileIsVideo,
        isHidden = fileIsHidden,
        isContentUri = fileHasPath,
        isListView = fileIsListView,
        info = file
    )
}
