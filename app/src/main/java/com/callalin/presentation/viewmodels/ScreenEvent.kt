/*
 * Sealed results a screen reports: open a directory, or an operation's success, failure or
 * warning.
 */
package com.callalin.presentation.viewmodels

import com.callalin.provider.domain.DirectoryInfo

sealed class ScreenEvent {
    data class NavigateToDirectory(val directoryInfo: DirectoryInfo) : ScreenEvent()
    data class OperationSuccess(val message: String) : ScreenEvent()
    data class OperationFailed(val error: String) : ScreenEvent()
    data class OperationWarning(val message: String, val details: String) : ScreenEvent()
    /**
     * Array field in a data class: generated equals and hashCode compare the array by identity,
     * not contents.
     */
    data class HideMediaSuccess(
        val message: String,
        val objects: Array<Any>
    ) : ScreenEvent()

    /**
     * Only a message is carried here, unlike the hide result, which also returns objects.
     */
    data class SaveMediaSuccess(val message: String) : ScreenEvent()
}
