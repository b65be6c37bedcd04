/*
 * Passes an index and items at that index to content.
 */
package app.album

class ItemIndexInvoker(
    private val content: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return content(i, items[i])
    }
}
