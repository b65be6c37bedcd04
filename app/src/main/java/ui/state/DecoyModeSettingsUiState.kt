package ui.state

/**
 * 诱饵模式设置页UI状态
 *
 * 管理诱饵模式开关和密码设置状态
 */
data class DecoyModeSettingsUiState(
    val isDecoyModeEnabled: Boolean = false,
    val isDecoyPasswordSet: Boolean = false,
    val primaryLockType: LockType = LockType.NONE,
    val isLoading: Boolean = true,
)
