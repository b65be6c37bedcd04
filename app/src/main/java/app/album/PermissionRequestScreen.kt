/*
 * Shows a stateless, centered full-screen prompt asking for storage permission: an illustration, a
 * bold title, a hint that names the app, and a full-width button. Clicking the button only calls
 * onRequestPermission, so the caller has to make the actual permission request and decide when to
 * stop showing this screen.
 */
package app.album

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.DrawableRes
import app.resources.StringRes
import app.ui.theme.Dimens

/**
 * The caller's modifier is applied first, then fillMaxSize and padding are chained onto it.
 */
@Composable
fun PermissionRequestScreen(
    onRequestPermission: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Arrangement.Center centers the whole group vertically, and padding applied after fillMaxSize
    // keeps the content inset within the full screen.
    Column(
        modifier = modifier.fillMaxSize().padding(Dimens.inset32),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val illustration = painterResource(DrawableRes.ic_need_permission)
        // A null contentDescription makes accessibility services treat the image as decorative;
        // the texts below carry the message.
        val illustrationDescription: String? = null
        Image(
            painter = illustration,
            contentDescription = illustrationDescription,
            modifier = Modifier.size(160.dp)
        )
        Spacer(Modifier.height(Dimens.spacing24))
        Text(
            text = stringResource(StringRes.storage_permission_required),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(Dimens.spacing16))
        // The app name is resolved first and passed as the format argument of the hint string.
        Text(
            text = stringResource(StringRes.home_permission_hint, stringResource(StringRes.app_name)),
            modifier = Modifier.padding(horizontal = Dimens.inset16),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(Dimens.spacing32))
        // The 50dp height and horizontal padding follow fillMaxWidth, so the button spans the full
        // width minus inset16 on each side.
        Button(
            onClick = onRequestPermission,
            modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.inset16).height(50.dp),
            shape = RoundedCornerShape(Dimens.margin8),
            content = AlbumResources.buttonContent
        )
    }
}
