/*
 * Builds an unlocked gallery DirectoryInfo with a fresh id and the current mode, then stores it
 * through the view model's directory repository on the IO dispatcher. Problems are reported as
 * ShowMessage events rather than thrown.
 */
package com.callalin.presentation.viewmodels

import android.content.Context
import app.helper.AppUtils
import app.resources.StringRes
import com.callalin.lock.app.AppLockManager
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.util.UserHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createAlbum(
    name: String,
    model: AlbumViewModel,
    context: Context
) {
    // isBlank also rejects whitespace-only names such as "  ", so no directory is created for
    // them.
    if (name.isBlank()) {
        model._eventFlow.send(
            AlbumEvent.ShowMessage(context.getString(StringRes.album_name_cannot_be_empty))
        )
        return
    }

    val albumInfo = DirectoryInfo()
    albumInfo.isLocked = false
    albumInfo.directoryType = "GALLERY"
    albumInfo.dirPassword = ""
    albumInfo.directoryName = name
    albumInfo.dirId = AppUtils.generateUuid()
    // uid is set only for a logged-in user; otherwise it keeps DirectoryInfo's default.
    if (UserHelper.isLoggedIn(context)) {
        albumInfo.uid = UserHelper.getUserId(context)
    }
    albumInfo.mode = AppLockManager.getModeName()

    try {
        withContext(Dispatchers.IO) {
            model.directoryRepository.createDirectory(context, albumInfo)
        }
    } catch (e: Exception) {
        // The exception's own message is shown when present; the localized text covers exceptions
        // without a message.
        model._eventFlow.send(
            AlbumEvent.ShowMessage(e.message ?: context.getString(StringRes.album_create_failed))
        )
    }
}
