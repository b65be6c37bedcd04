/*
 * Describes one settings-list entry. It holds a navigation action, an icon, optional texts and
 * flags, and visibility defaults to true.
 */
package com.callalin.entity

import androidx.compose.ui.graphics.vector.ImageVector
import com.callalin.presentation.viewmodels.SettingsNavigation

data class FunctionItemInfo(
    val type: Int,
    val action: SettingsNavigation,
    val icon: ImageVector,
    val functionText: String = "",
    val title: String? = null,
    val subTitle: String? = null,
    val isHot: Boolean = false,
    val isVisible: Boolean = true
) {
    /**
     * Five distinct codes, 1 to 5, meant for the type field. The constructor accepts any Int
     * without checking it against these.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_FUNCTION = 2
        const val TYPE_QUESTION = 3
        const val TYPE_EXTERNAL_AD = 4
        const val TYPE_WHISPER_AD = 5
    }
}
