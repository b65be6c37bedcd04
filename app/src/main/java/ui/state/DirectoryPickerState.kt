package ui.state

import com.callalin.provider.domain.DirectoryInfo

/**
 * 目录选择页UI状态
 *
 * 管理目录列表、面包屑导航、锁定目录选择和加载状态
 */
data class DirectoryPickerState(
    val directories: List<DirectoryInfo> = emptyList(),
    val breadcrumbs: List<DirectoryInfo> = emptyList(),
    val currentParentId: String? = null,
    val pendingLockedDirectory: DirectoryInfo? = null,
    val isLoading: Boolean = false,
    val showCreateDialog: Boolean = false,
    val excludeDirId: String? = null,
)
