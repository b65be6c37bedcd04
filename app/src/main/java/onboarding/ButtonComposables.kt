package onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Composable content for onboarding buttons.
 *
 * This singleton provides a pre-defined composable lambda for a button label.
 */
object ButtonComposables {

    /**
     * Button label:
     * - **Text:** [LabelResolver.labelRes]
     * - **Typography:** `fontSize = 17.sp`, `FontWeight.Medium`, `letterSpacing = 0.2sp`
     */
    val buttonLabelText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(LabelResolver.labelRes()),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.2.sp,
        )
    }
}
