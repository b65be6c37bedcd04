package app.album

/**
 * Always yields null, yet an out-of-range index still throws from items[i].
 */
class NullItemKeyProvider(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Reads the item only; no content type is given
        items[i]
        return null
    }
}
