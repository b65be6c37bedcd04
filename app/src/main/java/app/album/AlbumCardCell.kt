/*
 * Draws one album as a clickable card whose height follows a fixed aspect ratio from its width.
 * The card stacks a cover area over an info row. The cover shows exactly one of four things,
 * chosen in priority order: a delete-sweep icon when isRecentlyDeleted is true, a lock over a
 * gradient for locked albums, the cover image loaded through UrlImage, or the name's first letter
 * over the same gradient. The info row shows the name, an item-count line that also carries a day
 * count when isRecentlyDeleted is true, and an options button that works only for other albums.
 * Taps on the card go to onClick, and taps on the options button go to onOptionsClick.
 */
package app.album

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import app.ui.UrlImage
import app.ui.theme.Dimens
import app.ui.theme.LocalDashboardColors
import app.ui.theme.premiumGradientEnd
import app.ui.theme.premiumGradientStart
import com.callalin.provider.domain.DirectoryInfo

/**
 * Album grid card: a cover area (recently-deleted icon, lock overlay, cover image or initial)
 * above a row with the album name, item count and an options button.
 */
@Composable
fun AlbumCard(
    album: DirectoryInfo,
    onClick: () -> Unit,
    onOptionsClick: () -> Unit,
    modifier: Modifier = Modifier,
    isRecentlyDeleted: Boolean
) {
    val context = LocalContext.current
    // An album counts as empty when fileCount is zero or negative, but never while
    // isRecentlyDeleted is true, so the recently-deleted card keeps its error tint even with no
    // items; isEmpty only feeds the cover background below.
    val isEmpty = album.fileCount <= 0 && !isRecentlyDeleted
    val palette = LocalDashboardColors.current
    // Two theme colours, at alpha 0.7 and 0.4, form the diagonal gradient shared by the locked
    // cover and the initial-letter cover, so both placeholders look alike.
    val premiumGradient = listOf(
        MaterialTheme.premiumGradientEnd.copy(alpha = 0.7f),
        MaterialTheme.premiumGradientStart.copy(alpha = 0.4f)
    )
    // Background of the cover area only, checked in order: the error container wins over the empty
    // tint, and a non-empty album falls back to surface. The card itself always uses surface, and
    // the locked and initial covers paint a translucent full-size gradient over this colour.
    val containerColor = when {
        isRecentlyDeleted -> MaterialTheme.colorScheme.errorContainer
        isEmpty -> MaterialTheme.colorScheme.secondaryContainer
        else -> MaterialTheme.colorScheme.surface
    }

    // aspectRatio derives the height from the width the caller's modifier gives; for example, if
    // the ratio were 0.8, a 160dp-wide grid cell would get 200dp of height.
    Card(
        onClick = onClick,
        modifier = modifier.aspectRatio(Dimens.albumCardAspectRatio),
        shape = RoundedCornerShape(Dimens.cornerRadius16),
        elevation = CardDefaults.cardElevation(defaultElevation = Dimens.cardElevation),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the cover all the card height left after the info row has been
            // measured, so taller text in the row shrinks the cover rather than the card.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(containerColor),
                contentAlignment = Alignment.TopStart
            ) {
                // Only the first matching branch draws, so a locked album with a cover never shows
                // the image, and the recently-deleted flag overrides both the lock and the cover.
                when {
                    isRecentlyDeleted -> {
                        Icon(
                            imageVector = Icons.Default.DeleteSweep,
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimens.iconSize36 * 1.2f)
                                .align(Alignment.Center),
                            tint = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)
                        )
                    }
                    album.isLocked -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Brush.linearGradient(premiumGradient)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Lock,
                                contentDescription = stringResource(StringRes.locked_album_indicator),
                                modifier = Modifier.size(Dimens.iconSize36),
                                tint = MaterialTheme.colorScheme.surface
                            )
                        }
                    }
                    // A non-null, non-empty coverUrl selects the image; the let only hands
                    // UrlImage the URL as a non-null String, since null and empty values already
                    // fall through to the initial-letter branch.
                    !(album.coverUrl.isNullOrEmpty()) -> {
                        album.coverUrl?.let {
                            UrlImage(
                                modifier = Modifier.fillMaxSize(),
                                context = context,
                                url = it
                            )
                        }
                    }
                    else -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Brush.linearGradient(premiumGradient)),
                            contentAlignment = Alignment.Center
                        ) {
                            // Uses the first character of the name, upper-cased, so "holiday"
                            // gives "H", while a null or empty name gives "A". Char.uppercase
                            // returns a String, which can be longer than one character for some
                            // letters.
                            val initials = if (album.directoryName.orEmpty().isNotEmpty()) {
                                album.directoryName.orEmpty().first().uppercase()
                            } else {
                                "A"
                            }
                            Text(
                                text = initials,
                                color = palette.defaultCoverText,
                                style = MaterialTheme.typography.titleLarge.copy(fontSize = 44.sp),
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(Dimens.iconSizeMedium),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = album.directoryName.orEmpty(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(Modifier.height(Dimens.spacingXS))
                    // Recently deleted albums show the count together with a number of days, and
                    // other albums show the count alone; both format strings take fileCount as
                    // their first argument.
                    val itemsCountText = if (isRecentlyDeleted) {
                        // Days before recently deleted items are purged; 30 when not a number
                        val deletionLimitDays = "day_of_del".toIntOrNull() ?: 30
                        stringResource(StringRes.items_count_with_days_left_format, album.fileCount, deletionLimitDays)
                    } else {
                        stringResource(StringRes.items_count_format, album.fileCount)
                    }
                    Text(
                        text = itemsCountText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // remember keeps one lambda instance until isRecentlyDeleted or onOptionsClick
                // changes, so the IconButton gets a stable callback across recompositions; the
                // flag check inside makes the lambda do nothing for the recently-deleted card.
                val onMoreClick = remember(isRecentlyDeleted, onOptionsClick) {
                    { if (!isRecentlyDeleted) onOptionsClick() }
                }
                // The button is also disabled for that card, so it ignores taps and uses its
                // disabled styling; the lambda's check covers the same case a second time.
                IconButton(
                    onClick = onMoreClick,
                    modifier = Modifier.size(Dimens.iconSize36),
                    enabled = !isRecentlyDeleted
                ) {
                    // The icon content receives isRecentlyDeleted as its transparent flag, so it
                    // follows the same condition that disables the button.
                    MoreOptionsIconContent(transparent = isRecentlyDeleted).renderIcon()
                }
            }
        }
    }
}
