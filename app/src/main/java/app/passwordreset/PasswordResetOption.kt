/*
 * Describes one selectable reset choice: its title and description resources, an icon, and the
 * ResetAction it triggers.
 */
package app.passwordreset

import androidx.compose.ui.graphics.vector.ImageVector

data class PasswordResetOption(
    private val id: String,
    val titleResId: Int,
    val descriptionResId: Int,
    val icon: ImageVector,
    val actionType: ResetAction
)
