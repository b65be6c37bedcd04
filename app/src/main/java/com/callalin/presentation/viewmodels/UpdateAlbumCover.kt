/*
 * Passes setting an album's cover path to the view model's directory repository, forwarding
 * context and album unchanged.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import com.callalin.provider.domain.DirectoryInfo

suspend fun updateAlbumCover(
    model: AlbumViewModel,
    context: Context,
    info: DirectoryInfo,
    coverPath: String
) {
    model.directoryRepository.updateAlbumCover(context, info, coverPath)
}
