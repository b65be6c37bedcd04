package app.function.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/**
 * The label of the premium card's button, from a string resource id.
 */
@Composable
fun ButtonLabel(buttonText: Int) {
    Text(text = stringResource(buttonText), fontWeight = FontWeight.SemiBold)
}
