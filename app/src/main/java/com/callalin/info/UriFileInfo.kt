package com.callalin.info

/**
 * What a content resolver reports for one URI: its file path (often empty under scoped storage),
 * display name, MIME type, size and the name of the folder it lies in.
 */
data class UriFileInfo(
    var path: String? = null,
    var fileName: String? = null,
    var mimeType: String? = null,
    var fileSize: Long = 0L,
    var dir: String? = null,
)
