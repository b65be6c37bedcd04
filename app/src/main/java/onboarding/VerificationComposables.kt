package onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.StringRes

/**
 * Composable content for verification components.
 *
 * This singleton provides pre-defined composable lambdas: text slots for the
 * email address and verification code fields, and the text of the button
 * shown when no verification code arrives.
 */
object VerificationComposables {
    /** Text composable displaying the localized text for the email field. */
    val emailAddressText: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.email_address))
    }

    /** Text composable displaying the localized text for the verification code field. */
    val verificationCodeText: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.verification_code))
    }

    /**
     * Button content for the "Cannot get check code" text.
     *
     * The text uses the `bodyMedium` typography, its color is `onSurfaceVariant`,
     * and it is center-aligned.
     */
    val cannotGetCodeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.cannot_get_check_code),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}
