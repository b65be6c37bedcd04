package app.album

/**
 * Returns null for every index, but still throws on an out-of-range index.
 */
class NullKeyProvider(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Reads the item only; no content type is given
        items[i]
        return null
    }
}
