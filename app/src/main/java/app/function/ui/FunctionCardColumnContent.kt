/*
 * Lays out function items as a single full-width column aligned to the top and start, with one row
 * per item and thin dividers between neighbours. Each row's click sends its own item to the view
 * model's onItemClick.
 */
package app.function.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callalin.entity.FunctionItemInfo
import com.callalin.presentation.viewmodels.FunctionViewModel
import app.ui.theme.Dimens

/**
 * Card content with function items and dividers
 */
class FunctionCardColumnContent(
    private val items: List<FunctionItemInfo>,
    private val viewModel: FunctionViewModel
) {

    private fun selectFunction(model: FunctionViewModel, item: FunctionItemInfo) {
        model.onItemClick(item)
    }

    @Composable
    fun ColumnScope.renderFunctionColumn() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // For n items the loop draws n rows and n-1 dividers. With 3 items, indices 0 and 1
            // get a divider, and index 2 (lastIndex) does not. An empty list draws nothing.
            items.forEachIndexed { index, item ->
                renderFunctionRow(item) { selectFunction(viewModel, item) }
                // Add divider between items (except after last item)
                if (index < items.lastIndex) {
                    // The start inset is inset8 twice, plus width20, plus inset8 again, so the
                    // divider starts past that leading space instead of at the card edge. It is
                    // half a dp thick and uses outlineVariant at half alpha.
                    HorizontalDivider(
                        modifier = Modifier.padding(
                            start = Dimens.inset8 * 2 + Dimens.width20 + Dimens.inset8
                        ),
                        thickness = 0.5.dp,
                        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
                    )
                }
            }
        }
    }
}
