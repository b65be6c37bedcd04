package backup

import android.content.Context
import app.helper.AppUtils
import com.callalin.activities.backup.IBackupRestore

/**
 * Picks the backup strategy for the storage mode: under scoped storage the backup is a document
 * the user picks (UriBackupRestore), otherwise a file at StoragePathUtil.getBackupPath
 * (FileBackupRestore).
 */
object BackupRestoreFactory {

    @JvmStatic
    fun create(context: Context): IBackupRestore =
        if (AppUtils.isScopedStorage()) UriBackupRestore(context) else FileBackupRestore(context)

    @JvmStatic
    fun createHelper(context: Context): IBackupRestore = create(context)
}

typealias BackupHelperFactory = BackupRestoreFactory
