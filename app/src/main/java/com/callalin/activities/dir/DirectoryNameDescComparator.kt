/*
 * Orders directories by name in reverse alphabetical order, ignoring case; a missing name counts
 * as empty and sorts last.
 */
package com.callalin.activities.dir

import com.callalin.provider.domain.DirectoryInfo

internal object DirectoryNameDescComparator : Comparator<DirectoryInfo?> {
    override fun compare(a: DirectoryInfo?, b: DirectoryInfo?): Int {
        val na = a!!.directoryName.orEmpty()
        val nb = b!!.directoryName.orEmpty()
        return nb.compareTo(na, ignoreCase = true)
    }
}
