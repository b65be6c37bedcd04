/*
 * Supplies two ready-made composable lambdas that draw the same vertical-dots overflow icon with a
 * localized album-options description, differing only in tint color and opacity.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

/**
 * Holding both lambdas as object vals creates each one once, so callers can pass them as icon
 * slots; the onSurface tint is read from MaterialTheme when the icon composes, so it follows the
 * current theme, at 50% opacity versus 80% for the base color.
 */
object AlbumMenuIcons {
    // Overflow icon tinted with the shared base icon color.
    val iconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(StringRes.album_options),
            tint = baseIconColor.copy(alpha = 0.8f)
        )
    }

    // Overflow icon tinted with the theme's onSurface color.
    val tintedIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = stringResource(StringRes.album_options),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
        )
    }
}
