package ui.state

/**
 * Onboarding 轮播页 UI 状态
 *
 * 管理引导页面轮播当前页索引等UI状态
 */
data class OnboardingCarouselUiState(
    val currentPage: Int = 0,
    val totalPages: Int = 3,
)
