/*
 * Renders an upgrade prompt card in front of a premium-only feature for users without valid
 * premium, and returns without emitting anything when PremiumHelper reports premium as valid. The
 * card body and its trailing button share one lambda, so both open the premium page in the same
 * way.
 */
package app.ui2

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.DrawableRes
import app.resources.StringRes
import com.callalin.util.PremiumHelper

/**
 * Banner over a premium feature: without a valid premium it says the feature is for premium users
 * and opens the premium page on a tap; with premium it shows nothing.
 */
object PremiumLockBanner {

    @Composable
    fun showBanner() {
        val context = LocalContext.current
        // The check runs during composition, so an early return leaves no layout space at all
        // rather than an empty card.
        if (PremiumHelper.isPremiumValid(context)) return
        // goPremiumPage needs an Activity; when the composition's context is not one, the cast
        // yields null and a tap does nothing.
        val openPremium = { (context as? Activity)?.let { PremiumHelper.goPremiumPage(it) } }
        // The whole card is clickable, so a tap anywhere on it (not only on the button) leads to
        // the premium page.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { openPremium() },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(DrawableRes.ic_crown),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
                // Keeps a fixed 12dp gap between the crown and the hint text.
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = stringResource(StringRes.pro_feature_hint),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.weight(1f),
                )
                // The button handles its own click, so a tap on it runs openPremium once rather
                // than also reaching the card's clickable.
                TextButton(onClick = { openPremium() }) {
                    Text(text = stringResource(StringRes.upgrade_now))
                }
            }
        }
    }
}
