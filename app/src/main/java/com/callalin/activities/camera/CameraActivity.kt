/*
 * Shows a live camera preview, takes one picture, displays it for review, and returns the saved
 * picture's path to the caller. initView sets up the layout and the camera listener, then binds
 * the camera to the activity lifecycle, either directly or only after the camera permission is
 * granted. The listener and the button handlers switch the screen between a live state and a
 * captured state and record which one is shown in the shared captured flag, which the back button
 * reads. Confirming writes the picture to the cache directory and finishes with RESULT_OK and the
 * path under "photo_take_path".
 */
package com.callalin.activities.camera

import androidx.core.app.ActivityCompat
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.databinding.DataBindingUtil
import com.zenvaro.terence.sneaker.databinding.ActivityCameraBinding
import com.otaliastudios.cameraview.PictureResult
import com.callalin.activities.base.BaseActivity
import app.helper.AppUtils
import java.io.File
import app.resources.LayoutRes
import app.resources.StringRes
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener

class CameraActivity : BaseActivity() {
    private val tag = "CameraActivity2"
    /**
     * Passed with each camera permission request and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    private val permissionRequestCode: Int = 1001
    private lateinit var binding: ActivityCameraBinding

    /**
     * True while a taken picture is on screen; onBackPressed then returns to the live preview
     * instead of closing.
     */
    private var captured = false

    private val captureCallback = object : CameraListener() {
        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
        }

        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            binding.camera.setEnabled(false)
            // The OK handler is set again for every picture, so it always saves the most recent
            // result, and nothing is written to disk until the user confirms.
            binding.btnOK.setOnClickListener {
                // The file is named by the current time in milliseconds, with no extension.
                val tempFile = File(cacheDir, System.currentTimeMillis().toString())
                // toFile writes in the background; the result is set and the activity finishes
                // only inside the callback, once the file exists.
                result.toFile(tempFile) {
                    val absolutePath = tempFile.absolutePath
                    val intent = Intent()
                    intent.putExtra("photo_take_path", absolutePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            AppUtils.logTagged(tag, " format =" + result.format)
            // The bitmap is decoded at a size bounded by the screen dimensions; the screen
            // switches to the captured state only when decoding delivers it.
            result.toBitmap(AppUtils.getScreenWidth(mActivity), AppUtils.getScreenHeight(mActivity)) { bitmap ->
                showCapturedState()
                binding.imagePreview.setImageBitmap(bitmap)
            }
        }
    }

    private fun showCapturedState() {
        captured = true
        binding.imageSwitch.setVisibility(View.GONE)
        binding.btnOK.visibility = View.VISIBLE
        binding.btnReturn.visibility = View.VISIBLE
        binding.camera.visibility = View.GONE
        binding.btnTake.visibility = View.GONE
        binding.camera.setEnabled(false)
        binding.imagePreview.setVisibility(View.VISIBLE)
    }

    /**
     * Clears the preview bitmap and re-enables the camera so another picture can be taken.
     */
    private fun showLiveState() {
        captured = false
        binding.imageSwitch.setVisibility(View.VISIBLE)
        binding.btnOK.visibility = View.GONE
        binding.btnReturn.visibility = View.GONE
        binding.btnTake.visibility = View.VISIBLE
        binding.imagePreview.setImageBitmap(null)
        binding.camera.visibility = View.VISIBLE
        binding.camera.setEnabled(true)
        binding.imagePreview.setVisibility(View.GONE)
    }


    fun bindClickListeners() {
        binding.btnTake.setOnClickListener {
            binding.camera.takePicture()
        }

        binding.btnReturn.setOnClickListener {
            showLiveState()
        }

        binding.imageSwitch.setOnClickListener {
            binding.camera.toggleFacing()
        }
    }

    override fun initData() {
    }

    override fun initView() {
        // Lets the layout extend under the system bars.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_camera)
        binding.btnOK.visibility = View.GONE
        binding.btnReturn.visibility = View.GONE
        binding.imageSwitch.visibility = View.VISIBLE
        binding.btnTake.visibility = View.VISIBLE
        binding.imagePreview.setVisibility(View.GONE)
        // The listener is registered before the camera is bound to the lifecycle, so it is in
        // place when the camera opens.
        binding.camera.addCameraListener(captureCallback)
        // Before Android M the permission is granted at install time, so the camera is bound at
        // once.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
                } else {
                    binding.camera.setLifecycleOwner(this)
                }
            }
            else ->
                binding.camera.setLifecycleOwner(this)
        }
        bindClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty result array, as from a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.camera.setLifecycleOwner(this)
            } else {
                // Confirming the dialog repeats the request; the camera stays unbound until the
                // permission is granted.
                AppUtils.showDialogWithMessage(this, this.getString(StringRes.permission_required),
                        this.getString(StringRes.permission_not_granted)) { _, _ ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
                }
            }
        }
    }

    override fun recycleData() {
    }

    override fun onBackPressed() {
        if (captured) {
            showLiveState()
        } else {
            finish()
        }
    }

    override fun setTheme() {
    }
}
