package com.callalin.activities.camera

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
import display.ScreenUtils
import app.resources.LayoutRes
import app.resources.StringRes
import capture.CaptureException
import capture.CaptureListener

class CameraActivity : BaseActivity() {
    private val tag = "CameraActivity2"
    private val permissionRequestCode: Int = 1001
    private lateinit var binding: ActivityCameraBinding

    private var captured = false

    private val captureCallback = object : CaptureListener() {
        override fun onCameraError(exception: CaptureException) {
            super.onCameraError(exception)
        }

        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            binding.cameraView.setEnabled(false)
            // Set again on every capture, so Save always writes the most recent picture. Nothing
            // is written to disk until Save is pressed.
            binding.saveButton.setOnClickListener {
                // The current time in milliseconds names the file, placed under the app's cache
                // directory.
                val tempFile = File(cacheDir, System.currentTimeMillis().toString())
                result.toFile(tempFile) {
                    val absolutePath = tempFile.absolutePath
                    val intent = Intent()
                    // The caller reads the saved file's absolute path under this key.
                    intent.putExtra("photo_take_path", absolutePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            AppUtils.logTagged(tag, " format =" + result.b())
            // The bitmap is decoded at screen size. The UI switches to the captured state only
            // once decoding finishes.
            result.toBitmap(ScreenUtils.width(mActivity), ScreenUtils.height(mActivity)) { bitmap ->
                showCapturedState()
                binding.previewImage.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Mirror of showLiveState. The captured flag set here makes Back return to the live preview.
     */
    private fun showCapturedState() {
        captured = true
        binding.snapshotButton.setVisibility(View.GONE)
        binding.saveButton.visibility = View.VISIBLE
        binding.retakeButton.visibility = View.VISIBLE
        binding.cameraView.visibility = View.GONE
        binding.takePhotoButton.visibility = View.GONE
        binding.cameraView.setEnabled(false)
        binding.previewImage.setVisibility(View.VISIBLE)
    }

    private fun showLiveState() {
        captured = false
        binding.snapshotButton.setVisibility(View.VISIBLE)
        binding.saveButton.visibility = View.GONE
        binding.retakeButton.visibility = View.GONE
        binding.takePhotoButton.visibility = View.VISIBLE
        // Dropping the previous bitmap so the preview no longer holds it.
        binding.previewImage.setImageBitmap(null)
        binding.cameraView.visibility = View.VISIBLE
        binding.cameraView.setEnabled(true)
        binding.previewImage.setVisibility(View.GONE)
    }


    fun bindClickListeners() {
        binding.takePhotoButton.setOnClickListener {
            binding.cameraView.A()
        }

        binding.retakeButton.setOnClickListener {
            showLiveState()
        }

        binding.snapshotButton.setOnClickListener {
            binding.cameraView.z()
        }
    }

    override fun initData() {
    }

    override fun initView() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_camera)
        binding.saveButton.visibility = View.GONE
        binding.retakeButton.visibility = View.GONE
        binding.snapshotButton.visibility = View.VISIBLE
        binding.takePhotoButton.visibility = View.VISIBLE
        binding.previewImage.setVisibility(View.GONE)
        binding.cameraView.i(captureCallback)
        // The camera is bound to this lifecycle only when camera permission is already held.
        // Otherwise binding waits for onRequestPermissionsResult.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
                } else {
                    binding.cameraView.setLifecycleOwner(this)
                }
            }
            else ->
                binding.cameraView.setLifecycleOwner(this)
        }
        bindClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                binding.cameraView.setLifecycleOwner(this)
            } else {
                // Denial shows a dialog with the same request code, so a later grant is handled by
                // the branch above.
                AppUtils.showPermissionDialog(this, this.getString(StringRes.permission_not_granted),
                        Manifest.permission.CAMERA, permissionRequestCode)
            }
        }
    }

    override fun recycleData() {
    }

    /**
     * Back from a captured photo discards it and returns to the camera instead of closing.
     */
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
