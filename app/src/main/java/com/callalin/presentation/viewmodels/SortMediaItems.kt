/*
 * Extends DirectoryDetailViewModel with a suspend sort over uiState.value.mediaItems, reading the
 * stored custom order through directoryOrderRepository only for that mode; an empty item list
 * returns early without loading anything.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.HiddenFileInfo
import app.helper.FileSorter

/**
 * 根据当前排序模式对媒体列表进行排序
 *
 * 当sortMode为8（自定义排序）时，使用DirectoryOrderRepository加载自定义顺序
 * 其他排序模式直接调用FileSorter.sortFiles进行排序
 */
suspend fun DirectoryDetailViewModel.sortMediaItems(sortMode: Int): List<HiddenFileInfo> {
    val items = uiState.value.mediaItems
    if (items.isEmpty()) {
        return emptyList()
    }

    // 自定义排序使用保存的顺序
    if (sortMode == 8) {
        val orderIds = directoryOrderRepository.loadOrder(currentDirId)
        return FileSorter.sortByOrderIds(items, orderIds)
    }

    return FileSorter.sortFiles(items, sortMode)
}
