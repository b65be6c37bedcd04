package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the premium pages: the gold of color_premium_normal (the buy button draws black text
 * on it), the app's indigo and a white background.
 */
val PrimaryColor = Color(0xFFFFB300)
val SecondaryColor = Color(0xFF3F51B5)
val BackgroundColor = Color(0xFFFFFFFF)
