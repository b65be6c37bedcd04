package com.callalin.info

import android.net.Uri

/**
 * A folder of the device's media store: its path is the id, count the number of items in it.
 */
data class MediaFolderInfo(
    val id: String,
    val name: String,
    val count: Int,
    val previewUri: Uri,
    val path: String,
)
