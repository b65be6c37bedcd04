/*
 * Loads the sub-albums of the view model's current directory through its use case.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import com.callalin.provider.domain.DirectoryInfo

internal suspend fun LoadSubAlbums(
    model: DirectoryDetailViewModel,
    context: Context,
): List<DirectoryInfo> = model.detailsUseCase.loadSubAlbums(context, model.currentDirId)
