/*
 * Lets the user pick a directory tree with the system document picker and keeps access to it if
 * the choice checks out. initView sets the layout and message and wires the confirm button to
 * requestSdCardAccess. onActivityResult verifies the returned uri. It then either persists the
 * grant and finishes with RESULT_OK, or shows a dialog whose positive action reopens the picker.
 */
package com.callalin.activities.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.databinding.DataBindingUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityRequestSdcardWriteBinding
import com.callalin.activities.base.BaseActivity

import app.helper.AppUtils
import app.resources.LayoutRes
import app.resources.StringRes

/**
 * 主要用于弹框让用户选择一个 SD Card
 */
class RequestSdCardWritePermissionActivity : BaseActivity() {

    private val tag = "RequestSdCardWritePermissionActivity"


    fun bindAuthorizeButton() {
        binding.confirmButton.setOnClickListener{
            onAuthorizeClick(it)
        }
    }



    private fun onAuthorizeClick(view: View) {
        requestSdCardAccess()
    }

    private val requestCode = 101


    /**
     * Checking resolveActivity first avoids launching an intent that no app can handle; the info
     * dialog is shown instead.
     */
    private fun requestSdCardAccess() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)

        // 检查是否有应用可以处理这个 intent
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, requestCode)
        } else {
            // 显示不支持该功能的提示
            AppUtils.showInfoDialog(
                this,
                StringRes.authorize,
                StringRes.device_os_not_supported,
                null
            )
        }
    }


    private fun retryAuthorize(dialog: MaterialDialog, action: DialogAction) {
        requestSdCardAccess()

    }




    /**
     * A cancelled picker or a different request code is ignored, which leaves this screen open
     * with no result set.
     */
    override fun onActivityResult(code: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(code, resultCode, intent)
        if (code == requestCode && resultCode == Activity.RESULT_OK){
            // 用户选择了一个 uri 路径
            val uri: Uri? = intent?.data
            // 我们可以申请权限，但是无法验证用户的选择是否正确，所以要有一个验证环节
            if (!AppUtils.hasUriPermission(this, uri)){
                AppUtils.showActionDialog(this, StringRes.need_your_auth, getString(StringRes.not_sd_card), StringRes.re_authorize, StringRes.cancel, {
                    dialog, action ->
                    retryAuthorize(dialog, action)
                }, null)
            } else{
                AppUtils.takePersistableUri(this, uri)
                AppUtils.showToastMessage(this, getString(StringRes.authorize_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
            // This runs on both branches. On success, finish() has already been called, but it
            // does not stop this method, so the log still runs.
            AppUtils.logTagged(tag, "uri =" + uri)
        }
    }

    private lateinit var binding: ActivityRequestSdcardWriteBinding

    override fun initView() {
        // Must run before bindAuthorizeButton, which reads the lateinit binding.
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_request_sdcard_write)
        // The message string takes the app's localized name as its format argument.
        binding.messageText.text = getString(StringRes.get_sdcard_permission, AppUtils.getLocaleAppName(this))
        bindAuthorizeButton()
    }

    override fun initData() {
    }

    override fun recycleData() {
    }
}
