/*
 * Draws an onboarding survey screen where the user picks one of four content protection options
 * before going on. Sizes and paddings are derived from the screen dimensions, and a scrolling
 * column of text and options sits beneath a fixed bottom bar and a back button. The selection
 * lives in local state that is seeded once from the view model's surveyState, and each tap is also
 * passed to model.selectContentProtection. The Continue button stays disabled until some option is
 * selected.
 */
package onboarding

import android.content.res.Configuration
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callalin.presentation.viewmodels.OnboardingSurveyViewModel
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes
import app.storagehint.NavigationControls
import app.storagehint.StorageHint
import analytics.AnalyticsTracker
import composables.ProcessHelper
import pager.PageIndicator

/**
 * Both callbacks are passed straight to the buttons, and onContinueClick gets no argument, so the
 * chosen option reaches other code only through the view model. The back button does nothing
 * unless onSecondaryClick is given, and the view model comes from Koin unless one is passed in.
 */
@Composable
fun OnboardingSurveyContent(onContinueClick: () -> Unit, onSecondaryClick: () -> Unit = {}, model: OnboardingSurveyViewModel = koinViewModel()) {
    // Reading LocalConfiguration here makes the screen recompose with new sizes when the
    // configuration changes, such as on rotation.
    val configuration: Configuration = LocalConfiguration.current
    val screenWidth: Dp = configuration.screenWidthDp.dp
    val screenHeight: Dp = configuration.screenHeightDp.dp
    // This is 10% of the width, capped at 40dp. For example, 360dp gives 36dp, and 480dp gives
    // 48dp, which is cut to 40dp.
    val horizontalPadding = (screenWidth * 0.1f).coerceAtMost(40.dp)
    // This is the height of the bottom bar, at least 116dp. For example, 800dp of height gives
    // 144dp, and 600dp gives 108dp, which is raised to 116dp.
    val buttonBottomPadding = (screenHeight * 0.18f).coerceAtLeast(116.dp)
    // Through the delegate, each new surveyState value recomposes the screen, but the remembered
    // selection below only uses the value seen on the first composition.
    val state by model.surveyState.collectAsState()
    // The Unit key means the screen is logged once each time this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // The screen name passed here is a fixed string, so every visit is logged under the same
        // name.
        AnalyticsTracker.trackScreen("onboarding_survey_screen")
    }
    // Preselects the option matching the stored content protection choice
    val selectedOption = remember {
        val current = state.contentProtection
        // Any stored value other than the four listed, including null, gives no preselection, so
        // the Continue button starts disabled until the user taps an option.
        mutableStateOf(
            when (current) {
                "work" -> 1
                "financial" -> 2
                "personal" -> 0
                "sensitive" -> 3
                else -> null
            }
        )
    }
    // The color scheme and typography are read once per composition and shared by every child
    // below.
    val colorScheme = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    // Children are placed at the top start unless they set their own alignment, as the bottom bar
    // and the back button do.
    Box(
        modifier = Modifier.fillMaxSize().background(color = colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The scrolling column is declared before the bottom bar and the back button, so both are
        // drawn over it. Its bottom padding is the bar height plus 8dp, so the last text can
        // scroll clear of the bar.
        Column(
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = horizontalPadding
            ).padding(
                top = (screenHeight * 0.08f).coerceAtLeast(36.dp),
                bottom = buttonBottomPadding + 8.dp
            ).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header texts are not full width, so this column centers them as blocks;
            // TextAlign.Start only changes how their lines wrap inside that block.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This adds to the outer top padding, so on an 800dp tall screen the title starts
                // 64dp + 20dp = 84dp from the top.
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(StringRes.onboarding_survey_title),
                    color = colorScheme.onBackground,
                    textAlign = TextAlign.Start,
                    style = typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = 24.sp
                    )
                )
                Text(
                    text = stringResource(StringRes.onboarding_survey_subtitle),
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 8.dp,
                        end = 0.dp,
                        bottom = 24.dp
                    ),
                    color = colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Start,
                    style = typography.bodyMedium
                )
            }
            // The options are start-aligned with 4dp between them, unlike the centered header
            // above.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Both the local state and the view model are set. The highlight reads only the
                // local state, which does not follow surveyState after the first composition.
                StorageHint.Option(
                    title = stringResource(StringRes.onboarding_survey_personal_title),
                    description = stringResource(StringRes.onboarding_survey_personal_desc),
                    selected = selectedOption.value == 0,
                    onSelect = {
                        selectedOption.value = 0
                        model.selectContentProtection(0)
                    }
                )
                // Index 1 is the one preselected when contentProtection is "work".
                StorageHint.Option(
                    title = stringResource(StringRes.onboarding_survey_work_title),
                    description = stringResource(StringRes.onboarding_survey_work_desc),
                    selected = selectedOption.value == 1,
                    onSelect = {
                        selectedOption.value = 1
                        model.selectContentProtection(1)
                    }
                )
                // Index 2 is the one preselected when contentProtection is "financial", so this
                // option's highlight on entry depends on that stored value.
                StorageHint.Option(
                    title = stringResource(StringRes.onboarding_survey_id_title),
                    description = stringResource(StringRes.onboarding_survey_id_desc),
                    selected = selectedOption.value == 2,
                    onSelect = {
                        selectedOption.value = 2
                        model.selectContentProtection(2)
                    }
                )
                // Index 3 matches a stored "sensitive"; each option writes the same index to the
                // local state and to the view model so the two stay in step after a tap.
                StorageHint.Option(
                    title = stringResource(StringRes.onboarding_survey_sensitive_title),
                    description = stringResource(StringRes.onboarding_survey_sensitive_desc),
                    selected = selectedOption.value == 3,
                    onSelect = {
                        selectedOption.value = 3
                        model.selectContentProtection(3)
                    }
                )
            }
            // The help text follows the options inside the scrolling column, so on short screens
            // it may only be reached by scrolling.
            Text(
                text = stringResource(StringRes.onboarding_survey_help_text),
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 24.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                color = colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Start,
                style = typography.bodySmall
            )
        }
        // The background is set before the padding, so the padded area is also filled and the
        // scrolled content is hidden behind the whole bar. Its bottom padding is 5% of the height,
        // kept between 24dp and 32dp: 800dp gives 40dp, cut to 32dp, and 600dp gives 30dp.
        // Arrangement.Bottom pushes the dots and the button to the bottom of the bar.
        Column(
            modifier = Modifier.fillMaxWidth().height(buttonBottomPadding).align(Alignment.BottomCenter).background(color = colorScheme.background).padding(
                start = horizontalPadding,
                top = 0.dp,
                end = horizontalPadding,
                bottom = (screenHeight * 0.05f).coerceAtLeast(24.dp).coerceAtMost(32.dp)
            ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 16dp bottom padding sets the gap between the dots and the button.
            Row(
                modifier = Modifier.padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The first of the two indicator dots is shown as current.
                PageIndicator.Dot(isActive = true)
                // The second dot is shown as not current.
                PageIndicator.Dot(isActive = false)
            }
            // The height is 6.7% of the screen height, kept between 48dp and 56dp: 800dp gives
            // 53.6dp, and 600dp gives 40.2dp, which is raised to 48dp. The button is enabled
            // whenever any index is set, so a preselected value from surveyState enables it
            // without a tap.
            Button(
                onClick = onContinueClick,
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).height((screenHeight * 0.067f).coerceAtMost(56.dp).coerceAtLeast(48.dp)),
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
        // This is declared last so it is drawn above the scrolling content. Its 36dp top offset
        // equals the minimum top padding of that content.
        NavigationControls.BackButton(
            onClick = onSecondaryClick,
            modifier = Modifier.padding(
                start = 20.dp,
                top = 36.dp
            ).align(Alignment.TopStart)
        )
    }
}
