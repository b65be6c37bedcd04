/*
 * Wraps composable content in a Material 3 light color scheme built from the app's theme colors,
 * with background and surface sharing one color.
 */
package com.callalin.activities.premium

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import theme.BackgroundColor
import theme.PrimaryColor
import theme.SecondaryColor

@Composable
fun ThemedContent(content: @Composable () -> Unit) {
    val colorScheme = lightColorScheme(
        primary = PrimaryColor,
        secondary = SecondaryColor,
        background = BackgroundColor,
        surface = BackgroundColor
    )
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
