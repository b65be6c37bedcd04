/*
 * Binds a DirectoryInfo to a callback, giving a no-argument function that calls onClick(info).
 */
package app.album

import com.callalin.provider.domain.DirectoryInfo

/**
 * 將目錄的點擊操作映射為無參數點擊動作的便利類別。
 */
internal class DirectoryClickAction(
    private val onClick: (DirectoryInfo) -> Unit,
    private val info: DirectoryInfo,
) : () -> Unit {
    override fun invoke() = onClick(info)
}
