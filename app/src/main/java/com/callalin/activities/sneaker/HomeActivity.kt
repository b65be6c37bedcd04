/*
 * Hosts the main three-page screen and starts account-related work when it opens. initData
 * registers a premium listener. That listener refetches cloud settings and rechecks hints whenever
 * premium info changes, and onDestroy unregisters it. initView inflates the layout and queues
 * setupPager as a runnable. It then queries premium status, schedules default folders, fetches
 * cloud settings, sets the "show_ad" flag, checks login and sets up system bars. setupPager fills
 * one fragment list in a fixed order, and initTabLayout adds custom tabs in that same order, so
 * tab index and page index match. Back presses pop fragments first, then need a second press to
 * leave.
 */
package com.callalin.activities.sneaker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zenvaro.terence.sneaker.databinding.ActivityHomeBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.activities.dir.DirectoryFragment
import com.callalin.application.SneakerApplication
import com.callalin.entity.request.ApiRequest
import com.callalin.entity.response.ApiResponse
import com.callalin.entity.response.PremiumUserInfoResp
import com.callalin.interfaces.ApiResponseCallback
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import hints.HintManager
import cloudstorage.CloudStorageHelper
import app.resources.DrawableRes
import app.resources.ViewIds as IdRes
import app.resources.LayoutRes
import app.resources.StringRes
import network.ApiClient
import com.callalin.network.SneakerService
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.storage.DefaultDirInitializer
import app.helper.EdgeToEdgeHelper
import app.helper.ThemeHelper

class HomeActivity : BaseActivity() {

    private val tag = "HomeActivity"

    private val fragments = mutableListOf<Fragment>()
    private var pagerAdapter: TabAdapter? = null
    private var directoryFragment: DirectoryFragment? = null
    private var functionFragment: FunctionFragment? = null
    private var userFragment: UserFragment? = null
    /**
     * True for 2200 ms after the first back press; a second press in that window exits.
     */
    private var backPressed = false

    override fun recycleData() {

    }

    /**
     * Kept as a field so onDestroy can remove it if it has not run yet.
     */
    private val initRunnable = Runnable { setupPager() }

    private val premiumListener = PremiumHelper.PremiumInfoListener {
        AppUtils.logTagged(tag,"premiumInfoChanged")
        val cloudSyncChecker = CloudStorageHelper.getInstance()
        cloudSyncChecker.fetchSettings(mActivity)
        HintManager.checkHintsAsync()
    }

    private lateinit var binding: ActivityHomeBinding


    /**
     * Returns true when a hint was scheduled. The "premium_hint" flag, true by default, is cleared
     * when the 50 ms delayed block runs, so from then on this returns false. The hint is shown
     * only if the activity is still alive by then.
     */
    private fun showPremiumHintIfNeeded(): Boolean {
        if (PreferenceHelper.getInstance().getBoolean("premium_hint", true)
            && !PremiumHelper.isPremiumValid(this)) {
            binding.rootLayout.postDelayed({
                PreferenceHelper.getInstance().putBoolean2("premium_hint", false)
                if (AppUtils.isActivityAlive(this)) {
                    PremiumHelper.showPremiumHint(this)
                }
            },50)
            return true
        }
        return false
    }

    /**
     * 检查登录状态
     */
    private fun checkLoginState() {
        // Cloud settings are fetched here only for a logged-in user.
        if (!UserHelper.isLoggedIn(this)) {
            return
        }
        CloudStorageHelper.getInstance().fetchSettings(this)
    }

    /**
     * Existing fragment instances are reused, so repeated calls do not recreate them. Each call
     * builds a new adapter from the refilled list. The order here must match the tab order in
     * initTabLayout.
     */
    private fun setupPager() {
        fragments.clear()
        if (directoryFragment == null)
            directoryFragment = DirectoryFragment()
        fragments.add(directoryFragment!!)

        if (functionFragment == null)
            functionFragment = FunctionFragment()
        fragments.add(functionFragment!!)

        if (userFragment == null)
            userFragment = UserFragment()
        fragments.add(userFragment!!)

        pagerAdapter = TabAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter

        pagerAdapter!!.setFragments(fragments)
        // With a limit equal to the page count, 3, all pages stay alive while the user switches
        // tabs.
        binding.viewPager.offscreenPageLimit = fragments.size
        initTabLayout()
    }

    private fun queryPremiumStatus() : Unit {
        // 查询premium身份
        if (UserHelper.isLoggedIn(this)) {
            // A failed request is only logged, and stored premium info is left unchanged.
            ApiClient.getService().queryPremiumUserInfo(AppUtils.prepareRequest(mActivity, ApiRequest()) as ApiRequest)
                .enqueue(object : ApiResponseCallback<ApiResponse<PremiumUserInfoResp>>() {
                override fun onError(code: Int, errorMesg: String) {
                    AppUtils.logTagged(tag,"getPremiumError")
                }

                override fun onSuccess(response: ApiResponse<PremiumUserInfoResp>?) {
                    if (!AppUtils.isActivityAlive(mActivity)) {
                        return
                    }
                    val premiumUserInfo = response?.data
                    if (premiumUserInfo != null) {
                        PremiumHelper.savePremiumInfo(mActivity, premiumUserInfo)
                    }
                    // A user without valid premium gets the one-time hint if it is still due;
                    // otherwise checkPremiumStatus runs instead.
                    if (PremiumHelper.isPremiumValid(mActivity)) {
                        // 是premium用户
                    } else {
                        // 不是premium用户
                        if (!showPremiumHintIfNeeded()) {
                            PremiumHelper.checkPremiumStatus(mActivity)
                        }
                    }
                }

            })
        } else {
            // Logged-out users never hit the server; they only get the one-time hint check.
            showPremiumHintIfNeeded()
        }
        return Unit
    }

    private fun initServices() : Unit {

        // 查询Premium状态
        queryPremiumStatus()

        // Given the application instance, not the activity, so the scheduled work is not tied to
        // this screen.
        DefaultDirInitializer.scheduleDefaultDirs(SneakerApplication.instance)

        val restoreManager = CloudStorageHelper.getInstance()
        restoreManager.fetchSettings(mActivity)

        return Unit
    }

    private fun initTabLayout() {
        // Clears old tabs so a repeated call does not duplicate them. Each holder is stored as its
        // tab's tag.
        binding.tabLayout.removeAllTabs()
        TabViewHolder().run {
            bind(DrawableRes.ic_tab_home, StringRes.tab_home)
            binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(view).setTag(this))
        }

        TabViewHolder().run {
            bind(DrawableRes.ic_tab_function, StringRes.common_function)
            binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(view).setTag(this))
        }
        TabViewHolder().run {
            bind(DrawableRes.ic_tab_face, StringRes.tab_me)
            binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(view).setTag(this))
        }

        // Overrides the default to jump to the page without smooth scrolling.
        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager) {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    binding.viewPager.setCurrentItem(tab.position, false)
                }
            }
        )
        // Keeps the selected tab in sync when the user swipes pages.
        binding.viewPager.addOnPageChangeListener(
            object : TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout) {

            }
        )
    }

    private fun setupBindingPost() {
        binding.viewPager.post {
            ApiClient.getService()
        }
    }

    private fun initLayout() {
        setupBindingPost()
    }

    override fun initData() {
        PremiumHelper.addListener(premiumListener)
    }

    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_home)
        initLayout()
        // A zero delay still runs setupPager on a later message, after the rest of initView.
        binding.rootLayout.postDelayed(initRunnable, 0)
        initServices()
        PreferenceHelper.getInstance().putBoolean2("show_ad",true)


        // 检查登录状态
        checkLoginState()

        EdgeToEdgeHelper.setupSystemBars(window, !ThemeHelper.isDarkThemeActive())
    }

    override fun onBackPressed() {
        // The fragment back stack is popped only while it holds more than one entry; with one or
        // none, the two-press exit applies.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            if (backPressed) {
                super.onBackPressed()
            } else {
                AppUtils.showToastMessage(this, getString(StringRes.press_again))
                backPressed = true
                binding.viewPager.postDelayed({
                    backPressed = false
                }, 2200)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a setupPager that has not run yet and unregisters the premium listener added in
        // initData.
        binding.rootLayout.removeCallbacks(initRunnable)
        PremiumHelper.removeListener(premiumListener)
    }

    /**
     * The FragmentManager must not be null, since it is force-unwrapped.
     */
    inner class TabAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {

        private var items = mutableListOf<Fragment>()

        fun setFragments(fragmentList: MutableList<Fragment>) {
            // Keeps the caller's list itself, so the adapter sees the activity's fragments list
            // directly.
            items = fragmentList
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            if (AppUtils.isListEmpty(items)) {
                return 0
            }
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            if (AppUtils.isListEmpty(items)) {
                // With no fragments set, a blank Fragment is returned as a placeholder.
                return Fragment()
            }
            return items[position]
        }

    }

    inner class TabViewHolder {

        /**
         * Inflated without a parent. The icon and title lookups throw if the layout lacks those
         * ids.
         */
        val view: View = View.inflate(this@HomeActivity, LayoutRes.layout_tab, null)
        private val icon: ImageView = view.findViewById(IdRes.icon)!!
        private val title: TextView = view.findViewById(IdRes.title)!!

        fun bind(iconRes: Int, titleRes: Int) {
            icon.setImageResource(iconRes)
            title.setText(titleRes)
        }
    }
}
