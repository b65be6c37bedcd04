package com.callalin.provider.domain

import java.io.Serializable

/**
 * One row of the "dir" table (an album). Screens pass it in intents, and device transfer sends it
 * as JSON, so it stays Serializable with a no-argument constructor. createdDate and updatedDate
 * hold epoch milliseconds as text; state 1 is active.
 */
data class DirectoryInfo(
    var directoryName: String? = null,
    var dirId: String? = null,
    var id: String? = null,
    var fileCount: Int = 0,
    var coverUrl: String? = null,
    var coverFileId: String? = null,
    var state: Int = 1,
    var isLocked: Boolean = false,
    var dirPassword: String? = null,
    var directoryType: String? = null,
    var uid: String? = null,
    var isSyncToCloud: Boolean = false,
    var createdDate: String? = null,
    var updatedDate: String? = null,
    var parentDirId: String? = null,
    var mode: String? = null,
    var subAlbumCount: Int = 0,
    var hasSubdirectories: Boolean = false,
) : Serializable
