package app.lock

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.stringResource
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
                val s = stringResource(StringRes.connect_google_title)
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
