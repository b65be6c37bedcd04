/*
 * Orders directories by name alphabetically, ignoring case; a missing name counts as empty and
 * sorts first, and null entries throw.
 */
package com.callalin.activities.dir

import com.callalin.provider.domain.DirectoryInfo

internal object DirectoryNameComparator : Comparator<DirectoryInfo?> {
    override fun compare(a: DirectoryInfo?, b: DirectoryInfo?): Int {
        val na = a!!.directoryName.orEmpty()
        val nb = b!!.directoryName.orEmpty()
        return na.compareTo(nb, ignoreCase = true)
    }
}
