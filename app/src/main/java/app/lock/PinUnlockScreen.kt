/*
 * Shows a four-digit PIN entry screen and sends the PIN to the view model once the fourth digit is
 * typed. The screen keeps the typed digits, the error text, an attempt count and a shake flag in
 * local Compose state. The view model's uiState drives the unlock path, and its events flow drives
 * the error path: show the message, vibrate, then clear the PIN. A forgot-PIN link opens a
 * password-reset activity for a result, and only an OK result calls onForgotPassword.
 */
package app.lock

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import com.callalin.presentation.screens.passwordreset.PasswordResetActivity
import com.callalin.presentation.viewmodels.PinUnlockViewModel
import com.callalin.presentation.viewmodels.UnlockState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.compose.koinViewModel

@Composable
fun PinUnlockScreen(
    viewModel: PinUnlockViewModel = koinViewModel(),
    onUnlocked: (Boolean) -> Unit,
    onForgotPassword: () -> Unit,
    instructionOverride: String?,
    compact: Boolean,
    modifier: Modifier = Modifier
) {
    var enteredPin by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var attempts by remember { mutableStateOf(0) }
    // Flips on every error event, so the value passed as shakeState changes even when two errors
    // in a row carry the same message.
    var flag by remember { mutableStateOf(false) }
    val pinResult by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val view = LocalHapticFeedback.current

    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        handleForgotPasswordResult(onForgotPassword, activityResult)
    }

    // Restarts whenever pinResult changes. On Unlocked it resets attempts and the error, waits 100
    // ms, then passes the state's isDecoy value to onUnlocked.
    LaunchedEffect(pinResult) {
        when (val result = pinResult) {
            is UnlockState.Unlocked -> {
                attempts = 0
                errorMessage = null
                delay(100)
                onUnlocked.invoke(result.isDecoy)
            }
            // A new verification clears any error still on screen.
            UnlockState.Processing -> errorMessage = null
            UnlockState.Idle -> {}
        }
    }

    // Keyed on Unit, so one collector runs for as long as the screen stays composed. collectLatest
    // cancels a pending 500 ms wait when a newer message arrives, so only the latest event clears
    // the PIN.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest { message ->
            attempts++
            errorMessage = message
            flag = !flag
            view.performHapticFeedback(HapticFeedbackType.LongPress)
            delay(500)
            // Until this runs, the PIN stays at four digits, and the length guard in onPinKey
            // blocks further input for half a second.
            enteredPin = ""
        }
    }

    Column(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).padding(top = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The prompt falls back in order: the error, then instructionOverride, then the default
        // instruction resource.
        PinKeypad(
            headerTitle = "",
            prompt = errorMessage ?: (instructionOverride ?: stringResource(StringRes.pin_lock_unlock_instruction)),
            showError = errorMessage != null,
            pinLength = enteredPin.length,
            shakeState = flag,
            onPinKey = { digit ->
                errorMessage = null
                if (enteredPin.length < 4) {
                    enteredPin += digit
                    // Verification fires only on the step that makes the length four. For example,
                    // typing 1, 2, 3 sends nothing, and the fourth digit triggers a single
                    // verifyPin call.
                    if (enteredPin.length == 4) {
                        viewModel.verifyPin(enteredPin)
                    }
                }
            },
            onDeleteKey = {
                errorMessage = null
                if (enteredPin.isNotEmpty()) {
                    // The isNotEmpty guard makes a delete on an empty PIN do nothing.
                    enteredPin = enteredPin.dropLast(1)
                }
            },
            modifier = Modifier.weight(1f).fillMaxWidth()
        )

        // Bottom of screen: Small forgot PIN link
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp, bottom = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            if (!compact) {
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Opens the reset activity through the launcher, so its result comes back to
            // handleForgotPasswordResult.
            TextButton(
                onClick = {
                    val intent = Intent(context, PasswordResetActivity::class.java)
                    resultLauncher.launch(intent)
                },
                content = { forgotPinText() }
            )
        }
    }
}

private fun handleForgotPasswordResult(
    onForgotPassword: () -> Unit,
    result: ActivityResult
) {
    // A cancelled reset, or any result other than RESULT_OK, is ignored and leaves the lock screen
    // as it is.
    if (result.resultCode == Activity.RESULT_OK) {
        onForgotPassword()
    }
}
