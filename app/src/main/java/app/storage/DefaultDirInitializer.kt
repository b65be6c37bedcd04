/*
 * Creates the default gallery directories once, on a background thread. scheduleDefaultDirs queues
 * createDefaultDirs on a serial executor. That run stops early if there is no storage access or if
 * a stored preference flag is already set. Otherwise it prepares storage with initStorage, waits
 * until StorageHelper reports ready, inserts the directory rows and sends a local broadcast. The
 * flag is written last, so later runs do nothing only after a complete run.
 */
package app.storage

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.resources.StringRes
import com.callalin.application.SneakerApplication
import com.callalin.provider.domain.DirectoryInfo
import com.callalin.provider.helper.DirectoryDao
import com.callalin.provider.helper.HiddenDBHelper
import executor.BackgroundExecutor
import storage.StorageHelper

object DefaultDirInitializer {

    /**
     * Prepares key-value storage and the app and storage directory trees, always through the
     * application context. The retry loop below calls it again and again, so each step must be
     * safe to repeat.
     */
    private fun initStorage(context: Context) {
        AppUtils.initMmkv(context.applicationContext)
        AppUtils.createAppDirs(context.applicationContext)
        StorageHelper.createStorageDirs(context.applicationContext)
    }

    /**
     * Because the executor is serial, two queued calls never overlap. After one run completes, the
     * next one finds the flag set and returns.
     */
    @JvmStatic
    fun scheduleDefaultDirs(context: Context) {
        BackgroundExecutor.getSerialExecutor().execute { createDefaultDirs(context) }
    }

    private fun createDefaultDirs(context: Context) {
        AppUtils.logTagged("DefaultDirService", " onHandleIntent ")

        //return immediately if there is no storage access
        if (!AppUtils.hasStorageAccess(context)) return

        //return if default directories have already been created
        if (PreferenceHelper.getInstance().getBoolean("has_created_default_dir", false)) {
            AppUtils.logTagged("DefaultDirService", " hasCreatedDefaultDir = true")
            return
        }

        //check if the storage directories have been created already
        var makeDirSuccess = StorageHelper.isMakeDirSuccess
        // Both branches end up running initStorage and inserting the directories. They differ only
        // in whether directory creation had already succeeded before this point.
        if (makeDirSuccess) {
            AppUtils.logTagged("DefaultDirService", " makeDirSuccess = true")

            initStorage(context)

            AppUtils.logTagged("DefaultDirService", " newlyCreated created ")

            //insert the default directories
            insertDefaultDirectories(context)
        } else {
            AppUtils.logTagged("DefaultDirService", " makeDirSuccess = false")

            // retry until the storage directories have been created
            while(!makeDirSuccess) {
                initStorage(context)
                makeDirSuccess = StorageHelper.isMakeDirSuccess
                AppUtils.logTagged("DefaultDirService", " makeDirSuccess = " + makeDirSuccess)
            }

            //insert the default directories
            insertDefaultDirectories(context)
        }
        // Set only once the inserts are done, so a run that fails or dies midway is repeated.
        PreferenceHelper.getInstance().putBoolean2("has_created_default_dir", true)
    }

    /**
     * Calls assignDestDirToOrphans for this directory's id. Only when that returns true does it
     * refresh the directory's cover and count. A null directory is ignored.
     */
    private fun insertDirectory(context: Context, directoryInfo: DirectoryInfo?) {
        if (directoryInfo != null) {
            val insertSuccess = HiddenDBHelper.getInstance().assignDestDirToOrphans(context.contentResolver, directoryInfo.dirId, true)
            AppUtils.logTagged("DefaultDirService", "insertSuccess =$insertSuccess")
            if (insertSuccess) DirectoryDao.getInstance().refreshDirectoryCoverAndCount(context.contentResolver, directoryInfo.dirId)
        }
    }

    private fun insertDefaultDirectories(context: Context) {
        var ready = StorageHelper.isReady(context)
        // Checks StorageHelper.isReady every 50 ms until it returns true. An interrupt only prints
        // its stack trace, and the checking continues.
        while (!ready) {
            try {
                Thread.sleep(50)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            ready = StorageHelper.isReady(context)
        }

        val localContext = SneakerApplication.instance

        // Each directory has a fixed id, so dirExists finds the same row on every run and no
        // default directory is inserted twice.
        val dirInfoVideo = DirectoryInfo(localContext.getString(StringRes.dir_video2),
                dirId = "d3e7ccfd87d24628bb752d3994aa1748")

        val dirInfoImages = DirectoryInfo(localContext.getString(StringRes.dir_pic2),
                dirId = "d3e7ccfd87d24628bb752d3994aa1747")

        val dirInfoCards = DirectoryInfo(localContext.getString(StringRes.dir_cards2),
                dirId = "d3e7ccfd87d24628bb752d3994aa1746")

        val dirInfoRent = DirectoryInfo(localContext.getString(StringRes.dir_rent2),
                dirId = "d3e7ccfd87d24628bb752d3994aa1745")

        //create old directory for compatibility to older versions
        if (StorageHelper.isOldVersion()) {
            AppUtils.logTagged("DefaultDirService", " oldVersion Compat ")

            val dirInfoOld = DirectoryInfo(localContext.getString(StringRes.dir_old),
                    dirId = "d3e7ccfd87d24628bb752d3994aa1749")

            dirInfoOld.directoryType = "GALLERY"

            //insert the dir as long as it does not already exist
            if (!DirectoryDao.getInstance().dirExists(localContext.contentResolver, dirInfoOld.dirId)) {
                val insertSuccess = DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, dirInfoOld, true)
                if (insertSuccess) {
                    insertDirectory(localContext, dirInfoOld)
                }
            }
        }

        //set the directory type
        dirInfoVideo.directoryType = "GALLERY"
        // A directory that already exists is left unchanged; only a missing id leads to an insert.
        if (!DirectoryDao.getInstance().dirExists(localContext.contentResolver, dirInfoVideo.dirId)) {
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, dirInfoVideo, true)
        }

        //set the directory type
        dirInfoImages.directoryType = "GALLERY"
        if (!DirectoryDao.getInstance().dirExists(localContext.contentResolver, dirInfoImages.dirId)) {
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, dirInfoImages, true)
        }

        //set the directory type
        dirInfoCards.directoryType = "GALLERY"
        if (!DirectoryDao.getInstance().dirExists(localContext.contentResolver, dirInfoCards.dirId)) {
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, dirInfoCards, true)
        }

        //set the directory type
        dirInfoRent.directoryType = "GALLERY"
        if (!DirectoryDao.getInstance().dirExists(localContext.contentResolver, dirInfoRent.dirId)) {
            DirectoryDao.getInstance().insertOrUpdateDir(context.contentResolver, dirInfoRent, true)
        }

        //notify listeners that the default directories were inserted
        val i = Intent("com.callalin_gif.secret_gallery.DIR_INSERTED")
        // The broadcast is sent whether or not any row was inserted, and only receivers in this
        // process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i)
    }
}
