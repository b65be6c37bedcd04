/*
 * Orders lists of HiddenFileInfo, either by an explicit list of paths or by a numeric sort mode,
 * and keeps the chosen mode in preferences under one key. arrangeItems reads the saved mode,
 * defaulting to 3 (created time, newest first), and passes the files to sortFiles. sortFiles
 * copies the input and sorts the copy with one of six comparators, while the is...Sort predicates
 * only classify mode numbers.
 */
package app.helper

import android.text.TextUtils
import com.callalin.provider.domain.HiddenFileInfo

object FileSorter {

    // Orders by position in the id list; paths not in the list go last
    private class PathOrderComparator(
        private val map: Map<String, Int>
    ) : Comparator<HiddenFileInfo>  {
        /**
         * Paths absent from the map get Int.MAX_VALUE, so they follow every listed path, and
         * sortedWith is stable, so they keep their input order; for ids ["b","a"] and files a, c,
         * b the result is b, a, c.
         */
        override fun compare(a: HiddenFileInfo, b: HiddenFileInfo): Int {
            val ia = map[a.safePath] ?: Int.MAX_VALUE
            val ib = map[b.safePath] ?: Int.MAX_VALUE
            return ia.compareTo(ib)
        }
    }

    fun sortByOrderIds(
        fileList: List<HiddenFileInfo>,
        orderIds: List<String>
    ): List<HiddenFileInfo> {
        // An empty order list returns the caller's own list instance, not a copy.
        if (orderIds.isEmpty()) return fileList

        // associate keeps the last entry for a repeated key, so ["a","b","a"] maps a to 2 and b to
        // 1.
        val indexMap = orderIds
            .withIndex()
            .associate { (index, path) -> path to index }

        return fileList.sortedWith(
            PathOrderComparator(indexMap)
        )
    }

    /**
     * Modes 0 to 7 pair ascending (even) with descending (odd) for one field, and mode 8 stands
     * alone.
     */
    fun isModifiedSort(sortMode: Int): Boolean {
        return sortMode == 8
    }

    fun isCreatedSort(sortMode: Int): Boolean {
        return sortMode == 2 || sortMode == 3
    }

    fun isTypeSort(sortMode: Int): Boolean {
        return sortMode == 6 || sortMode == 7
    }

    fun isNameSort(sortMode: Int): Boolean {
        return sortMode == 0 || sortMode == 1
    }

    fun isSizeSort(sortMode: Int): Boolean {
        return sortMode == 4 || sortMode == 5
    }

    /**
     * The preference helper is fetched again on every access, not cached in this object.
     */
    private val safePreferences: PreferenceHelper
        get() = PreferenceHelper.getInstance()


    /**
     * The argument is only the fallback returned when no mode has been saved.
     */
    fun getSortMode(sortMode: Int): Int {
        return safePreferences.getInt("directory_detail_sort_mode", sortMode)
    }

    fun setSortMode(sortMode: Int) {
        safePreferences.putInt2("directory_detail_sort_mode", sortMode)
    }

    /**
     * Puts an album's rows in the order the album's grid shows them (the saved sort mode, by
     * date descending when none is saved) and hands them to [callback].
     */
    fun arrangeItems(items: List<Any?>, columnCount: Int, callback: (List<Any?>) -> Unit) {
        // Nulls and any item that is not a HiddenFileInfo are dropped, so the callback can receive
        // fewer rows than it was given, and it runs synchronously on the calling thread.
        callback(sortFiles(items.filterIsInstance<HiddenFileInfo>(), getSortMode(3)))
    }

    // Modes: 0/1 name, 2/3 created time, 4/5 size (ascending/descending)
    fun sortFiles(fileList: List<HiddenFileInfo>, sortMode: Int): List<HiddenFileInfo> {
        // Empty input gives a new empty list rather than the caller's list.
        if (fileList.isEmpty()) return emptyList()

        // Sorting a copy leaves the caller's list untouched. sortWith is stable, so equal keys
        // keep their input order, and any mode outside 0 to 5 returns the copy unsorted.
        val sortedList = ArrayList(fileList)

        when (sortMode) {
            0 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> comparePathAsc(a, b) })
            }
            1 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> comparePathDesc(a, b) })
            }
            2 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> compareCreatedAsc(a, b) })
            }
            3 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> compareCreatedDesc(a, b) })
            }
            4 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> compareFileSizeAsc(a, b) })
            }
            5 -> {
                sortedList.sortWith(Comparator { a: HiddenFileInfo, b: HiddenFileInfo -> compareFileSizeDesc(a, b) })
            }
        }

        return sortedList
    }
    
    private fun comparePathAsc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        // Names are compared with String.compareTo, which goes by UTF-16 code unit and is
        // case-sensitive, so "Zeta" sorts before "alpha".
        val nameA = AppUtils.getFileName(a.src_path)
        val nameB = AppUtils.getFileName(b.src_path)
        return nameA.compareTo(nameB)
    }
    
    private fun comparePathDesc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        val nameA = AppUtils.getFileName(a.src_path)
        val nameB = AppUtils.getFileName(b.src_path)
        return nameB.compareTo(nameA)
    }
    
    private fun compareCreatedAsc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        var timeA: Long = 0
        var timeB: Long = 0

        try {
            // A null or empty created_time counts as 0, so it sorts first ascending and last
            // descending. A created_time that does not parse also counts as 0.
            timeA = if (TextUtils.isEmpty(a.created_time)) 0L else a.created_time!!.toLongOrNull() ?: 0L
            timeB = if (TextUtils.isEmpty(b.created_time)) 0L else b.created_time!!.toLongOrNull() ?: 0L
        } catch (e: NumberFormatException) {
            AppUtils.logTagged("SortUtils", "Error parsing created time: " + e.message)
        }

        return timeA.compareTo(timeB)
    }
    
    private fun compareCreatedDesc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        var timeA: Long = 0
        var timeB: Long = 0

        try {
            // Parsing mirrors compareCreatedAsc, so a missing time again counts as 0.
            timeA = if (TextUtils.isEmpty(a.created_time)) 0L else a.created_time!!.toLongOrNull() ?: 0L
            timeB = if (TextUtils.isEmpty(b.created_time)) 0L else b.created_time!!.toLongOrNull() ?: 0L
        } catch (e: NumberFormatException) {
            AppUtils.logTagged("SortUtils", "Error parsing created time: " + e.message)
        }

        // The operands are swapped for descending order, so "100" versus "" compares 0 with 100
        // and the file with time 100 comes first.
        return timeB.compareTo(timeA)
    }
    
    private fun compareFileSizeAsc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        return a.fileSize.compareTo(b.fileSize)
    }
    
    private fun compareFileSizeDesc(a: HiddenFileInfo, b: HiddenFileInfo): Int {
        // Operands are swapped as in the other descending comparators, putting the largest
        // fileSize first.
        return b.fileSize.compareTo(a.fileSize)
    }
    
}
