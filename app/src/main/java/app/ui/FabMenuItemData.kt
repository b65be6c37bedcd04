/*
 * Draws an add button pinned to the bottom-right corner, with a column of labeled buttons that
 * animates in above it while expanded. The caller owns isExpanded and flips it through onToggle;
 * this composable only reads it. Each entry pairs an icon, a string resource id and a callback,
 * and its label is resolved to text only when drawn.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes

/**
 * labelResId holds a resource id, not text, so it must be resolved before display.
 */
data class FabMenuItemData(
    val icon: ImageVector,
    val labelResId: Int,
    val onClick: () -> Unit,
)

/**
 * The add button of the album detail. Expanded, it lists add media, take photo, record video and
 * create album above it; each entry runs its callback.
 */
@Composable
fun FloatingAddMenu(
    isExpanded: Boolean,
    onToggle: () -> Unit,
    onAddMediaFile: () -> Unit,
    onTakePhoto: () -> Unit,
    onRecordVideo: () -> Unit,
    onCreateAlbum: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * The list is rebuilt on each recomposition, and its order sets the top-to-bottom order of the
     * entries, with add media at the top.
     */
    val items = listOf(
        FabMenuItemData(Icons.Filled.AddPhotoAlternate, StringRes.add_media, onAddMediaFile),
        FabMenuItemData(Icons.Filled.PhotoCamera, StringRes.take_photo, onTakePhoto),
        FabMenuItemData(Icons.Filled.Videocam, StringRes.record_video, onRecordVideo),
        FabMenuItemData(Icons.Filled.CreateNewFolder, StringRes.create_album, onCreateAlbum),
    )
    /**
     * fillMaxSize lets the BottomEnd alignment pin the menu to the corner of whatever space the
     * caller gives; the 72dp bottom padding lifts it off that edge.
     */
    Box(
        modifier = modifier.fillMaxSize().padding(end = 16.dp, bottom = 72.dp),
        contentAlignment = Alignment.BottomEnd
    ) {
        // The outer column stacks the entries above the toggle button, aligned to the end so
        // labeled buttons of different widths line up on their right edges.
        Column(horizontalAlignment = Alignment.End) {
            // When isExpanded turns false the entries animate out. Tapping an entry does not
            // change isExpanded, so the caller decides whether the menu collapses.
            AnimatedVisibility(visible = isExpanded) {
                Column(horizontalAlignment = Alignment.End) {
                    // Each entry gets 12dp of padding below it, which also spaces the lowest entry
                    // from the toggle.
                    items.forEach { item ->
                        ExtendedFloatingActionButton(
                            onClick = item.onClick,
                            icon = { Icon(item.icon, contentDescription = null) },
                            text = { Text(stringResource(item.labelResId)) },
                            modifier = Modifier.padding(bottom = 12.dp)
                        )
                    }
                }
            }
            FloatingActionButton(onClick = onToggle) {
                // The icon mirrors isExpanded: Close while the entries show, Add otherwise.
                Icon(if (isExpanded) Icons.Filled.Close else Icons.Filled.Add, contentDescription = null)
            }
        }
    }
}
