/*
 * Maps an index to mapper's result for the item at that index in items.
 */
package com.callalin.presentation.screens.discover

class ListItemMapper(private val mapper: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
