/*
 * Compose pieces of the media picker: a title label and a folder list for switching folders, one
 * grid cell per file plus a trailing add cell, and full-screen states for refused access and for
 * no media. None of them keeps state of its own; each draws from the values passed in and reports
 * taps through callbacks, so the caller owns the chosen folder, the filter, the selection and
 * whether the folder list is shown. The label only raises onToggleFolderDropdown, and a pick in
 * the list calls onFolderSelected and then onDismissRequest. Images are loaded with Coil's
 * AsyncImage.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.media.ui.ComposableSingletons
import app.resources.StringRes
import coil.compose.AsyncImage
import com.callalin.info.MediaFileInfo
import com.callalin.info.MediaFolderInfo
import com.callalin.presentation.viewmodels.MediaSelectionViewModel

/** The folder shown in the picker's title, with its item count; a tap opens the folder list. */
@Composable
fun SelectedFolderLabel(
    selectedFolder: MediaFolderInfo,
    onToggleFolderDropdown: () -> Unit,
    currentFilter: MediaSelectionViewModel.MediaFilterType,
) {
    // The click sits on the whole Row, so the name, the count line and the arrow are one tap
    // target.
    Row(
        modifier = Modifier.clickable(onClick = onToggleFolderDropdown),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            // One line with an ellipsis keeps a long folder name from wrapping and pushing the
            // arrow down.
            Text(
                text = selectedFolder.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            // The when covers the three filter values as an expression, so a new filter type will
            // not compile until it gets a label here.
            val filterLabel = when (currentFilter) {
                MediaSelectionViewModel.MediaFilterType.ALL -> stringResource(StringRes.all_media)
                MediaSelectionViewModel.MediaFilterType.PHOTOS -> stringResource(StringRes.photos)
                MediaSelectionViewModel.MediaFilterType.VIDEOS -> stringResource(StringRes.all_video)
            }
            // The count is the folder's own count and does not change with the filter; for PHOTOS
            // and a count of 12 the line reads as the photos label, a dot and 12.
            Text(
                text = "$filterLabel · ${selectedFolder.count}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The arrow has no content description, so screen readers skip it.
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }
}

/** The list of device folders, each with a preview, its name and count; the current one is marked. */
@Composable
fun FolderDropdownMenu(
    folders: List<MediaFolderInfo>,
    selectedFolderId: String,
    onFolderSelected: (MediaFolderInfo) -> Unit,
    onDismissRequest: () -> Unit,
    currentFilter: MediaSelectionViewModel.MediaFilterType,
    modifier: Modifier = Modifier,
) {
    // The Surface gives the list its own background and an 8dp shadow so it sits above the grid;
    // placement comes from the caller's modifier.
    Surface(modifier = modifier, color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) {
        // The height is capped at 420dp, so a long folder list scrolls inside instead of growing.
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
            // Folder ids serve as item keys and must be unique in folders, since LazyColumn
            // rejects duplicate keys.
            items(folders, key = { it.id }) { folder ->
                val selected = folder.id == selectedFolderId
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The selection is reported first and the list is closed after it,
                            // both from the same tap.
                            onFolderSelected(folder)
                            onDismissRequest()
                        }
                        .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 48dp preview is cropped to fill its rounded square; the surfaceVariant
                    // background shows while it loads or if previewUri cannot be loaded.
                    AsyncImage(
                        model = folder.previewUri,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                    )
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the name all the width that is left, which keeps the count
                    // at the right edge.
                    Text(
                        text = folder.name,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                    Text(text = folder.count.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/** Shown while media access is refused: the reason and a button to the app's settings page. */
@Composable
fun PermissionDeniedScreen(onOpenSettings: () -> Unit) {
    // The reason and the button are centred both ways, with 32dp kept clear of the edges.
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(StringRes.storage_permission_required),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.size(24.dp))
        // The button's label comes from a shared content slot; the settings navigation itself is
        // left to onOpenSettings.
        Button(onClick = onOpenSettings, content = ComposableSingletons.goToSettingsContent)
    }
}

/** Shown when the device has no photos or videos to pick. */
@Composable
fun EmptyMediaState(onAddNewMedia: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 72dp icon is only decoration, so it has no content description.
        Icon(
            Icons.Filled.PhotoLibrary,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.size(16.dp))
        Text(
            text = stringResource(StringRes.no_photo_available_desc),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.size(24.dp))
        // This outlined button is the screen's one action and hands off to onAddNewMedia.
        OutlinedButton(onClick = onAddNewMedia, content = ComposableSingletons.addMediaContent)
    }
}

/**
 * One picker cell: the image or video frame of the file, a play mark for videos and a check mark
 * when selected. A file that cannot be loaded is reported through onError.
 */
@Composable
fun MediaThumbnail(
    file: MediaFileInfo,
    isSelected: Boolean,
    onClick: () -> Unit,
    onError: (MediaFileInfo) -> Unit,
) {
    // Modifier order matters here: the outer 2dp padding makes the gap between cells,
    // aspectRatio(1f) turns the grid's width into a square, and clip comes before background,
    // border and clickable, so the fill, the selection border and the ripple all keep the rounded
    // corners.
    Box(
        modifier = Modifier
            .padding(2.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .then(if (isSelected) Modifier.border(3.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp)) else Modifier)
            .clickable(onClick = onClick)
    ) {
        // The file is cropped to fill the cell; on a load failure the file itself is passed to
        // onError and the caller decides what follows.
        AsyncImage(
            model = file.uri,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
            onError = { onError(file) }
        )
        // Videos get a centred play mark over their frame.
        if (file.isVideo()) {
            Icon(
                Icons.Filled.PlayCircle,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center).size(28.dp),
                tint = Color.White
            )
        }
        // A marker is drawn in the top corner either way: a filled check in the primary colour
        // when selected, a white outlined circle otherwise.
        Icon(
            if (isSelected) Icons.Filled.CheckCircle else Icons.Outlined.Circle,
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(22.dp),
            tint = if (isSelected) MaterialTheme.colorScheme.primary else Color.White
        )
    }
}

/** The last cell of the picker grid: opens the way to add more media. */
@Composable
fun AddMediaButton(onAddNewMedia: () -> Unit) {
    // The cell uses the same padding, square shape and corners as MediaThumbnail, so it lines up
    // with the rest of the grid.
    Box(
        modifier = Modifier
            .padding(2.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onAddNewMedia),
        contentAlignment = Alignment.Center
    ) {
        // Unlike the other icons here, this one has a content description, because it is the
        // cell's only content.
        Icon(
            Icons.Filled.Add,
            contentDescription = stringResource(StringRes.add_media),
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
