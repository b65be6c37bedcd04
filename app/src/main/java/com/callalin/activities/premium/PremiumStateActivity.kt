/*
 * Shows the signed-in user's premium plan status. initView inflates the binding, logs a page-view
 * event, wires the toolbar back arrow, fills the views through refreshPremiumState and then clears
 * the GO_PREMIUM preference. refreshPremiumState reads the premium info once and picks a valid or
 * expired branch. That branch sets the plan type, hint, due date, colours and layout visibility.
 * The storage line is handled last, apart from both branches.
 */
package com.callalin.activities.premium

import android.content.Intent
import android.view.View
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.resources.ColorRes
import app.resources.StringRes
import com.zenvaro.terence.sneaker.databinding.ActivityPremiumStateBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper

class PremiumStateActivity : BaseActivity() {
    /**
     * Assigned only in initView; any view access before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivityPremiumStateBinding

    override fun initView() {
        mBinding = ActivityPremiumStateBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        AnalyticsUtil.logEvent("premium_page", this)
        mBinding.toolBarBinding.ivBack.setOnClickListener { onBackPressed() }
        // Must follow setContentView because it writes into mBinding's views; the status is read
        // only here, so it is not refreshed again while the page stays open.
        refreshPremiumState()
        // Clear the GO_PREMIUM flag once this page has been shown.
        PreferenceHelper.getInstance().putBoolean2("GO_PREMIUM", false)
    }

    /**
     * initData and recycleData do nothing; all setup happens in initView.
     */
    override fun initData() = Unit

    override fun recycleData() = Unit

    private fun refreshPremiumState() {
        val premiumUserInfo = PremiumHelper.getPremiumUserInfo(this)
        // Logged out or no premium info: nothing here is touched, so every view keeps its layout
        // default.
        if (UserHelper.isLoggedIn(this) && premiumUserInfo != null) {
            // isStateValid is checked before isExpired, so if both are true the valid branch wins;
            // if neither is true, only the storage line below is set.
            if (premiumUserInfo.isStateValid) {
                mBinding.premiumLayout.visibility = View.VISIBLE
                mBinding.hintText.setText(StringRes.thanks_for_buying)
                // A forever plan shows the never text as its due time and keeps that view's
                // default colour.
                if (premiumUserInfo.isForever) {
                    mBinding.dueTimeText.setText(StringRes.never)
                    mBinding.typeText.setText(StringRes.eternal)
                } else {
                    // A free trial shows its end time in grey; the hint stays as the thanks text
                    // set above.
                    if (premiumUserInfo.isFreeTrial) {
                        mBinding.typeText.text = getString(StringRes.free_trial)
                        mBinding.dueTimeText.text = premiumUserInfo.endTime
                        mBinding.dueTimeText.setTextColor(resources.getColor(ColorRes.share_text_grey8))
                    } else {
                        // Under 12 months shows months; otherwise whole years by integer division,
                        // so 18 months shows "1" year and 30 shows "2".
                        if (premiumUserInfo.premiumMonth < 12) {
                            // For example, premiumMonth 6 gives "6 " followed by the month string.
                            mBinding.typeText.text = premiumUserInfo.premiumMonth.toString() + " " + getString(
                                StringRes.month
                            )
                        } else {
                            val year = premiumUserInfo.premiumMonth / 12
                            mBinding.typeText.text = year.toString() + " " + getString(
                                StringRes.year
                            )
                        }
                        // Only premiumType 4 gets the subscription label, appended straight after
                        // the month or year text with no space.
                        if (premiumUserInfo.premiumType == 4) {
                            // For example, premiumMonth 12 with premiumType 4 becomes "1 " plus
                            // the year string plus the subscription string.
                            mBinding.typeText.text =
                                mBinding.typeText.text.toString() + getString(StringRes.subscription)
                        }
                        mBinding.dueTimeText.text = premiumUserInfo.endTime
                        mBinding.dueTimeText.setTextColor(resources.getColor(ColorRes.share_text_grey8))
                    }
                }
            } else if (premiumUserInfo.isExpired) {
                // Forever and free-trial plans leave the due time to the shared lines after this
                // chain, which set it to endTime in the warning colour.
                if (premiumUserInfo.isForever) {
                    mBinding.typeText.setText(StringRes.eternal)
                } else if (premiumUserInfo.isFreeTrial) {
                    mBinding.typeText.setText(StringRes.free_trial)
                } else {
                    // Same month/year rule as the valid branch, with no subscription suffix here.
                    if (premiumUserInfo.premiumMonth < 12) {
                        mBinding.typeText.text = premiumUserInfo.premiumMonth.toString() + " " + getString(
                            StringRes.month
                        )
                    } else {
                        val year = premiumUserInfo.premiumMonth / 12
                        mBinding.typeText.text = year.toString() + " " + getString(
                            StringRes.year
                        )
                    }
                }
                // The hint colour changes only on this expired path; the valid path keeps the
                // layout's default colour.
                mBinding.hintText.setText(StringRes.your_premium_expired)
                mBinding.hintText.setTextColor(resources.getColor(ColorRes.warning_color))
                // The expired end time shares the warning colour with the hint so both stand out.
                mBinding.dueTimeText.text = premiumUserInfo.endTime
                mBinding.dueTimeText.setTextColor(resources.getColor(ColorRes.warning_color))
                // Both branches make premiumLayout visible, the valid one first and this one last,
                // so a plan that is neither valid nor expired keeps the layout default.
                mBinding.premiumLayout.visibility = View.VISIBLE
            }
            // This runs whether the plan is valid, expired or neither; zero storage hides the
            // line.
            if (premiumUserInfo.storage == 0L) {
                mBinding.storageText.visibility = View.GONE
            } else {
                mBinding.storageText.visibility = View.VISIBLE
                // The storage value goes through AppUtils.formatFileSize before filling the
                // cloud_sync_with_storage placeholder.
                mBinding.storageText.text = getString(
                    StringRes.cloud_sync_with_storage,
                    AppUtils.formatFileSize(premiumUserInfo.storage)
                )
            }
        }
    }

    /**
     * This override and onBackPressed below only call super and add no behaviour.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
