/*
 * Sealed set of ten settings destinations, each a parameterless data object, so a handler matches
 * them by type alone.
 */
package com.callalin.presentation.viewmodels

sealed class SettingsNavigation {
    data object GoToSettings : SettingsNavigation()
    data object GoToFaceDownLockSettings : SettingsNavigation()
    data object GoToBreakInAlert : SettingsNavigation()
    data object GoToLockSettings : SettingsNavigation()
    data object GoToDisguiseSettings : SettingsNavigation()
    data object GoToBackupRestore : SettingsNavigation()
    data object GoToFindBackPhotos : SettingsNavigation()
    data object GoToDeviceMigration : SettingsNavigation()
    /**
     * Unlike NavigationEvent.OpenWebUrl, this and OpenLostHelpUrl carry no address, so whoever
     * handles them must supply the URL.
     */
    data object OpenHelpCenterUrl : SettingsNavigation()
    data object OpenLostHelpUrl : SettingsNavigation()
}
