/*
 * Opens MediaPreviewActivity at a given position in a directory, passing both values as the "pos"
 * and "dir_id" extras.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.content.Intent
import com.callalin.activities.media.MediaPreviewActivity

internal suspend fun OpenMediaPreview(context: Context, position: Int, dirId: String) {
    val intent = Intent(context, MediaPreviewActivity::class.java)
    intent.putExtra("pos", position)
    intent.putExtra("dir_id", dirId)
    context.startActivity(intent)
}
