/*
 * Runs a privacy-consent step, then asks for external storage read and write access, and finishes
 * with RESULT_OK only when both are granted. On first creation, onCreate hides the action buttons
 * and launches PrivacyHintActivity for a result. onActivityResult closes this screen unless that
 * result is OK; otherwise it starts analytics and requests the permissions.
 * onRequestPermissionsResult runs app-wide initialization and reports success when both grants
 * come back, and finishes without a result otherwise. The click handler covers the grant and exit
 * buttons, the terms and privacy links and a reason dialog.
 */
package com.callalin.activities.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.zenvaro.terence.sneaker.databinding.ActivityRequestPermissionBinding
import com.callalin.activities.privacy.PrivacyHintActivity
import com.callalin.application.SneakerApplication
import com.callalin.network.SneakerService

import app.helper.AgreementHelper
import app.helper.AppUtils
import app.helper.StoragePathUtil
import app.init.AppInitializer
import app.resources.StringRes
import app.resources.ViewIds

class RequestPermissionActivity : AppCompatActivity(), View.OnClickListener {


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any result from the privacy hint other than RESULT_OK ends this screen as well, with no
        // result set, so the caller sees RESULT_CANCELED.
        if (requestCode == REQUEST_PRIVACY) {
            if (resultCode != Activity.RESULT_OK)
                finish()
            else {
                AppUtils.initAnalytics(this)
                mBinding.agreeCheckBox.isChecked = AgreementHelper.hasAgreed(this)
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE)
            }
        }

    }


    companion object {
        private const val REQUEST_PERMISSION_CODE = 102
        private const val REQUEST_PRIVACY = 103
    }

    /**
     * The order is relied on: onRequestPermissionsResult reads grantResults[0] and grantResults[1]
     * as these two entries.
     */
    private var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private lateinit var mBinding: ActivityRequestPermissionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityRequestPermissionBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.grantButton.setOnClickListener(this)
        mBinding.exitButton.setOnClickListener(this)
        mBinding.termsLinkText.setOnClickListener(this)
        mBinding.privacyLinkText.setOnClickListener(this)
        mBinding.whyText.setOnClickListener(this)
        mBinding.sdCardIcon.setImageResource(StoragePathUtil.getCircleResId())
        mBinding.protocolLayout.visibility = View.INVISIBLE
        mBinding.grantButton.visibility = View.INVISIBLE
        mBinding.exitButton.visibility = View.INVISIBLE
        // This runs only on first creation, so a recreated instance does not launch the hint again
        // and waits for the result of the one already started.
        if (savedInstanceState == null) {
            val intent = Intent(this, PrivacyHintActivity::class.java)
            startActivityForResult(intent, REQUEST_PRIVACY)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {

            // Expects one result per entry in permissions. An interrupted request can return an
            // empty array; that and a denial close with no result set (RESULT_CANCELED).
            if (grantResults.size > 1) {
                // Both must be granted. For example, read granted but write denied finishes
                // without success.
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish()
                } else {
                    // App-wide initialization runs only here, after both grants and before
                    // RESULT_OK is set.
                    AppInitializer.init(SneakerApplication.instance)
                    finishWithSuccess()
                }
            } else {

                finish()
            }
        }


    }

    override fun onClick(view: View?) {
        val id: Int? = view?.id
        when (id) {
            ViewIds.btn_grant -> {
                // The agreement check applies only while the protocol layout is visible. onCreate
                // sets it INVISIBLE, and while it stays hidden the tap goes straight to the
                // request.
                if (mBinding.protocolLayout.visibility == View.VISIBLE && !mBinding.agreeCheckBox.isChecked) {
                    AppUtils.showToastMessage(this, getString(StringRes.please_read_terms_and_policy))
                    return
                }
                AppUtils.initAnalytics(this)
                // Uses the same request code as the post-privacy request, so both land in the same
                // branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE)

            }
            ViewIds.btn_exit -> finish()

            ViewIds.tvTerms ->
                AppUtils.openWebPage(this, SneakerService.POLICY)

            ViewIds.tvPrivacy ->
                AppUtils.openWebPage(this, SneakerService.PRIVACY)

            ViewIds.tvWhy -> AppUtils.showInfoDialog(
                this,
                StringRes.hint,
                StringRes.request_permission_reason,
                null
            )


        }
    }


}
