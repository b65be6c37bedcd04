/*
 * Opens the settings screen and puts a GeneralPreferenceFragment into its main_fragment container.
 */
package com.callalin.activities.setting

import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import com.callalin.activities.base.BaseActivity
import settings.GeneralPreferenceFragment

/**
 * The old settings page: hosts GeneralPreferenceFragment in its main_fragment container.
 */
class SettingPreferenceActivity : BaseActivity() {
    override fun initView() {
        setContentView(LayoutRes.activity_setting_preference)
        setTitle(StringRes.settings)
        // fragmentManager here is the deprecated platform FragmentManager, so the fragment must be
        // a platform fragment; replace swaps out whatever the container held.
        @Suppress("DEPRECATION")
        fragmentManager.beginTransaction()
            .replace(ViewIds.main_fragment, GeneralPreferenceFragment())
            .commit()
    }

    /**
     * Nothing is loaded or released beyond the fragment.
     */
    override fun initData() {}

    override fun recycleData() {}
}
