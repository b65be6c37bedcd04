/*
 * Builds the two entries of a directory screen's dropdown menu as a composable lambda over
 * ColumnScope: one switches between list and grid view, the other opens sorting. The view entry's
 * label and icon follow isListView, while the sort entry's text and icon come from AlbumResources.
 * Each entry first runs its own callback and then sets the shared showMenu state to false, so the
 * menu closes after either choice.
 */
package app.album

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

class DirectoryMenuContent(
    private val isListView: Boolean,
    private val onViewToggleClick: () -> Unit,
    private val onSortClick: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        val viewModeStringRes =
            if (isListView) StringRes.view_list else StringRes.view_grid
        val viewModeIconComposable =
            if (isListView) Icons.AutoMirrored.Filled.ViewList
            else Icons.Filled.GridView

        // The click lambda is cached until onViewToggleClick changes, so recompositions reuse it.
        // The callback runs before the menu is hidden.
        val onViewToggle = remember(onViewToggleClick) {
            {
                onViewToggleClick()
                showMenu.value = false
            }
        }

        val sortText = AlbumResources.sortMenuText()
        val sortIcon = AlbumResources.sortMenuIcon()

        // Cached the same way, keyed only on onSortClick.
        val onSort = remember(onSortClick) {
            {
                onSortClick()
                showMenu.value = false
            }
        }

        DropdownMenuItem(
            text = { Text(stringResource(viewModeStringRes)) },
            onClick = onViewToggle,
            leadingIcon = { Icon(viewModeIconComposable, contentDescription = null) }
        )

        DropdownMenuItem(
            text = sortText,
            onClick = onSort,
            leadingIcon = sortIcon
        )
    }
}
