/*
 * Draws the three-dot more-options icon with a localized description; when transparent is true the
 * tint is fully transparent, so the icon still takes its layout space but is invisible, otherwise
 * it uses onSurfaceVariant.
 */
package app.album

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import app.resources.StringRes

class MoreOptionsIconContent(private val transparent: Boolean) {

    @Composable
    fun renderIcon() {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(StringRes.action_more_options),
            tint = if (transparent) Color.Transparent else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
