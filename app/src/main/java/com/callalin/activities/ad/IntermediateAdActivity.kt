/*
 * Runs a short, full-screen interstitial step for users without a valid premium status.
 * Non-premium users may see an interstitial ad and get a timed close, while premium users leave at
 * once. The screen closes in one of three ways. It closes at once for premium users. When the
 * "show_ad" preference is on, it closes right after the ad is requested. Otherwise it closes
 * through finishRunnable, which onCreate posts on the root view after delayMillis and onDestroy
 * removes again. onContinueClick sends the user to the premium page or to login, depending on
 * login state.
 */
package com.callalin.activities.ad

import com.callalin.activities.login.LoginLauncher
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.ActivityIntermediateAdBinding
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import ads.InterstitialAd
import app.ads.InterstitialAdManager
import app.resources.AnimRes
import app.resources.LayoutRes
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.helper.StoragePathUtil
import app.helper.ThemeHelper

class IntermediateAdActivity : Activity() {
    private lateinit var binding: ActivityIntermediateAdBinding

    private val tag = "IntermediateAdActivity"

    private var finishOnResume: Boolean = false

    // Set by IntermediateAdActivity_ViewBinding.
    @JvmField
    var splashContainer: FrameLayout? = null

    @JvmField
    var tvBuyPremium: TextView? = null

    @JvmField
    var splashMain: RelativeLayout? = null

    @JvmField
    var ivLogo: ImageView? = null

    @JvmField
    var layoutAppName: LinearLayout? = null

    /**
     * Returns early when "show_ad" is false or unset, so the activity stays until finishRunnable
     * fires. Otherwise it finishes right after asking the manager to show the ad, without waiting
     * for any listener callback, all of which are empty.
     */
    private fun showAdAndFinish() {
        if (!PreferenceHelper.getInstance().getBoolean("show_ad", false)) {
            return
        }
        InterstitialAdManager.showAd(this, adUnitId, object : InterstitialAd.InterstitialShowListener {
            override fun onShown() {}
            override fun onDismissed() {}
            override fun onClicked() {}
            override fun onFailed() {}
        })
        finish()
    }

    /**
     * The destination depends only on login state: logged-in users go to the premium page, others
     * go to login. The event is logged and the activity closes either way.
     */
    private fun onContinueClick(view: View) {
        if (UserHelper.isLoggedIn(this)) {
            PremiumHelper.goPremiumPage(this)
        } else {
            LoginLauncher.startLogin(this)
        }

        AnalyticsUtil.logEvent("prepage_from_splash", this)

        finish()
    }

    fun onViewClicked() {
        // Needs tvBuyPremium to have been set already, because the non-null assertion is applied
        // before onContinueClick runs.
        onContinueClick(tvBuyPremium!!)
    }

    /**
     * Clearing the translucent flag and drawing the bar background lets the transparent colour
     * apply. The layout flags extend content under the status bar, and LIGHT_STATUS_BAR gives dark
     * status icons.
     */
    private fun configureWindowFlags() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun setupClickListeners() {
        binding.premiumButton.setOnClickListener { view -> onContinueClick(view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme and window flags are set before setContentView so the first layout already
        // uses them.
        ThemeHelper.applyAppTheme(this)
        configureWindowFlags()
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_intermediate_ad)
        overridePendingTransition(AnimRes.activity_anim_fade_in, AnimRes.activity_anim_fade_out)
        setupClickListeners()
        // show cover: the app logo, while the splash icon is the launcher icon (as SplashActivity shows it)
        if (AppUtils.isSplashEnabled(this)) {
            binding.coverImage.setImageResource(StoragePathUtil.getLogoResId(getPackageName()))
            binding.coverContainer.visibility = View.VISIBLE
        } else {
            binding.coverContainer.visibility = View.GONE
            binding.coverImage.visibility = View.GONE
        }
        binding.premiumButton.visibility = View.GONE
        if (!PremiumHelper.isPremiumValid(this)) {
            // The delay is posted before showAdAndFinish, so when that method returns early, this
            // timer is what closes the screen after 3500 ms.
            binding.rootLayout.postDelayed(finishRunnable, delayMillis.toLong())
            showAdAndFinish()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same Runnable instance, so a finish never runs against a destroyed activity.
        binding.rootLayout.removeCallbacks(finishRunnable)
    }

    private fun finishIfAlive() {
        if (AppUtils.isActivityAlive(this)) {
            AppUtils.logTagged(tag, "finishing")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            // The flag is cleared before finish() so a later resume does not finish again.
            finishOnResume = false
            finish()
        }
    }

    /**
     * Milliseconds; converted to Long for postDelayed.
     */
    private val delayMillis = 3500

    private val adUnitId = "ca-app-pub-0000000000000000/0000000000"

    /**
     * One stored instance so onDestroy can remove exactly what onCreate posted.
     */
    private val finishRunnable = Runnable { finishIfAlive() }
}
