package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors for premium card surfaces.
 */
data class PremiumCardColors(
    val gradientStart: Color,
    val gradientEnd: Color,
    val iconBackground: Color,
    val iconTint: Color,
    val textColor: Color,
    val buttonContainer: Color,
    val buttonContent: Color
)
