/*
 * Defines the two concrete palettes, one for light and one for dark surfaces, and exposes them to
 * composables through a static composition local whose fallback is the light palette. The dark
 * palette uses different stop and tint values, a higher container alpha and dark translucent
 * content over status chips.
 */
package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Each task status pairs a full tint with the same color at alpha 0.1 as its container, so tinted
 * icons sit on a faint wash of their own color.
 */
val lightColors = AlbumPalette(
    gaugeGradientColors = listOf(
        Color(0xFFA5D6A7),
        Color(0xFF66BB6A),
        Color(0xFF388E3C)
    ),
    progressBarGradientColors = listOf(
        Color(0xFF81C784),
        Color(0xFFFFB74D),
        Color(0xFF64B5F6),
        Color(0xFFE57373)
    ),
    gaugeTrack = Color.Black.copy(alpha = 0.10f),
    gaugePointer = Color(0xFF66BB6A),
    progressBarMarkerBorder = Color.Gray.copy(alpha = 0.5f),

    statusCompletedContainer = Color(0xFF81C784).copy(alpha = 0.90f),
    statusCompletedContent = Color.White,
    statusTodoContainer = Color(0xFFE57373).copy(alpha = 0.90f),
    statusTodoContent = Color.White,

    taskStatusDoneTint = Color(0xFF81C784),
    taskStatusDoneContainer = Color(0xFF81C784).copy(alpha = 0.1f),
    taskStatusTodoTint = Color(0xFFE57373),
    taskStatusTodoContainer = Color(0xFFE57373).copy(alpha = 0.1f),
    taskStatusPartialTint = Color(0xFF64B5F6),
    taskStatusPartialContainer = Color(0xFF64B5F6).copy(alpha = 0.1f),

    badgeNovice = Color(0xFF81C784),
    badgeExpert = Color(0xFF64B5F6),
    badgeMaster = Color(0xFFE57373),
    badgeLocked = Color.Gray.copy(alpha = 0.5f),

    defaultCoverText = Color.White
)

/**
 * Task containers here use alpha 0.15 rather than 0.1, and status chip content is black at alpha
 * 0.8 rather than white.
 */
val darkColors = AlbumPalette(
    gaugeGradientColors = listOf(
        Color(0xFF66BB6A),
        Color(0xFF43A047),
        Color(0xFF2E7D32)
    ),
    progressBarGradientColors = listOf(
        Color(0xFFA5D6A7),
        Color(0xFFFFCC80),
        Color(0xFF90CAF9),
        Color(0xFFEF9A9A)
    ),
    gaugeTrack = Color.White.copy(alpha = 0.15f),
    gaugePointer = Color(0xFF43A047),
    progressBarMarkerBorder = Color.Gray.copy(alpha = 0.7f),

    statusCompletedContainer = Color(0xFFA5D6A7).copy(alpha = 0.7f),
    statusCompletedContent = Color.Black.copy(alpha = 0.8f),
    statusTodoContainer = Color(0xFFEF9A9A).copy(alpha = 0.7f),
    statusTodoContent = Color.Black.copy(alpha = 0.8f),

    taskStatusDoneTint = Color(0xFFA5D6A7),
    taskStatusDoneContainer = Color(0xFFA5D6A7).copy(alpha = 0.15f),
    taskStatusTodoTint = Color(0xFFEF9A9A),
    taskStatusTodoContainer = Color(0xFFEF9A9A).copy(alpha = 0.15f),
    taskStatusPartialTint = Color(0xFF90CAF9),
    taskStatusPartialContainer = Color(0xFF90CAF9).copy(alpha = 0.15f),

    badgeNovice = Color(0xFFA5D6A7),
    badgeExpert = Color(0xFF90CAF9),
    badgeMaster = Color(0xFFEF9A9A),
    badgeLocked = Color.Gray.copy(alpha = 0.6f),

    defaultCoverText = Color.White
)

/**
 * Used only as the fallback, so any composable reading the local without an enclosing provider
 * gets lightColors.
 */
private fun provideDefaultColors() = lightColors

/**
 * A static local makes a change in the provided palette recompose the whole provided subtree
 * instead of tracking individual readers, which suits a value that changes rarely, such as a theme
 * switch.
 */
val LocalDashboardColors = staticCompositionLocalOf { provideDefaultColors() }
