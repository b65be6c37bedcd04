/*
 * Clears an album's password through the view model's repository and reports the result as a
 * message on that model. The repository call runs on the IO dispatcher, and the success message,
 * which names the album, is shown only after that call returns without throwing.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import android.util.Log
import app.resources.StringRes
import com.callalin.provider.domain.DirectoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cancelAlbumPassword(
    info: DirectoryInfo,
    model: AlbumViewModel,
    context: Context
) {
    // A null password leaves nothing to cancel, so the repository is never called.
    if (info.dirPassword == null) {
        model.showMessage(context.getString(StringRes.cancel_password_failed_missing_info))
        return
    }

    try {
        withContext(Dispatchers.IO) {
            // A missing dirId is passed on as an empty string rather than being rejected here.
            model.directoryRepository.cancelDirectoryPassword(
                context,
                info.dirId.orEmpty(),
                info.dirPassword!!
            )
        }
        model.showMessage(
            context.getString(StringRes.cancel_password_success, info.directoryName)
        )
    } catch (e: Exception) {
        Log.e(model.tag, "Error cancelling album password", e)
        // Exception text, when present, replaces the generic failure message.
        model.showMessage(
            e.message ?: context.getString(StringRes.cancel_password_failed)
        )
    }
}
