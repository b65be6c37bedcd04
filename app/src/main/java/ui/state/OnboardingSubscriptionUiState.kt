package ui.state

/**
 * Onboarding 订阅页 UI 状态
 *
 * 管理购买状态、错误信息等
 */
data class OnboardingSubscriptionUiState(
    val isLoading: Boolean = false,
    val purchaseSuccess: Boolean = false,
    val errorMessage: String? = null,
    val cloudBackupEnabled: Boolean = true,
)
