/*
 * Orders directories by file count, largest first; both arguments must be non-null or the call
 * throws.
 */
package com.callalin.activities.dir

import com.callalin.provider.domain.DirectoryInfo

internal object FileCountDescComparator : Comparator<DirectoryInfo?> {
    override fun compare(a: DirectoryInfo?, b: DirectoryInfo?): Int {
        return b!!.fileCount.compareTo(a!!.fileCount)
    }
}
