/*
 * Hosts the device-migration menu, where the old-device and new-device buttons each open their own
 * screen only once storage access is available. A tap without access starts a permission request
 * with code 1102 and stops there. When that request finishes, onRequestPermissionsResult refreshes
 * the app session, and the user has to tap the button again to move on. The back arrow closes the
 * screen.
 */
package com.callalin.activities.migrate

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.view.View
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.init.AppInitializer
import app.resources.StringRes
import app.resources.ViewIds
import com.zenvaro.terence.sneaker.databinding.ActivityDeviceMigrateBinding
import com.callalin.activities.base.BaseActivity

class DeviceMigrateActivity : BaseActivity(), View.OnClickListener {
    /**
     * Storage permissions requested together under code 1102 whenever AppUtils.hasStorageAccess
     * reports no access.
     */
    private val permissions = arrayOf(
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE
    )
    private lateinit var binding: ActivityDeviceMigrateBinding

    /**
     * Returns true only when access already exists. Otherwise it starts the request and returns
     * false, so the caller stops before navigating.
     */
    private fun checkStoragePermissions(): Boolean {
        if (!AppUtils.hasStorageAccess(this)) {
            requestPermissions(permissions, 1102)
            return false
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The binding is assigned here, before any listener is attached, because onClick and the
        // toolbar setup read its views.
        binding = ActivityDeviceMigrateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvOldDevice.setOnClickListener(this)
        binding.tvNewDevice.setOnClickListener(this)
        binding.layoutToolBar.ivBack.setOnClickListener(this)
        binding.layoutToolBar.tvTitle.setText(StringRes.device_migrate)
        AnalyticsUtil.logEvent("device_migrate_page", this@DeviceMigrateActivity)
    }

    override fun initData() {
    }

    /**
     * Both device buttons share one gate: with access missing, the click only triggers the
     * permission request and opens nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.iv_back -> finish()
            ViewIds.tv_old_device -> {
                if (!checkStoragePermissions()) return
                AppUtils.startActivityOf(
                    this,
                    OldDeviceActivity::class.java
                )
            }

            ViewIds.tv_new_device -> {
                if (!checkStoragePermissions()) return
                AppUtils.startActivityOf(
                    this,
                    NewDeviceActivity::class.java
                )
            }
        }
    }

    override fun recycleData() {
    }

    companion object {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this screen's own request code is handled, and the session refresh runs whatever
        // the grantResults contain.
        if (requestCode == 1102) {
            AppInitializer.refreshSession()
        }
    }
}
