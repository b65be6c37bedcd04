/*
 * Orders directories by creation date, oldest first; a missing date counts as 0, so undated ones
 * come first, and null entries throw.
 */
package com.callalin.activities.dir

import com.callalin.provider.domain.DirectoryInfo

internal object CreatedDateComparator : Comparator<DirectoryInfo?> {
    override fun compare(a: DirectoryInfo?, b: DirectoryInfo?): Int {
        val ca = if (a!!.createdDate != null) a.createdDate!!.toLong() else 0L
        val cb = if (b!!.createdDate != null) b.createdDate!!.toLong() else 0L
        return ca.compareTo(cb)
    }
}
