/*
 * Compose building blocks for the album detail screen: its tab row, a loading bar, an empty-list
 * hint, and the two kinds of entry it lists, sub-albums and hidden files. None of them keeps
 * state; selection, edit mode, list-versus-grid and loading all come in as parameters, and taps go
 * back out through callbacks. To change what they show, the screen must recompose them with new
 * values. Sub-albums reuse AlbumCard, while hidden files draw their own thumbnail, which the row
 * and the grid cell share.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import android.text.format.Formatter
import app.album.AlbumCard
import app.ui.UrlImage
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo

/** The tab row of the album detail (all / media / albums). */
@Composable
fun DirectoryTabs(titles: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    // The highlight follows selectedIndex only; a tap calls onSelect with the tab's position, and
    // the highlight moves once the caller passes that index back.
    TabRow(selectedTabIndex = selectedIndex, containerColor = MaterialTheme.colorScheme.surface) {
        titles.forEachIndexed { index, title ->
            Tab(selected = index == selectedIndex, onClick = { onSelect(index) }, text = { Text(title) })
        }
    }
}

/** A thin bar at the top of the content while it loads. */
@Composable
fun LoadingIndicator(isLoading: Boolean) {
    // When false nothing is composed and the bar takes no space; with no progress value given, the
    // bar is indeterminate.
    if (isLoading) {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
}

/** An icon with a line of text, for an empty list. */
@Composable
fun EmptyHint(text: String, icon: ImageVector) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon has no content description, so the text below carries the whole message.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.size(16.dp))
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 32.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/** A sub-album in the album detail: the album card of the album list, as a row or a grid cell. */
@Composable
fun DirectoryItemView(
    directory: DirectoryInfo,
    isListView: Boolean,
    isEditMode: Boolean,
    onClick: () -> Unit,
    onMoreClick: () -> Unit,
) {
    // In edit mode the options callback passed to AlbumCard does nothing, while taps on the card
    // itself still go to onClick.
    val onOptions = if (isEditMode) ({}) else onMoreClick
    if (isListView) {
        AlbumCard(directory, onClick, onOptions, false)
    } else {
        AlbumCard(directory, onClick, onOptions, Modifier, false)
    }
}

/**
 * A hidden file of the album detail: its thumbnail (with a play mark for videos) as a grid cell,
 * or thumbnail, name and size as a row. In edit mode a check mark shows whether it is selected.
 */
@Composable
fun HiddenFileItem(
    file: HiddenFileInfo,
    isListView: Boolean,
    isEditMode: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // One thumbnail lambda serves both layouts; each caller passes the size and, in the grid, the
    // click handling through the modifier.
    val thumbnail: @Composable (Modifier) -> Unit = { modifier ->
        Box(modifier = modifier.clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant)) {
            UrlImage(modifier = Modifier.fillMaxSize(), context = context, url = file.safeThumbUrl ?: "")
            if (file.isVideo) {
                Icon(
                    Icons.Filled.PlayCircle,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center).size(28.dp),
                    tint = Color.White
                )
            }
            // The edit-mode marker sits at the top right: a filled check in the primary color when
            // selected, otherwise a white outlined circle.
            if (isEditMode) {
                Icon(
                    if (isSelected) Icons.Filled.CheckCircle else Icons.Outlined.Circle,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(22.dp),
                    tint = if (isSelected) MaterialTheme.colorScheme.primary else Color.White
                )
            }
        }
    }
    if (isListView) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            thumbnail(Modifier.size(64.dp))
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the width left after the 64dp thumbnail and 12dp
            // gap, so a long name is cut with an ellipsis on one line instead of overflowing.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = file.safeFileName ?: "",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = Formatter.formatFileSize(context, file.fileSize),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    } else {
        // aspectRatio(1f) makes the cell as tall as it is wide, so a 120dp-wide column gives a
        // 120dp square, and the whole square takes taps.
        thumbnail(Modifier.fillMaxWidth().aspectRatio(1f).clickable(onClick = onClick))
    }
}
