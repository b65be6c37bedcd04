/*
 * Wraps a back callback in an icon button whose content comes from
 * ComposableSingletons.lambdaBackIcon; render must be called from inside composition.
 */
package app.directory.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackNavigationIcon(

    private val onBackClick: () -> Unit,

    ) {

    @Composable
    fun render() {
        IconButton(onClick = onBackClick) {
            ComposableSingletons.lambdaBackIcon()
        }
    }
}
