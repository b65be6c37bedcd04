/*
 * A no-argument callback that toggles this category in the view model by its id; invoke and
 * onSelected do the same thing.
 */
package com.callalin.presentation.screens.discover

import ce.TaskCategory

class SelectItemAction(private val viewModel: WatchTowerViewModel, private val category: TaskCategory) :
    () -> Unit {
    fun onSelected() {
        viewModel.toggleCategory(categoryId = category.id)
    }

    override fun invoke() {
        onSelected()
    }
}
