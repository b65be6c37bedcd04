/*
 * Serves as the result of a Compose DisposableEffect. On dispose it removes the observer from the
 * "watchtower_refresh" LiveData of the saved state handle, and it does nothing when the handle is
 * null.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle

class WatchTowerDisposeEffect(
    private val savedStateHandle: SavedStateHandle?,
    private val observer: Observer<Any?>,
) : DisposableEffectResult {

    override fun dispose() {
        savedStateHandle?.getLiveData<Any?>("watchtower_refresh")?.removeObserver(observer)
    }
}
