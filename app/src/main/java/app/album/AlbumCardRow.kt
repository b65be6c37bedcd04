/*
 * Renders one album as a fixed-height clickable card row: a square thumbnail on the left, the name
 * and item count in the middle, and an options button on the right. The composable reads the theme
 * colors, the premium gradient colors and the dashboard palette up front, then picks the thumbnail
 * content from the album's state in a fixed priority order. The isRecentlyDeleted flag switches
 * the card into a read-only mode with a different thumbnail, a count text that also carries days
 * left, and a disabled options button. Taps on the card body go to onClick, and only the options
 * button can call onOptionsClick.
 */
package app.album

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
 * The caller owns both callbacks and the recently-deleted flag, since the same card is used for
 * normal albums and for the recently deleted view.
 */
@Composable
fun AlbumCard(
    album: DirectoryInfo,
    onClick: () -> Unit,
    onOptionsClick: () -> Unit,
    isRecentlyDeleted: Boolean
) {
    val context = LocalContext.current
    // The empty state only changes the thumbnail background color. A count of 0 or below counts as
    // empty, but never in the recently deleted view. For example, fileCount 0 with
    // isRecentlyDeleted false gives true, and fileCount 0 with isRecentlyDeleted true gives false.
    val isEmpty = album.fileCount <= 0 && !isRecentlyDeleted
    // The gradient colors are read here, in composable scope, so they can be used inside the Brush
    // lists further down.
    val pGradientEnd = MaterialTheme.premiumGradientEnd
    val pGradientStart = MaterialTheme.premiumGradientStart
    val palette = LocalDashboardColors.current

    // The card height uses the same Dimens.width72 as the thumbnail box, so the square thumbnail
    // fills the full height of the card.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.width72),
        shape = RoundedCornerShape(Dimens.radius16),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = Dimens.gap4 / 2,
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(Dimens.width72),
                contentAlignment = Alignment.TopStart
            ) {
                // This modifier is shared by the background box and the cover image, so a loaded
                // image covers the whole square.
                val mainItemModifier = Modifier.fillMaxSize()

                Box(
                    modifier = mainItemModifier.background(
                        when {
                            // The background branches use the same priority as the content below,
                            // with deleted first, then empty. A locked album or a cover image
                            // draws over this color.
                            isRecentlyDeleted -> MaterialTheme.colorScheme.errorContainer
                            isEmpty -> MaterialTheme.colorScheme.secondaryContainer
                            else -> MaterialTheme.colorScheme.surfaceVariant
                        },
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // The branches are checked in order, so a recently deleted album always shows
                    // the sweep icon, and a locked album never shows its cover even when coverUrl
                    // is set.
                    when {
                        isRecentlyDeleted -> {
                            // The icon has no content description because the count text below
                            // already identifies the deleted state.
                            Icon(
                                imageVector = Icons.Default.DeleteSweep,
                                contentDescription = null,
                                modifier = Modifier.size(Dimens.height36),
                                tint = MaterialTheme.colorScheme.surface.copy(0.9f),
                            )
                        }
                        album.isLocked -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        brush = Brush.linearGradient(
                                            listOf(
                                                pGradientEnd.copy(alpha = 0.7f),
                                                pGradientStart.copy(alpha = 0.4f),
                                            )
                                        )
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Lock,
                                    contentDescription = stringResource(StringRes.locked_album_indicator),
                                    modifier = Modifier.size(Dimens.height36),
                                    tint = MaterialTheme.colorScheme.surface
                                )
                            }
                        }

                        // Both a null and an empty URL fall through to the initial-letter
                        // placeholder, so UrlImage is never given an empty URL.
                        album.coverUrl.isNullOrEmpty() -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        brush = Brush.linearGradient(
                                            listOf(
                                                pGradientEnd.copy(alpha = 0.7f),
                                                pGradientStart.copy(alpha = 0.4f),
                                            )
                                        )
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // A name of "photos" gives "P", while a null or empty name gives
                                // "A". Char.uppercase returns a String, so the result can go
                                // straight into Text.
                                val initial = if (album.directoryName.orEmpty().isNotEmpty()) album.directoryName.orEmpty().first()
                                    .uppercase() else "A"
                                Text(
                                    text = initial,
                                    color = palette.defaultCoverText,
                                    fontSize = 24.sp, // Specific large size for avatar initial
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        else -> {
                            // The earlier branch has already ruled out null and empty, so the let
                            // call only serves to unwrap the nullable type.
                            album.coverUrl?.let {
                                UrlImage(
                                    modifier = mainItemModifier,
                                    context = context,
                                    url = it,
                                )
                            }
                        }
                    }

                }
            }

            // Weight 1 gives this column all the width between the thumbnail and the button, so
            // long names are ellipsized instead of pushing the button off the card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.inset16),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = album.directoryName.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(Dimens.spacing2))

                // The recently deleted view uses a two-argument format, with the count and a
                // days-left number. The normal view uses a format that takes only the count.
                val countText = if (isRecentlyDeleted) {
                    stringResource(StringRes.items_count_with_days_left_format, album.fileCount,  "day_of_del".toIntOrNull() ?: 30)
                } else {
                    stringResource(StringRes.items_count_format, album.fileCount)
                }
                Text(
                    text = countText,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The button is disabled in the recently deleted view, and the click lambda checks the
            // same flag again, so onOptionsClick is never called for a deleted album.
            IconButton(
                onClick = {
                    if (!isRecentlyDeleted) onOptionsClick()
                },
                modifier = Modifier.padding(end = Dimens.inset8),
                enabled = !isRecentlyDeleted
            ) {
                // The icon content gets the deleted flag, so it can render differently when the
                // button is disabled.
                MoreOptionsIconContentAlt(isRecentlyDeleted).renderIcon()
            }
        }
    }
}
