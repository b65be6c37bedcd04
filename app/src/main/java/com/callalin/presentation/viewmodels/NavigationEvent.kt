/*
 * Sealed navigation requests, mostly fixed destinations; two carry data: a web URL, or an activity
 * class with optional extras.
 */
package com.callalin.presentation.viewmodels

sealed class NavigationEvent {
    data object NavigateToSettings : NavigationEvent()
    data object NavigateToPremium : NavigationEvent()
    data object NavigateToContactUs : NavigationEvent()
    data object NavigateToFaceDownLockSettings : NavigationEvent()
    data object GoToBreakInAlert : NavigationEvent()
    data class OpenWebUrl(val url: String) : NavigationEvent()
    /**
     * Extras default to null when the caller supplies none.
     */
    data class NavigateToActivity(
        val activityClass: Class<*>,
        val extras: Map<String, Any?>? = null
    ) : NavigationEvent()
}
