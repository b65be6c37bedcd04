package composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import onboarding.OnboardingComposables

/**
 * Button contents shared by the onboarding pages.
 */
object ProcessHelper {
    /** The "continue" label, as a Material 3 button content slot. */
    fun continueButtonContent(): @Composable RowScope.() -> Unit = OnboardingComposables.continueButtonLabel
}
