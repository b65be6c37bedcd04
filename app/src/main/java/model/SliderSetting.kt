package model

import ui.state.SettingItem

/**
 * The settings entry whose slider dialog is open: one of the interval items of [SettingItem]
 * (LOCK_APP_INTERVAL, SLIDESHOW_INTERVAL), handed back to SettingsViewModel.onSliderChanged.
 */
typealias SliderSetting = SettingItem
