/*
 * Picks the bold black label of a premium button: a trial hint carrying an amount formatted in the
 * plan's currency when a trial period exists, else an upgrade prompt.
 */
package com.callalin.activities.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import app.helper.CurrencyUtils
import com.callalin.entity.PremiumTypeInfo

@Composable
fun RowScope.PremiumButtonLabel(premiumTypeInfo: PremiumTypeInfo?) {
    val context = LocalContext.current
    // Keyed on the currency code, so the zero amount is reformatted only when that code changes.
    val discount = remember(premiumTypeInfo?.currencyType) {
        CurrencyUtils.formatCurrency(
            context = context,
            currencyCode = premiumTypeInfo?.currencyType,
            amount = 0.0
        )
    }
    val text = when {
        // A null plan or a null or empty period falls through to the upgrade prompt.
        premiumTypeInfo?.freeTrialPeriod?.isNotEmpty() == true -> {
            stringResource(StringRes.free_trial_hint, discount)
        }
        else -> {
            stringResource(StringRes.upgrade_now)
        }
    }
    Text(
        text = text, style = TextStyle(
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    )
}
