package pager

import androidx.compose.runtime.Composable
import indicator.PageDot

/**
 * Step indicator of the onboarding survey pages.
 */
object PageIndicator {
    @Composable
    fun Dot(isActive: Boolean) {
        PageDot(isSelected = isActive)
    }
}
