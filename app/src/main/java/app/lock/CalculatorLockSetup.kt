/*
 * Runs a two-step setup on a calculator keypad that asks for a four-digit code and then asks for
 * it again, for either the primary or the decoy code. Local state remembers the stage, both
 * entries, an error text and a counter. The keypad callback moves through the stages and checks
 * that the primary and decoy codes differ. A matching code goes to the view model for saving. The
 * view model's passcodeFlow then drives a LaunchedEffect that reports success or shows the error.
 */
package app.lock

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
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callalin.lock.app.AppLockManager
import com.callalin.presentation.viewmodels.CalculatorLockViewModel
import com.callalin.presentation.viewmodels.LoadState
import app.resources.StringRes
import org.koin.androidx.compose.koinViewModel

/**
 * isDecoy changes three things: the title and prompt strings, which stored code the new code is
 * checked against, and which save method gets called.
 */
@Composable
fun CalculatorLockSetupScreen(
    model: CalculatorLockViewModel = koinViewModel(),
    isDecoy: Boolean = false,
    onShowSuccess: (String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // State
    val passcode = remember { mutableStateOf("") }
    // Holds the second entry, cut to four digits; it is only compared with passcode and never
    // saved.
    val confirmPasscode = remember { mutableStateOf("") }
    // Starts at ENTER and moves to CONFIRM once the first four digits are taken. It goes back to
    // ENTER on a mismatch, or when a save error arrives during CONFIRM.
    val stage = remember { mutableStateOf(PasscodeStage.ENTER) }
    // When this is not null, the text replaces the stage prompt and is drawn in the error color.
    // It is cleared by onReset and when a first entry is accepted.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Flow State
    val uiState = model.passcodeFlow.collectAsState()
    // Each increment changes the key around PasscodeScreen, so Compose drops the old keypad and
    // builds a new one with empty input.
    val calculatorKey = remember { mutableIntStateOf(0) }

    // UI Strings
    val titleRes = if (isDecoy) StringRes.set_decoy_calculator_password else StringRes.calculator_lock_setup_title
    val enterRes = if (isDecoy) StringRes.calculator_lock_setup_enter_decoy else StringRes.calculator_lock_setup_enter
    val confirmRes = if (isDecoy) StringRes.calculator_lock_setup_confirm_decoy else StringRes.calculator_lock_setup_confirm

    // Effects
    LaunchedEffect(uiState.value) {
        // Success hands back passcode.value, so passcode must still hold the saved code when
        // this state arrives.
        when (uiState.value) {
            is LoadState.Success -> onShowSuccess(passcode.value)
            is LoadState.Error -> {
                // On a save error in CONFIRM, the whole flow restarts from an empty ENTER stage.
                // In ENTER, only the message changes. The state stays CONFIRM after a save call,
                // so a failed save always leads to this restart.
                errorMessage.value = (uiState.value as LoadState.Error).message
                if (stage.value == PasscodeStage.CONFIRM) {
                    stage.value = PasscodeStage.ENTER
                    passcode.value = ""
                    confirmPasscode.value = ""
                    calculatorKey.intValue++
                }
            }
            else -> {}
        }
    }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header (Top Back Icon)
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 44.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBackClick, modifier = Modifier.size(48.dp)) {
                    BackIcon()
                }
                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(start = 16.dp)
                )
            }

            // Subtitle / Error
            Spacer(Modifier.height(12.dp))
            // An error takes priority over the prompt. For example, after a mismatch the error
            // text shows even though the stage is ENTER. Once onReset clears the error, the ENTER
            // prompt shows again.
            val subText = errorMessage.value ?: when (stage.value) {
                PasscodeStage.ENTER -> stringResource(enterRes)
                PasscodeStage.CONFIRM -> stringResource(confirmRes)
            }
            Text(
                text = subText,
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, lineHeight = 24.sp),
                color = if (errorMessage.value != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)
            )

            // Gap above the keypad
            Spacer(Modifier.height(16.dp))

            // Calculator keypad fills the remaining height
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Changing the key recreates the keypad and clears its input
                key(calculatorKey.intValue) {
                    // The callback returns false when a full entry is rejected and true in every
                    // other case, including input shorter than four digits.
                    PasscodeScreen(
                        onTryUnlock = { newInput ->
                            when (stage.value) {
                                PasscodeStage.ENTER -> {
                                    // Input shorter than four digits is ignored and returns true.
                                    // Longer input is cut down, so "123456" is stored as "1234".
                                    if (newInput.length >= 4) {
                                        passcode.value = newInput.take(4)
                                        stage.value = PasscodeStage.CONFIRM
                                        errorMessage.value = null
                                        // Clears the keypad so the confirm entry starts empty and
                                        // does not carry over the first four digits.
                                        calculatorKey.intValue++
                                    }
                                }
                                PasscodeStage.CONFIRM -> {
                                    if (newInput.length >= 4) {
                                        confirmPasscode.value = newInput.take(4)
                                        // Both values are already cut to four digits. So "1234"
                                        // then "12345" confirm as a match, but "1234" then "1243"
                                        // go to the mismatch branch.
                                        if (confirmPasscode.value == passcode.value) {
                                            // Enforce mutual exclusivity between Real (Primary) and Decoy
                                            if (isDecoy) {
                                                // A decoy code may not equal the primary, and the
                                                // primary may not equal the decoy. On such a clash,
                                                // only the error is set. The stage stays CONFIRM,
                                                // passcode is kept and the keypad is not reset.
                                                if (AppLockManager.verifyPasscode(passcode.value)) {
                                                    errorMessage.value = context.getString(StringRes.error_decoy_matches_primary)
                                                    return@PasscodeScreen false
                                                }
                                            } else {
                                                if (AppLockManager.verifyDecoyPasscode(passcode.value)) {
                                                    errorMessage.value = context.getString(StringRes.error_primary_matches_decoy)
                                                    return@PasscodeScreen false
                                                }
                                            }
                                            // The save result is not returned here. It arrives
                                            // later through passcodeFlow, and the LaunchedEffect
                                            // passes on passcode.value, which this path leaves
                                            // unchanged.
                                            if (isDecoy) {
                                                model.saveDecoyPasscode(passcode.value)
                                            } else {
                                                model.savePasscode(passcode.value)
                                            }
                                        } else {
                                            // On a mismatch both entries are cleared and the stage
                                            // goes back to ENTER, so the user must enter the first
                                            // code again, not just the confirmation.
                                            errorMessage.value = context.getString(StringRes.calculator_lock_setup_error_match)
                                            stage.value = PasscodeStage.ENTER
                                            passcode.value = ""
                                            confirmPasscode.value = ""
                                            // Rebuilds the keypad so the new ENTER stage does not
                                            // show the rejected digits.
                                            calculatorKey.intValue++
                                            return@PasscodeScreen false
                                        }
                                    }
                                }
                            }
                            true
                        },
                        onReset = { errorMessage.value = null },
                        modifier = Modifier.fillMaxSize(),
                        passcode = "0000",
                        initialDisplay = "",
                        lockState = LockState.SetupState
                    )
                }
            }
        }
    }
}
