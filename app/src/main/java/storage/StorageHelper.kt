package storage

import android.content.Context
import app.helper.AppUtils
import app.helper.StoragePathUtil
import java.io.File

/**
 * Makes the vault's folders (Image/, DataBase/) and tells whether they are in place.
 */
object StorageHelper {

    @JvmStatic
    @Volatile
    var isMakeDirSuccess = false
        private set

    @JvmStatic
    fun createStorageDirs(context: Context) {
        val image = File(AppUtils.getImageDir(context))
        val database = File(AppUtils.getDatabaseDir(context))
        isMakeDirSuccess = (image.isDirectory || image.mkdirs()) && (database.isDirectory || database.mkdirs())
    }

    @JvmStatic
    fun isReady(context: Context): Boolean =
        File(AppUtils.getImageDir(context)).isDirectory && File(AppUtils.getDatabaseDir(context)).isDirectory

    /**
     * True when a folder of an older version lies on shared storage.
     */
    @JvmStatic
    fun isOldVersion(): Boolean =
        File(StoragePathUtil.createFolderHelper("com.garverix.secretgallery2").path).isDirectory

    @JvmStatic
    fun refreshStorage(context: Context) {
        createStorageDirs(context.applicationContext)
    }
}
