/*
 * Lays out the confirmation shown after a passcode is set as one full-screen column: a check icon,
 * a heading, the passcode in large spaced digits, a next-step card, and two buttons at the bottom.
 * The screen keeps no state of its own. Both buttons only forward clicks to the caller's
 * callbacks, and the contents of the card and buttons come from SetupSuccessComposables.
 */
package lockscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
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
import app.lock.SetupSuccessComposables
import app.resources.StringRes

/**
 * Shown once a calculator passcode is set: the passcode, what to do next, and the choice to
 * disguise the app icon now (onChangeIconClick) or skip (onDismiss).
 */
@Composable
fun PasscodeScreen(
    passcode: String,
    onDismiss: () -> Unit,
    onChangeIconClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the size, background and padding here are added after
    // whatever it sets.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description leaves the icon out of what accessibility services read.
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(72.dp),
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(StringRes.password_set_successfully),
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.SemiBold),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        // The passcode is shown exactly as given, with 8 sp between characters so each digit
        // stands apart.
        Text(
            text = passcode,
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 40.sp, letterSpacing = 8.sp),
            color = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.height(24.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            content = SetupSuccessComposables.nextStepCard,
        )
        // Takes all the height the items above leave over, which pushes the two buttons to the
        // bottom. When the content is taller than the screen, this spacer gets no height.
        Spacer(Modifier.weight(1f))
        // Full width and 52 dp tall as the main action; the skip choice below is only a text
        // button.
        Button(
            onClick = onChangeIconClick,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            content = SetupSuccessComposables.changeIconButton,
        )
        Spacer(Modifier.height(8.dp))
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            content = SetupSuccessComposables.skipButton,
        )
    }
}
