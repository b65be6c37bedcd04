/*
 * Wraps a directory and its handler as a no-argument callback that passes that directory.
 */
package app.album

import com.callalin.provider.domain.DirectoryInfo

class DirectoryActionCallback(
    private val actionClickHandler: (DirectoryInfo) -> Unit,
    private val info: DirectoryInfo
) : () -> Unit {
    override fun invoke() {
        actionClickHandler(info)
    }
}
