/*
 * Renders one function entry, chosen by index from the shared list, as a list item with width72 of
 * bottom padding. Its click is forwarded to the view model's onItemClick.
 */
package app.function.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callalin.entity.FunctionItemInfo
import com.callalin.presentation.viewmodels.FunctionViewModel
import app.ui.theme.Dimens

/**
 * Individual function item in the list
 */
class FunctionItemContent(
    private val items: List<FunctionItemInfo>,
    private val viewModel: FunctionViewModel
) {

    private fun selectFunction(model: FunctionViewModel, item: FunctionItemInfo) {
        model.onItemClick(item)
    }

    @Composable
    fun LazyItemScope.renderFunctionItem(index: Int) {
        // The index must lie in 0..items.lastIndex. Otherwise items[index] throws
        // IndexOutOfBoundsException, for example index 3 with a 3-item list.
        val item = items[index]
        renderFunctionListItem(
            item = item,
            onClick = { selectFunction(viewModel, item) },
            modifier = Modifier.padding(
                bottom = Dimens.width72
            )
        )
    }
}
