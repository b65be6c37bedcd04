/*
 * Holds composable lambdas that dialogs pass in as slot content. Each lambda reads its label from
 * string resources when it is composed, and the same instance is reused wherever it is referenced.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes

/** Shared composable lambdas for dialog texts and buttons. */
object AlbumDialogContent {
    /**
     * The RowScope receiver lets these lambdas go straight into button content slots, which lay
     * children out in a row.
     */
    val confirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.confirm)) }
    val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.cancel)) }
    val renameText: @Composable () -> Unit = { Text(stringResource(StringRes.rename)) }
    val albumNameText: @Composable () -> Unit = { Text(stringResource(StringRes.album_name)) }
    /**
     * Because the caller's RowScope lays out the icon, the 8 dp gap and the label side by side,
     * the icon needs no content description.
     */
    val selectFromAlbum: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Image, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(StringRes.select_from_album))
    }
    /**
     * Shows the same cancel and confirm strings as cancelButton and confirmButton.
     */
    val cancelDialog: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.cancel)) }
    val confirmDialog: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.confirm)) }
}
