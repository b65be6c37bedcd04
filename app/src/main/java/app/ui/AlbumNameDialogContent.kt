/*
 * Supplies the title, prompt and button labels for an album-name dialog. Each label is read from
 * string resources when it is composed.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

/** Texts and buttons for entering an album name. */
object AlbumNameDialogContent {
    /**
     * Plain lambdas without a receiver fit title or text slots. The button lambdas below need a
     * RowScope receiver.
     */
    val albumNameText: @Composable () -> Unit = { Text(stringResource(StringRes.album_name)) }
    val enterAlbumNameText: @Composable () -> Unit = { Text(stringResource(StringRes.enter_album_name)) }
    val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.cancel)) }
    val confirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.confirm)) }
}
