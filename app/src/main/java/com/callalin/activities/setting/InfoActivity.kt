/*
 * Shows a static cautions screen under a toolbar, where both the back icon and the title close it.
 */
package com.callalin.activities.setting

import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.ActivityInfoBinding
import com.callalin.activities.base.BaseActivity
import app.resources.AnimRes
import app.resources.LayoutRes
import app.resources.StringRes

class InfoActivity : BaseActivity() {
    private lateinit var binding: ActivityInfoBinding
    override fun initView() {
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing)
        binding = DataBindingUtil.setContentView<ActivityInfoBinding>(this, LayoutRes.activity_info)
        with(binding) {
            setSupportActionBar(toolBar.toolbar)
            val actionBar = supportActionBar
            // The title is blank because the toolbar's tvTitle shows the caption.
            actionBar?.setTitle("")
            toolBar.tvTitle.setText(getString(StringRes.cautions))
            setListeners()
        }
    }

    /**
     * Called from initView once binding is set. Both listeners only finish the activity, and there
     * is no data to load or release.
     */
    fun setListeners() = with(binding) {
        toolBar.ivBack.setOnClickListener { finish() }
        toolBar.tvTitle.setOnClickListener { finish() }
    }

    override fun initData() {}
    override fun recycleData() {}
}
