/*
 * Shows a result screen after an operation, using an optional hint and a list of parcelable
 * results taken from the launching intent. initView reads hint and successInfos, so initData must
 * run before it for either to take effect. When the result list is empty, the screen may show a
 * feed ad: maybeShowAd gives way to a pending local-storage hint or rate dialog, and
 * showFeedAdDialog then checks premium status, launch count and Google Play services. The confirm
 * button opens a web page and slides the content out, and ViewExitListener finishes the activity
 * when the animation ends.
 */
package com.callalin.activities.result

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import app.helper.AnalyticsUtil
import app.helper.AppRater
import app.helper.AppUtils
import app.helper.ProgressDialogHelper
import app.helper.StoragePathUtil
import app.resources.LayoutRes
import app.resources.StringRes
import cloudstorage.CloudStorageHelper
import com.zenvaro.terence.sneaker.databinding.ActivityHideSuccessBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.network.SneakerService
import com.callalin.util.PremiumHelper
import com.callalin.wiget.dialog.FeedAdDialog
import hints.HintManager

class OperateSuccessActivity : BaseActivity() {
    private lateinit var binding: ActivityHideSuccessBinding
    private val tag = "OperateSuccessActivity"
    /**
     * onActivityResult compares against this value, so a result returning with code 101 runs the
     * ad flow again.
     */
    private var requestCode = 101
    private var successInfos: ArrayList<Parcelable>? = null
    private var hint: CharSequence? = null
    private var adLoader: ProgressDialogHelper? = null

    /**
     * The feed ad is tried only when neither the local-storage hint nor the rate dialog is due.
     */
    private fun maybeShowAd() {
        if (HintManager.shouldShowLocalStorageHint(this)) {
            return
        }
        // If this cast gives null, the rate-dialog check is skipped and the flow goes straight to
        // the ad.
        val mActivity = mActivity as FragmentActivity?
        if (mActivity != null && AppRater.shouldShowRateDialog(mActivity)) {
            return
        }
        showFeedAdDialog()
    }

    private fun showFeedAdDialog() {
        // Premium users get the ad frame hidden, while the other early returns leave the frame as
        // it is.
        if (PremiumHelper.isPremiumValid(this)) {
            binding.frameLayout.visibility = View.GONE
            return
        }
        if (!AppRater.hasLaunchedTwice(this)) {
            return
        }
        if (!AppUtils.isGmsAvailable(this)) {
            return
        }
        // The callback passed to the dialog finishes this activity.
        FeedAdDialog.newInstance(this, hint) { finish() }
            .show(supportFragmentManager, "FeedAdDialog")
    }

    /**
     * Slides the view right by its own width while fading it out over 500 ms, and ViewExitListener
     * hides it and finishes the activity at the end.
     */
    private fun slideOutAndClose(view: View) {
        view.animate()
            .translationX(view.width.toFloat())
            .setDuration(500)
            .alpha(0f).setListener(
                ViewExitListener(view, this)
            )
    }

    override fun initData() {
        if (intent != null) {
            hint = intent.getCharSequenceExtra("hint")
            // Both fields stay null if the intent lacks these extras.
            successInfos = intent.getParcelableArrayListExtra("success_infos");
        }
    }

    override fun initView() {
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_hide_success)
        setSupportActionBar(binding.toolBar.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
        }
        binding.toolBar.ivBack.setOnClickListener { v: View? -> onBackPressed() }
        binding.toolBar.tvTitle.setText(StringRes.success_title)

        hint?.let{
            binding.messageText.setText(it)
        }

        binding.confirmButton.setOnClickListener {
            // The web page opens right away, and this activity finishes about 500 ms later when
            // the slide-out ends.
            slideOutAndClose(binding.contentLayout)
            AppUtils.openWebPage(this, SneakerService.LOST_HINT)
        }

        // Tapping the title closes the screen at once, with no exit animation.
        binding.toolBar.tvTitle.setOnClickListener { finish() }

        adLoader = ProgressDialogHelper(this, false)

        AnalyticsUtil.logEvent("operate_success_page", this)
        // The ad flow starts here only when AppUtils.isListEmpty reports the result list empty.
        if (AppUtils.isListEmpty(successInfos)) {
            maybeShowAd()
        }

        // 根据情况设置文本内容
        if (!CloudStorageHelper.getInstance().isAutoSyncAllowed(this)) {
            // Only the case of auto sync allowed plus a valid super-pro status shows the auto-sync
            // message; both other branches show the local-storage hint.
            binding.titleText.setText(StoragePathUtil.getLocalStorageHint("com.garverix.secretgallery2", this))
        } else {
            if (PremiumHelper.isSuperProValid(this)) {
                binding.titleText.setText(StringRes.auto_sync_enabled_hint)
            } else {
                // 非超级会员，提示存储本地路径
                binding.titleText.setText(StoragePathUtil.getLocalStorageHint("com.garverix.secretgallery2", this))
            }
        }
    }

    override fun recycleData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.logTagged(tag, "onActivityResult requestCode = $requestCode")
        // The requestCode parameter shadows the field, so this.requestCode is needed to compare
        // against 101.
        if (requestCode == this.requestCode) {
            maybeShowAd()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }
}
