/*
 * Hands the whole item list to renderFunctionList inside one lazy list item. The callback sends
 * whichever item is clicked to the view model's onItemClick.
 */
package app.function.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callalin.entity.FunctionItemInfo
import com.callalin.presentation.viewmodels.FunctionViewModel

/**
 * Function list content
 */
class FunctionListContent(
    private val items: List<FunctionItemInfo>,
    private val viewModel: FunctionViewModel
) {

    private fun selectFunction(model: FunctionViewModel, item: FunctionItemInfo) {
        model.onItemClick(item)
    }

    @Composable
    fun LazyItemScope.renderFunctionListSection() {
        renderFunctionList(items, { item -> selectFunction(viewModel, item) })
    }
}
