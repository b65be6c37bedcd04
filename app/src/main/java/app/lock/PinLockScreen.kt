/*
 * Runs a two-step setup of a four-digit PIN, either the primary PIN or a decoy PIN depending on
 * isDecoy. Digits from PinKeypad build currentPin in the ENTER stage and then confirmedPin in the
 * CONFIRM stage. Only when both entries match is the PIN handed to the view model through setPin
 * or setDecoyPin. The view model's state flow then feeds back: a success state calls
 * onShowSuccess, and an error state clears both entries and returns to ENTER. All entry, stage and
 * error values are local remembered state, and they are reset whenever isDecoy changes.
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
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callalin.lock.app.AppLockManager
import com.callalin.presentation.viewmodels.PinLockState
import com.callalin.presentation.viewmodels.PinLockViewModel
import org.koin.androidx.compose.koinViewModel
import app.resources.StringRes

/**
 * PIN Lock Screen
 * Setup PIN untuk app lock
 *
 * Menggunakan PinKeypad composable
 *
 * @param model PinLockViewModel
 * @param isDecoy True jika set decoy PIN, false untuk primary PIN
 * @param onShowSuccess Callback ketika PIN berhasil di-set
 */
@Composable
fun PinLockScreen(
    model: PinLockViewModel = koinViewModel(),
    isDecoy: Boolean = false,
    onShowSuccess: (String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // currentPin holds the first entry and never grows past four characters, because each key
    // handler appends only while its length is below 4.
    var currentPin by remember { mutableStateOf("") }
    var confirmedPin by remember { mutableStateOf("") }
    // Stage decides which string receives digits and which prompt is shown.
    var stage by remember { mutableStateOf(PasscodeStage.ENTER) }
    // A non-null message replaces the stage prompt and turns on the keypad's error display; any
    // key press clears it.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    // Observe state
    val state by model.state.collectAsState()

    // AppLockManager is used here as an object; remember only keeps the same reference across
    // recompositions.
    val appLockManager = remember { AppLockManager }

    val headerTitle =
            if (isDecoy) StringRes.set_decoy_pin_password
            else StringRes.pin_lock_setup_title

    val confirmPromptRes =
            if (isDecoy) StringRes.pin_lock_setup_confirm_decoy
            else StringRes.pin_lock_setup_confirm


    // Handle state changes
    LaunchedEffect(state) {
        // Keyed on state, so this runs again each time the collected state changes to a different
        // value.
        when (val s = state) {
            is PinLockState.SuccessState -> {
                onShowSuccess(s.message)
            }
            is PinLockState.ErrorState -> {
                // An error from the view model discards both entries, so the user starts over from
                // the first step.
                errorMessage = s.message
                stage = PasscodeStage.ENTER
                currentPin = ""
                confirmedPin = ""
            }
            // Clearing errorMessage here drops any earlier message as soon as a save starts.
            PinLockState.LoadingState -> {
                errorMessage = null
            }
            else -> {}
        }
    }

    // Runs on first composition and whenever isDecoy flips, so switching between primary and decoy
    // setup never carries over a half-typed PIN or a stale message.
    LaunchedEffect(isDecoy) {
        currentPin = ""
        confirmedPin = ""
        stage = PasscodeStage.ENTER
        errorMessage = null
    }

    Column(
            modifier =
                    modifier
                            .fillMaxSize()
                            .padding(bottom = 24.dp)
                            .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, end = 16.dp, top = 44.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.size(48.dp),
                content = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(headerTitle),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 20.sp
                )
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The error message takes priority over the stage prompt until the next key press or a
        // loading state clears it.
        val prompt =
            errorMessage ?: when (stage) {
                PasscodeStage.ENTER ->
                    stringResource(
                        if (isDecoy) StringRes.pin_lock_setup_enter_decoy
                        else StringRes.pin_lock_setup_enter
                    )

                PasscodeStage.CONFIRM -> stringResource(confirmPromptRes)
            }

        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            val showError = errorMessage != null
            // Only the string for the current stage is counted, so the keypad dots restart at zero
            // when the stage moves to CONFIRM.
            val entered =
                    if (stage == PasscodeStage.ENTER) currentPin
                    else confirmedPin

            // headerTitle is passed empty because the title is already drawn in the Row above.
            PinKeypad(
                headerTitle = "",
                prompt = prompt,
                showError = showError,
                pinLength = entered.length,
                pinDisabled = false,
                onPinKey = { digit ->
                    errorMessage = null
                    if (isDecoy) {
                        // Decoy Setup Logic
                        if (stage == PasscodeStage.ENTER) {
                            // Example: the digits 1, 2, 3, 4 make currentPin "1234", and the
                            // fourth digit triggers the check below.
                            if (currentPin.length < 4) {
                                currentPin += digit
                                if (currentPin.length == 4) {
                                    // A decoy that verifyPin accepts as the primary PIN is
                                    // refused. Only currentPin is cleared, so the stage stays
                                    // ENTER.
                                    if (appLockManager.verifyPin(currentPin)) {
                                        errorMessage = context.getString(StringRes.error_decoy_matches_primary)
                                        currentPin = ""
                                    } else {
                                        stage = PasscodeStage.CONFIRM
                                    }
                                }
                            }
                        } else {
                            if (confirmedPin.length < 4) {
                                confirmedPin += digit
                                if (confirmedPin.length == 4) {
                                    // Example: "1234" followed by "1235" fails here, shows the
                                    // mismatch message and restarts at ENTER with both strings
                                    // empty. "1234" entered twice calls setDecoyPin, and the
                                    // outcome arrives through the state effect above.
                                    if (confirmedPin == currentPin) {
                                        model.setDecoyPin(currentPin)
                                    } else {
                                        errorMessage = context.getString(StringRes.pin_lock_setup_error_match)
                                        stage = PasscodeStage.ENTER
                                        currentPin = ""
                                        confirmedPin = ""
                                    }
                                }
                            }
                        }
                    } else {
                        // Primary Setup Logic
                        if (stage == PasscodeStage.ENTER) {
                            if (currentPin.length < 4) {
                                currentPin += digit
                                if (currentPin.length == 4) {
                                    // Mirrors the decoy branch: a primary PIN that verifyDecoyPin
                                    // accepts is refused, so the two PINs stay distinct.
                                    if (appLockManager.verifyDecoyPin(currentPin)) {
                                        errorMessage = context.getString(StringRes.error_primary_matches_decoy)
                                        currentPin = ""
                                    } else {
                                        stage = PasscodeStage.CONFIRM
                                    }
                                }
                            }
                        } else {
                            if (confirmedPin.length < 4) {
                                confirmedPin += digit
                                if (confirmedPin.length == 4) {
                                    if (confirmedPin == currentPin) {
                                        // Nothing changes locally on a match, and further digits
                                        // are ignored because confirmedPin is full. The screen
                                        // waits for the view model's state to report success or
                                        // error.
                                        model.setPin(currentPin)
                                    } else {
                                        errorMessage = context.getString(StringRes.pin_lock_setup_error_match)
                                        stage = PasscodeStage.ENTER
                                        currentPin = ""
                                        confirmedPin = ""
                                    }
                                }
                            }
                        }
                    }
                },
                onDeleteKey = {
                    errorMessage = null
                    if (stage == PasscodeStage.ENTER) {
                        // In ENTER, delete on an empty entry does nothing.
                        if (currentPin.isNotEmpty()) currentPin = currentPin.dropLast(1)
                    } else {
                        // Deleting with no confirm digits steps back to ENTER while currentPin
                        // keeps its four digits. Digit keys are then ignored until delete shortens
                        // it.
                        if (confirmedPin.isNotEmpty()) confirmedPin = confirmedPin.dropLast(1)
                        else stage = PasscodeStage.ENTER
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
