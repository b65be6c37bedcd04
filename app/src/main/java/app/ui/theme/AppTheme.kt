package app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object AppTheme {

    val lightColors = PremiumCardColors(Color(4284246976L), Color(4281944491L), Color.White, Color(4281944491L), Color.White, Color.White, Color(4281944491L))
    val darkColors: PremiumCardColors
    val LocalColors: ProvidableCompositionLocal<PremiumCardColors>

    init {
        // Arguments pair with lightColors by position, so keep the same slot order in both.
        darkColors = PremiumCardColors(Color(4288653530L), Color(4284246976L), Color(4284246976L), Color.White, Color.White, Color(4288653530L), Color(4281944491L))
        // Readers with no provider above them get the light colors. A static local recomposes the
        // whole provided subtree when its value changes.
        LocalColors = staticCompositionLocalOf { getDefaultColors() }
    }

    private fun getDefaultColors(): PremiumCardColors {
        return lightColors
    }
}
