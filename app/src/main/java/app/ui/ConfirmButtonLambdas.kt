/*
 * Provides a shared composable lambda that shows the localized confirm label in the theme's
 * primary color at 16sp.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.resources.StringRes

object ConfirmButtonLambdas {
    /**
     * Declared as a RowScope extension so it can be passed straight into Material3 button content
     * slots.
     */
    val confirmLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.confirm),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp
        )
    }
}
