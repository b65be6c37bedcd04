/*
 * Defines three composable lambdas for a calculator-style unlock screen: a faded question-mark
 * icon and a text label, which share one forgot-password string resource, and a close icon. Each
 * is stored as a value rather than declared as a function, so it can be handed directly to another
 * composable's slot parameter.
 */
package app.lock

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import app.resources.StringRes

internal object CalculatorUnlockComposables {

    val forgotPasswordIcon = @Composable {
        // The alpha modifier and the tint's alpha stack, so the glyph draws at about 0.7 × 0.6 =
        // 0.42 of the onBackground colour's opacity.
        Icon(
            imageVector = Icons.Default.QuestionMark,
            contentDescription = stringResource(StringRes.calculator_unlock_forgot_password),
            modifier = Modifier.alpha(0.7f),
            tint = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
        )
    }

    val forgotPasswordText = @Composable {
        Text(text = stringResource(StringRes.calculator_unlock_forgot_password))
    }

    val dismissIcon = @Composable {
        // Unlike the two forgot-password items, this description is a literal rather than a string
        // resource, so it stays the same in every locale.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
