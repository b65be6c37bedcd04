/*
 * Turns an index into an item from selectedItems and returns the result of passing that item to
 * handleTrashAction.
 */
package app.directory.ui

class IndexMappingLambda(
    private val handleTrashAction: (Any?) -> Any?,
    private val selectedItems: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside selectedItems makes get throw.
        return handleTrashAction(selectedItems.get(index))
    }
}
