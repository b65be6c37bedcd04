/*
 * Composables for the lock screens: a back button that runs the given callback, a bare back-arrow
 * icon and its wrapper, and the lock management title. None of the arrow icons has a content
 * description.
 */
package app.lock

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

@Composable
fun BackButtonContent(onBackClick: () -> Unit) {
    // The arrow is auto-mirrored, so it flips direction in right-to-left layouts.
    IconButton(
        onClick = onBackClick,
        content = {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        },
    )
}

@Composable
fun BackIcon() {
    // This icon has no click handler of its own, so a parent must make it clickable if needed.
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}

@Composable
fun arrowBackIcon() {
    // Delegates to BackIcon, so both functions draw the same arrow.
    BackIcon()
}

/** Title of the biometric lock management screen. */
@Composable
fun lockManageTitle() {
    Text(text = stringResource(StringRes.biometric_lock_title))
}
