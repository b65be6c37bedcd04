/*
 * Builds a top app bar with no title whose only content is the view toggle action. It is tied to
 * the caller's scroll behaviour, so it switches to scrolledContainerColor when content scrolls
 * under it. The isGridView state is passed straight through, so a toggle in the actions changes
 * the caller's own state.
 */
package app.function.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Top app bar for function screen with view toggle
 */
class TopAppBarContent(
    private val behavior: TopAppBarScrollBehavior,
    private val isGridView: MutableState<Boolean>
) {

    @Composable
    fun renderTopAppBar() {
        TopAppBar(
            title = {},
            actions = {
                TopBarActionsContent(isGridView).run {
                    // The actions lambda has a RowScope receiver, which renderActions requires as
                    // its extension receiver.
                    renderActions()
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.background,
                scrolledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                titleContentColor = MaterialTheme.colorScheme.onBackground,
                actionIconContentColor = MaterialTheme.colorScheme.onSurfaceVariant
            ),
            scrollBehavior = behavior
        )
    }
}
