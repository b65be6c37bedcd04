package app.preview

import com.callalin.provider.domain.HiddenFileInfo

// Builds the grid key for a position from its index and item.
internal class IndexedItemMapper(
    private val content: (Int, HiddenFileInfo) -> Any,
    private val items: List<HiddenFileInfo>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items, as no bounds check happens
     * here.
     */
    override fun invoke(index: Int): Any = content.invoke(index, items[index])
}
