/*
 * Removes an album's password through the use case. A null dirId is passed as an empty string.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

internal suspend fun CancelAlbumPassword(
    model: DirectoryDetailViewModel,
    info: DirectoryInfo,
    password: String,
): Boolean = model.detailsUseCase.cancelAlbumPassword(info.dirId.orEmpty(), password)
