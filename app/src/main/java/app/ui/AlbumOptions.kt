/*
 * Draws an options panel for a single album, with the album title as a header above a list of
 * tappable action rows. The private menuItem helper lays out each row, and albumOptions decides
 * which rows to include from its Boolean flags. The composable keeps no state of its own. Every
 * action is handed back to the caller through the lambda for the tapped row.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DriveFileMove
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.resources.StringRes
import app.ui.theme.AppThemeContent

/**
 * The flags choose the rows. With the defaults there are five: rename, cover, set password, move
 * and delete. Passing hasPassword = true and showMove = false gives rename, cover, remove password
 * and delete. onDelete defaults to an empty lambda, so a shown delete row with no handler does
 * nothing when tapped.
 */
@Composable
fun albumOptions(
    albumTitle: String,
    onRename: () -> Unit,
    onSetCover: () -> Unit,
    onSetPassword: () -> Unit,
    onCancelPassword: () -> Unit,
    onMove: () -> Unit,
    onDelete: () -> Unit = {},
    showDelete: Boolean = true,
    hideSetCover: Boolean = false,
    hasPassword: Boolean = false,
    showMove: Boolean = true,
) = AppThemeContent {
    // Only the top corners are rounded, so the bottom edge stays square.
    Surface(
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title's 24.dp horizontal padding is the same as the padding on each menu row, so
            // the header lines up with the row icons.
            Text(
                text = albumTitle,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Divider()
            Spacer(Modifier.height(8.dp))
            menuItem(
                Icons.Default.Edit,
                stringResource(StringRes.rename),
                stringResource(StringRes.rename_album_hint),
                onRename
            )
            // This flag works the opposite way to showMove and showDelete: true removes the row.
            if (!hideSetCover) {
                menuItem(
                    Icons.Default.Image,
                    stringResource(StringRes.select_cover),
                    stringResource(StringRes.select_cover_hint),
                    onSetCover
                )
            }
            // Exactly one of the two password rows is shown, so onSetPassword and onCancelPassword
            // can never both be reached from the same composition.
            if (hasPassword) {
                menuItem(
                    Icons.Outlined.LockOpen,
                    stringResource(StringRes.remove_password),
                    stringResource(StringRes.remove_password_hint),
                    onCancelPassword
                )
            } else {
                menuItem(
                    Icons.Default.Lock,
                    stringResource(StringRes.set_password),
                    stringResource(StringRes.set_password_hint),
                    onSetPassword
                )
            }
            if (showMove) {
                menuItem(
                    Icons.Outlined.DriveFileMove,
                    stringResource(StringRes.move),
                    stringResource(StringRes.move_album_hint),
                    onMove
                )
            }
            // Delete gets its own divider to set it apart. It also passes the error color, which
            // tints its icon and title, while its subtitle keeps onSurfaceVariant.
            if (showDelete) {
                Divider(modifier = Modifier.padding(vertical = 8.dp))
                menuItem(
                    Icons.Outlined.Delete,
                    stringResource(StringRes.delete),
                    stringResource(StringRes.delete_album_hint),
                    onDelete,
                    MaterialTheme.colorScheme.error
                )
            }
            // Adds bottom space below the last row, whichever rows are shown.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Builds one row with an icon, a title and a subtitle. Only the icon and title take color, which
 * defaults to onSurface.
 */
@Composable
private fun menuItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // clickable comes before padding in the modifier chain, so the whole padded row is the tap
    // target, not just its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title is also used as the icon's content description, so accessibility services read
        // the same label that is shown.
        Icon(
            icon,
            title,
            modifier = Modifier.size(24.dp),
            tint = color
        )
        Spacer(Modifier.width(24.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, style = MaterialTheme.typography.bodyLarge, color = color)
            // The explicit 13.sp overrides the font size from bodyMedium but keeps the rest of
            // that style.
            Text(
                subtitle,
                style = MaterialTheme.typography.bodyMedium,
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
