/*
 * Sets an album's password through the use case. A null dirId is passed as an empty string.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

internal suspend fun SetAlbumPassword(
    model: DirectoryDetailViewModel,
    info: DirectoryInfo,
    password: String,
): Boolean = model.detailsUseCase.setAlbumPassword(info.dirId.orEmpty(), password)
