/*
 * Offers a screen for asking for camera access and reports the outcome back to the activity that
 * launched it through result codes. If the permission is already held it returns
 * REQUEST_CAMERA_PERMISSION_GRANTED at once; otherwise it raises the system prompt and
 * onRequestPermissionsResult closes the screen when the answer arrives. cancelAndFinish returns
 * REQUEST_DENY, and the toolbar back arrow goes through onBackPressed.
 */
package com.callalin.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenvaro.terence.sneaker.databinding.ActivitySelectTypeBinding
import com.callalin.activities.base.BaseVmActivity
import app.resources.R

class SelectTypeActivity : BaseVmActivity() {
    private lateinit var mBinding: ActivitySelectTypeBinding

    /**
     * Holds only the camera permission, so index 0 in checkCameraPermission is the one being
     * checked.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    fun checkCameraPermission(): Unit {
        if (ContextCompat.checkSelfPermission(
                this,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            setResult(REQUEST_CAMERA_PERMISSION_GRANTED)
            finish()
        } else {
            // The prompt's answer comes back in onRequestPermissionsResult tagged with
            // REQUEST_CAMERA_PERMISSION.
            ActivityCompat.requestPermissions(
                this,
                permissions, REQUEST_CAMERA_PERMISSION
            )
        }
    }

    fun cancelAndFinish(): Unit {
        setResult(REQUEST_DENY)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = bindLayout(this, R.layout.activity_select_type) as ActivitySelectTypeBinding
        // Exposes this activity to the layout's binding expressions, since checkCameraPermission
        // and cancelAndFinish are not called from this class.
        mBinding.activity = this

        mBinding.toolBar.ivBack.setOnClickListener { onBackPressed() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults counts as a refusal, and so does any denial; this branch sets
            // no result code, so the caller gets whatever was set earlier, by default
            // RESULT_CANCELED.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(REQUEST_CAMERA_PERMISSION_GRANTED)
                finish()
            } else {
                finish()
            }
        }
    }

    companion object {
        private const val REQUEST_CAMERA_PERMISSION = 1001
        private const val REQUEST_DENY = 10402
        private const val REQUEST_CAMERA_PERMISSION_GRANTED = 10403
    }
}
