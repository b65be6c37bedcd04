package app.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.callalin.appctrl.AppMonitor
import com.callalin.info.MediaFileInfo
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaCapture {

    companion object Helper {
        /**
         * Written by the last createImageUri or createVideoUri call and read by
         * createMediaFileInfo; each capture overwrites it, and it is empty until the first one.
         */
        var capturePath: String = ""

        fun createImageUri(context: Context): Uri? {
            return try {
                // The bypass is set before the file is created and is reset when creation fails
                // and null is returned.
                bypassLockScreen(context)
                val timeStamp = SimpleDateFormat(
                    "yyyyMMdd_HHmmss",
                    Locale.getDefault()
                ).format(Date())
                val hiddenFile = File(
                    AppUtils.getImageDir(context)
                )

                // createTempFile adds a unique part to the name, so two captures in the same
                // second still get distinct files, shaped like
                // JPEG_<yyyyMMdd_HHmmss>_<unique>.jpg.
                val file = File.createTempFile(
                    "JPEG_${timeStamp}_",
                    ".jpg",
                    hiddenFile
                )
                capturePath = file.absolutePath
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException, which this catch does not handle.
                FileProvider.getUriForFile(
                    context,
                    "com.garverix.secretgallery2.fileprovider",
                    file
                )
            } catch (ex: IOException) {
                ex.printStackTrace()
                restoreLockScreen(context)
                null
            }
        }

        fun createVideoUri(context: Context): Uri? {
            return try {
                bypassLockScreen(context)
                val timeStamp = SimpleDateFormat(
                    "yyyyMMdd_HHmmss",
                    Locale.getDefault()
                ).format(Date())
                // Videos are written to the same directory as images.
                val hiddenFile = File(
                    AppUtils.getImageDir(context)
                )
                val file = File.createTempFile(
                    "VIDEO_${timeStamp}_",
                    ".mp4",
                    hiddenFile
                )
                capturePath = file.absolutePath
                FileProvider.getUriForFile(
                    context,
                    "com.garverix.secretgallery2.fileprovider",
                    file
                )
            } catch (ex: IOException) {
                ex.printStackTrace()
                restoreLockScreen(context)
                null
            }
        }

        private fun bypassLockScreen(context: Context) {
            // Set temporary bypass to prevent lock screen from showing
            AppMonitor.obtain(context).setTemporaryBypass(true)
            AppUtils.logTagged("MediaCaptureHelper", "Set temporary bypass to prevent lock screen")
        }

        fun createMediaFileInfo(context: Context, uri: Uri, isVideo: Boolean): MediaFileInfo? {
            return try {
                // Restore normal lock behavior shortly after the capture returns
                Handler(Looper.getMainLooper()).postDelayed({
                    restoreLockScreen(context)
                }, 10)

                MediaFileInfo().apply {
                    // The path comes from the shared capturePath, not from the uri argument.
                    this.uri = uri; path = capturePath
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        
        private fun restoreLockScreen(context: Context) {
            // Reset the temporary bypass to allow normal lock behavior
            AppMonitor.obtain(context).setTemporaryBypass(false)
        }

        /** Resets the bypass shortly after a cancelled or failed capture returns, as a saved one does. */
        fun endCancelledCapture(context: Context) {
            Handler(Looper.getMainLooper()).postDelayed({ restoreLockScreen(context) }, 10)
        }

        /** Starts the system camera for a photo (request 1001) into a new file of the vault; returns its uri. */
        fun takePhoto(fragment: Fragment): Uri? =
            createImageUri(fragment.requireContext())?.also { capture(fragment, MediaStore.ACTION_IMAGE_CAPTURE, it, 1001) }

        /** Starts the system camera for a video (request 1002) into a new file of the vault; returns its uri. */
        fun recordVideo(fragment: Fragment): Uri? =
            createVideoUri(fragment.requireContext())?.also { capture(fragment, MediaStore.ACTION_VIDEO_CAPTURE, it, 1002) }

        /** The same captures started from an activity. */
        fun takePhoto(activity: Activity): Uri? =
            createImageUri(activity)?.also { activity.startActivityForResult(captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, it), 1001) }

        fun recordVideo(activity: Activity): Uri? =
            createVideoUri(activity)?.also { activity.startActivityForResult(captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, it), 1002) }

        private fun capture(fragment: Fragment, action: String, uri: Uri, requestCode: Int) {
            fragment.startActivityForResult(captureIntent(action, uri), requestCode)
        }

        private fun captureIntent(action: String, uri: Uri): Intent =
            Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        /** The file a capture wrote, as the one file to save; null when the camera was cancelled. */
        fun getPickedFiles(context: Context, requestCode: Int, resultCode: Int, data: Intent?, uri: Uri?): List<MediaFileInfo>? {
            if (resultCode != Activity.RESULT_OK || uri == null) {
                endCancelledCapture(context)
                return null
            }
            return listOfNotNull(createMediaFileInfo(context, uri, requestCode == 1002))
        }

        /** The path of the file a capture wrote, or null when the camera was cancelled. */
        fun handleCaptureResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, uri: Uri?): String? {
            if (resultCode != Activity.RESULT_OK || uri == null) {
                endCancelledCapture(context)
                return null
            }
            return createMediaFileInfo(context, uri, requestCode == 1002)?.path
        }

    }

}
