/*
 * Shows a full-screen payment confirmation during onboarding: a circular icon, a title and a
 * subtitle, grouped and centered in the space below a 50dp top margin and above the navigation
 * bar. On first composition it logs an analytics event and, after two seconds, calls onTimeout.
 * Image, spacing and text sizes switch between two sets depending on whether the screen is taller
 * than 700dp.
 */
package onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import analytics.AnalyticsTracker

import kotlinx.coroutines.delay

@Composable
 fun PaymentSuccessScreen(onTimeout: () -> Unit) {
    // Keyed on Unit, so recomposition does not restart the timer; if the screen leaves composition
    // before 2000 ms the coroutine is cancelled and onTimeout is not called.
    LaunchedEffect(Unit) { delay(2000); onTimeout() }
    // A separate Unit-keyed effect logs the event once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { AnalyticsTracker.logEvent("onboarding_payment_success") }

    // Read from the current configuration, so a configuration change that alters the height can
    // flip isTall on recomposition.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Screens taller than 700dp get the larger image, spacing and text
    val isTall = screenHeight > 700.dp

    // For example, a 640dp-tall screen gets a 180dp image, a 24dp spacer, a 24sp title, a 12dp gap
    // and a 16sp subtitle.
    val imageSize = if (isTall) 240.dp else 180.dp
    val spacerHeight = if (isTall) 32.dp else 24.dp
    val titleFontSize = if (isTall) 28.sp else 24.sp
    val titleSpacerHeight = if (isTall) 16.dp else 12.dp
    val subtitleFontSize = if (isTall) 17.sp else 16.sp

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 24.dp, top = 50.dp, end = 24.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) makes this column take all height left in the outer column, so
            // Arrangement.Center centers the group within that space.
            Column(modifier = Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

                // clip comes before background so both the fill and the image are cut to the
                // circle.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .size(imageSize)
                        .clip(CircleShape)
                        .background(color = MaterialTheme.colorScheme.secondaryContainer),

                    contentAlignment = Alignment.Center
                ) {
                    // Crop fills the circle's bounds and cuts any overflow; the title string
                    // doubles as the icon's content description.
                    androidx.compose.foundation.Image(
                        painter = androidx.compose.ui.res.painterResource(PaymentSuccessIconRes.INSTANCE.icon),
                        contentDescription = stringResource(PaymentSuccessStrings.INSTANCE.title),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                Spacer(modifier = Modifier.height(spacerHeight))

                Text(
                    text = stringResource(PaymentSuccessStrings.INSTANCE.title),
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onBackground,
                    letterSpacing = (-0.5).sp,
                )
                Spacer(modifier = Modifier.height(titleSpacerHeight))

                // Line height is 1.4 times the font size: 17sp gives 23.8sp and 16sp gives 22.4sp;
                // widthIn keeps lines at most 360dp wide.
                Text(
                    text = stringResource(PaymentSuccessStrings.INSTANCE.subtitle),
                    fontSize = subtitleFontSize,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    lineHeight = (subtitleFontSize.value * 1.4).sp,
                    modifier = Modifier.padding(horizontal = 24.dp).widthIn(max = 360.dp),
                )
            }
        }
    }
}
