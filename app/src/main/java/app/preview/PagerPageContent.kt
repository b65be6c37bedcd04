/*
 * Draws one pager page for the item at an index: photo files as a full-size image scaled to fit,
 * videos as a player with its controller layout. An index outside the list, or an item that is
 * neither, leaves the page empty.
 */
package app.preview

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.helper.isPathValid
import app.helper.isPhotoFile
import app.ui.UrlImage
import com.callalin.activities.dir.compose.components.BasicVideoPlayer
import com.callalin.provider.domain.HiddenFileInfo

internal class PagerPageContent(
    private val items: List<HiddenFileInfo>,
    private val context: Context,
) {
    @Composable
    fun renderPage(scope: PagerScope, index: Int) {
        // getOrNull with return makes an out-of-range index render nothing instead of throwing.
        val info = items.getOrNull(index) ?: return
        if (info.isPhotoFile()) {
            // Prefer the file path, then the thumbnail URL, then an empty path.
            val imageUrl =
                    when {
                        // The path is used only when it passes isPathValid and is non-empty;
                        // otherwise a non-empty safeThumbUrl wins, and the else branch passes the
                        // raw path even if it failed validation.
                        info.isPathValid() && !info.path.isNullOrEmpty() ->
                                info.path!!
                        !info.safeThumbUrl.isNullOrEmpty() -> info.safeThumbUrl!!
                        else -> info.path ?: ""
                    }
            UrlImage(
                    url = imageUrl,
                    context = context,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize()
            )
        } else if (info.isVideo()) {
            BasicVideoPlayer(
                    info = info,
                    useControllerLayout = true,
                    modifier = Modifier.fillMaxSize()
            )
        }
    }
}
