package onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.resources.StringRes

/**
 * Composable content for the onboarding flow.
 *
 * This singleton provides pre-defined composable lambdas: the survey
 * screen content, the continue button label, and a full-screen surface.
 */
object OnboardingComposables {

    /**
     * Content showing [OnboardingSurveyContent] with empty click handlers.
     */
    val continueButtonContent: @Composable () -> Unit = {
        OnboardingSurveyContent(
            onContinueClick = { },
            onSecondaryClick = { }
        )
    }

    /**
     * Text composable for localized "ContinueButton" button label content.
     */
    val continueButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.onboarding_continue_button),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    /** Full-screen [androidx.compose.material3.Surface] content containing [continueButtonContent]. */
    val fullScreenSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The Surface fills all available space and paints the theme's surface color behind
            // the survey screen, and its content color is passed down to the text inside it. The
            // primary and secondary click handlers in continueButtonContent are empty, so taps on
            // either action do nothing here.
            continueButtonContent()
        }
    }
}
