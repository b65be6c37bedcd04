/*
 * Places an icon button in the top bar row. A tap flips the shared grid/list flag, and the
 * button's icon shows what the next tap will do.
 */
package app.function.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Top bar actions with view toggle button
 */
class TopBarActionsContent(
    private val isGridView: MutableState<Boolean>
) {

    private fun toggleGridView(isGridViewState: MutableState<Boolean>) {
        // Writing the MutableState causes every composable that reads it, such as
        // ViewToggleIconContent, to recompose.
        isGridViewState.value = !isGridViewState.value
    }

    @Composable
    fun RowScope.renderActions() {
        IconButton(onClick = { toggleGridView(isGridView) }) {
            ViewToggleIconContent(isGridView).drawToggleIcon()
        }
    }
}
