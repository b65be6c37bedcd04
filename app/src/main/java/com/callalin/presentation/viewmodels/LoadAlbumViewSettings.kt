/*
 * Reads the album list's grid flag, sort mode and sync-prompt flag from preferences on the IO
 * dispatcher and returns them as a Triple. The prompt flag also depends on premium status and the
 * cloud auto-sync setting.
 */
package com.callalin.presentation.viewmodels

import android.app.Application
import cloudstorage.CloudStorageHelper
import com.callalin.util.PremiumHelper
import app.helper.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAlbumViewSettings(private val model: AlbumViewModel) {
    // Grid layout flag, album sort mode and whether the sync prompt should be shown
    suspend operator fun invoke(): Triple<Boolean, Int, Boolean> = withContext(Dispatchers.IO) {
        val app = model.application
        val isGrid = PreferenceHelper.getInstance().getBoolean(
            "album_view_is_grid",
            true
        )
        // Falls back to mode 3 when no sort mode has been saved.
        val sortMode = PreferenceHelper.getInstance().getInt(
            "album_list_sort_mode",
            3
        )
        val disablePrompt = PreferenceHelper.getInstance().getBoolean(
            "disable_enable_sync_prompt",
            false
        )
        val premiumValid = PremiumHelper.isPremiumValid(app)
        val superPro = PremiumHelper.isSuperPro(app)
        // True only when the prompt is not turned off, premium is valid, the user is super pro and
        // auto-sync is off; premium with auto-sync on gives false.
        val showPrompt = if (!disablePrompt &&
            premiumValid &&
            superPro &&
            !CloudStorageHelper.getInstance().isAutoSync(app)
        ) {
            true
        } else {
            false
        }
        Triple(isGrid, sortMode, showPrompt)
    }
}
