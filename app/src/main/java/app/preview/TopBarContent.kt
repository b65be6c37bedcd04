/*
 * Builds the preview screen's top app bar, with a page-position title and a back button. The title
 * reads the shared PagerState and item list, so it updates when the page changes, and a back tap
 * goes straight to the caller's callback.
 */
package app.preview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import com.callalin.provider.domain.HiddenFileInfo

/**
 * Keeps no state of its own: the position comes from pagerState and the total from items each time
 * the bar recomposes.
 */
internal class TopBarContent(
    private val items: List<HiddenFileInfo>,
    private val pagerState: PagerState,
    private val onBackClick: () -> Unit,
) {
    @Composable
    fun renderTopBar() {
        // The title shows a 1-based position over the total; page index 2 of 5 items reads "3/5".
        // With no items it reads "0/0" instead of "1/0".
        TopAppBar(
                title = { Text("${if (items.isNotEmpty()) pagerState.currentPage + 1 else 0}/${items.size}") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // The icon comes from the shared TrashComposables lambda, while the
                        // enclosing IconButton handles the tap and calls onBackClick.
                        TrashComposables.backNavigationIconLambda.invoke()
                    }
                },
                colors =
                        TopAppBarDefaults.topAppBarColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                navigationIconContentColor =
                                        MaterialTheme.colorScheme.onSurfaceVariant,
                                titleContentColor = MaterialTheme.colorScheme.onSurface
                        )
        )
    }
}
