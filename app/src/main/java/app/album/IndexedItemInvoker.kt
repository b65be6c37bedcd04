/*
 * Calls content with an index and the item at that index.
 */
package app.album

class IndexedItemInvoker(
    private val content: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return content(i, items[i])
    }
}
