/*
 * Top and bottom bars for a list's edit mode, both shown and hidden by isEditMode, each sliding in
 * from its own edge of the screen. The caller keeps the counts and the selection; the bars only
 * show them and report taps. The top bar cancels edit mode and toggles select-all, while the
 * bottom bar offers four bulk actions built from the shared ActionButton.
 */
package components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DriveFileMove
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes

/**
 * The bar shown over the top of a list in edit mode: cancel, "n selected" and a select-all box.
 * onSelectAllClick gets the new state of the box.
 */
@Composable
fun SelectionTopBar(
    isEditMode: Boolean,
    selectedCount: Int,
    totalCount: Int,
    isAllSelected: Boolean,
    onSelectAllClick: (Boolean) -> Unit,
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An offset of minus its own height makes the bar slide down from above the screen and leave
    // the same way.
    AnimatedVisibility(
        visible = isEditMode,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { -it }),
        exit = slideOutVertically(targetOffsetY = { -it })
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 4.dp) {
            // statusBarsPadding keeps the buttons below the status bar when the bar is drawn
            // beneath it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onCancelClick) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(StringRes.cancel))
                }
                // The count is passed as the format argument of selected_count; the weight pushes
                // the select-all pair to the end.
                Text(
                    text = stringResource(StringRes.selected_count, selectedCount),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(text = stringResource(StringRes.select_all), style = MaterialTheme.typography.bodyMedium)
                // The box shows isAllSelected as the caller gives it, and a tap passes on the
                // toggled value, so tapping a checked box reports false; with no items, totalCount
                // of 0, the box is disabled.
                Checkbox(
                    checked = isAllSelected,
                    onCheckedChange = { onSelectAllClick(it) },
                    enabled = totalCount > 0
                )
            }
        }
    }
}

/**
 * The bar shown at the bottom in edit mode with the bulk actions; they are enabled while something
 * is selected.
 */
@Composable
fun SelectionBottomBar(
    isEditMode: Boolean,
    selectedCount: Int,
    onDeleteClick: () -> Unit,
    onMoveClick: () -> Unit,
    onUnhideClick: () -> Unit,
    onExportClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A positive offset of the bar's height slides it up from below the screen.
    AnimatedVisibility(
        visible = isEditMode,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it })
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) {
            // SpaceEvenly spreads the four actions across the full width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A single flag drives all four actions, so a selectedCount of 0 disables every
                // one of them.
                val enabled = selectedCount > 0
                // The order is delete, move, unhide, export; each label is both the visible text
                // and the only description of its icon.
                ActionButton(Icons.Filled.Delete, stringResource(StringRes.delete), onDeleteClick, enabled)
                ActionButton(Icons.Filled.DriveFileMove, stringResource(StringRes.move), onMoveClick, enabled)
                ActionButton(Icons.Filled.LockOpen, stringResource(StringRes.unhide), onUnhideClick, enabled)
                ActionButton(Icons.Filled.FileDownload, stringResource(StringRes.export), onExportClick, enabled)
            }
        }
    }
}

/** An icon above its label, as one tappable action of a bar. */
@Composable
fun ActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // TextButton supplies the ripple and the greyed disabled look, and while enabled is false it
    // does not call onClick.
    TextButton(onClick = onClick, enabled = enabled) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description, because the label below it names the action.
            Icon(icon, contentDescription = null)
            Text(text = label, style = MaterialTheme.typography.labelSmall)
        }
    }
}
