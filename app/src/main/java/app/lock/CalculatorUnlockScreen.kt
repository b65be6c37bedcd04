/*
 * Builds the calculator lock's unlock screen from three stacked parts: a header row, an optional
 * status line, and a PasscodeScreen keypad that fills the remaining height. Digits typed on the
 * keypad reach the onTryUnlock lambda defined here. That lambda checks them with AppLockManager
 * and hands a Boolean back to PasscodeScreen: true leaves the keypad as it is, while false makes
 * it wipe its display and passcode after a delay. The password reset runs as a separate activity,
 * and its result code decides whether onSetupClick fires.
 */
package app.lock

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.callalin.lock.app.AppLockManager
import com.callalin.presentation.screens.passwordreset.PasswordResetActivity
import lockscreen.StatusMessage
import lockscreen.StatusType

/**
 * The calculator disguise of the passcode lock: a working calculator whose "%" key submits the
 * digits typed so far. The primary passcode unlocks with onSuccess(false), the decoy passcode with
 * onSuccess(true); any other passcode calls onBackClick, where the caller records the failed
 * attempt. The question mark starts the password reset, and only a completed reset calls
 * onSetupClick.
 */
@Composable
fun CalculatorUnlockScreen(
    onSuccess: (Boolean) -> Unit,
    onBackClick: () -> Unit,
    onSetupClick: () -> Unit,
    statusMessage: StatusMessage?,
    isFingerprintVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The launcher is registered during composition, not inside the click handler. A reset that
    // returns any code other than RESULT_OK, such as the default RESULT_CANCELED after a back
    // press, is ignored.
    val resetLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onSetupClick()
        }
    }

    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 8.dp, top = 36.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fingerprint icon is only an indicator: it has no click handler and a null
            // content description.
            if (isFingerprintVisible) {
                Icon(
                    imageVector = Icons.Filled.Fingerprint,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    modifier = Modifier.size(24.dp),
                )
            }
            // The weighted spacer takes all free width, so the reset button stays at the end edge
            // whether or not the fingerprint icon is shown.
            Spacer(Modifier.weight(1f))
            IconButton(
                onClick = { resetLauncher.launch(Intent(context, PasswordResetActivity::class.java)) },
                content = CalculatorUnlockComposables.forgotPasswordIcon,
            )
        }
        // The keypad box below takes the remaining height, so showing a status line shrinks the
        // keypad rather than overlapping it.
        if (statusMessage != null) {
            Text(
                text = statusMessage.text,
                color = if (statusMessage.type == StatusType.ERROR) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.primary
                },
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 24.dp),
            )
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // UnlockState turns off PasscodeScreen's four-digit auto-submit. This lambda therefore
            // runs only when "%" is pressed with a numeric display, and it receives every digit
            // pressed since the last clear.
            PasscodeScreen(
                onTryUnlock = { entered ->
                    when {
                        // The primary passcode is checked first, so an entry that matches both
                        // passcodes unlocks normally.
                        AppLockManager.verifyPasscode(entered) -> {
                            onSuccess(false)
                            // Returning true means PasscodeScreen schedules no clear.
                            true
                        }
                        // The && short-circuits, so verifyDecoyPasscode is never called when no
                        // decoy is set.
                        AppLockManager.isDecoyPasscodeSet() && AppLockManager.verifyDecoyPasscode(entered) -> {
                            onSuccess(true)
                            true
                        }
                        else -> {
                            onBackClick()
                            // False makes PasscodeScreen clear everything 1.5 seconds later, so
                            // the rejected digits stay on screen until then, after onBackClick has
                            // already run.
                            false
                        }
                    }
                },
                passcode = "",
                modifier = Modifier.fillMaxSize(),
                lockState = LockState.UnlockState,
            )
        }
    }
}
