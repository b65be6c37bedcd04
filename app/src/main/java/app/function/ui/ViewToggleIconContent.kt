/*
 * Chooses the toggle icon and its accessibility label from the grid/list flag. Both show the mode
 * a tap would switch to, not the current mode.
 */
package app.function.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

/**
 * View toggle icon for grid/list mode switching
 */
class ViewToggleIconContent(
    private val isGridView: MutableState<Boolean>
) {

    @Composable
    fun drawToggleIcon() {
        Icon(
            imageVector = if (isGridView.value) {
                Icons.AutoMirrored.Filled.ViewList
            } else {
                Icons.Filled.GridView
            },
            contentDescription = stringResource(
                if (isGridView.value)
                    StringRes.function_switch_to_list_view
                else
                    StringRes.function_switch_to_grid_view
            )
        )
    }
}
