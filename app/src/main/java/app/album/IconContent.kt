/*
 * Holds an ImageVector and renders it as a Material3 Icon with no content description.
 */
package app.album

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

class IconContent(private val imageVector: ImageVector) {
    @Composable
    fun render() {
        Icon(imageVector, contentDescription = null)
    }
}
