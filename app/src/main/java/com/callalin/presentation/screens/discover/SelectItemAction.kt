package com.callalin.presentation.screens.discover

import ce.TaskCategory

/**
 * Click callback that toggles this category's key in the view model on every call.
 */
class SelectItemAction(private val viewModel: WatchTowerViewModel, private val category: TaskCategory) :
    () -> Unit {
    fun onSelected() {
        viewModel.toggleCategory(key = category.key)
    }

    override fun invoke() {
        onSelected()
    }
}
