/*
 * Writes a cover change for one directory through detailsUseCase.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

/**
 * 更新自定义封面：更新目录信息，并单独保存自定义封面地址
 */
suspend fun DirectoryDetailViewModel.updateCustomCover(info: DirectoryInfo, newCoverUrl: String): Boolean {
    val updatedInfo = info.copy(coverUrl = newCoverUrl)
    val success = detailsUseCase.updateDirectory(updatedInfo)
    // The cover is saved whether or not the update succeeded; only the update's result is
    // returned.
    detailsUseCase.saveCustomCoverUrl(info.dirId.orEmpty(), newCoverUrl)
    return success
}
