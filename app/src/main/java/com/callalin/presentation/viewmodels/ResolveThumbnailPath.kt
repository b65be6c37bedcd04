/*
 * Picks a thumbnail from the first item of the intent's "selected_paths" list.
 */
package com.callalin.presentation.viewmodels

import android.content.Intent
import android.text.TextUtils
import com.callalin.provider.domain.HiddenFileInfo
import app.helper.AppUtils

internal suspend fun ResolveThumbnailPath(intent: Intent?): String? {
    // Returns null for a missing intent, a missing extra, or an extra that is not an ArrayList.
    val selectedPaths = intent?.getSerializableExtra("selected_paths") as? ArrayList<*> ?: return null
    if (AppUtils.isListEmpty(selectedPaths)) return null
    val first = selectedPaths[0] as HiddenFileInfo?
    val thumbnail = when {
        !TextUtils.isEmpty(first?.path) -> first?.path ?: ""
        !TextUtils.isEmpty(first?.thumbUrl) -> first?.thumbUrl ?: ""
        !TextUtils.isEmpty(first?.url) -> first?.url ?: ""
        else -> ""
    }
    return thumbnail
}
