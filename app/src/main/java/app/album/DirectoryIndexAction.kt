/*
 * Binds a DirectoryInfo and an index to a two-argument callback, so invoking it calls
 * onClick(info, index).
 */
package app.album

import com.callalin.provider.domain.DirectoryInfo

/**
 * 與目錄索引一起的點擊動作。
 */
internal class DirectoryIndexAction(
    private val onClick: (DirectoryInfo, Int) -> Unit,
    private val info: DirectoryInfo,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onClick(info, index)
}
