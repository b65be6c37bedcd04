/*
 * Wraps the function column in a full-width card with rounded corners on the surface colour, so
 * the whole group sits as one entry of a lazy list. The same items and view model are handed on to
 * FunctionCardColumnContent, which draws the rows and routes the clicks.
 */
package app.function.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callalin.entity.FunctionItemInfo
import com.callalin.presentation.viewmodels.FunctionViewModel
import app.ui.theme.Dimens

/**
 * Function items card container
 */
class FunctionCardContent(
    private val items: List<FunctionItemInfo>,
    private val viewModel: FunctionViewModel
) {

    @Composable
    fun LazyItemScope.renderFunctionCard() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Dimens.radius16),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = Dimens.gap4 / 2)
        ) {
            // A new FunctionCardColumnContent is built on each composition. Run makes it the
            // receiver so its member extension can be called, and the Card content lambda supplies
            // the ColumnScope that renderFunctionColumn needs.
            FunctionCardColumnContent(items, viewModel).run {
                renderFunctionColumn()
            }
        }
    }
}
