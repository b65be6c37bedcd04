/*
 * Draws the primary-tinted icon for one view mode: the grid icon when constructed with true, the
 * list icon otherwise. ViewModeActions passes the opposite of the current mode.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.List
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class ViewModeIconContent(private val isGridView: Boolean) {
    @Composable
    fun draw() {
        Icon(
            imageVector = if (isGridView) Icons.Outlined.GridView else Icons.Outlined.List,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
