/*
 * Holds the account verification screen's text and icon slots as composable lambdas inside a
 * singleton object, so each slot is created once and the same instance is passed wherever the
 * screen needs it. Every string is read with stringResource during composition, so it follows the
 * current locale.
 */
package account.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.resources.StringRes

/**
 * Composable lambdas used by the account verification screen.
 */
object AccountVerificationComposables {
    /**
     * Takes no receiver and emits a single Text, so it fits any plain composable slot such as a
     * top bar title.
     */
    val titleLambda: @Composable () -> Unit = {
        Text(stringResource(StringRes.account_verification_title))
    }

    val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(StringRes.account_verification_title)
        )
    }

    val accountLabelLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.account_verification_account_label))
    }

    val accountOrEmailPlaceholderLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.input_account_or_email))
    }

    val codeLabelLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.account_verification_code_label))
    }

    val codePlaceholderLambda: @Composable () -> Unit = {
        Text(text = stringResource(StringRes.account_verification_code_placeholder))
    }

    /**
     * The RowScope receiver means this can only run inside a Row. It places a 16 dp icon, a 4 dp
     * gap and the help text side by side, all tinted with the theme's primary color. The icon has
     * a null content description, so accessibility services skip it and read only the text.
     */
    val helpTextLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.HelpOutline,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(StringRes.account_verification_help_text),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
