/*
 * Private helpers read and replace the TextFieldValue held in a Compose MutableState.
 */
package app.album

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

private fun readTextFieldValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value

/**
 * Assigning replaces text and selection together, and Compose snapshot state recomposes readers.
 */
private fun writeTextFieldValue(
    state: MutableState<TextFieldValue>,
    value: TextFieldValue
): Unit { state.value = value }
