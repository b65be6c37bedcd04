package restore

/**
 * Outcome of a restore: success flag, files restored and failed, and the ids of the albums that
 * received files (their covers and counts are refreshed afterwards).
 */
data class RestoreResult(
    val isSuccess: Boolean,
    val progress: Int,
    val fail: Int,
    val folderIds: Set<String>,
)
