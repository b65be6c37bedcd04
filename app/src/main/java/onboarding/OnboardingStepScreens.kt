/*
 * Two onboarding pages, the PIN explanation and the final page, each log one analytics event when
 * they first appear and then hand their whole layout to one shared private page, passing their own
 * icon, strings and callbacks. The shared page reads the screen height and picks one of two size
 * sets, so both pages scale alike. Its button and back arrow only forward to the callbacks given,
 * so where each tap leads is decided by the caller.
 */
package onboarding

import analytics.AnalyticsTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import app.storagehint.BackButton

/**
 * The page before the PIN is set: it tells what the PIN is for. Continue goes on to the PIN
 * setup, back returns to the survey.
 */
@Composable
fun PinTransitionScreen(onNext: () -> Unit, onBack: () -> Unit) {
    // LaunchedEffect keyed on Unit runs once when the screen enters composition, so recompositions
    // do not log again; leaving the screen and coming back logs the event once more.
    LaunchedEffect(Unit) { AnalyticsTracker.logEvent("onboarding_pin_transition") }
    // Continue maps to onNext and the back arrow to onBack; this screen keeps no state of its own.
    OnboardingIllustrationPage(
        iconRes = LockIconRes.INSTANCE.icon,
        title = stringResource(StringRes.onboarding_pin_transition_title),
        subtitle = stringResource(StringRes.onboarding_pin_transition_subtitle),
        buttonText = stringResource(StringRes.continue_button),
        onButtonClick = onNext,
        onBack = onBack,
    )
}

/**
 * The last onboarding page. The button finishes onboarding; back returns to the step before.
 */
@Composable
fun CompletedScreen(onComplete: () -> Unit, onBack: () -> Unit) {
    LaunchedEffect(Unit) { AnalyticsTracker.logEvent("onboarding_completed") }
    OnboardingIllustrationPage(
        iconRes = CompletedIconRes.INSTANCE.icon,
        title = stringResource(StringRes.onboarding_completed_title),
        subtitle = stringResource(StringRes.onboarding_completed_subtitle),
        buttonText = stringResource(StringRes.onboarding_carousel_start_button),
        onButtonClick = onComplete,
        onBack = onBack,
    )
}

/**
 * A round illustration with a title and a subtitle centred on the page, one full-width button at
 * the bottom and the back arrow at the top start. Sizes follow the same tall-screen rule as the
 * payment success page.
 */
@Composable
private fun OnboardingIllustrationPage(
    iconRes: Int,
    title: String,
    subtitle: String,
    buttonText: String,
    onButtonClick: () -> Unit,
    onBack: () -> Unit,
) {
    // screenHeightDp is a plain Int; wrapping it in .dp lets it be compared with the Dp threshold
    // and scaled for the button height below.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Example: a 640 dp screen takes the small set (180 dp image, 24 sp title, 16 sp subtitle); an
    // 800 dp screen takes 240 dp, 28 sp and 17 sp.
    val isTall = screenHeight > 700.dp
    val imageSize = if (isTall) 240.dp else 180.dp
    val titleFontSize = if (isTall) 28.sp else 24.sp
    val subtitleFontSize = if (isTall) 17.sp else 16.sp
    val colors = MaterialTheme.colorScheme

    // The Box lets the back arrow be laid over the column; it is placed last, so it draws on top
    // of the page content.
    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 24.dp, top = 50.dp, end = 24.dp, bottom = 24.dp)
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this inner column all height the button does not use, so the
            // illustration block is centred in the space above the button and the button stays at
            // the bottom.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Clipping comes before the background, so both the fill colour and the cropped
                // image are cut to the circle.
                Box(
                    modifier = Modifier.size(imageSize).clip(CircleShape).background(colors.secondaryContainer),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title doubles as the content description, so screen readers announce the
                    // heading for the illustration.
                    Image(
                        painter = painterResource(iconRes),
                        contentDescription = title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                Spacer(modifier = Modifier.height(if (isTall) 32.dp else 24.dp))
                Text(
                    text = title,
                    fontSize = titleFontSize,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    color = colors.onBackground,
                    letterSpacing = (-0.5).sp,
                )
                Spacer(modifier = Modifier.height(if (isTall) 16.dp else 12.dp))
                // Line height is 1.4 times the font size: 17 sp gives 23.8 sp and 16 sp gives 22.4
                // sp. The width cap of 360 dp keeps lines short on wide screens.
                Text(
                    text = subtitle,
                    fontSize = subtitleFontSize,
                    color = colors.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    lineHeight = (subtitleFontSize.value * 1.4).sp,
                    modifier = Modifier.padding(horizontal = 24.dp).widthIn(max = 360.dp),
                )
            }
            // Height is 6.7% of the screen height clamped to 48..56 dp: 640 dp gives 42.9, raised
            // to 48; 800 dp gives 53.6; 900 dp gives 60.3, cut to 56.
            Button(
                onClick = onButtonClick,
                modifier = Modifier.fillMaxWidth().height((screenHeight * 0.067f).coerceAtMost(56.dp).coerceAtLeast(48.dp)),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colors.primary, contentColor = colors.onPrimary),
            ) {
                Text(text = buttonText, fontSize = 17.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.2.sp)
            }
        }
        // Its 36 dp top padding puts it inside the column's 50 dp top padding, so it sits above
        // the content rather than over it.
        BackButton(
            onClick = onBack,
            modifier = Modifier.padding(start = 20.dp, top = 36.dp).align(Alignment.TopStart),
        )
    }
}
