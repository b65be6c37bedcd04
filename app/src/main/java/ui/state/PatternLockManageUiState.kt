package ui.state

/**
 * 九宫格锁屏密码管理页UI状态
 *
 * 管理九宫格锁屏密码开关和管理状态
 */
data class PatternLockManageUiState(
    val isPatternEnabled: Boolean = false,
    val isLoading: Boolean = true,
)
