/*
 * Draws a full-width section heading inside a lazy list item. It resolves the string resource id
 * given at construction and shows it in the titleMedium style with the onSurfaceVariant colour.
 */
package app.function.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.theme.Dimens

/**
 * Section title component for grouping functions
 */
class SectionTitleContent(
    private val titleResId: Int
) {

    @Composable
    fun LazyItemScope.renderSectionTitle() {
        // Padding comes before fillMaxWidth, so the inset8 gap sits below the text. titleResId
        // must name a string resource, or stringResource throws.
        Text(
            text = stringResource(titleResId),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .padding(bottom = Dimens.inset8)
                .fillMaxWidth()
        )
    }
}
