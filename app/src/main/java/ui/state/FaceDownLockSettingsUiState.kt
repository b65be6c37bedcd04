package ui.state

import app.facedown.FacedownApp

/**
 * 面朝下锁定设置页UI状态
 *
 * 管理面朝下锁定开关和应用列表选择状态
 */
data class FaceDownLockSettingsUiState(
    val isLoading: Boolean = false,
    val isEnabled: Boolean = false,
    val availableApps: List<FacedownApp> = emptyList(),
    val selectedApp: FacedownApp = FacedownApp.NONE,
)
