/*
 * Settings screen for pattern lock that hosts PatternPreferenceFragment in the main_fragment
 * container under a toolbar. The back icon closes it with RESULT_OK, and taps on the title do
 * nothing. onViewClicked routes the same two actions by view id for the click wiring that sets the
 * @JvmField views.
 */
package com.callalin.lock.app

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.helper.ThemeHelper
import app.resources.AnimRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityPatternPreferBinding

class PatternPreferencesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPatternPreferBinding

    // Set by PatternPreferencesActivity_ViewBinding.
    @JvmField
    var ivBack: ImageView? = null

    @JvmField
    var toolbarTitle: TextView? = null

    @JvmField
    var toolbar: Toolbar? = null

    companion object {
        @JvmField
        var EXTRA_TYPE_KEY: String = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyAppTheme(this)
        // Applies the same slide-up entry animation pair that startLockActivity uses.
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)

        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_pattern_prefer)
        setSupportActionBar(binding.layoutToolBar.toolbar)
        // setSupportActionBar was just called, so the action bar is non-null; its title is blanked
        // so only tvTitle shows the screen name.
        getSupportActionBar()!!.apply {
            title = ""
        }

        fragmentManager.beginTransaction()
            .replace(ViewIds.main_fragment, PatternPreferenceFragment())
            .commit()

        binding.layoutToolBar.tvTitle.text = getString(StringRes.pattern_lock)
        binding.layoutToolBar.ivBack.setOnClickListener { finishWithOk(it) }
        binding.layoutToolBar.tvTitle.setOnClickListener { onNoOpClick(it) }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            ViewIds.iv_back -> finishWithOk(view)
            ViewIds.toolbar_title -> onNoOpClick(view)
        }
    }

    private fun finishWithOk(view: View) {
        // Leaving through back always reports RESULT_OK; this screen has no cancel path.
        setResult(RESULT_OK)
        finish()
    }

    private fun onNoOpClick(view: View) {
        // Clicks on the title do nothing.
    }
}
