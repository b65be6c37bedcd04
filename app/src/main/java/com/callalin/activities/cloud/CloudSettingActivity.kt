/*
 * Runs the cloud sync settings screen, showing storage usage, the auto-sync and cellular-sync
 * switches, a premium state hint and live upload status. onCreate binds the layout and obtains
 * CloudSettingVm, then initView wires the listeners, registers a local broadcast receiver for
 * upload events and, for a logged-in user, asks the view model to fetch settings and start
 * syncing. Results come back as tagged Msg events on singleLiveData, which handleViewModelEvent
 * dispatches. Storage results set the switches through setSwitchCheckedSilently, so server-driven
 * changes don't re-enter the toggle handlers. The receiver is registered during initView and
 * unregistered in onDestroy.
 */
package com.callalin.activities.cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.ThemeHelper
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.StringRes
import com.zenvaro.terence.sneaker.databinding.ActivityCloudSettingBinding
import com.callalin.activities.base.BaseVM
import com.callalin.activities.base.BaseVmActivity
import com.callalin.activities.login.LoginLauncher
import com.callalin.activities.transfer.TransferListActivity
import com.callalin.application.SneakerApplication
import com.callalin.entity.UserStorageInfo
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper

class CloudSettingActivity : BaseVmActivity() {

    private lateinit var mBinding: ActivityCloudSettingBinding
    private lateinit var viewModel: CloudSettingVm

    /**
     * Updates tvProgress according to the broadcast action: grey for progress, primary colour with
     * sync_complete for completion, and the warning colour for errors.
     */
    private val uploadProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            AppUtils.logTagged("CloudSettingActivity", "action $action")
            when (action) {
                "com.callalin.FILE_UPLOAD_PROGRESS_ACTION" -> {
                    intent?.getIntExtra("upload_percentage", 0)
                    mBinding.tvProgress.setTextColor(ContextCompat.getColor(applicationContext, ColorRes.grey_ac))
                    // Progress broadcasts set no text here; only the colour changes, and the view
                    // model is asked to refresh the upload hint.
                    viewModel.refreshUploadHint(context!!)
                }

                "com.callalin.FILE_UPLOAD_COMPLETE_ACTION" -> {
                    mBinding.tvProgress.setTextColor(ContextCompat.getColor(applicationContext, ColorRes.colorPrimary))
                    mBinding.tvProgress.text = getString(StringRes.sync_complete)
                    viewModel.refreshUploadHint(context!!)
                }

                "com.callalin.FILE_UPLOAD_ERROR_ACTION" -> {
                    var message = intent?.getStringExtra("message")
                    mBinding.tvProgress.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            ColorRes.warning_color
                        )
                    )
                    // An error broadcast whose "message" extra is null or empty falls back to the
                    // generic sync_error text. Unlike the other two actions, it does not call
                    // refreshUploadHint, so the error text stays shown.
                    if (TextUtils.isEmpty(message)) {
                        message = getString(StringRes.sync_error)
                    }
                    mBinding.tvProgress.text = message
                }
            }
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only in-process broadcasts with these three actions
     * reach the receiver; onDestroy removes it.
     */
    private fun registerUploadReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.callalin.FILE_UPLOAD_PROGRESS_ACTION")
        intentFilter.addAction("com.callalin.FILE_UPLOAD_COMPLETE_ACTION")
        intentFilter.addAction("com.callalin.FILE_UPLOAD_ERROR_ACTION")
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(uploadProgressReceiver, intentFilter)
    }

    private fun initListeners() {
        // The observer is attached before refreshUploadHint and before initView requests cloud
        // settings, so it is in place when their results are posted.
        observeViewModel()
        AnalyticsUtil.logEvent("cloud_sync_page", this)
        registerUploadReceiver()
        mBinding.toolBar.ivBack.setOnClickListener(this::onBackClicked)
        viewModel.refreshUploadHint(this)
        mBinding.layoutTask.setOnClickListener { openTransferList(it) }
        mBinding.cellulaSyncSwitch.setOnCheckedChangeListener(cellularSyncListener)
        mBinding.autoSyncSwitch.setOnCheckedChangeListener(autoSyncListener)
        mBinding.tvViewPlan.setOnClickListener { onSyncPlansClicked(it) }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun openTransferList(view: View) {
        val intent = Intent(this, TransferListActivity::class.java)
        this.startActivity(intent)
    }

    private val autoSyncListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onAutoSyncChecked(buttonView, isChecked)
    }

    private fun onSyncPlansClicked(v: View) {
        AnalyticsUtil.logEvent("cloud_sync_view_price", this)
        // A logged-out user is sent to the upgrade page and this screen is closed.
        if (UserHelper.isLoggedIn(applicationContext).not()) {
            PremiumHelper.openUpgradePage(this, true)
            finish()
            return
        }
        // If the view model has no storage info, the click does nothing.
        val storageInfo = viewModel.getStorageInfo(applicationContext) ?: return
        if (isNotPremium(storageInfo)) {
            PremiumHelper.openUpgradePage(this, true)
            return
        }
        // For a valid premium user the link flips the stored auto-sync value, for example true
        // becomes setAutoSync(false).
        if (storageInfo.isAutoSync) {
            viewModel.setAutoSync(false)
        } else {
            viewModel.setAutoSync(true)
        }
    }

    private fun observeViewModel() {
        viewModel.singleLiveData.observe(this) {
            handleViewModelEvent(it)
        }
    }

    private fun handleViewModelEvent(msg: BaseVM.Msg) {
        // The type of msg.obj depends on msg.tag: both sync-success keys carry a UserStorageInfo,
        // the others a String. A mismatched payload throws ClassCastException; unknown keys are
        // ignored.
        when (msg.tag) {
            "update_sync_success" -> {
                val storageInfo = msg.obj as UserStorageInfo
                updateStorageInfo(storageInfo)
            }

            "get_files_sync_success" -> {
                mBinding.tvProgress.text = msg.obj as String
            }

            "error" -> {
                AppUtils.showToastMessage(SneakerApplication.instance, msg.obj as String)
            }

            "get_sync_success" -> {
                val storageInfo = msg.obj as UserStorageInfo
                updateStorageInfo(storageInfo)
            }
        }
    }

    private fun isNotPremium(storageInfo: UserStorageInfo): Boolean {
        return PremiumHelper.isPremiumValid(applicationContext).not()
    }

    /**
     * The login check runs before the premium check, and each rejected toggle is reverted silently
     * so the revert doesn't call this handler again. Example: a logged-out user turns the switch
     * on (isChecked=true), the switch is set back to false, and login starts with request code
     * 10102.
     */
    private fun onAutoSyncChecked(buttonView: CompoundButton, isChecked: Boolean) {
        val isLoggedIn = UserHelper.isLoggedIn(applicationContext)
        if (isLoggedIn.not()) {
            setSwitchCheckedSilently(mBinding.autoSyncSwitch, !isChecked)
            LoginLauncher.startLoginForResult(this, 10102)
            return
        }

        // Without valid premium a user may still turn auto-sync off, but turning it on is reverted
        // and a premium hint is shown.
        if (PremiumHelper.isPremiumValid(applicationContext).not() && isChecked) {
            setSwitchCheckedSilently(mBinding.autoSyncSwitch, !isChecked)
            PremiumHelper.showPremiumHint(this)
            return
        }

        viewModel.setAutoSync(isChecked)
    }

    private fun onCellularSyncChecked(buttonView: CompoundButton, isChecked: Boolean) {
        val isLoggedIn = UserHelper.isLoggedIn(applicationContext)
        if (isLoggedIn.not()) {
            setSwitchCheckedSilently(mBinding.cellulaSyncSwitch, !isChecked)
            LoginLauncher.startLoginForResult(this, 10102)
            return
        }

        // Unlike auto-sync, the cellular switch is blocked in both directions when premium isn't
        // valid.
        if (PremiumHelper.isPremiumValid(applicationContext).not()) {
            setSwitchCheckedSilently(mBinding.cellulaSyncSwitch, !isChecked)
            PremiumHelper.showPremiumHint(this)
            return
        }

        viewModel.setAutoSyncUnderCellular(isChecked)
    }

    private val cellularSyncListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onCellularSyncChecked(buttonView, isChecked)
    }

    /**
     * Leaves the hint text as it is when the user has no premium at all. Expired info switches to
     * the warning colour with the trial or premium expiry text. Active non-super-pro info gets
     * pro_do_contain_upload. Super-pro info changes nothing.
     */
    private fun updatePremiumHint() {
        val noPremium = PremiumHelper.isNoPremium(this)
        if (noPremium) {
            return
        }
        val userInfo = PremiumHelper.getPremiumUserInfo(this)
        // The expired case returns early, so the super-pro check below only sees unexpired info.
        if (userInfo != null && userInfo.isExpired) {
            mBinding.tvStateHint.setTextColor(ContextCompat.getColor(this, ColorRes.warning_color))
            if (userInfo.isFreeTrial) {
                mBinding.tvStateHint.text = getString(StringRes.free_trial_expire_hint)
            } else {
                mBinding.tvStateHint.text = getString(StringRes.your_premium_expired)
            }
            return
        }

        if (userInfo != null) {
            if (userInfo.isSuperPro.not()) {
                mBinding.tvStateHint.text = getString(StringRes.pro_do_contain_upload)
            }
            return
        }
    }

    private fun unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(uploadProgressReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Changes the switch state without triggering its listener.
    private fun setSwitchCheckedSilently(s: Switch, isChecked: Boolean) {
        // The listener to restore is picked by identity: any switch other than autoSyncSwitch gets
        // cellularSyncListener, so this helper only fits these two switches.
        s.setOnCheckedChangeListener(null)
        s.isChecked = isChecked
        if (s == mBinding.autoSyncSwitch) {
            s.setOnCheckedChangeListener(autoSyncListener)
        } else {
            s.setOnCheckedChangeListener(cellularSyncListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyAppTheme(this)
        // The binding returned by bindLayout is cast to ActivityCloudSettingBinding; a layout that
        // doesn't match the cast throws ClassCastException.
        mBinding = (bindLayout(this, LayoutRes.activity_cloud_setting) as ActivityCloudSettingBinding)
            .apply { setActivity(this@CloudSettingActivity) }
        // viewModel must be assigned before initView, because initListeners observes it and calls
        // refreshUploadHint at once.
        viewModel = obtainViewModel(CloudSettingVm::class.java) as CloudSettingVm
        initView()
    }

    private fun updateStorageInfo(info: UserStorageInfo) {
        // used_storage takes the formatted used size first and the available size second.
        mBinding.tvUsageNumber.text = getString(
            StringRes.used_storage,
            AppUtils.formatFileSize(info.usedStorage),
            AppUtils.formatFileSize(info.availableStorage)
        )

        // Set silently so that loaded server values don't trigger the login or premium checks, or
        // send setAutoSync calls back.
        setSwitchCheckedSilently(mBinding.cellulaSyncSwitch, info.isAutoSyncUnderCellular)
        setSwitchCheckedSilently(mBinding.autoSyncSwitch, info.isAutoSync)

        // The plans link is shown only when premium isn't valid, so the toggle branch in
        // onSyncPlansClicked is reached only if the link was visible before premium became valid.
        if (PremiumHelper.isPremiumValid(applicationContext).not()) {
            mBinding.tvViewPlan.text = getString(StringRes.view_sync_plans)
            mBinding.tvViewPlan.visibility = View.VISIBLE
        } else {
            mBinding.tvViewPlan.visibility = View.GONE
        }
    }

    fun initView() {
        mBinding.toolBar.tvTitle.setText(StringRes.cloud_sync)
        mBinding.tvBackupValue.setText("")
        initListeners()
        updatePremiumHint()
        // A logged-out user gets "0M"/"0G" placeholders and the plans link; no settings fetch or
        // sync is started.
        if (UserHelper.isLoggedIn(applicationContext)) {
            viewModel.fetchCloudSettings(SneakerApplication.instance)
            viewModel.startSync()
        } else {
            mBinding.tvViewPlan.setText(StringRes.view_sync_plans)
            mBinding.tvUsageNumber.text = getString(StringRes.used_storage, "0M", "0G")
            mBinding.tvViewPlan.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerUploadReceiver in initListeners; without it the manager would keep a
        // reference to this destroyed activity.
        unregisterUploadReceiver()
    }

    companion object {}
}
