/*
 * Looks up the item at oldIndex in items and returns what mapper gives for it.
 */
package com.callalin.presentation.screens.discover

class IndexedListSelector(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(oldIndex: Int): Any? = mapper(items[oldIndex])
}
