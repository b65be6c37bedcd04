/*
 * Holds four reusable composable lambdas with LazyGridItemScope as receiver, for use as lazy grid
 * items: two titled section headers, an action button and a vertical spacer.
 */
package app.directory.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.ui.ActionButton
import app.ui.Section

/**
 * Declaration of reusable lazy grids composable.
 */
object GridComposables {

    /**
     * Section gets an empty content lambda, so this item renders only the localized title.
     */
    val subAlbumsHeader: @Composable LazyGridItemScope.() -> Unit = {
        Section(
            title = stringResource(StringRes.sub_albums),
            content = {},
        )
    }

    val sectionMediaHeader: @Composable LazyGridItemScope.() -> Unit = {
        Section(
            title = stringResource(StringRes.section_media),
            content = {},
        )
    }

    /**
     * The flag is fixed to true, and no parameter lets a caller change it.
     */
    val toggleItem: @Composable LazyGridItemScope.() -> Unit = {
        ActionButton(
            isMaximumSelected = true,
        )
    }

    /**
     * Only height is set, giving a fixed 16 dp vertical gap.
     */
    val spacerItem: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(16.dp),
        )
    }
}
