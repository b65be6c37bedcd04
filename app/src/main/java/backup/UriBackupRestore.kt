/*
 * Runs backup and restore against a document Uri the user chose, which is stored as the
 * "last_backup_uri" preference. Whether a backup is valid, and whether the user must pick a
 * location, both depend on that string being non-empty and on the app holding read permission for
 * it. Validity also requires the content, read through the ContentResolver, to be a zip.
 * startBackup records the Uri before starting BackUpByUriService, and restore hands the Uri to
 * RestoreByUriService. Deletion goes through DocumentsContract and clears the preference only on
 * success.
 */
package backup

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.provider.DocumentsContract
import android.text.TextUtils
import androidx.core.net.toUri
import app.helper.AppUtils
import app.helper.PreferenceHelper
import com.callalin.activities.backup.IBackupRestore
import com.callalin.service.BackUpByUriService
import com.callalin.service.BackUpService
import com.callalin.service.RestoreByUriService
import com.callalin.service.RestoreService

class UriBackupRestore(private var context: Context) : IBackupRestore {
    /**
     * The check uses Binder's calling pid and uid with the read flag; outside a binder call these
     * are this process's own ids.
     */
    private fun hasUriPermission(uri: Uri): Boolean {
        return context.checkUriPermission(
            uri,
            Binder.getCallingPid(),
            Binder.getCallingUid(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The checks run in order, and each failure returns false before the next one. The resolver is
     * only touched once the string is non-empty and permission is held.
     */
    override fun isValidBackup(): Boolean {
        val backupUri = getLastBackupUri()
        if (TextUtils.isEmpty(backupUri)) return false
        val uri = backupUri.toUri()
        if (!hasUriPermission(uri)) return false
        val resolver = context.contentResolver
        return AppUtils.isZipUri(resolver, uri)
    }

    override fun checkIfThereBackup(): String {
        return if (isValidBackup()) getLastBackupUri() else ""
    }

    override fun getLastBackupUri(): String {
        // Returns an empty string when nothing has been saved, and the other methods treat that as
        // no backup.
        return PreferenceHelper.getInstance().getStringOrEmpty("last_backup_uri")
    }

    /**
     * Returns true when no Uri is saved or when read permission on it has been lost, so the user
     * must pick a location again.
     */
    override fun backupNeedPickDirectory(): Boolean {
        val backupUri = getLastBackupUri()
        if (TextUtils.isEmpty(backupUri)) return true
        val uri = backupUri.toUri()
        return !hasUriPermission(uri)
    }

    override fun restoreNeedPickDirectory(): Boolean {
        // Always look like backup
        return backupNeedPickDirectory()
    }

    override fun startBackup(url: String) {
        // The preference is written before the service starts, so getLastBackupUri returns the new
        // url immediately.
        PreferenceHelper.getInstance().putString2("last_backup_uri", url)
        val intent = Intent(context, BackUpByUriService::class.java)
        intent.putExtra(BackUpByUriService.EXTRA_BACKUP_URI, url)
        context.startService(intent)
    }

    override fun startRestore(url: String) {
        // The caller's url goes straight to the service as the "backup_uri" extra; this method
        // does not inspect it.
        val intent = Intent(context, RestoreByUriService::class.java)
        intent.putExtra("backup_uri", url)
        context.startService(intent)
    }

    override fun stopBackup() {
        BackUpService.resetBackup()
        val intent = Intent(context, BackUpByUriService::class.java)
        context.stopService(intent)
    }

    override fun stopRestore() {
        RestoreService.resetRestore()
        val intent = Intent(context, RestoreByUriService::class.java)
        context.stopService(intent)
    }

    override fun sendBackup(context: Context, uri: String) {
        // The string is parsed into a Uri here, whereas the file strategy shares a plain path.
        AppUtils.shareUri(context, uri.toUri())
    }

    override fun deleteBackup(): Boolean {
        val lastBackupUri = getLastBackupUri()
        // When there is no valid backup (empty string, no permission, or not a zip), this returns
        // true without deleting anything or touching the preference.
        if (isValidBackup()) {
            val lastBackupLocation = lastBackupUri.toUri()
            // The boolean result is logged, and only a true result clears the stored Uri.
            val success = DocumentsContract.deleteDocument(context.contentResolver, lastBackupLocation)
            AppUtils.logTagged(
                "BackupRestoreImlV30", "success=$success"
            )
            if (success) {
                PreferenceHelper.getInstance().putString2("last_backup_uri", "")
            }
            return success
        } else {
            return true
        }
    }

    companion object {}
}
