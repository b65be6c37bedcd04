/*
 * Runs backup and restore against one fixed backup location supplied by StoragePathUtil, so
 * neither direction needs a user-picked directory. A backup counts as valid only when the file at
 * that path is a zip archive. Backup and restore run in BackUpService and RestoreService, which
 * are started and stopped through plain intents. Deletion removes both the backup path and the
 * temp backup path, and clears the "last_backup_uri" preference only when both removals succeed.
 */
package backup

import android.content.Context
import android.content.Intent
import app.helper.AppUtils
import app.helper.PreferenceHelper
import app.helper.StoragePathUtil
import app.resources.StringRes
import com.callalin.activities.backup.IBackupRestore
import com.callalin.service.BackUpService
import com.callalin.service.RestoreService
import java.io.File

class FileBackupRestore(private var context: Context) : IBackupRestore {
    /**
     * Any missing or non-zip file at the fixed path makes this false.
     */
    override fun isValidBackup(): Boolean {
        val backupPath = StoragePathUtil.getBackupPath(context)
        return AppUtils.isZipFile(File(backupPath))
    }

    /**
     * An empty string signals that there is no usable backup; otherwise the fixed path is
     * returned.
     */
    override fun checkIfThereBackup(): String {
        return if (isValidBackup())
            StoragePathUtil.getBackupPath(context)
        else
            ""
    }

    /**
     * This strategy's backup has one fixed place, so the last backup is always that file.
     */
    override fun getLastBackupUri(): String {
        return StoragePathUtil.getBackupPath(context)
    }

    /**
     * The location never comes from the user, so this is constant.
     */
    override fun backupNeedPickDirectory(): Boolean {
        return false
    }

    override fun restoreNeedPickDirectory(): Boolean {
        return false
    }

    /**
     * The url is stored only in the preference, and the service intent carries no extras.
     */
    override fun startBackup(url: String) {
        PreferenceHelper.getInstance().putString2("last_backup_uri", url)
        val intent = Intent(context, BackUpService::class.java)
        context.startService(intent)
    }

    /**
     * Restore reads the fixed backup path and passes it as the "backup_path" extra. If nothing
     * exists there, a toast asks the user to back up first and no service starts.
     */
    override fun startRestore(url: String) {
        val backupPath = StoragePathUtil.getBackupPath(context)
        if (AppUtils.fileExists(File(backupPath))) {
            val intent = Intent(context, RestoreService::class.java)
            intent.putExtra("backup_path", backupPath)
            context.startService(intent)
        } else {
            AppUtils.showToastMessage(context, context.getString(StringRes.please_backup_first))
        }
    }

    override fun stopBackup() {
        // The static reset runs before stopService, so it happens whether or not the service is
        // running.
        BackUpService.resetBackup()
        val intent = Intent(context, BackUpService::class.java)
        context.stopService(intent)
    }

    override fun stopRestore() {
        RestoreService.resetRestore()
        val intent = Intent(context, RestoreService::class.java)
        context.stopService(intent)
    }

    override fun sendBackup(context: Context, uri: String) {
        AppUtils.shareFile(context, uri)
    }

    override fun deleteBackup(): Boolean {
        val backupPath = StoragePathUtil.getBackupPath(context)
        val tempBackupPath = StoragePathUtil.getTempBackupPath(context)
        // Both deletions run before the results are combined, so the temp path is removed even if
        // the first deletion fails. For example, if the backup is deleted but the temp deletion
        // fails, the result is false and the preference keeps its old value.
        val backupDeleted = AppUtils.deletePath(backupPath)
        val tempDeleted = AppUtils.deletePath(tempBackupPath)
        val success = backupDeleted && tempDeleted
        if (success) {
            PreferenceHelper.getInstance().putString2("last_backup_uri", "")
        }
        return success
    }
}
