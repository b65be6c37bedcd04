package app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Fixed Compose sizes. Each size is a Dp, not pixels, so convert it with the current density
 * before using it as pixels.
 */
object Dimens {
    /**
     * The spacing and inset series use the same steps (2, 4, 8, 16, 24, 32, 48) but are separate
     * fields, so one series can change without moving the other.
     */
    val spacing2 = 2.dp
    val spacing4 = 4.dp
    val spacing8 = 8.dp
    val spacing16 = 16.dp
    val spacing24 = 24.dp
    val spacing32 = 32.dp
    val spacing48 = 48.dp
    val inset2 = 2.dp
    val inset4 = 4.dp
    val inset8 = 8.dp
    val inset16 = 16.dp
    val inset24 = 24.dp
    val inset32 = 32.dp
    val inset48 = 48.dp
    val iconSize12 = 12.dp
    val radius8 = 8.dp
    val radius16 = 16.dp
    val gap4 = 4.dp
    val gap16 = 16.dp
    val height36 = 36.dp
    val height32 = 32.dp
    val width16 = 16.dp
    val width20 = 20.dp
    val width24 = 24.dp
    val width72 = 72.dp
    val width50 = 50.dp
    val margin8 = 8.dp
    /**
     * Same 8 dp as margin8 but a separate field; editing one leaves the other at 8.
     */
    val margin8Wide = 8.dp
    val width180 = 180.dp
    val width140 = 140.dp
    /**
     * A plain ratio, not a Dp: 0.9090909 is 10/11 to float precision.
     */
    val aspectRatio = 0.9090909f
    /**
     * A plain factor, not a Dp. 1.0 leaves any size it multiplies unchanged.
     */
    val scale = 1.0f
    // Sizes of the album, album-detail and recycle-bin screens.
    val albumCardAspectRatio = 0.9090909f
    val cornerRadius16 = 16.dp
    val cardCornerRadius = 12.dp
    val cornerRadius = 12.dp
    val cardElevation = 2.dp
    val iconSize36 = 36.dp
    val iconSizeMedium = 16.dp
    val spacingXS = 2.dp
    val screenPadding = 16.dp
    val textVerticalPadding = 4.dp
    val listItemSpacing = 8.dp
    val thumbnailSize = 72.dp
    val contentPadding = 8.dp
    val bottomPadding = 16.dp
    val gridSpacing = 4.dp
    val itemSpacing = 8.dp
    val dialogPadding = 24.dp
    /**
     * Sizes of the settings and function screens.
     */
    val listTopPadding = 8.dp
    val iconSize = 24.dp
    val spacingExtraSmall = 4.dp
    val spacingSmall = 8.dp
    val spacingMedium = 12.dp
    val spacingLarge = 16.dp
    val paddingMedium = 12.dp
    val paddingLarge = 16.dp
    val iconContainerSize = 48.dp
    val iconSizeLarge = 32.dp
    val iconSizeSmall = 20.dp
    val iconSizeExtraSmall = 14.dp
    /**
     * A plain ratio, not a Dp: function grid cards are square.
     */
    val gridItemAspectRatio = 1f
}
