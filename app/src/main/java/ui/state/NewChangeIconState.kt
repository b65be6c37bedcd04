package ui.state

import com.callalin.info.DisguiseInfo

/**
 * 更换应用图标页UI状态
 *
 * 管理可用图标列表、当前图标组件和加载状态
 */
data class NewChangeIconState(
    val availableIcons: List<DisguiseInfo> = emptyList(),
    val currentIconComponent: String? = null,
    val isLoading: Boolean = true,
)
