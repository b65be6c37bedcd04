/*
 * Shows the screen reached once a new PIN is saved. The caller decides what Continue and the
 * fingerprint button lead to through the two callbacks. The fingerprint button also opens the
 * biometric lock settings itself before it runs its callback.
 */
package screens

import android.content.Intent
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import com.callalin.activities.lock.ManageBiometricLockActivity
import com.callalin.lock.app.AppLockManager

/**
 * Summary after a new PIN is set: the PIN, Continue, and, where the device has biometrics and the
 * fingerprint lock is still off, a button that opens the biometric lock settings.
 */
@Composable
fun PinSetupContent(
    pin: String,
    onContinueClick: () -> Unit,
    onEnableFingerprintClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Taken at composition so the fingerprint button's click handler has a context to start the
    // settings activity from.
    val context = LocalContext.current
    // Both conditions must hold. On a device with biometrics where the fingerprint lock is already
    // on, this is false and only Continue is shown.
    val offerFingerprint = AppLockManager.isFingerprintAvailable() && !AppLockManager.isFingerprintLockEnabled()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative only: a null contentDescription makes screen readers skip the icon.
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
        // The new PIN is shown in plain digits so the user can note it. The 8.sp letter spacing
        // keeps adjacent digits apart.
        Text(
            text = pin,
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 40.sp, letterSpacing = 8.sp),
            color = MaterialTheme.colorScheme.primary,
        )
        // The weighted spacer takes all height the other children leave, because the Column fills
        // the screen. This pushes the buttons to the bottom while the icon and texts stay at the
        // top.
        Spacer(Modifier.weight(1f))
        Button(
            onClick = onContinueClick,
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) {
            Text(text = stringResource(StringRes.continue_button))
        }
        if (offerFingerprint) {
            Spacer(Modifier.height(8.dp))
            // The activity is started before onEnableFingerprintClick runs, so the caller's
            // callback cannot stop the settings screen from opening.
            OutlinedButton(
                onClick = {
                    // The biometric settings screen confirms a fingerprint before turning the lock on.
                    context.startActivity(Intent(context, ManageBiometricLockActivity::class.java))
                    onEnableFingerprintClick()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                Text(text = stringResource(StringRes.enable_biometric_lock))
            }
        }
    }
}
