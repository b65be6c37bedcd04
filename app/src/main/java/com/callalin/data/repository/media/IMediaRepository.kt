/*
 * Declares loading the device's images, videos or both as MediaFileInfo, and building a single
 * entry from a content Uri.
 */
package com.callalin.data.repository.media

import android.content.Context
import android.net.Uri
import com.callalin.info.MediaFileInfo

interface IMediaRepository {
    /**
     * Null when the Uri gives no readable media row.
     */
    suspend fun createMediaFileInfoFromUri(context: Context, uri: Uri): MediaFileInfo?

    suspend fun loadImages(context: Context): List<MediaFileInfo>

    suspend fun loadMediaFiles(context: Context): List<MediaFileInfo>

    suspend fun loadVideos(context: Context): List<MediaFileInfo>
}
