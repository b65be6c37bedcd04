/*
 * Turns an index into an item from editInfos and returns the result of passing that item to
 * handleClickAction.
 */
package app.directory.ui

class IndexMappingLambdaAlt(
    private val handleClickAction: (Any?) -> Any?,
    private val editInfos: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside editInfos makes get throw.
        return handleClickAction(editInfos.get(index))
    }
}
