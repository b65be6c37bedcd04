/*
 * Binds a DirectoryInfo and an Int position to a callback, so invoking the resulting no-argument
 * function calls onClick(info, index).
 */
package app.album

import com.callalin.provider.domain.DirectoryInfo

/**
 * 與目錄和項目位置一起的點擊動作。
 */
internal class DirectoryPositionAction(
    private val onClick: (DirectoryInfo, Int) -> Unit,
    private val info: DirectoryInfo,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onClick(info, index)
}
