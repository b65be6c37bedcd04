package com.callalin.info

import android.net.Uri

/**
 * A photo or video of the device's media store, as the pickers list it and the hide tasks take it.
 */
data class MediaFileInfo(
    var id: Long = 0L,
    var uri: Uri? = null,
    var path: String = "",
    var video: Boolean = false,
) {
    fun isVideo(): Boolean = video
}
