/*
 * Renders a sort menu in a column, marked with the sort mode taken from the album UI state. A
 * picked mode is passed to the given handler, while the custom order entry clears the view model's
 * selection and then navigates to the custom album sort screen.
 */
package app.album

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.navigation.Screen
import app.ui.SortMenu
import com.callalin.presentation.viewmodels.AlbumViewModel
import ui.state.AlbumUiState

class SortSheetContent(
    private val handleSortSelection: (Int) -> Unit,
    private val state: State<AlbumUiState>,
    private val model: AlbumViewModel,
    private val controller: NavController
) {
    @Composable
    fun ColumnScope.Content() {
        val type = currentUiState(state).sortMode

        // showFileCount is fixed to true, so this sheet always asks the menu for file counts.
        SortMenu(
            showFileCount = true,
            sortMode = type,
            onSortModeSelected = { handleSortSelection(it) },
            onCustomOrder = { model.resetAndOpen(controller) }
        )
    }

    /**
     * Clears the album selection before opening the custom sort screen; if navigate throws, the
     * selection stays cleared.
     */
    private fun AlbumViewModel.resetAndOpen(controller: NavController) {
        clearSelection()
        controller.navigate(Screen.CustomAlbumSort.route)
    }
}
