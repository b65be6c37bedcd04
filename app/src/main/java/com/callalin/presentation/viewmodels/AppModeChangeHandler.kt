/*
 * Logs the new directory-list mode under the view model's tag, then suspends while the view model
 * reloads its albums.
 */
package com.callalin.presentation.viewmodels

import com.callalin.lock.app.DirectoryListState
import app.helper.AppUtils

class AppModeChangeHandler(private val model: AlbumViewModel) {
    suspend operator fun invoke(mode: DirectoryListState) {
        AppUtils.logTagged(model.tag, "App mode changed to: " + mode + ", refreshing albums.")
        model.reloadAlbums()
    }
}
