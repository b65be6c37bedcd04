/*
 * Turns a key function of (index, item) into an index-only lookup over items.
 */
package app.album

class ListItemKeyFunction(
    private val keyFunction: (Int, Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return keyFunction.invoke(index, items[index])
    }
}
