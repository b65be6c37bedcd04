package app.preview

import com.callalin.provider.domain.HiddenFileInfo

// Content type lookup: reads the item at the index and reports no type.
internal class IndexSink(private val items: List<HiddenFileInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, before null is returned.
        items[index]
        return null
    }
}
