/*
 * Draws a calculator keypad whose digit presses also build a passcode, which drives setup and
 * unlock through the caller's onTryUnlock callback. PasscodeScreen holds the display, the pending
 * operand and operation, and the typed passcode as remembered Compose state. renderKey draws each
 * button, and the private helpers appendDigit, beginOperation, calculate and formatNumber compute
 * the display updates. Every digit key, 0 included, both updates the shown number and appends to
 * the passcode, while ±, the decimal point and the operators change only calculator state. In
 * setup the fourth digit submits after 800 ms; in unlock the % key submits, and a refused code
 * clears everything after 1500 ms.
 */
package app.lock

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Draws one rounded keypad button, at least 60 dp tall and sized by the caller's modifier, and
 * runs onClick on tap.
 */
@Composable
private fun renderKey(
    text: String,
    isPrimary: Boolean = false,
    isSurfaceVariant: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // isPrimary is checked first, so a key given both flags takes the primary colors; with neither
    // flag it uses the plain surface colors.
    val backgroundColor = when {
        isPrimary -> MaterialTheme.colorScheme.primary
        isSurfaceVariant -> MaterialTheme.colorScheme.surfaceVariant
        else -> MaterialTheme.colorScheme.surface
    }
    // The text color follows the same choice as the background, so each fill gets its matching
    // on-color.
    val textColor = when {
        isPrimary -> MaterialTheme.colorScheme.onPrimary
        isSurfaceVariant -> MaterialTheme.colorScheme.onSurfaceVariant
        else -> MaterialTheme.colorScheme.onSurface
    }
    
    // The shadow is applied before clip so the elevation is drawn outside the clipped rounded
    // shape, and clickable comes last so the tap area and ripple follow the rounding.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 60.dp)
            .shadow(
                elevation = 3.dp,
                shape = RoundedCornerShape(16.dp)
            )
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            ),
            color = textColor
        )
    }
}

// Builds the new display text for a pressed digit; the callback always receives false as the new-number flag
private fun appendDigit(
    digit: String,
    current: String,
    isNewNumber: Boolean,
    onResult: (String, Boolean) -> Unit
) {
    // A leading "0", an empty display or a pending new number is replaced, e.g. "0" then 5 gives
    // "5"; otherwise the digit is appended, e.g. "12" then 3 gives "123".
    onResult(
        if (!isNewNumber && current.isNotEmpty() && current != "0") current + digit else digit,
        false
    )
}


/**
 * Hands the parsed display and the chosen operation to the caller, and does nothing when the
 * display isn't a number, such as "" or "-".
 */
private fun beginOperation(operation: Operation, value: String, onParsed: (Double, Operation) -> Unit) {
    val parsedDisplay = value.toDoubleOrNull() ?: return

    onParsed(parsedDisplay, operation)
}

/**
 * Applies the pending operation to the stored first operand and the display value; a missing
 * operand or operation, or division by zero, yields null.
 */
private fun calculate(a: Double?, b: Double?, op: Operation?): Double? {
    if (a == null || b == null || op == null) return null
    return when (op) {
        Operation.ADD -> a + b
        Operation.SUBTRACT -> a - b
        Operation.MULTIPLY -> a * b
        Operation.DIVIDE -> if (b != 0.0) a / b else null
    }
}

private fun formatNumber(value: Double): String {
    // Values outside the Long range saturate in toLong, so they fail the equality check below and
    // take the two-place branch.
    val asLong = value.toLong()
    // Whole results drop the fraction, e.g. 6.0 gives "6"; others round to two places, e.g. 2.5
    // gives "2.50", always with "." as the decimal separator.
    return if (asLong.toDouble() == value) {
        asLong.toString()
    } else {
        String.format(Locale.US, "%.2f", value)
    }
}

/**
 * onTryUnlock receives the typed digits, onReset runs whenever C or a refused unlock clears the
 * state, and lockState chooses between the setup and unlock flows.
 */
@Composable
fun PasscodeScreen(
    onTryUnlock: (String) -> Boolean,
    onReset: () -> Unit = {},
    passcode: String,
    modifier: Modifier = Modifier,
    initialDisplay: String = "",
    lockState: LockState = LockState.SetupState
) {
    // displayValue is only what the calculator shows; enteredPasscode separately collects every
    // digit pressed, including digits of a second operand, and ignores ±, the point and operators.
    var displayValue by remember { mutableStateOf(initialDisplay) }
    var firstNumber by remember { mutableStateOf<Double?>(null) }
    var currentOperation by remember { mutableStateOf<Operation?>(null) }
    // isNewNumber is true after an operator, after = or after a reset, so the next digit starts a
    // fresh display value instead of appending.
    var isNewNumber by remember { mutableStateOf(true) }
    var enteredPasscode by remember { mutableStateOf("") }
    // Set when a setup submission is pending, and cleared again by either reset path.
    var isProcessing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Resets both the calculator and the passcode to their starting state, then notifies the
    // caller through onReset.
    val clearPasscode: () -> Unit = {
        displayValue = ""
        currentOperation = null
        firstNumber = null
        isNewNumber = true
        enteredPasscode = ""
        isProcessing = false

        onReset.invoke()
    }

    // Auto-clear passcode after setup
    LaunchedEffect(enteredPasscode) {

        if (enteredPasscode.length >= 4 && lockState is LockState.SetupState) {
            // The clear runs in the screen's scope rather than the effect's own, so a later change
            // to enteredPasscode does not cancel it; it resets the display and passcode but leaves
            // any stored operand and operation.
            scope.launch {
                delay(800)
                displayValue = ""
                isNewNumber = true
                enteredPasscode = ""
                isProcessing = false
            }
        }
    }



    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Display area (top)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.BottomEnd
        ) {
            Text(
                text = displayValue,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                textAlign = TextAlign.End,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.displayLarge.copy(
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }

        // Calculator keypad (bottom)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // First row: C, ±, %, ÷
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // C clears everything and calls onReset.
                renderKey("C", isSurfaceVariant = true, modifier = Modifier.weight(1f), onClick = clearPasscode)

                renderKey("±", isSurfaceVariant = true, modifier = Modifier.weight(1f)) {
                    // Toggles a leading minus on the shown text only; "0" is left unsigned, and
                    // neither the passcode nor the stored operand changes.
                    if (displayValue != "0") {
                        displayValue = if (displayValue.startsWith("-")) {
                            displayValue.substring(1)
                        } else {
                            "-$displayValue"
                        }
                    }
                }
                // The percent key submits the entered passcode when unlocking
                renderKey("%", isSurfaceVariant = true, modifier = Modifier.weight(1f)) {
                    // && short-circuits, so onTryUnlock is called only in unlock state with a
                    // numeric display, and an empty display after a clear submits nothing. A true
                    // result is left to the caller; only false schedules the reset.
                    if (displayValue.toDoubleOrNull() != null &&
                        lockState is LockState.UnlockState &&
                        !onTryUnlock(enteredPasscode)
                    ) {
                        // The 1500 ms pause keeps the refused entry visible before clearPasscode
                        // wipes it.
                        scope.launch {
                            delay(1500)
                            clearPasscode()
                        }
                    }
                }
                renderKey("÷", isPrimary = true, modifier = Modifier.weight(1f)) {
                    // Operators store the current display as the first operand; pressing another
                    // operator before = replaces that operand rather than chaining a result.
                    beginOperation(Operation.DIVIDE, displayValue) { value, operation ->
                        firstNumber = value
                        currentOperation = operation
                        isNewNumber = true
                    }
                }
            }

            // Rows 2-4: Main calculator layout
            listOf(7, 4, 1).forEach { rowStart ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // rowStart 7, 4 and 1 give the digit runs 7–9, 4–6 and 1–3.
                    for (digit in rowStart until rowStart + 3) {
                        renderKey(digit.toString(), modifier = Modifier.weight(1f)) {
                            appendDigit(digit.toString(), displayValue, isNewNumber) { newValue, startsNewNumber ->
                                displayValue = newValue
                                isNewNumber = startsNewNumber
                                // Digits are appended here even after an operator, so the passcode
                                // is every digit typed since the last clear.
                                enteredPasscode += digit

                                // Fires once, when the fourth digit lands during setup;
                                // the four digits are captured now and submitted after the
                                // 800 ms delay.
                                if (enteredPasscode.length == 4 && lockState is LockState.SetupState) {
                                    isProcessing = true
                                    // Capturing the string matters because the auto-clear effect
                                    // empties enteredPasscode after the same 800 ms.
                                    val submittedPasscode = enteredPasscode
                                    scope.launch {
                                        delay(800)
                                        onTryUnlock(submittedPasscode)
                                    }
                                }
                            }
                        }
                    }
                    // Each row ends with an operator key: × beside 7–9, - beside 4–6 and + beside
                    // 1–3; the when below maps the same rowStart to its Operation.
                    val operatorSymbol = when (rowStart) {
                        7 -> "×"
                        4 -> "-"
                        else -> "+"
                    }
                    renderKey(operatorSymbol, isPrimary = true, modifier = Modifier.weight(1f)) {
                        val operation = when (rowStart) {
                            4 -> Operation.SUBTRACT
                            7 -> Operation.MULTIPLY
                            else -> Operation.ADD
                        }
                        beginOperation(operation, displayValue) { value, parsedOperation ->
                            firstNumber = value
                            currentOperation = parsedOperation
                            isNewNumber = true
                        }
                    }
                }
            }

            // Bottom row: 0, ., =
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Zero spans two columns through weight 2f.
                renderKey("0", modifier = Modifier.weight(2f)) {
                    appendDigit("0", displayValue, isNewNumber) { newValue, startsNewNumber ->
                        displayValue = newValue
                        isNewNumber = startsNewNumber
                        enteredPasscode += "0"

                        // isProcessing stays true until the passcode is cleared, so this check
                        // blocks a second setup submission from the zero key.
                        if (enteredPasscode.length == 4 && lockState is LockState.SetupState && !isProcessing) {
                            isProcessing = true
                            val submittedPasscode = enteredPasscode
                            scope.launch {
                                delay(800)
                                onTryUnlock(submittedPasscode)
                            }
                        }
                    }
                }
                renderKey(".", modifier = Modifier.weight(1f)) {
                    if ("." !in displayValue) {
                        // After an operator or on an empty display the point starts a fresh "0.";
                        // otherwise it is appended. A display that already has a point ignores the
                        // key, and the point never enters the passcode.
                        displayValue = if (isNewNumber || displayValue.isEmpty()) "0." else "$displayValue."
                        isNewNumber = false
                    }
                }
                renderKey("=", isPrimary = true, modifier = Modifier.weight(1f)) {
                    // With a stored operand and no new digits, the display still holds that
                    // operand, so 5, +, = gives calculate(5, 5, ADD) = 10 and shows "10".
                    val result = calculate(firstNumber, displayValue.toDoubleOrNull(), currentOperation)

                    // A null result, such as from dividing by zero or pressing = with no
                    // operation, leaves the display and all state unchanged.
                    if (result != null) {
                        displayValue = formatNumber(result)
                        firstNumber = null
                        currentOperation = null
                        isNewNumber = true
                    }
                }
            }
        }
    }
}
