/*
 * Keeps the password reset screen's list header, title bar text and back icon as composable
 * lambdas in a singleton, each created once, with colors taken from the theme's onSurface.
 */
package account.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.resources.StringRes

/**
 * Composable lambdas used by the password reset screen.
 */
object PasswordResetComposables {
    /**
     * The LazyItemScope receiver means this lambda serves as item content in a lazy list, so
     * PasswordResetScreen is composed as a single list item.
     */
    val headerItemLambda: @Composable LazyItemScope.() -> Unit = {
        PasswordResetScreen()
    }

    val titleBarLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(StringRes.password_reset_title_bar),
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(StringRes.back_content_description),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
