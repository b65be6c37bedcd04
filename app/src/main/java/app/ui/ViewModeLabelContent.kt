/*
 * Picks the grid or list string resource by the flag and shows it in the onSurface colour.
 * ViewModeActions passes the opposite of the current mode, so the label names the mode to switch
 * to.
 */
package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

internal class ViewModeLabelContent(private val isGridView: Boolean) {
    @Composable
    fun draw() {
        val label = if (isGridView) {
            stringResource(StringRes.grid_view)
        } else {
            stringResource(StringRes.list_view)
        }
        Text(text = label, color = MaterialTheme.colorScheme.onSurface)
    }
}
