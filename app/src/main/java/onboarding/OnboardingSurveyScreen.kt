/*
 * The second survey page collects the survey state from the view model, preselects the stored
 * usage answer and lists three options in a scrolling column, with a fixed bottom panel (page dots
 * and continue) laid over the list's end and a back arrow over the top start. Choosing an option
 * updates a local index and passes the same index to the view model. Continue stays disabled until
 * some option is chosen; when tapped it submits the survey and then calls onFinish.
 */
package onboarding

import analytics.AnalyticsTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import app.storagehint.NavigationControls
import app.storagehint.StorageHint
import com.callalin.presentation.viewmodels.OnboardingSurveyViewModel
import composables.ProcessHelper
import org.koin.androidx.compose.koinViewModel
import pager.PageIndicator

/**
 * The second survey page: how the vault will be used (this device only, several devices, cloud
 * backup). Continue submits both answers and calls [onFinish]; the back arrow calls [onBack].
 */
@Composable
fun OnboardingSurveyScreen(onFinish: () -> Unit, onBack: () -> Unit, model: OnboardingSurveyViewModel = koinViewModel()) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    // 10% of the width capped at 40 dp: a 360 dp screen gets 36 dp, a 411 dp screen gets 41.1, cut
    // to 40.
    val horizontalPadding = (screenWidth * 0.1f).coerceAtMost(40.dp)
    // 18% of the height, at least 116 dp: 600 dp gives 108, raised to 116; 800 dp gives 144. It
    // sets the bottom panel's height and, plus 8 dp, the list's bottom padding, so the last option
    // can scroll clear of the panel.
    val buttonBottomPadding = (screenHeight * 0.18f).coerceAtLeast(116.dp)
    // The delegate re-reads the view model's state on each emission and recomposes with it.
    val state by model.surveyState.collectAsState()
    // Runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.trackScreen("onboarding_survey2_screen")
    }
    // Preselects the option matching the stored usage preference.
    val selectedOption = remember {
        // remember has no keys, so the index is worked out only from the state seen on first
        // composition; later changes to usagePreference do not move it. An unknown or missing
        // value gives null, which keeps continue disabled. The indices 0, 1 and 2 must follow the
        // order of options below.
        mutableStateOf(
            when (state.usagePreference) {
                "local_only" -> 0
                "multi_device" -> 1
                "cloud_backup" -> 2
                else -> null
            }
        )
    }
    // List position is the option index used for the preselection above and passed to
    // selectUsagePreference.
    val options = listOf(
        StringRes.onboarding_usage_local_title to StringRes.onboarding_usage_local_desc,
        StringRes.onboarding_usage_multi_device_title to StringRes.onboarding_usage_multi_device_desc,
        StringRes.onboarding_usage_cloud_title to StringRes.onboarding_usage_cloud_desc,
    )
    val colorScheme = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Box(
        modifier = Modifier.fillMaxSize().background(color = colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes before verticalScroll, so the margins stay fixed and only the content
        // inside them scrolls. The top padding is 8% of the height, at least 36 dp: 800 dp gives
        // 64 dp.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding).padding(
                top = (screenHeight * 0.08f).coerceAtLeast(36.dp),
                bottom = buttonBottomPadding + 8.dp
            ).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(StringRes.onboarding_usage_title),
                color = colorScheme.onBackground,
                textAlign = TextAlign.Start,
                style = typography.headlineMedium.copy(fontWeight = FontWeight.Bold, fontSize = 24.sp)
            )
            Text(
                text = stringResource(StringRes.onboarding_usage_subtitle),
                modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
                color = colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Start,
                style = typography.bodyMedium
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // onSelect sets the local index first, so the radio state changes at once, then
                // reports the same index to the model.
                options.forEachIndexed { index, (title, description) ->
                    StorageHint.Option(
                        title = stringResource(title),
                        description = stringResource(description),
                        selected = selectedOption.value == index,
                        onSelect = {
                            selectedOption.value = index
                            model.selectUsagePreference(index)
                        }
                    )
                }
            }
        }
        // The panel has the background colour and is aligned to the bottom, so list content
        // scrolled under it is hidden. Its bottom padding is 5% of the height clamped to 24..32
        // dp: 600 dp gives 30, 800 dp gives 40, cut to 32.
        Column(
            modifier = Modifier.fillMaxWidth().height(buttonBottomPadding).align(Alignment.BottomCenter)
                .background(color = colorScheme.background).padding(
                    start = horizontalPadding,
                    end = horizontalPadding,
                    bottom = (screenHeight * 0.05f).coerceAtLeast(24.dp).coerceAtMost(32.dp)
                ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The second of the two survey pages is the current one.
                PageIndicator.Dot(isActive = false)
                PageIndicator.Dot(isActive = true)
            }
            // submitSurvey is called before onFinish, so the answers are handed to the model
            // before the caller moves on. The height uses the same clamped 6.7% rule as the
            // illustration pages.
            Button(
                onClick = {
                    model.submitSurvey()
                    onFinish()
                },
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                    .height((screenHeight * 0.067f).coerceAtMost(56.dp).coerceAtLeast(48.dp)),
                enabled = selectedOption.value != null,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorScheme.primary,
                    contentColor = colorScheme.onPrimary,
                    disabledContainerColor = colorScheme.surfaceVariant,
                    disabledContentColor = colorScheme.onSurfaceVariant
                ),
                content = ProcessHelper.continueButtonContent()
            )
        }
        // Placed last in the Box, so it draws above the scrolling list near the top start.
        NavigationControls.BackButton(
            onClick = onBack,
            modifier = Modifier.padding(start = 20.dp, top = 36.dp).align(Alignment.TopStart)
        )
    }
}
