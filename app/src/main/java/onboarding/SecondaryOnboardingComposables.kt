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
 * Composable content for the secondary onboarding flow.
 *
 * This singleton provides pre-defined composable lambdas: the continue
 * button label, the survey content, and a full-screen surface.
 */
object SecondaryOnboardingComposables {

    /**
     * Text composable for the localized "ContinueButton" button label content.
     */
    val secondaryContinueButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.onboarding_continue_button),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    /**
     * Content showing [OnboardingSurveyContent] with empty click handlers
     * for the primary and secondary actions.
     */
    val secondaryContinueButtonContent: @Composable () -> Unit = {
        OnboardingSurveyContent(
            onContinueClick = { },
            onSecondaryClick = { }
        )
    }

    /**
     * Full-screen [androidx.compose.material3.Surface] containing [secondaryContinueButtonContent].
     */
    val secondaryFullScreenSurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Wrapping the content in a full-size Surface gives the survey content the theme's
            // surface background and a matching content color across the whole screen. The primary
            // and secondary handlers passed in secondaryContinueButtonContent are empty, so
            // neither action reacts to clicks when shown through this surface.
            secondaryContinueButtonContent()
        }
    }
}
