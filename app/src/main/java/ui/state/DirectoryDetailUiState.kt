package ui.state

import com.callalin.provider.domain.HiddenFileInfo
import com.callalin.provider.domain.DirectoryInfo

/**
 * 目录详情页 UI 状态数据类
 *
 * 聚合目录详情页所有状态到单一data class。
 *
 * @property isLoading 是否正在加载文件列表
 * @property isLoadingMore 是否正在加载更多文件（分页加载）
 * @property isProcessing 是否正在处理文件操作
 * @property isEmpty 目录是否为空
 * @property isEditMode 是否处于编辑模式（多选）
 * @property sortMode 排序模式常量
 * @property isListView true=列表, false=网格
 * @property directoryInfo 目录信息
 * @property mediaItems 媒体文件列表
 * @property selectedItems 已选中的文件列表
 * @property coverPath 目录封面图路径
 * @property subAlbums 子目录列表
 * @property showProgress 是否显示处理进度
 * @property progressMax 进度最大值
 * @property progressCurrent 当前进度
 * @property progressMessage 进度消息文本
 * @property singleFileProgress 单文件进度
 */
data class DirectoryDetailUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isProcessing: Boolean = false,
    val isEmpty: Boolean = false,
    val isEditMode: Boolean = false,
    val sortMode: Int = 3,
    val isListView: Boolean = false,
    val directoryInfo: DirectoryInfo? = null,
    val mediaItems: List<HiddenFileInfo> = emptyList(),
    val selectedItems: List<HiddenFileInfo> = emptyList(),
    val coverPath: String = "",
    val subAlbums: List<DirectoryInfo> = emptyList(),
    val showProgress: Boolean = false,
    val progressMax: Int = 100,
    val progressCurrent: Int = 0,
    val progressMessage: String = "",
    val singleFileProgress: Double = 0.0,
)
