/*
 * Defines the app's Material 3 light and dark color schemes and applies them, along with
 * app-specific color sets, around composable content. AppThemeContent reads one isDark flag and
 * picks three things from it: the matching ColorScheme from the local builders, and the dark or
 * light values provided through LocalDashboardColors and AppTheme.LocalColors. This keeps all
 * three on the same mode. The builders use the private color constants above plus a black scrim.
 * Two MaterialTheme extension properties return premium gradient colors and decide the mode on
 * their own by asking ThemeHelper.
 */
package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import app.helper.ThemeHelper

// -----------------------------
// Typography
// -----------------------------
val typography = Typography()

// -----------------------------
// Light Theme Colors
// -----------------------------
private val lightPrimary = Color(0xFF26A69A)
/**
 * Holds the same Color as lightPrimary, and lightPremiumGradientEnd and premiumAccent are defined
 * through it, so changing lightPrimary also changes both of those.
 */
private val primaryLightAlias = lightPrimary
private val lightOnPrimary = Color(0xFFFFFFFF)
private val lightPrimaryContainer = Color(0xFFA3F3EA)
private val lightOnPrimaryContainer = Color(0xFF002E28)
private val lightSecondary = Color(0xFF4A6363)
private val lightOnSecondary = Color(0xFFFFFFFF)
private val lightSecondaryContainer = Color(0xFFCCE7E7)
private val lightOnSecondaryContainer = Color(0xFF051F20)
private val lightTertiary = Color(0xFF456179)
private val lightOnTertiary = Color(0xFFFFFFFF)
private val lightTertiaryContainer = Color(0xFFCDE5FF)
private val lightOnTertiaryContainer = Color(0xFF001E32)
private val lightError = Color(0xFFBA1A1A)
private val lightOnError = Color(0xFFFFFFFF)
private val lightErrorContainer = Color(0xFFFFDAD6)
private val lightOnErrorContainer = Color(0xFF410002)
private val lightBackground = Color(0xFFF5F9F8)
private val lightOnBackground = Color(0xFF191C1C)
private val lightSurface = Color(0xFFFFFFFF)
private val lightOnSurface = Color(0xFF191C1C)
private val lightSurfaceVariant = Color(0xFFDBE5E2)
private val lightOnSurfaceVariant = Color(0xFF3F4947)
private val lightOutline = Color(0xFF6F7977)
private val lightOutlineVariant = Color(0xFFBFC9C5)

// -----------------------------
// Dark Theme Colors
// -----------------------------
private val darkPrimary = Color(0xFF87D6CD)
private val darkOnPrimary = Color(0xFF003730)
private val darkPrimaryContainer = Color(0xFF005049)
/**
 * Repeats the lightPrimaryContainer literal. The other dark on-container colors below likewise
 * repeat the light container literals, but as copies, so editing one side does not update the
 * other.
 */
private val darkOnPrimaryContainer = Color(0xFFA3F3EA)
private val darkSecondary = Color(0xFFB0CBCB)
private val darkOnSecondary = Color(0xFF1B3535)
private val darkSecondaryContainer = Color(0xFF324B4B)
private val darkOnSecondaryContainer = Color(0xFFCCE7E7)
private val darkTertiary = Color(0xFF9CCEFF)
private val darkOnTertiary = Color(0xFF003351)
private val darkTertiaryContainer = Color(0xFF254A68)
private val darkOnTertiaryContainer = Color(0xFFCDE5FF)
private val darkError = Color(0xFFFFB4AB)
private val darkOnError = Color(0xFF690005)
private val darkErrorContainer = Color(0xFF93000A)
private val darkOnErrorContainer = Color(0xFFFFDAD6)
private val darkBackground = Color(0xFF0A0F0E)
private val darkOnBackground = Color(0xFFE0E3E1)
private val darkSurface = Color(0xFF1A1F1E)
private val darkOnSurface = Color(0xFFE0E3E1)
/**
 * Uses the same literal as lightOnSurfaceVariant and darkOutlineVariant, again copied rather than
 * referenced.
 */
private val darkSurfaceVariant = Color(0xFF3F4947)
private val darkOnSurfaceVariant = Color(0xFFBFC9C5)
private val darkOutline = Color(0xFF899390)
private val darkOutlineVariant = Color(0xFF3F4947)

// -----------------------------
// Theme component.
// -----------------------------
@Composable
fun AppThemeContent(
    isDark: Boolean = ThemeHelper.isDarkThemeActive(),
    content: @Composable () -> Unit
) {
    // Both builders are composable, so the scheme is chosen during composition, and a change in
    // isDark recomposes and swaps the whole scheme.
    val scheme = if (isDark) darkColorScheme() else lightColorScheme()
    val extendedColors =
        if (isDark)
        {
            darkColors
        } else {
            lightColors
        }
    // Chosen from the same isDark as the scheme and the extended colors, so content never sees a
    // light Material scheme next to dark app colors, or the reverse.
    val appColors = if (isDark)
    {
        AppTheme.darkColors
    }  else{
        AppTheme.lightColors
    }

    // The locals are provided outside MaterialTheme so that content, which runs inside it, can
    // read both through their current value alongside MaterialTheme.colorScheme.
    CompositionLocalProvider(
        LocalDashboardColors provides extendedColors,
        AppTheme.LocalColors provides appColors
    ) {
        MaterialTheme(
            colorScheme = scheme,
            typography = typography,
            content = content
        )
    }
}



// -----------------------------
// Color Schemes
// -----------------------------
// The Material 3 builders are called by full name, since the no-arg functions below share their names.
@Composable
fun darkColorScheme(): ColorScheme = androidx.compose.material3.darkColorScheme(
    primary = darkPrimary,
    onPrimary = darkOnPrimary,
    primaryContainer = darkPrimaryContainer,
    onPrimaryContainer = darkOnPrimaryContainer,
    secondary = darkSecondary,
    onSecondary = darkOnSecondary,
    secondaryContainer = darkSecondaryContainer,
    onSecondaryContainer = darkOnSecondaryContainer,
    tertiary = darkTertiary,
    onTertiary = darkOnTertiary,
    tertiaryContainer = darkTertiaryContainer,
    onTertiaryContainer = darkOnTertiaryContainer,
    background = darkBackground,
    onBackground = darkOnBackground,
    surface = darkSurface,
    onSurface = darkOnSurface,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = darkOnSurfaceVariant,
    error = darkError,
    onError = darkOnError,
    errorContainer = darkErrorContainer,
    onErrorContainer = darkOnErrorContainer,
    outline = darkOutline,
    outlineVariant = darkOutlineVariant,
    scrim = Color(0xFF000000)
)

/**
 * Like the dark builder, this sets scrim to black explicitly, and every color role it does not
 * list falls back to the Material 3 light defaults.
 */
@Composable
fun lightColorScheme(): ColorScheme = androidx.compose.material3.lightColorScheme(
    primary = lightPrimary,
    onPrimary = lightOnPrimary,
    primaryContainer = lightPrimaryContainer,
    onPrimaryContainer = lightOnPrimaryContainer,
    secondary = lightSecondary,
    onSecondary = lightOnSecondary,
    secondaryContainer = lightSecondaryContainer,
    onSecondaryContainer = lightOnSecondaryContainer,
    tertiary = lightTertiary,
    onTertiary = lightOnTertiary,
    tertiaryContainer = lightTertiaryContainer,
    onTertiaryContainer = lightOnTertiaryContainer,
    background = lightBackground,
    onBackground = lightOnBackground,
    surface = lightSurface,
    onSurface = lightOnSurface,
    surfaceVariant = lightSurfaceVariant,
    onSurfaceVariant = lightOnSurfaceVariant,
    error = lightError,
    onError = lightOnError,
    errorContainer = lightErrorContainer,
    onErrorContainer = lightOnErrorContainer,
    outline = lightOutline,
    outlineVariant = lightOutlineVariant,
    scrim = Color(0xFF000000)
)

// -----------------------------
// Extension for custom colors
// -----------------------------
private val lightPremiumGradientEnd = primaryLightAlias
/**
 * The light gradient runs from this color to lightPremiumGradientEnd, which resolves through
 * primaryLightAlias to lightPrimary.
 */
private val lightPremiumGradientStart = Color(0xFF80CBC4)
private val darkPremiumGradientEnd = Color(0xFF1A3E3A)
private val darkPremiumGradientStart = Color(0xFF26635E)

private val premiumIconBackground = Color(0xFFEF6C00)
private val premiumTextColor = Color(0xFFFFE0B2)
private val premiumButtonContainer = Color(0xFF1976D2)
private val premiumButtonContent = Color(0xFFBBDEFB)
private val premiumIconTint = Color(0xFF7B1FA2)
private val premiumBadgeColor = Color(0xFFE1BEE7)
/**
 * Resolves to lightPremiumGradientEnd, then primaryLightAlias, and ends at lightPrimary, so it
 * equals the light primary color.
 */
private val premiumAccent = lightPremiumGradientEnd
private val premiumOnAccent = lightPrimaryContainer
private val premiumSurfaceHighlight = Color(0xFFF57F17)
private val premiumSurfaceMuted =  Color(0xFFFFF9C4)

/**
 * Defined on the MaterialTheme object and readable only during composition. It asks ThemeHelper
 * directly instead of using the isDark passed to AppThemeContent, so if a caller passes an isDark
 * that differs from ThemeHelper, the gradient follows ThemeHelper.
 */
val MaterialTheme.premiumGradientStart: Color @Composable get()  = if (ThemeHelper.isDarkThemeActive()){
     darkPremiumGradientStart
 }else {
     lightPremiumGradientStart
 }

/**
 * Chooses the mode the same way as premiumGradientStart: light mode returns lightPrimary through
 * the alias chain, and dark mode returns darkPremiumGradientEnd.
 */
val MaterialTheme.premiumGradientEnd: Color @Composable get() =
    if (ThemeHelper.isDarkThemeActive()){
        darkPremiumGradientEnd
    } else {
        lightPremiumGradientEnd
    }
