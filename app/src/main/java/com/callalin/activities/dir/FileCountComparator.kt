/*
 * Orders directories by file count, smallest first; both arguments must be non-null or the call
 * throws.
 */
package com.callalin.activities.dir

import com.callalin.provider.domain.DirectoryInfo

internal object FileCountComparator : Comparator<DirectoryInfo?> {
    override fun compare(a: DirectoryInfo?, b: DirectoryInfo?): Int {
        return a!!.fileCount.compareTo(b!!.fileCount)
    }
}
