/*
 * Shows the transfer task screen, where two tabs ("uploading" and "uploaded") switch between two
 * TransferListFragment pages in a ViewPager. initView inflates the binding, logs the page event
 * and builds the fragment list, marking the first fragment as the uploading page. It then sets the
 * pager adapter, fills the tabs by hand and calls initEvent, which links the tabs and the pager in
 * both directions. Tabs are not generated from the adapter, so tab positions only match pages
 * because both are added in the same order.
 */
package com.callalin.activities.transfer

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zenvaro.terence.sneaker.databinding.ActivityTransferListBinding
import com.callalin.activities.base.BaseActivity
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.ColorRes
import app.resources.StringRes

class TransferListActivity : BaseActivity() {

    private lateinit var mBinding: ActivityTransferListBinding

    override fun initView() {
        mBinding = ActivityTransferListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        AnalyticsUtil.logEvent("transfer_record_page", this)

        val dataList: MutableList<Fragment> = ArrayList()
        // Only the first page is flagged as uploading; it must stay at index 0 because the first
        // tab added below is labelled uploading and tab position is used directly as the pager
        // index.
        val f1 = TransferListFragment().apply { setUploadingPage(true) }
        val f2 = TransferListFragment()
        dataList.add(f1)
        dataList.add(f2)
        val adapter = TabAdapter(supportFragmentManager).apply {
            setFragments(dataList)
        }
        mBinding.viewPager.adapter = adapter
        mBinding.toolBar.tvTitle.text = getString(StringRes.transfer_task)
        mBinding.tabLayout.run {
            addTab(newTab().setText(StringRes.uploading))
            addTab(newTab().setText(StringRes.uploaded))
            setTabTextColors(
                ContextCompat.getColor(applicationContext, ColorRes.grey_ac),
                ContextCompat.getColor(applicationContext, ColorRes.share_text_grey8)
            )
        }

        // Runs last because its listeners capture the pager and tab layout, which must already
        // have their adapter and tabs.
        initEvent()

    }

    private fun initEvent() {
        mBinding.toolBar.ivBack.setOnClickListener {
            onBackClicked(it)
        }
        // tabLayout加入viewPager
        mBinding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.ViewPagerOnTabSelectedListener(mBinding.viewPager) {

            // Overrides the parent's handler so selecting a tab jumps to the page without smooth
            // scrolling; super is not called.
            override fun onTabSelected(tab: TabLayout.Tab) {
                mBinding.viewPager.setCurrentItem(tab.position, false)
            }
        })
        // viewPager加入tabLayout的监听
        mBinding.viewPager.addOnPageChangeListener(object :
            TabLayout.TabLayoutOnPageChangeListener(mBinding.tabLayout) {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    override fun recycleData() {

    }

    override fun initData() {
    }

    /**
     * The nullable manager is forced with !!, so construction throws if it is null.
     */
    private class TabAdapter(fm: FragmentManager?) :
        FragmentStatePagerAdapter(fm!!) {
        private var fragmentList: List<Fragment> = ArrayList()
        /**
         * Keeps the given list reference rather than a copy and refreshes the pager so it asks
         * getCount again.
         */
        fun setFragments(fragmentList: List<Fragment>) {
            this.fragmentList = fragmentList
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (AppUtils.isListEmpty(fragmentList)) 0 else fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return if (AppUtils.isListEmpty(fragmentList)) Fragment() else fragmentList[position]
        }
    }

}
