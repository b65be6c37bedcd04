package com.callalin.data.repository.media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.callalin.info.MediaFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device's photos and videos from the media store, newest first, as the media picker lists
 * them (MediaSelectionViewModel). Rows whose file path is unknown are skipped, because the hide
 * tasks work on the path.
 */
class MediaRepositoryImpl : IMediaRepository {

    override suspend fun createMediaFileInfoFromUri(context: Context, uri: Uri): MediaFileInfo? =
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE
            )
            try {
                context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                    if (!cursor.moveToFirst()) return@use null
                    val path = cursor.getString(1) ?: return@use null
                    MediaFileInfo(
                        id = cursor.getLong(0),
                        uri = uri,
                        path = path,
                        video = cursor.getString(2)?.startsWith("video/") == true
                    )
                }
            } catch (e: RuntimeException) {
                // A uri that is not a media store row (or no longer readable) gives no info.
                null
            }
        }

    override suspend fun loadImages(context: Context): List<MediaFileInfo> =
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video = false).map { it.first }

    override suspend fun loadVideos(context: Context): List<MediaFileInfo> =
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video = true).map { it.first }

    override suspend fun loadMediaFiles(context: Context): List<MediaFileInfo> {
        val images = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video = false)
        val videos = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video = true)
        // Photos and videos together, newest first.
        return (images + videos).sortedByDescending { it.second }.map { it.first }
    }

    /** Each row with its modification time (seconds), newest first. */
    private suspend fun query(context: Context, collection: Uri, video: Boolean): List<Pair<MediaFileInfo, Long>> =
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED
            )
            val result = ArrayList<Pair<MediaFileInfo, Long>>()
            try {
                context.contentResolver.query(
                    collection,
                    projection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(1)
                        if (path.isNullOrEmpty()) continue
                        val id = cursor.getLong(0)
                        val uri = ContentUris.withAppendedId(collection, id)
                        result.add(MediaFileInfo(id = id, uri = uri, path = path, video = video) to cursor.getLong(2))
                    }
                }
            } catch (e: SecurityException) {
                // Without the read permission the store lists nothing.
            }
            result
        }
}
