/*
 * Draws the onboarding screen shown once a PIN has been chosen, which repeats the PIN and offers
 * to link a Google account or skip. A fixed outer column holds a weighted, scrollable inner column
 * with the badge, the texts and the card, and the two buttons sit below it. Because the buttons
 * are outside the scroll area, they stay reachable however long the texts get. The three private
 * properties supply the button labels and card body as composable lambdas. Each is a getter, so
 * every read builds a fresh lambda, and its string lookups run only when that lambda is composed.
 */
package app.lock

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes

// Label of the Google login button.
private val loginButtonLambda: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> kotlin.Unit
    get() = {
        val s = stringResource(StringRes.onboarding_login_google)
        val style = androidx.compose.material3.MaterialTheme.typography.labelLarge.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)

        androidx.compose.material3.Text(
            text = s,
            fontSize = 17.sp,
            style = style
        )
    }

// Label of the skip button.
private val skipButtonLambda: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> kotlin.Unit
    get() = {
        val s = stringResource(StringRes.skip)
        val theme = androidx.compose.material3.MaterialTheme
        val style = theme.typography.labelLarge.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)

        androidx.compose.material3.Text(
            text = s,
            color = theme.colorScheme.primary,
            style = style
        )

    }

// Content of the "connect Google" card: a title row followed by a description.
private val connectCardLambda: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.ColumnScope.() -> kotlin.Unit
    get() = {

        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
            horizontalAlignment =  androidx.compose.ui.Alignment.Start
        ) {

            // The 12.dp gap goes only between row children, and items are centred vertically
            // against each other.
            androidx.compose.foundation.layout.Row(
                modifier =  androidx.compose.ui.Modifier,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
            ) {
                // stringResource can only be called in composition, so the lookup sits inside the
                // lambda rather than in the property getter.
                val s = stringResource(StringRes.connect_google_title)
                // Reading typography and colorScheme through MaterialTheme gives the values of the
                // theme that encloses this card.
                val theme = androidx.compose.material3.MaterialTheme
                // SemiBold titleMedium makes the title heavier than the Medium-weight button
                // labels.
                val style = theme.typography.titleMedium.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)


                // Alpha 0.9 here against 0.8 on the description keeps the description visually
                // secondary to the title.
                androidx.compose.material3.Text(
                    text = s,
                    color = theme.colorScheme.onSecondaryContainer.copy(alpha = 0.9f),
                    style= style
                )
            }
            // This sits outside the row, so it falls below the title with the column's 8.dp
            // spacing.
            val s1 = stringResource(StringRes.continue_with_google_description2)
            // theme is declared again because the one above is local to the Row's lambda.
            val theme = androidx.compose.material3.MaterialTheme
            val bodyMedium = theme.typography.bodyMedium
            // TextAlign.Start matches the column's Alignment.Start, so wrapped lines stay on the
            // start edge, which is the right edge in RTL layouts.
            androidx.compose.material3.Text(
                text = s1,
                color = theme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                textAlign = androidx.compose.ui.text.style.TextAlign.Start,
                style = bodyMedium,
            )
        }
    }

/**
 * Shown after the first PIN is set during onboarding: the PIN to remember, a card that suggests
 * connecting a Google account so the PIN can be recovered, the Google button ([onContinue]) and
 * skip ([onSkip]).
 */
@Composable
fun PinSetupSuccessScreen(
    pin: String,
    onSkip: () -> Unit,
    onContinue: () -> Unit,
) {
    // The colour scheme is read once and reused for the background, badge, texts, card and button.
    val colors = MaterialTheme.colorScheme
    // The background comes before padding, so it covers the padded margins too.
    // navigationBarsPadding comes after the padding, so the bottom gap is 24.dp plus the
    // navigation bar inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .padding(start = 24.dp, top = 50.dp, end = 24.dp, bottom = 24.dp)
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this column all the height the buttons leave over, which keeps the
        // buttons pinned to the bottom. verticalScroll lets the badge, texts and card scroll when
        // they do not fit.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 96.dp circle around the 56.dp icon leaves a 20.dp ring of secondaryContainer on
            // each side, since (96 - 56) / 2 = 20.
            Box(
                modifier = Modifier.size(96.dp).background(colors.secondaryContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The check mark is decorative, with no content description; the title below
                // carries the message.
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    tint = colors.primary,
                    modifier = Modifier.size(56.dp),
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // The title sets size and weight directly instead of using a typography style, so it
            // does not follow theme typography changes.
            Text(
                text = stringResource(StringRes.onboarding_pin_success_title),
                fontSize = 26.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                color = colors.onBackground,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The PIN is a format argument of the string resource, so each translation decides
            // where it appears in the sentence.
            Text(
                text = stringResource(StringRes.onboarding_pin_success_subtitle, pin),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                color = colors.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(32.dp))
            // The card shares secondaryContainer with the badge, and connectCardLambda colours its
            // text with onSecondaryContainer to match.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = colors.secondaryContainer),
                content = connectCardLambda,
            )
        }
        // This spacer sits outside the scrolling column, so the gap above the button stays fixed
        // while the content scrolls.
        Spacer(modifier = Modifier.height(16.dp))
        // The Google login button runs onContinue. Its full width and 54.dp height mark it as the
        // main action, and its 16.dp corners match the card.
        Button(
            onClick = onContinue,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colors.primary, contentColor = colors.onPrimary),
            content = loginButtonLambda,
        )
        // Skip is a text button under the login button, separated by its 8.dp top padding; it runs
        // onSkip.
        TextButton(
            onClick = onSkip,
            modifier = Modifier.padding(top = 8.dp),
            content = skipButtonLambda,
        )
    }
}
