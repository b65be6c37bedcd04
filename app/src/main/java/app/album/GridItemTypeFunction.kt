package app.album

class GridItemTypeFunction(
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The items read still makes an out-of-range index throw, as in the key lookup.
     */
    override fun invoke(index: Int): Any? {
        // Every item has the same (null) content type; the lookup only checks the index.
        items[index]
        return null
    }
}
