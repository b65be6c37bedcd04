package com.callalin.info

import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.domain.HiddenFileInfo

/**
 * Header of one file sent from the old device to the new one (as JSON): the file's row, its
 * album, its size and its position among allFileCount files.
 */
data class TransferInfo(
    var allFileCount: Int = 0,
    var hiddenInfo: HiddenFileInfo? = null,
    var directoryInfo: DirectoryInfo? = null,
    var fileSize: Long = 0L,
    var offset: Int = 0,
)
