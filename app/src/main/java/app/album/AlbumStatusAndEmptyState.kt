/*
 * Compose building blocks for an album screen: a padded title, an upload status bar and a welcome
 * layout shown when there are no albums. Each composable holds no state of its own. Callers pass
 * in the state and the callbacks, and nothing here needs to be called in any particular order.
 * UploadStatusBar hands its row content to UploadStateRow, and EmptyAlbumScreen sends its button
 * and link taps to the two callbacks it is given.
 */
package app.album

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.DrawableRes
import app.resources.StringRes
import ui.state.UploadTransferState
import app.ui.theme.Dimens

/**
 * The padding is added after the caller's modifier, so any size or background the caller sets
 * wraps around the 24 top and 12 bottom spacing.
 */
@Composable
fun TitleText(
    title: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = title,
        modifier = modifier.padding(top = Dimens.inset24, bottom = Dimens.iconSize12),
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
fun UploadStatusBar(
    uploadState: UploadTransferState,
    onActionClick: (Any?) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Surface is composed only while uploadState.isVisible is true, or while its exit
    // animation is still running, so toggling the flag animates the bar in and out.
    AnimatedVisibility(
        visible = uploadState.isVisible,
        modifier = modifier.padding(horizontal = Dimens.gap16, vertical = Dimens.scale.dp)
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Dimens.radius16),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 1.0f),
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant
        ) {
            // The row is built from the current state on every recomposition, and onActionClick is
            // handed to it as is.
            UploadStateRow(uploadState, onActionClick).Content()
        }
    }
}

@Composable
fun EmptyAlbumScreen(
    onCreateAlbumClick: () -> Unit,
    onImportClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(Dimens.inset24),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Three overlapping pictures, the last one framed on the surface color
        Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(bottom = 48.dp),
            contentAlignment = Alignment.Center
        ) {
            // Width comes first, then height, so each picture is 80 dp wide and 100 dp tall.
            val imageSize = Pair(80.dp, 100.dp)
            val cornerRadius = 16.dp
            // Offset to the left and slightly down, this picture sits behind the other two because
            // the Box draws its children in order.
            Image(
                painter = painterResource(DrawableRes.ic_people_running),
                contentDescription = null,
                modifier = Modifier
                    .size(imageSize.first, imageSize.second)
                    .offset((-70).dp, 10.dp)
                    .clip(RoundedCornerShape(cornerRadius)),
                contentScale = ContentScale.Crop
            )
            // Offset to the right and lower, this picture is drawn above the first one and below
            // the third.
            Image(
                painter = painterResource(DrawableRes.ic_people_diving),
                contentDescription = null,
                modifier = Modifier
                    .size(imageSize.first, imageSize.second)
                    .offset(60.dp, 30.dp)
                    .clip(RoundedCornerShape(cornerRadius)),
                contentScale = ContentScale.Crop
            )
            // The background is applied before the 5 dp padding, so a surface-colored frame
            // surrounds the clipped picture. This makes the framed picture 90 by 110 dp, raised 10
            // dp and drawn on top of the others.
            Image(
                painter = painterResource(DrawableRes.ic_cat),
                contentDescription = null,
                modifier = Modifier
                    .offset(0.dp, (-10).dp)
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(cornerRadius))
                    .padding(5.dp)
                    .size(imageSize.first, imageSize.second)
                    .clip(RoundedCornerShape(cornerRadius)),
                contentScale = ContentScale.Crop
            )
        }
        Text(
            text = stringResource(StringRes.welcome_to_memories),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
        )
        // The two padding calls add up to 24 dp on each side, 16 dp above and 20 dp below.
        Text(
            text = stringResource(StringRes.welcome_description),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 16.dp, bottom = 20.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
        // Because the bottom padding comes after height(50), those 50 dp include 8 dp of padding.
        // The button's visible surface is therefore about 42 dp tall with an 8 dp gap beneath it.
        Button(
            onClick = onCreateAlbumClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .height(50.dp)
                .padding(bottom = 8.dp),
            shape = RoundedCornerShape(Dimens.margin8),
            content = AlbumResources.createAlbumButtonContent
        )
        // The padding comes before clickable, so only the text area inside the 8 dp margin
        // responds to taps, and a tap calls onImportClick.
        Text(
            text = stringResource(StringRes.create_memory),
            modifier = Modifier
                .padding(8.dp)
                .clickable(onClick = onImportClick),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
