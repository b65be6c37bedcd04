/*
 * Holds a string resource id, resolving it during composition and showing it as Material3 Text.
 */
package app.album

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class StringTextContent(private val textId: Int) {
    @Composable
    fun render() {
        Text(stringResource(textId))
    }
}
