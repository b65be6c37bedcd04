package app.ui

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * labelResId holds a resource id, not text, so it must be resolved before display.
 */
data class FabMenuItemData(
    val icon: ImageVector,
    val labelResId: Int,
    val onClick: () -> Unit,
)
