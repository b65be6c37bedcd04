package app.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

abstract class PermissionUtils {

    companion object {

        /**
         * Check if camera permission is granted
         */
        fun hasCameraPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Check if storage permissions are granted (handles scoped storage)
         */
        fun hasStoragePermission(context: Context): Boolean {
            // On Android 13+, image and video permissions must both be granted. On 11–12 only read
            // access is checked. Below 11 the check moves to hasExternalStoragePermission.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ - Use READ_MEDIA_IMAGES and READ_MEDIA_VIDEO
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_MEDIA_VIDEO
                ) == PackageManager.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11-12 - Scoped storage, basic read permission
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                // Android 10 and below - Legacy storage permissions
                hasExternalStoragePermission(context)
            }
        }

        /**
         * Check if external storage permissions are granted (for backward compatibility)
         */
        fun hasExternalStoragePermission(context: Context): Boolean {
            // This and hasStoragePermission call each other only on opposite API branches, so they
            // never recurse. On R+ hasStoragePermission never calls back here.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                hasStoragePermission(context) // Scoped storage is checked by hasStoragePermission
            } else {
                // Below Android 11, both read and write permissions are required, and either one
                // missing gives false.
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
