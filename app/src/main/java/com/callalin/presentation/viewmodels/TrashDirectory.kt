/*
 * Passes trashing an album, along with the context, to the view model's directory repository.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import com.callalin.provider.domain.DirectoryInfo

suspend fun trashDirectory(
    model: AlbumViewModel,
    context: Context,
    info: DirectoryInfo
) {
    model.directoryRepository.trashDirectory(context, info)
}
