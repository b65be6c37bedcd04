/*
 * Lets a fragment or activity choose a picture from the gallery or take one with the camera, then
 * crops it with UCrop and hands the cropped file's Uri to an ImagePickListener. pickImage and
 * takePicture start the request through ImageLauncher. The host must forward its onActivityResult
 * here; the first result starts the crop, and the crop result goes to the listener. takePictureUri
 * is shared state: takePicture sets it and the camera result reads it, so a camera result must
 * follow a takePicture call on the same instance.
 */
package com.callalin.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import app.helper.AppUtils
import java.io.File
import app.resources.ColorRes

@SuppressLint("StaticFieldLeak")
class ImageSelectHelper {
    private var fragment: Fragment? = null
    private var context: Context? = null
    private var activity: Activity? = null
    private var listener: ImagePickListener? = null
    private var launcher: ImageLauncher? = null

    /**
     * Set only by takePicture; reading it in onActivityResult before any takePicture call throws
     * because it is lateinit.
     */
    private lateinit var takePictureUri: Uri

    /**
     * When both are given, the activity becomes the context because it is assigned last, while the
     * launcher still prefers the fragment. If the fragment is not attached and activity is null,
     * context is null and the !! below throws.
     */
    constructor(fragment: Fragment?, activity: Activity?) {
        this.fragment = fragment
        this.activity = activity
        if (fragment != null) {
            context = fragment.activity
        }
        if (activity != null) {
            context = activity
        }
        launcher = ImageLauncher(context!!, fragment, activity)
    }

    /**
     * Sends launches to the fragment when there is one, else to the activity, so the result
     * arrives in that host's onActivityResult. With neither, the calls do nothing.
     */
    class ImageLauncher(
        private var context: Context,
        private var fragment: Fragment?,
        private var activity: Activity?,
    ) {
        fun startCrop(sourceUri: Uri, targetUri: Uri, options: UCrop.Options) {
            // The crop opens at a 3:4 ratio and the output is capped at 800 by 800 pixels; the
            // free-style option set in startCrop lets the user resize the frame.
            val crop = UCrop.of(sourceUri, targetUri)
                .withAspectRatio(3f, 4f)
                .withOptions(options)
                .withMaxResultSize(800, 800)
            if (fragment != null) {
                crop.start(context, fragment!!)
            } else {
                if (activity != null) {
                    crop.start(activity!!)
                }
            }
        }

        fun launch(intent: Intent, requestCode: Int) {
            if (fragment != null) {
                fragment!!.startActivityForResult(intent, requestCode)
            } else {
                if (activity != null) {
                    activity!!.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

    private fun startCrop(uri: Uri) {
        // Output goes to a new cache file named by the current millisecond, so each crop gets its
        // own file; the directory check below runs before UCrop writes to it.
        val file = File(context!!.cacheDir, System.currentTimeMillis().toString() + ".jpg")
        if (!context!!.cacheDir.exists()) {
            context!!.cacheDir.mkdirs()
        }

        val options = UCrop.Options()
        options.setAllowedGestures(
            UCropActivity.SCALE,
            UCropActivity.ROTATE,
            UCropActivity.ALL
        )
        options.setToolbarColor(ContextCompat.getColor(context!!, ColorRes.white))
        options.setStatusBarColor(ContextCompat.getColor(context!!, ColorRes.black))
        options.setFreeStyleCropEnabled(true)
        options.setShowCropGrid(false)

        val destinationUri = Uri.fromFile(file)
        launcher?.startCrop(uri, destinationUri, options)
    }

    /**
     * Result codes other than RESULT_OK and UCrop.RESULT_ERROR, such as a cancel, are ignored, and
     * an error is handled the same way for any request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PICK_IMAGE -> {
                    // A null data Uri makes the !! below throw.
                    val uri = data?.data
                    startCrop(uri!!)
                    return
                }

                TAKE_PICTURE -> {
                    startCrop(takePictureUri)
                    return
                }

                else -> {
                    // Any other request code with RESULT_OK is taken as the crop result, whose
                    // output Uri UCrop reads from data.
                    val fileUri = UCrop.getOutput(data!!)
                    listener?.onResult(fileUri!!)
                }
            }

            UCrop.RESULT_ERROR -> {
                val error = UCrop.getError(data!!)
                listener?.onError(error!!.message!!)
            }
        }
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: ImagePickListener?) {
        this.listener = listener
    }

    interface ImagePickListener {
        fun onResult(uri: Uri)

        fun onError(message: String)
    }

    /**
     * 打开相册
     */
    fun pickImage() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        launcher?.launch(intent, PICK_IMAGE)
    }

    /**
     * 打开相机
     */
    fun takePicture() {
        // The camera writes the image to the EXTRA_OUTPUT Uri, so the TAKE_PICTURE result crops
        // takePictureUri and does not read the returned intent.
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = File(
            context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            System.currentTimeMillis().toString() + ".jpg"
        )

        pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        takePictureUri = AppUtils.getFileUri(context!!, file.absolutePath)
        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri)
        launcher?.launch(pictureIntent, TAKE_PICTURE)
    }

    private companion object {
        /**
         * Only these two codes are checked; crop results come back under UCrop's own request code.
         */
        private const val PICK_IMAGE = 101
        private const val TAKE_PICTURE = 102
    }
}
