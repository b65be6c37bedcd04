/*
 * Reacts to a new DirectoryListState by logging it and reloading the view model's content. The
 * mode itself is only logged.
 */
package com.callalin.presentation.viewmodels

import com.callalin.lock.app.DirectoryListState
import app.helper.AppUtils

internal suspend fun DirectoryDetailViewModel.invoke(
    mode: DirectoryListState,
) {
    AppUtils.logTagged("DirectoryDetailViewModel", "App mode changed to: $mode, refreshing albums.")
    refreshContent()
}
